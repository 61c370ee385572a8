package com.esri.wms;

/**
 * Return error code 
 * if 
 * no EXCEPTION parameter was defined
 * 
 */
public class  NoExceptionParameter extends XmlExceptionReply
{
  
  public NoExceptionParameter()
  {
    super();
    // Preset message. A later setErrorString call replaces it.
    _errorString = "No EXCEPTION parameter was defined";
  }
  
}
