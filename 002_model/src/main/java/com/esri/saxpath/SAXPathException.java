package com.esri.saxpath;

/**
 * Exception of the XPath layer. Its flag is read by the admin element factory and stays false.
 */
public class SAXPathException extends Exception
{
    public static boolean a = false;
}
