/*
 * Holds the rules for one named field: word rules keyed by their exact from text, and regex rules
 * kept in document order. unMarshal turns each translate child element into an entry and keeps a
 * regex only if it compiles. For any element it rejects, it logs through api, or prints the stack
 * trace when api is null, and then goes on with the next element.
 */
package com.mirezo.tts;

import com.audium.server.session.APIBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Pattern;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TTSTranslationField {	
	/**
	 * Names from the field's link attribute; loadTranslationTable merges the rules of these fields
	 * into this one.
	 */
	public ArrayList<String> linkTranslationFields = new ArrayList<String>();
	public String fieldName = "";
	/**
	 * A later translate element with the same from replaces the earlier entry.
	 */
	public HashMap<String, TTSTranslationEntry> transMap = new HashMap<String, TTSTranslationEntry>();
	/**
	 * Order matters, since each expression is applied to the output of the one before it.
	 */
	public ArrayList<TTSTranslationEntry> transMapRegExp =  new ArrayList<TTSTranslationEntry>();

	public String toString() {
		String links = "";
		String al = "";
		for (int i = 0; i < linkTranslationFields.size(); i++) {
			links += ":" + linkTranslationFields.get(i);
		}
		for (int i = 0; i < transMapRegExp.size(); i++) {
			al += "transMapRegExp[" + i + "]=" + transMapRegExp.get(i).toString() + "\n";
		}
		return "\n<<field=" + fieldName + ", links='" + links + "', " + transMap.toString() + ">>\n^^AL " + al
				+ " AL^^\n";

	}

	public void unMarshal(NodeList nl, APIBase api) {

		for (int i = 0; i < nl.getLength(); i++) {
			Node n = nl.item(i);
			if (n.getNodeType() == Node.ELEMENT_NODE && n.getNodeName().equalsIgnoreCase("translate")) {
				TTSTranslationEntry te = new TTSTranslationEntry();
				try {
					te.unMarshal(n);
					if (te.regexp) {
						try {
							// The compiled pattern is thrown away; compiling here only keeps an
							// invalid expression out of the list.
							Pattern.compile(te.from);
							transMapRegExp.add(te);
						} catch (Exception e1) {
							if (api != null) {
								api.addToLog("ERROR",
										"TTSTranslationField : unMarshal(): Error in regular expresion : Exception="
												+ e1.toString());
							} else {
								e1.printStackTrace();
							}
						}
					} else {
						transMap.put(te.from, te);
					}

				} catch (Exception e) {
					if (api != null) {
						api.addToLog("ERROR", "TTSTranslationField : unMarshal(): Exception=" + e.toString());
					} else {
						e.printStackTrace();
					}
				}

			}

		}

	}

	public static void main(String[] args) {

	}
}
