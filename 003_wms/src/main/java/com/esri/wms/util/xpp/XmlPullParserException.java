package com.esri.wms.util.xpp;

/**
 * Thrown when the input of an XmlPullParser is not well-formed XML.
 */
public class XmlPullParserException extends Exception
{
  public XmlPullParserException(String message, Throwable cause)
  {
    super(message, cause);
  }
}
