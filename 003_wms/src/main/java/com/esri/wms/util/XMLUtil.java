package com.esri.wms.util;

import java.io.File;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * XSLT helpers of the WMS servlet.
 */
public class XMLUtil
{
  /**
   * Transforms the document with the stylesheet file; a null stylesheet
   * writes the document out as it is.
   * @throws SAXException holding the TransformerException when the stylesheet fails
   */
  public static String transform(Document doc, File xsl) throws SAXException
  {
    return transform(doc, xsl, null);
  }

  /**
   * Transforms the document with the stylesheet file, handing each entry of
   * params to the stylesheet as a parameter; a null stylesheet writes the
   * document out as it is.
   * @throws SAXException holding the TransformerException when the stylesheet fails
   */
  public static String transform(Document doc, File xsl, HashMap params) throws SAXException
  {
    try
    {
      TransformerFactory factory = TransformerFactory.newInstance();
      Transformer transformer = (xsl == null) ? factory.newTransformer() : factory.newTransformer(new StreamSource(xsl));

      if (params != null)
      {
        Iterator entries = params.entrySet().iterator();
        while (entries.hasNext())
        {
          Map.Entry entry = (Map.Entry) entries.next();
          transformer.setParameter((String) entry.getKey(), entry.getValue());
        }
      }

      StringWriter writer = new StringWriter();
      transformer.transform(new DOMSource(doc), new StreamResult(writer));
      return writer.toString();
    }
    catch (TransformerException te)
    {
      throw new SAXException(te);
    }
  }
}
