/*
 * Collects values from a parsed ArcXML reply through SAX callbacks. The minx, miny, maxx and maxy
 * attributes of ENVELOPE go into the extent fields, and url and file of OUTPUT go into the extract
 * fields. Text inside ERROR is gathered into errorException. Values are read through the getters
 * after parsing ends, and a later ENVELOPE or OUTPUT overwrites earlier values.
 */
package com.esri.aims.mtier.model.axl.map;

import com.esri.wms.DoubleConversion;
import org.xml.sax.AttributeList;
import org.xml.sax.HandlerBase;
import org.xml.sax.SAXException;

public class ExtractHandler extends HandlerBase {

	/**
	 * Each stays 0.0 unless a matching ENVELOPE attribute is read.
	 */
	private double minX,maxX,minY,maxY;
	private String extractURL,extractFile;
	/**
	 * Holds "ERROR" between that element's start and end tags; characters collects text only while
	 * it is non-null.
	 */
	private String currentElement = null;
	private String errorException = null;

	public String getErrorException() {
		return errorException;
	}

	public double getMinX() {
		return minX;
	}

	public double getMaxX() {
		return maxX;
	}

	public double getMinY() {
		return minY;
	}

	public double getMaxY() {
		return maxY;
	}

	public String getExtractURL() {
		return extractURL;
	}

	public String getExtractFile() {
		return extractFile;
	}

	public void startElement(String qName,AttributeList attrs) 
	  throws SAXException{

		if(qName.equals("ERROR")){
			currentElement = qName;
			return;
		}
		
		if(qName.equals("ENVELOPE")){
			readEnvelope(qName,attrs);
			return;			
		}

		if(qName.equals("OUTPUT")){
			readOutput(qName,attrs);
			return;			
		}

	}

	public void endElement(String qName) 
	  throws SAXException {

		if(qName.equals("ERROR")){
			currentElement = null;
		}

	}

	public void characters(char[] ch, int start, int length) 
	  throws SAXException{
		
		if(currentElement != null){
			// Text can arrive in several chunks, so each chunk is appended. The first chunk starts
			// from an empty string rather than null.
			errorException = (errorException == null ? "" : errorException) + new String(ch,start,length);
		}

	}

	private void readEnvelope(String qName,AttributeList attrs){
		
		// Attribute names are matched exactly in lowercase, and any other attribute is ignored.
		for (int i = 0; i < attrs.getLength(); i++) {

			if(attrs.getName(i).equals("minx")){
				minX = DoubleConversion.stringToDouble(attrs.getValue(i));
			}

			if(attrs.getName(i).equals("miny")){
				minY = DoubleConversion.stringToDouble(attrs.getValue(i));
			}

			if(attrs.getName(i).equals("maxx")){
				maxX = DoubleConversion.stringToDouble(attrs.getValue(i));
			}

			if(attrs.getName(i).equals("maxy")){
				maxY = DoubleConversion.stringToDouble(attrs.getValue(i));
			}

		}
		
	}

	private void readOutput(String qName,AttributeList attrs){
		
		for (int i = 0; i < attrs.getLength(); i++) {

			if(attrs.getName(i).equals("url")){
				extractURL = attrs.getValue(i);
			}

			if(attrs.getName(i).equals("file")){
				extractFile = attrs.getValue(i);
			}

		}
		
	}

}
