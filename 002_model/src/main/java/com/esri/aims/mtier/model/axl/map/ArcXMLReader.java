/*
 * Holds one fixed SAX parser class name, shared by all instances and returned as text by
 * getParser.
 */
package com.esri.aims.mtier.model.axl.map;

public class ArcXMLReader {

	private static String parserClassName = "org.apache.xerces.parsers.SAXParser";
	public ArcXMLReader() {
	}

	public String getParser(){
		return parserClassName;
	}
  
}
