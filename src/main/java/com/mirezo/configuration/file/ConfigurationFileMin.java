package com.mirezo.configuration.file;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * Reads an XML configuration file into a DOM document.
 */
public class ConfigurationFileMin {

	/**
	 * Parses the file at this path. The name is always a file path, never a URL.
	 */
	public Document getDoc(String fileName) throws Exception {
		// A new factory on each call; its defaults are neither namespace-aware nor validating, so
		// tag names match as written, prefixes included.
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(fileName));
	}

	/**
	 * The elements with this tag name, in document order. An empty list when there are none.
	 */
	public NodeList getNodeListFromDoc(Document doc, String name) {
		return doc.getElementsByTagName(name);
	}
}
