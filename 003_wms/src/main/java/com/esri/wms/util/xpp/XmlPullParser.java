package com.esri.wms.util.xpp;

import java.io.Reader;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * A pull parser over the JDK's StAX reader. next() moves to the next event:
 * END_DOCUMENT, START_TAG, END_TAG or CONTENT; the read methods then give the
 * event's data. Without mixed content, whitespace between tags is skipped.
 * DTDs and external entities are not read.
 */
public class XmlPullParser
{
  public static final byte END_DOCUMENT = 1;
  public static final byte START_TAG = 2;
  public static final byte END_TAG = 3;
  public static final byte CONTENT = 4;

  private Reader input;
  private XMLStreamReader reader;
  private boolean mixedContent = true;

  public XmlPullParser()
  {
  }

  /**
   * Sets the text to parse; reading starts with the first next().
   */
  public void setInput(Reader in)
  {
    input = in;
    reader = null;
  }

  public void setMixedContent(boolean mixedContent)
  {
    this.mixedContent = mixedContent;
  }

  public byte next() throws XmlPullParserException
  {
    try
    {
      if (reader == null)
      {
        XMLInputFactory factory = XMLInputFactory.newInstance();
        factory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
        factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
        factory.setProperty(XMLInputFactory.IS_COALESCING, Boolean.TRUE);
        factory.setProperty(XMLInputFactory.IS_NAMESPACE_AWARE, Boolean.TRUE);
        reader = factory.createXMLStreamReader(input);
      }
      while (reader.hasNext())
      {
        switch (reader.next())
        {
          case XMLStreamConstants.START_ELEMENT:
            return START_TAG;
          case XMLStreamConstants.END_ELEMENT:
            return END_TAG;
          case XMLStreamConstants.CHARACTERS:
          case XMLStreamConstants.CDATA:
          case XMLStreamConstants.SPACE:
            if (mixedContent || !reader.isWhiteSpace())
            {
              return CONTENT;
            }
            break;
          case XMLStreamConstants.END_DOCUMENT:
            return END_DOCUMENT;
        }
      }
      return END_DOCUMENT;
    }
    catch (XMLStreamException e)
    {
      throw new XmlPullParserException(e.getMessage(), e);
    }
  }

  public String readContent()
  {
    return reader.getText();
  }

  public void readStartTag(StartTag stag)
  {
    stag.localName = reader.getLocalName();
    stag.qName = qName(reader.getPrefix(), stag.localName);
    int count = reader.getAttributeCount();
    stag.attributeNames = new String[count];
    stag.attributeValues = new String[count];
    for (int i = 0; i < count; i++)
    {
      stag.attributeNames[i] = reader.getAttributeLocalName(i);
      stag.attributeValues[i] = reader.getAttributeValue(i);
    }
  }

  public void readEndTag(EndTag etag)
  {
    etag.localName = reader.getLocalName();
  }

  /**
   * Returns the number of namespaces the current start tag declares.
   */
  public int prefixesLength()
  {
    return reader.getNamespaceCount();
  }

  /**
   * Returns the prefix of the index-th namespace the current start tag
   * declares, "xmlns" for the default namespace.
   */
  public String prefixes(int index)
  {
    String prefix = reader.getNamespacePrefix(index);
    return (prefix == null || prefix.length() == 0) ? "xmlns" : prefix;
  }

  /**
   * Returns the namespace a prefix stands for at the current tag, the
   * default namespace for "xmlns".
   */
  public String prefix2Namespace(String prefix)
  {
    return reader.getNamespaceURI("xmlns".equals(prefix) ? "" : prefix);
  }

  private static String qName(String prefix, String localName)
  {
    return (prefix == null || prefix.length() == 0) ? localName : prefix + ":" + localName;
  }
}
