/*
 * Tests loading translation tables from XML and translating text field by field. Each test writes
 * its XML to a temporary file and loads it through a session api that records only entry names. It
 * then checks the Translate results and the recorded log. Cases cover linked fields, entries
 * skipped with errors, edge inputs, the Transformer path and the console output of main.
 */
package com.mirezo.tts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.audium.server.session.APIBase;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TTSTranslationTableTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	// names of the entries logged through the api
	private final List<String> log = new ArrayList<String>();
	/**
	 * Overrides addToLog to keep only the names, so tests can count ERROR entries instead of
	 * printing them.
	 */
	private final APIBase api = new APIBase() {
		public void addToLog(String name, String value) {
			log.add(name);
		}
	};

	private TTSTranslationTable load(String xml) throws Exception {
		// The rule deletes the folder's files after each test.
		File f = tmp.newFile();
		Files.write(f.toPath(), xml.getBytes("UTF-8"));
		return TTSTranslationTable.loadTranslationTable(f.getPath(), null, api);
	}

	@Test
	public void loadsFieldsAndMergesLinks() throws Exception {
		TTSTranslationTable tt = load("<TranslationTable>"
				+ "<field name=\"base\"><translate from=\"DR\" to=\"drive\"/><translate from=\"ST\" to=\"street\"/>"
				+ "<translate re=\"true\" from=\"X\" to=\"Y\"/></field>"
				+ "<field name=\"address\" link=\"base, nowhere\"><translate from=\"ST\" to=\"saint\"/>"
				+ "<translate from=\"Y\" to=\"yes\"/><translate re=\"true\" from=\"#\" to=\"X\"/></field>"
				+ "</TranslationTable>");
		// own regexp, then the linked one, then words; the own word entry wins
		assertEquals("12 yes saint drive", tt.Translate("12 # ST DR", "address"));
		// the linked field keeps only its own rules
		assertEquals("# street drive", tt.Translate("# ST DR", "base"));
		// Linking to the undefined field nowhere logs nothing.
		assertTrue(log.isEmpty());
	}

	@Test
	public void skipsAndLogsMistakes() throws Exception {
		TTSTranslationTable tt = load("<TranslationTable><field name=\"f\">"
				+ "<translate to=\"x\"/><translate from=\"a\"/><translate re=\"true\" from=\"(\" to=\"x\"/>"
				+ "<translate re=\"true\" from=\"-\" to=\"\"/><translate from=\"b\" to=\"bee\"/></field>"
				+ "<field><translate from=\"c\" to=\"sea\"/></field></TranslationTable>");
		// Three errors are logged, yet the later valid entries still load.
		assertEquals(Arrays.asList("ERROR", "ERROR", "ERROR"), log);
		// The a stays because its entry has no to; the - regexp removes the dash, then b becomes
		// bee.
		assertEquals("a bee", tt.Translate("a -b", "f"));
		// The field without a name is not kept.
		assertEquals(1, tt.transFieldMap.size());
		assertTrue(load("<Other><field name=\"f\"/></Other>").transFieldMap.isEmpty());
	}

	@Test
	public void translateEdges() throws Exception {
		TTSTranslationTable tt = load("<TranslationTable><field name=\"f\">"
				+ "<translate re=\"true\" from=\"(a)\" to=\"$2\"/><translate re=\"true\" from=\"b\" to=\"c\"/>"
				+ "<translate from=\"A\" to=\"X\"/></field></TranslationTable>");
		assertNull(tt.Translate(null, "f"));
		assertEquals("", tt.Translate("", "f"));
		// An unknown field only trims the text.
		assertEquals("some text", tt.Translate("  some text ", "unknown"));
		// The gap of two spaces survives word translation.
		assertEquals("X  X", tt.Translate("A  A", "f"));
		// The $2 rule, whose pattern has only one group, leaves a unchanged, while the next regexp
		// still turns b into c.
		assertEquals("ac", tt.Translate("ab", "f"));
	}

	@Test
	public void transformerCallsTranslate() throws Exception {
		TTSTranslationTable tt = load("<TranslationTable><field name=\"f\"><translate from=\"A\" to=\"X\"/></field></TranslationTable>");
		assertEquals("X B", Transformer.transform("f", "A B", tt));
	}

	@Test
	public void mainTranslatesSampleWithShippedTable() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		// main prints to standard output, so the output is captured here and restored in finally
		// even if main throws.
		System.setOut(new PrintStream(buf, true, "UTF-8"));
		try {
			// This relative path is resolved against the working directory.
			TTSTranslationTable.main(new String[] { "TTSTranslationTable.xml" });
		} finally {
			System.setOut(out);
		}
		assertTrue(buf.toString("UTF-8").contains("Translated: This is a test of the  character and the  character,"
				+ " the quote   character and also dash ; like other!. This is PM and my new value."));
	}
}
