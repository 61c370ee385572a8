package com.esri.aims.mtier.model.axl.map;

import com.esri.wms.DoubleConversion;
import org.xml.sax.AttributeList;
import org.xml.sax.HandlerBase;
import org.xml.sax.SAXException;

import java.util.Vector;

/**
 * Collects, from one response, the envelope extent, the map and legend output locations, any
 * inline map or legend stream, layer feature counts and error text.
 */
public class ImageHandler extends HandlerBase
{
  /* Attributes of ENVELOPE Tag */
  private String maxX;
  private String maxY;
  private String minX;
  private String minY;

  /* Attributes of OUTPUT Tag */
  private String mapURL;
  private String mapFile;
  
    /* Attributes of LEGEND Tag */
  private String legendURL;

  private String legendFile;

  /* Attribute of LAYER Tag */
  private Vector featureCounts =    new    Vector();

  /**
   * Non-null only between an ERROR start and its end. Its being set is what routes character data
   * into errorException.
   */
  private String errorElement = null;
  
  private String errorException = null;
  
  /* Stream Content for OUTPUT Tag*/
  private String mapStream;
  
  private  boolean readingMapStream = false;

  private String mapStreamType;
  
  /* Stream Content for LEGEND Tag*/
  private String legendStream;
  
  private  boolean readingLegendStream = false;

  private String legendStreamType;

  /**
   * Neither buffer is ever cleared, so stream text read by this instance keeps accumulating across
   * elements.
   */
  private StringBuffer mapStreamBuffer = new StringBuffer();
  
  private StringBuffer legendStreamBuffer = new StringBuffer();
  	
	
	public String getErrorException()
	{
		return errorException;
	}

  /**
   * Extent values are kept as the attribute strings and converted again on every call.
   */
  public double getMaxX()
  {
    return DoubleConversion.stringToDouble(maxX);
  }

  public double getMaxY()
  {
    return DoubleConversion.stringToDouble(maxY);
  }

  public double getMinX()
  {
    return DoubleConversion.stringToDouble(minX);
  }

  public double getMinY()
  {
    return DoubleConversion.stringToDouble(minY);
  }

  public String getMapURL()
  {
    return mapURL;
  }

 	public String getMapFile()
 	{
   	return mapFile;
  }
  
  public String getLegendURL()
  {
    return legendURL;
  }
  
  public String getMapStream()
  {
    return mapStream;
  }
  
  public String   getMapStreamType()
  {
    return mapStreamType;
  }
  
  public String getLegendStream()
  {
    return legendStream;
  }
  
  public String getLegendStreamType()
  {
    return legendStreamType;
  }
  
  public String   getLegendFile()
  {
    return legendFile;
  }
  
  public Vector   getFeatureCountVector()
  {
    return featureCounts;
  }

	/** 
	 * This method is called at the beginning of of an element 
	 * of the streamed output document
	 * @param name the name of the element
   * @param atts the elements attributes
	 * @throws SAXException
	 */
	public void startElement(String name, AttributeList atts) throws SAXException
  {
     // Element names are matched case-sensitively. Unlisted elements are ignored.
     if(name.equals("ERROR"))
     {
     	errorElement = name;
     	return;
     }
     
    if(name.equals("ENVELOPE"))
    {
      parseEnvelopeTag( name,atts);
      return;
    }
    
    if (name.equals("OUTPUT"))
    {
      parseOutputTag(name, atts);
      return;
    }
    
    if (name.equals("LEGEND"))
    {
      parseLegendTag(name, atts);
      return;
    }
    
    if (name.equals("LAYER"))
    {
      parseLayerTag(name, atts);
      return;
    }
    
  }//startElement

  /** 
	 * This method is called at the end of of an element 
	 * of the streamed output document
	 * @param name the name of the element
	 * @throws SAXException
	 */
	public void endElement(String name) throws SAXException
  {
    // Both stream flags are cleared when an OUTPUT or a LEGEND ends.
    if ( name.equals("OUTPUT") || name.equals("LEGEND"))
    {
      readingMapStream = false;
      readingLegendStream = false;
      return;
    }
    if (name.equals("ERROR"))
     {
     	errorElement = null;
     }
  }//endElement
    
	/**
	 * Takes the error message and the map and legend stream content
	 * @param ch the characters returned by the server
	 * @param start offset of the first character
	 * @param length number of characters
	 * @throws SAXException
	 */
  public void characters(char[] ch, int start, int length) throws SAXException
  {
  	// Each callback appends to the error text, so text the parser delivers in several chunks is
  	// kept whole.
  	if(errorElement != null)
  	{
  		errorException = (errorException == null ? "" : errorException) + new String(ch,start,length);
  	}
  	
    if(readingMapStream)
    {
      String stream;
      // Text is appended across callbacks. mapStream is rebuilt after each one, so it always holds
      // everything read so far.
      if(length != 0)
      {
        stream = new String(ch, start, length);
        stream = stream.trim();
        mapStreamBuffer.append(stream);
      }
      
      mapStream = mapStreamBuffer.toString();
    }
   
    if(readingLegendStream)
    {
      String  stream;
      if(length != 0)
      {
        stream = new String(ch, start, length);
        stream = stream.trim();
        legendStreamBuffer.append(stream);
      }
      
      legendStream = legendStreamBuffer.toString();
    }
  }

    //Parsing attribute lists for map xml
  public void parseEnvelopeTag(String   name,AttributeList  atts)
  {
    for(int index = 0; index <  atts.getLength(); index++)
    {
      if( atts.getName(index).equals("minx"))
      {
        minX = atts.getValue(index);
        continue;
      }
      if( atts.getName(index).equals("miny"))
      {
        minY =   atts.getValue(index);
        continue;
      }
      if( atts.getName(index).equals("maxx"))
      {
        maxX =   atts.getValue(index);
        continue;
      }
      if( atts.getName(index).equals("maxy"))
      {
        maxY =   atts.getValue(index);
        continue;
      }
    }
  }
  
  public void   parseOutputTag(String   name,AttributeList  atts) {
      // Content is read inline only when type is the sole attribute. An OUTPUT that also carries
      // url or file records those locations and starts no stream reading.
      if( atts.getLength() == 1  && atts.getName(0).equals("type")) {
          readingMapStream = true;
      }
      for(int   index = 0; index <  atts.getLength(); index++) {
          if( atts.getName(index).equals("url")) {
              mapURL =  atts.getValue(index);
              continue;
          }
          if(   atts.getName(index).equals("file")) {
              mapFile =   atts.getValue(index);
              continue;
          }
          if( atts.getName(index).equals("type")) {
              mapStreamType =   atts.getValue(index);
          }
      }
  }
  
  public void   parseLegendTag(String   name,AttributeList  atts) {
      // Same rule as for OUTPUT: only a lone type attribute starts legend stream reading.
      if( atts.getLength() == 1  && atts.getName(0).equals("type")) {
          readingLegendStream = true;
      }
      for(int   index = 0; index <  atts.getLength(); index++) {
          if( atts.getName(index).equals("url")) {
              legendURL =  atts.getValue(index);
              continue;
          }
          if(   atts.getName(index).equals("file")) {
              legendFile =   atts.getValue(index);
              continue;
          }
          if( atts.getName(index).equals("type")) {
              legendStreamType =   atts.getValue(index);
          }
      }
  
  }
  
  /**
   * Adds one string per LAYER carrying featurecount, in document order. Layers without the
   * attribute add nothing, so vector positions need not match layer positions.
   */
  public void   parseLayerTag(String   name,AttributeList  atts) {
      for(int   index = 0; index <  atts.getLength(); index++) {
          if( atts.getName(index).equals("featurecount")) {
              featureCounts.add( atts.getValue(index));
          }
      }
  }
}//end class
