package com.esri.aims.mtier.model.axl.map;

import com.esri.aims.mtier.model.envelope.Envelope;
import com.esri.aims.mtier.model.map.output.LayoutOutput;
import com.esri.wms.DoubleConversion;
import org.xml.sax.AttributeList;
import org.xml.sax.HandlerBase;
import org.xml.sax.SAXException;

/**
 * <code>LayoutHandler</code> helps to build a document 
 * of <ARCXML> DTD for GETLAYOUT according to the parsed response 
 * from the server.
*/
public class LayoutHandler extends HandlerBase{
  
  /**
   * Holds the tag name while the parser is inside an ERROR element and is null everywhere else.
   * characters() uses it to decide whether to keep text.
   */
  private String errorTag = null;
  private String errorException = null;
  private Envelope envelope;
  private LayoutOutput layoutOutput;
  
  /**
   * Returns <code>String</code> the error that occured duting parsing.
  */
  public String getErrorException(){
  	return errorException;
  }
  
  /**
   * Returns <code>Envelope</code> the parsed layout envelope.
  */
  public Envelope getEnvelope(){
  	return envelope;
  }
  
  /**
   * Returns the layout output parsed.
   * @return LayoutOutput
  */
  public LayoutOutput getLayoutOutput(){
  	return layoutOutput;
  }
  
  /**
   * Starts up parsing the recieved layout response according to ArcXML DTD.
   * @param tagname xml tag to compare with 
   * @param attributes set of attributes for the given xml tag
  */
  public void startElement(String tagname, AttributeList attributes) throws SAXException{
  	if(tagname.equals("ERROR")){
  	  errorTag = tagname;
  	}
  	if(tagname.equals("ENVELOPE")){
  	  parseEnvelopeTag(tagname, attributes);
  	}
  	if(tagname.equals("OUTPUT")){
  	  parseOutputTag(tagname, attributes);
  	}
  }
  
  /**
   * Completes parsing.
   * @param name xml tag to end 
  */
  public void endElement(String name) throws SAXException{
  	if(name.equals("ERROR")){
  	  errorTag = null;
      }
  }
  
  /**
   * Takes character data received from the server.
   * @param chars character array
   * @param start from position
   * @param length length of parsed block of chars
  */
  public void characters(char chars[], int start, int length) throws SAXException{
  	// Only text inside ERROR is kept. Each call appends to the earlier value.
  	if(errorTag != null){
  	  errorException = (errorException == null ? "" : errorException) + new String(chars, start, length);
  	}
  }
  
  /**
   * Parses the attributes of the ENVELOPE tag 
   * into a new envelope instance for the layout.
  */
  public void parseEnvelopeTag(String tagname, AttributeList attributes){
  	double minx = 0;
  	double miny = 0;
  	double maxx = 0;
  	double maxy = 0;
  	// A new Envelope is created for each ENVELOPE tag, so the last one in the response is the one
  	// returned. Attributes missing from the tag are never set.
  	envelope = new Envelope();
  	String minxString;
  	String minyString;
  	String maxxString;
  	String maxyString;
  	for(int i = 0; i < attributes.getLength(); i++){
  	  // Attribute names are matched case-sensitively, in lower case.
  	  if(attributes.getName(i).equals("minx")){
  	    minxString = attributes.getValue(i);
  	    minx = DoubleConversion.stringToDouble(minxString);
  	    envelope.setMinX(minx);
  	  }
  	  if(attributes.getName(i).equals("miny")){
  	    minyString = attributes.getValue(i);
  	    miny = DoubleConversion.stringToDouble(minyString);
  	    envelope.setMinY(miny);
  	  }
  	  if(attributes.getName(i).equals("maxx")){
  	    maxxString = attributes.getValue(i);
  	    maxx = DoubleConversion.stringToDouble(maxxString);
  	    envelope.setMaxX(maxx);
  	  }
  	  if(attributes.getName(i).equals("maxy")){
  	    maxyString = attributes.getValue(i);
  	    maxy = DoubleConversion.stringToDouble(maxyString);
  	    envelope.setMaxY(maxy);
  	  }
  	}
    }	
  
  /**
   * Parses the attributes of the OUTPUT tag 
   * into a new instance of LayoutOutput class.
   * @see com.esri.aims.mtier.model.map.output.LayoutOutput
  */
  public void parseOutputTag(String tagname, AttributeList attributes){
  	String urlString;
  	String fileString;
  	// Each OUTPUT tag replaces the previous LayoutOutput. Only the url and file attributes are
  	// read.
  	layoutOutput = new LayoutOutput();
  	for(int i = 0; i < attributes.getLength(); i++){
  	  if(attributes.getName(i).equals("url")){
  	    urlString = attributes.getValue(i);
  	    layoutOutput.setURL(urlString, true);
  	  }
  	  if(attributes.getName(i).equals("file")){
  	    fileString = attributes.getValue(i);
  	    layoutOutput.setFile(fileString);
  	  }
  	}
 }
}
