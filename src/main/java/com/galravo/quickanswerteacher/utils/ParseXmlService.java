/*
 * Reads an XML stream into a map from the name of each direct child element of the root to its
 * trimmed text.
 */
package com.galravo.quickanswerteacher.utils;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilderFactory;

/** 解析服务器的版本文件，每个子元素为一项，如 version、url */
public class ParseXmlService {

	public HashMap<String, String> parseXml(InputStream inStream) throws Exception {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(inStream);
		NodeList childNodes = document.getDocumentElement().getChildNodes();
		for (int i = 0; i < childNodes.getLength(); i++) {
			Node child = childNodes.item(i);
			// Text, comment and whitespace nodes between elements are skipped. A repeated element
			// name keeps only its last value.
			if (child.getNodeType() == Node.ELEMENT_NODE) {
				// getTextContent joins the text of all descendants, so a nested element
				// contributes its inner text.
				hashMap.put(child.getNodeName(), child.getTextContent().trim());
			}
		}
		return hashMap;
	}
}
