package com.esri.wms.util.xpp;

/**
 * A start tag read by XmlPullParser.readStartTag: its names and its
 * attributes (namespace declarations are kept by the parser).
 */
public class StartTag
{
  String localName;
  String qName;
  String[] attributeNames = new String[0];
  String[] attributeValues = new String[0];

  public String getLocalName()
  {
    return localName;
  }

  public String getQName()
  {
    return qName;
  }

  /**
   * Returns the number of attributes.
   */
  public int getLength()
  {
    return attributeNames.length;
  }

  public String getLocalName(int index)
  {
    return attributeNames[index];
  }

  public String getValue(int index)
  {
    return attributeValues[index];
  }
}
