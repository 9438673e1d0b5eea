/*
 * Holds one translation rule read from an XML element: the text or regular expression in from, its
 * replacement in to, and regexp, which is set when the re attribute equals true in any letter
 * case.
 */
package com.mirezo.tts;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class TTSTranslationEntry {
	public String from = "";
	public String to = "";
	boolean regexp = false;

	public String toString() {
		return "\n[from=" + from + "," + "to=" + to + ", regexp=" + regexp + "]";
	}

	public void unMarshal(Node n) throws Exception {
		if (n == null) {
			throw new Exception("Node is null.");
		} else if (n.getNodeType() != Node.ELEMENT_NODE) {
			throw new Exception("Not an attribute node");
		}
		Element e = (Element) n;
		String from = e.getAttribute("from");
		String to = e.getAttribute("to");
		String reAttr = e.getAttribute("re");
		if (from.equals("")) {
			throw new Exception("'from' atribite not defined.");
		}
		if (reAttr.equalsIgnoreCase("true")) {
			regexp = true;
		}
		// Missing attributes read as empty strings; a regex rule may leave to empty so that its
		// matches are deleted, while a word rule needs a non-empty to.
		if (to.equals("") && !regexp) {
			throw new Exception("'to' attribute not defined.");
		}
		this.from = from;
		this.to = to;

	}

	public static void main(String[] args) {

	}

}
