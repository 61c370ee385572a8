package com.esri.saxpath;

/**
 * Only its flag is used: the admin element factory reads it, and it stays false.
 */
public class SAXPathException extends Exception
{
    public static boolean a = false;
}
