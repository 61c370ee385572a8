package com.esri.wms.util;

import com.esri.util.XmlUtil;

import java.util.ArrayList;

/**
 * Writes XML text element by element. Elements still open when the text is
 * taken are closed in it.
 */
public class XmlWriter
{
  private StringBuffer buffer = new StringBuffer();
  private ArrayList openElements = new ArrayList();
  // true while the start tag of the innermost element still takes attributes
  private boolean startTagOpen = false;

  public XmlWriter()
  {
  }

  public void beginElement(String name)
  {
    closeStartTag();
    buffer.append('<').append(name);
    openElements.add(name);
    startTagOpen = true;
  }

  public void writeAttribute(String name, String value)
  {
    buffer.append(' ').append(name).append("=\"").append(escape(value)).append('"');
  }

  public void writeContent(String text)
  {
    closeStartTag();
    buffer.append(escape(text));
  }

  /**
   * Ends the innermost open element; does nothing when none is open.
   */
  public void endElement()
  {
    if (openElements.isEmpty())
    {
      return;
    }
    String name = (String) openElements.remove(openElements.size() - 1);
    if (startTagOpen)
    {
      buffer.append("/>");
      startTagOpen = false;
    }
    else
    {
      buffer.append("</").append(name).append('>');
    }
  }

  /**
   * Writes already formed XML as it is into the open element.
   */
  public void writeXmlElementsAsContent(String xml)
  {
    closeStartTag();
    buffer.append(xml);
  }

  /**
   * Returns the XML written so far with the open elements closed, after an
   * XML declaration when withHeader is set.
   */
  public String toString(boolean withHeader)
  {
    StringBuffer text = new StringBuffer();
    if (withHeader)
    {
      text.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
    }
    text.append(buffer);
    if (startTagOpen)
    {
      text.append('>');
    }
    for (int i = openElements.size() - 1; i >= 0; i--)
    {
      text.append("</").append(openElements.get(i)).append('>');
    }
    return text.toString();
  }

  private void closeStartTag()
  {
    if (startTagOpen)
    {
      buffer.append('>');
      startTagOpen = false;
    }
  }

  private static String escape(String value)
  {
    return XmlUtil.encodeXMLString(String.valueOf(value));
  }
}
