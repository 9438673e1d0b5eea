/*
 * Maps field names to rule sets loaded from an XML file and rewrites text for a chosen field.
 * loadTranslationTable parses the file and passes the children of the first TranslationTable
 * element to unMarshal, which builds one TTSTranslationField per named field element; it then
 * merges each field's linked fields into it. Translate trims the input, runs the field's regex
 * rules in order and then its whole-word rules over the result; a field name with no entry leaves
 * the trimmed text unchanged. Linked rules are merged only in loadTranslationTable, so a table
 * filled by calling unMarshal alone has none.
 */
package com.mirezo.tts;

import com.audium.server.session.APIBase;
import com.mirezo.configuration.file.ConfigurationFileMin;

import java.util.HashMap;
import java.util.HashSet;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TTSTranslationTable {
	/**
	 * Keyed by the trimmed name attribute and looked up case-sensitively; a later field element
	 * with the same name replaces the earlier one in the map.
	 */
	public HashMap<String, TTSTranslationField> transFieldMap = new HashMap<String, TTSTranslationField>();

	/**
	 * Splits the text on single spaces, replaces each piece that exactly matches a word rule's
	 * from with its to, keeps other pieces as they are, and joins them again with single spaces.
	 * Example: with the rule DR to Drive, "MALL DR WEST" becomes "MALL Drive WEST", while "DR,"
	 * stays as it is because the comma is part of the piece.
	 */
	public String TranslateWords(TTSTranslationField tf, String extref) {
		String[] words = extref.split(" ");
		String ret = "";
		for (int i = 0; i < words.length; i++) {
			TTSTranslationEntry tle = tf.transMap.get(words[i]);
			if (tle != null) {
				// A space goes before a piece only when ret is non-empty, so no leading space is
				// added; a doubled space gives an empty piece, so "W  X" splits into W, empty, X
				// and is rebuilt as "W  X".
				if (ret.equals("")) {
					ret = tle.to;
				} else {
					ret += " " + tle.to;
				}
			} else {
				if (ret.equals("")) {
					ret = words[i];
				} else {
					ret += " " + words[i];
				}
			}
		}
		return ret;
	}

	/**
	 * Applies each regex rule in list order to the output of the previous one, so a later
	 * expression sees earlier replacements. Because replaceAll is used, to is a replacement
	 * template: $1 inserts the first group and a backslash escapes the next character. Example:
	 * the rule from #\s* to "number " turns "OSH #540" into "OSH number 540".
	 */
	public String TranslateRegExp(TTSTranslationField tf, String extref) {
		String ret = extref;
		for (int k = 0; k < tf.transMapRegExp.size(); k++) {
			String regEx = tf.transMapRegExp.get(k).from;
			String to = tf.transMapRegExp.get(k).to;
			try {
				// Trimming after every step keeps a rule that turns edge characters into spaces
				// from leaving blanks at either end for the next rule or for TranslateWords; the
				// expression is compiled again on each call, since the pattern built in
				// TTSTranslationField is not kept.
				ret = ret.replaceAll(regEx, to).trim();
			}
			catch (Exception e) {
				// a replacement that fails is skipped, the text stays as it was
			}
		}
		return ret;
	}

	/**
	 * Returns null or the empty string unchanged; otherwise returns the trimmed text after the
	 * field's rules. Whitespace-only input trims to the empty string and comes back empty.
	 */
	public String Translate(String externalReference, String field) {
		String ret = externalReference;
		if (ret == null) {
			return externalReference;
		}
		if (ret.equals("")) {
			return externalReference;
		}
		ret = ret.trim();
		// Field names must match exactly, letter case included.
		TTSTranslationField tf = transFieldMap.get(field);
		if (tf != null) {
			// Regex rules run before word rules, so word rules see the regex output: a regex from
			// DR\. to DR lets a word rule DR to Drive match "DR." afterwards. A field with no
			// rules of one kind skips that pass.
			if (tf.transMapRegExp.size() > 0) {
				ret = TranslateRegExp(tf, ret);
			}
			if (tf.transMap.size() > 0) {
				ret = TranslateWords(tf, ret);
			}
		}
		return ret;
	}

	/**
	 * Builds a TTSTranslationField for each child element named field in any letter case, taking
	 * its rules from its translate children. A field with a blank name is skipped without a log
	 * entry, and an exception for one field is logged through api, or printed when api is null,
	 * before the loop goes on.
	 */
	public void unMarshal(NodeList nl, APIBase api) {
		for (int i = 0; i < nl.getLength(); i++) {
			Node n = nl.item(i);
			if (n.getNodeType() == Node.ELEMENT_NODE && n.getNodeName().equalsIgnoreCase("field")) {
				TTSTranslationField tf = new TTSTranslationField();
				Element e = (Element) n;
				String fieldName = e.getAttribute("name").trim();
				String fieldLinks = e.getAttribute("link").trim();
				try {
					if (fieldName.equals("") == false) {
						// split links
						String[] links = fieldLinks.split(",");
						for (int j = 0; j < links.length; j++) {
							if (links[j] != null && links[j].trim().equals("") == false) {
								tf.linkTranslationFields.add(links[j].trim());
							}
						}
						tf.fieldName = fieldName;
						tf.unMarshal(n.getChildNodes(), api);
						// The field is stored only after its rules are read, under its trimmed
						// name.
						transFieldMap.put(tf.fieldName, tf);
					}
				} catch (Exception ex) {
					if (api != null) {
						api.addToLog("ERROR", "TTSTranslationTable : unMarshal() : Exception=" + ex.toString());
					} else {
						ex.printStackTrace();
					}
				}
			}

		}
	}

	/**
	 * Parses fileName with ConfigurationFileMin and fills a new table from the first
	 * TranslationTable element; with no such element it returns an empty table and skips the
	 * merge. api may be null, in which case load problems are printed instead of logged.
	 */
	public static TTSTranslationTable loadTranslationTable(String fileName, ClassLoader cl, APIBase api)
			throws Exception {
		ConfigurationFileMin cf = new ConfigurationFileMin();
		TTSTranslationTable tt = new TTSTranslationTable();
		Document doc = cf.getDoc(fileName);
		NodeList nl = cf.getNodeListFromDoc(doc, "TranslationTable");
		if (nl == null || nl.getLength() == 0) {
			return tt;
		} else {
			// Only the first TranslationTable element is read; nl now holds its children, which
			// the merge loop below walks again.
			nl = nl.item(0).getChildNodes();
			tt.unMarshal(nl, api);

		}
		// For each named field, in document order, a copy of each linked field's word rules is
		// taken under the field's own rules, and the linked regex rules are added after its own. A
		// linked field is read as it stands at that moment, so with A linking B and B linking C, A
		// gets C's rules only if B's element comes before A's.
		HashSet<TTSTranslationField> merged = new HashSet<TTSTranslationField>();
		for (int i = 0; i < nl.getLength(); i++) {
			Node n = nl.item(i);
			if (n.getNodeType() == Node.ELEMENT_NODE && n.getNodeName().equalsIgnoreCase("field")) {
				Element e = (Element) n;
				TTSTranslationField tf = tt.transFieldMap.get(e.getAttribute("name").trim());
				// fields without a name were not loaded; a repeated name is merged once
				if (tf == null || !merged.add(tf)) {
					continue;
				}
				for (String link : tf.linkTranslationFields) {
					TTSTranslationField linkedField = tt.transFieldMap.get(link);
					if (linkedField != null) {
						// A new map is built rather than changing linkedField.transMap, so the linked
						// field's own rules stay unchanged.
						HashMap<String, TTSTranslationEntry> mergedWords = new HashMap<String, TTSTranslationEntry>(linkedField.transMap);
						// putAll runs after the copy, so the field's own word rule wins over a
						// linked one with the same from: own DR to Doctor beats linked DR to
						// Drive.
						mergedWords.putAll(tf.transMap);
						tf.transMap = mergedWords;
						// Linked regex rules are appended, so the field's own expressions run
						// first; with several links, their rules follow in link order.
						tf.transMapRegExp.addAll(linkedField.transMapRegExp);
					}
				}
			}
		}

		return tt;
	}

	/**
	 * Loads a table from a fixed path and prints it, then prints sample inputs before and after
	 * translation for the address and locationAudio fields.
	 */
	public static void main2(String arg[]) throws Exception {
		String fileName = "C:\\tmp\\TranslationTable.xml";
		TTSTranslationTable tt = loadTranslationTable(fileName, null, null);
		System.out.println("Translation Table:\n" + tt.transFieldMap.toString());
		String input = "INTL FALLS - AUTH HOMETOWN";
		System.out.println("Translate: " + input + "-->" + " Translated: " + tt.Translate(input, "address"));
		input = "ORCHARD SUPPLY HDWR (OSH #540)";
		System.out.println("Translate: " + input + "-->" + " Translated: " + tt.Translate(input, "address"));
		input = "ORCHARD SUPPLY HDWR (OSH#690)";
		System.out.println("Translate: " + input + "-->" + " Translated: " + tt.Translate(input, "address"));
		input = "ORCHARD SUPPLY - OSH #421";
		System.out.println("Translate: " + input + "-->" + " Translated: " + tt.Translate(input, "address"));
		input = "MELROSE PARK-OTLT";
		System.out.println("Translate: " + input + "-->" + " Translated: " + tt.Translate(input, "address"));
		input = "Test Location 1, 2, $-four";
		System.out.println("Translate: " + input + "-->" + " Translated: " + tt.Translate(input, "locationAudio"));
	}

	/**
	 * Prints a table loaded from a fixed path and runs a long list of sample names, addresses,
	 * cities and a phone number through their fields, printing each input and its translation.
	 */
	public static void main1(String arg[]) throws Exception {
		String fileName = "C:\\tmp\\TranslationTable.xml";
		TTSTranslationTable tt = loadTranslationTable(fileName, null, null);
		System.out.println("Translation Table:\n" + tt.transFieldMap.toString());
		String input = "1150 W MAPLE GROVE DR (MALL)";
		System.out.println("Translate: " + input + "-->" + " Translated: " + tt.Translate(input, "address1"));
		input = "(732)555-1212";
		System.out.println("Translate: " + input + "-->" + " Translated: " + tt.Translate(input, "phoneNumber"));
		input = "C/O THE GREAT INDOOR";
		input = "CHARLESTON/NORTHWOODS-A";
		System.out.println("Translate: " + input + "-->" + " Translated: " + tt.Translate(input, "name"));
		input = "201 S OAK RD-BIRCH SQ M";
		System.out.println("Translate: " + input + "-->" + " Translated: " + tt.Translate(input, "address1"));
		input = "DR M KMART DR WEST";
		System.out.println("Translate: " + input + "-->" + " Translated: " + tt.Translate(input, "address1"));
		input = "032295BENTONVILLE - AUTH H";
		System.out.println("Translate: " + input + "-->" + " Translated: " + tt.Translate(input, "name"));
		input = "HWYS 114 & 128 ";
		System.out.println("Translate: " + input + "-->" + " Translated: " + tt.Translate(input, "address1"));
		input = "HA 4530-A 40TH STREET NW ";
		System.out.println("Translate: " + input + "-->" + " Translated: " + tt.Translate(input, "address1"));
		input = "145 W FM 100 STE #500";
		System.out.println("Translate: " + input + "-->" + " Translated: " + tt.Translate(input, "address1"));
		input = "testing \\ back slashes name";
		System.out.println("Translate: " + input + "-->" + " Translated: " + tt.Translate(input, "name"));
		input = "test the back slashes \\ address1";
		System.out.println("Translate: " + input + "-->" + " Translated: " + tt.Translate(input, "address1"));
		input = "test the back slashes \\ address1 <addres> </addres>";
		System.out.println("Translate: " + input + "-->" + " Translated: " + tt.Translate(input, "address1"));
		input = "2401 S EXAMPLE FWY STE 5000";
		System.out.println("Translate: " + input + "-->" + " Translated: " + tt.Translate(input, "address1"));
		input = "SIX CORNERS S/C";
		System.out.println("Translate: " + input + "-->" + " Translated: " + tt.Translate(input, "name"));
		input = "ADA - AUTH HOMETOWN";
		System.out.println("Translate: " + input + "-->" + " Translated: " + tt.Translate(input, "name"));
		input = "MEXIA - AUTH HOMETOW";
		System.out.println("Translate: " + input + "-->" + " Translated: " + tt.Translate(input, "name"));
		input = "CHESTER/KENT IS -AUT";
		System.out.println("Translate: " + input + "-->" + " Translated: " + tt.Translate(input, "name"));
		input = "OSKOSH - AUTH HOMET";
		System.out.println("Translate: " + input + "-->" + " Translated: " + tt.Translate(input, "name"));
		input = "MARSHALL - AUTH HOME";
		System.out.println("Translate: " + input + "-->" + " Translated: " + tt.Translate(input, "name"));
		input = "ADA";
		System.out.println("Translate: " + input + "-->" + " Translated: " + tt.Translate(input, "city"));
		input = "NAVADA";
		System.out.println("Translate: " + input + "-->" + " Translated: " + tt.Translate(input, "city"));
		input = "GRANADA";
		System.out.println("Translate: " + input + "-->" + " Translated: " + tt.Translate(input, "city"));
		input = "MC HENRY OUTLET";
		System.out.println("Translate: " + input + "-->" + " Translated: " + tt.Translate(input, "name"));
		input = "LA COUNTY";
		System.out.println("Translate: " + input + "-->" + " Translated: " + tt.Translate(input, "city"));
		input = "ALEXANDER CTY";
		System.out.println("Translate: " + input + "-->" + " Translated: " + tt.Translate(input, "city"));
		input = "ALEXANDER AUTH A";
		System.out.println("Translate: " + input + "-->" + " Translated: " + tt.Translate(input, "name"));
		input = "SOMEAUTH H";
		System.out.println("Translate: " + input + "-->" + " Translated: " + tt.Translate(input, "name"));
		input = "718 HILLCREST DR EAST STE 36";
		System.out.println("Translate: " + input + "-->" + " Translated: " + tt.Translate(input, "address1"));
		input = "2200 W  RIVERBEND DR STE998";
		System.out.println("Translate: " + input + "-->" + " Translated: " + tt.Translate(input, "address1"));
		input = "2200 MALL DR WEST";
		System.out.println("Translate: " + input + "-->" + " Translated: " + tt.Translate(input, "address1"));
		input = "2200 MALL DR";
		System.out.println("Translate: " + input + "-->" + " Translated: " + tt.Translate(input, "address1"));
		input = "2200 STATE DR EAST EST";
		System.out.println("Translate: " + input + "-->" + " Translated: " + tt.Translate(input, "address1"));
		input = "ALTAMONTE SPG";
		System.out.println("Translate: " + input + "-->" + " Translated: " + tt.Translate(input, "city"));
		input = "LAKESIDE S/C STE 60-S-1";
		System.out.println("Translate: " + input + "-->" + " Translated: " + tt.Translate(input, "address1"));
		input = "1578 - 98-180 SEASIDE HI";
		System.out.println("Translate: " + input + "-->" + " Translated: " + tt.Translate(input, "name"));
		input = "1158 - STE 1000 SEAVIEW CTR    1450 SEAVIEW BLVD ";
		System.out.println("Translate: " + input + "-->" + " Translated: " + tt.Translate(input, "name"));
		input = "1158 - STE 1000 SEAVIEW C";
		System.out.println("Translate: " + input + "-->" + " Translated: " + tt.Translate(input, "name"));
		input = "1450 SEAVIEW BLVD ";
		System.out.println("Translate: " + input + "-->" + " Translated: " + tt.Translate(input, "address1"));
		input = "101 PINEVIEW CIR UNIT 6";
		System.out.println("Translate: " + input + "-->" + " Translated: " + tt.Translate(input, "address1"));
		input = "1209 PLZ DR";
		System.out.println("Translate: " + input + "-->" + " Translated: " + tt.Translate(input, "address1"));
		input = "1209 PLZ DR with name";
		System.out.println("Translate: " + input + "-->" + " Translated: " + tt.Translate(input, "name"));
		input = "WEST COVINA";
		System.out.println("Translate: " + input + "-->" + " Translated: " + tt.Translate(input, "city"));
		input = "1209 FT DICK BLVD RD STE1121";
		System.out.println("Translate: " + input + "-->" + " Translated: " + tt.Translate(input, "address1"));
		input = "1209 FT DICK BLVD RD STE1121";
		System.out.println("Translate: " + input + "-->" + " Translated: " + tt.Translate(input, "name"));
		input = "FT WEST COVINA";
		System.out.println("Translate: " + input + "-->" + " Translated: " + tt.Translate(input, "city"));
		input = "ST PETERS ";
		System.out.println("Translate: " + input + "-->" + " Translated: " + tt.Translate(input, "name"));
		input = "ST PETERS ST HOMETOWN STORE STORE";
		System.out.println("Translate: " + input + "-->" + " Translated: " + tt.Translate(input, "name"));
		input = "JCT JCTN HT HTS";
		System.out.println("Translate: " + input + "-->" + " Translated: " + tt.Translate(input, "city"));
		input = "ST. LOUIS   HARDWARE";
		System.out.println("Translate: " + input + "-->" + " Translated: " + tt.Translate(input, "name"));
		input = "WILLOW CREEK ML-4000 WILLOW CREEK RD";
		System.out.println("Translate: " + input + "-->" + " Translated: " + tt.Translate(input, "address1"));

		// Both lines print 1234567891: the first deletes the listed punctuation and letters, here
		// -, ., ? and a, and the second deletes everything but digits.
		System.out.println("123-456-7891.?aaa".replaceAll("[-_+,~!@#$%^&()=<>.?/a-zA-Z]", ""));
		System.out.println("123-456-7891.?aaa".replaceAll("[^0-9]", ""));
	}

	/**
	 * Loads the table from a fixed path 100001 times, translating one sample after each of the
	 * last 100000 loads and printing i every 10000 loads. It then prints free memory before and
	 * after, with repeated garbage collection requests and two ten-second pauses.
	 */
	public static void main4(String arg[]) throws Exception {
		String fileName = "C:\\tmp\\TranslationTable.xml";
		System.gc();
		long start = Runtime.getRuntime().freeMemory();
		System.out.println("Start mem=" + Runtime.getRuntime().freeMemory() / 1024);

		TTSTranslationTable tt = loadTranslationTable(fileName, null, null);
		for (int i = 0; i < 100000; i++) {
			tt = loadTranslationTable(fileName, null, null);
			String input = "ORCHARD SUPPLY HDWR (OSH #540)";
			tt.Translate(input, "address");
			if (i % 10000 == 0) {
				System.out.println("i=" + i);
			}
		}
		System.out.println("Translation Table:\n" + tt.transFieldMap.toString());
		System.gc();
		System.gc();
		System.gc();
		System.gc();
		System.gc();
		System.gc();
		Thread.sleep(10000);
		System.gc();
		Thread.sleep(10000);
		System.gc();
		System.out.println("End mem=" + Runtime.getRuntime().freeMemory() / 1024);
		// Diff is in bytes, while the mem figures are divided by 1024.
		System.out.println("Diff" + (Runtime.getRuntime().freeMemory() - start));

		System.out.println("End mem=" + Runtime.getRuntime().freeMemory() / 1024);
		System.out.println("Diff" + (Runtime.getRuntime().freeMemory() - start));

		System.out.println("End mem=" + Runtime.getRuntime().freeMemory() / 1024);
		System.out.println("Diff" + (Runtime.getRuntime().freeMemory() - start));

		System.out.println("End mem=" + Runtime.getRuntime().freeMemory() / 1024);
		System.out.println("Diff" + (Runtime.getRuntime().freeMemory() - start));
	}

	/**
	 * Takes the table path from the first argument, or a default path when there is none, and
	 * prints a punctuation-heavy sample sentence before and after translation for the Hours field.
	 */
	public static void main(String arg[]) throws Exception {
		String fileName = arg.length > 0 ? arg[0] : "C:\\Cisco\\CVP\\VXMLServer\\Tomcat\\webapps\\CVP\\TTSTranslationTable.xml";
		
		TTSTranslationTable tt = loadTranslationTable(fileName, null, null);
		String input = "This is a test of the * character and the $ character, the quote ( ) character and also dash (-); like other!. This is p.m and myoldvalue.";
		System.out.println("Translate: " + input);
		System.out.println("Translated: " + tt.Translate(input, "Hours"));

	}

}
