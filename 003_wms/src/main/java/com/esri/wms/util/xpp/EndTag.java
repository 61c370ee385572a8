package com.esri.wms.util.xpp;

/**
 * An end tag read by XmlPullParser.readEndTag.
 */
public class EndTag
{
  String localName;

  public String getLocalName()
  {
    return localName;
  }
}
