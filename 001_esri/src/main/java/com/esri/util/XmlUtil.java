/*
 * Provides static helpers that read DOM nodes, escape and unescape the five XML special
 * characters, and convert between XML text and DOM trees. encodeXMLString and decodeXMLString
 * share the table filled once in the static block, so both map the same five characters and
 * entities. stringToElement builds an Element from text, and docToString turns a Document's root
 * back into text. Failures in these two become null or an empty string rather than exceptions.
 */
package com.esri.util;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class XmlUtil {
	/**
	 * Maps each special character to its entity; both encode and decode read it, so adding a pair
	 * here changes both directions.
	 */
	public final static Hashtable XML_CONVERT_CHARS = new Hashtable();

	static {
		XML_CONVERT_CHARS.put("\'", "&apos;");
		XML_CONVERT_CHARS.put("\"", "&quot;");
		XML_CONVERT_CHARS.put(">", "&gt;");
		XML_CONVERT_CHARS.put("<", "&lt;");
		XML_CONVERT_CHARS.put("&", "&amp;");
	}

	/**
	 * Returns null both when the attribute is absent and when its value is empty, so callers
	 * cannot tell the two apart.
	 */
	public static String GetAttribute(Node node, String name) {
		NamedNodeMap nnm = node.getAttributes();

		String value = null;
		Node attribute = null;

		attribute = nnm.getNamedItem(name);
		if (attribute != null) {
			value = attribute.getNodeValue();
		}
		if (value == null)
			return null;

		if (value.equals(""))
			value = null;

		return value;
	}

	/**
	 * DOM getAttribute gives "" for an absent attribute, and the check below turns that into null,
	 * matching the Node overload.
	 */
	public static String GetAttribute(Element el, String name) {
		String value = null;

		value = el.getAttribute(name);
		if (value == null)
			return null;

		if (value.equals(""))
			value = null;

		return value;
	}

	public static String GetTagName(Node node) {
		return node.getNodeName();
	}

	/**
	 * Returns only the first direct text child, so for "<a>x<b/>y</a>" the result is "x"; returns
	 * null when there is no text child or the DOM throws.
	 */
	public static String GetTextValue(Node node) {
		Node child = null;
		String text = null;

		NodeList nl = null;
		int length = 0;
		int i = 0;

		try {
			nl = node.getChildNodes();
			length = nl.getLength();
			for (i = 0; i < length; i++) {
				child = nl.item(i);
				if (child.getNodeType() == Node.TEXT_NODE) {
					text = child.getNodeValue();
					break;
				}// if
			}// for
		}// try
		catch (DOMException e) {
			text = null;
		}// catch

		return text;
	}

	public static String encodeXMLString(String InStr) {

		String OutStr = "";
		String Delims = "";
		String Token = null;
		StringTokenizer st = null;

		// The delimiter set is just the concatenated keys, so the Hashtable's iteration order does
		// not matter here.
		Enumeration keys = XML_CONVERT_CHARS.keys();
		do {
			if (!keys.hasMoreElements())
				break;
			String key = (String) keys.nextElement();
			Delims = Delims + key;
		} while (true);


		// With returnDelims true, each of the five special characters comes back as its own token
		// and is replaced once. "a<b&c" becomes "a&lt;b&amp;c", and an existing "&lt;" becomes
		// "&amp;lt;".
		st = new StringTokenizer(InStr, Delims, true);
		do {
			if (!st.hasMoreTokens())
				break;

			Token = st.nextToken();
			if(XML_CONVERT_CHARS.get(Token) != null)
				Token = (String) XML_CONVERT_CHARS.get(Token);

			OutStr = OutStr + Token;
		} while (true);
		return OutStr;
	}

	public static String decodeXMLString(String InStr) {

		String OutStr = new String(InStr);
		String character = "";
		String entity = "";

		// Replaces the entities for the other four characters in whatever order the keys come,
		// skipping "&" until after the loop.
		Enumeration keys = XML_CONVERT_CHARS.keys();
		do {
			if (!keys.hasMoreElements())
				break;
			character = (String) keys.nextElement();
			entity = (String) XML_CONVERT_CHARS.get(character);
			if (!character.equals("&"))
				OutStr = replaceString(OutStr, entity, character);
		} while (true);
		// "&amp;" last, so that "&amp;lt;" gives "&lt;"
		return replaceString(OutStr, "&amp;", "&");
	}

	public static String replaceString(String InStr, String pattern, String replacement) {

		// every occurrence of the whole pattern, not of its single characters
		return InStr.replace(pattern, replacement);
	}

	/**
	 * Serializes only the document element with the Xerces serializer; an IOException yields an
	 * empty string.
	 */
	public static String docToString(Document xmlDoc) {

		try {
			OutputFormat format = new OutputFormat(xmlDoc);
			StringWriter writer = new StringWriter();
			XMLSerializer ser = new XMLSerializer(writer, format);
			ser.asDOMSerializer();
			ser.serialize(xmlDoc.getDocumentElement());
			return writer.toString();
		} catch (IOException e) {
			return "";
		}// catch

	}// docToString

	public static Element stringToElement(String domString) {
		Document doc = null;
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			// Every external entity or DTD resolves to empty input, so parsing never loads
			// referenced files.
			db.setEntityResolver(new EntityResolver() {
				public InputSource resolveEntity(String publicId, String systemId) {
					return new InputSource(new StringReader(""));
				}
			});

			// getBytes uses the platform default charset; any parse or configuration error returns
			// null.
			ByteArrayInputStream stream = new ByteArrayInputStream(domString.getBytes());
			InputSource is = new InputSource(stream);
			doc = db.parse(is);

			return doc.getDocumentElement();
		} catch (Exception e) {
			return null;
		}

	}



	/**
	 * Returns everything after the first "?>", so "<?xml version='1.0'?><a/>" gives "<a/>";
	 * returns null when "<?" or "?>" is missing.
	 */
	public static String stripXmlProlog(String str) {

		if (str.indexOf("<?") < 0)
			return null;

		int i = str.indexOf("?>");
		if (i < 0)
			return null;

		if (str.length() < i + 2)
			return null;

		return str.substring(i + 2);
	}
}
