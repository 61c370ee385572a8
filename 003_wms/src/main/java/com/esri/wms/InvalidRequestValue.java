/*
 * Reply for an unrecognized REQUEST value. It puts a fixed message listing the accepted request
 * names on the wrapped ExceptionReply and lets that reply write the response in its own format.
 */
package com.esri.wms;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletResponse;

/**
 * InValidRequestValue return error code 
 * if 
 * Request type are other than 
 * "capabilities"|"getcapabilities"|"map"|"getmap"|"feature_info"|"getfeatureinfo".
 * 
 */
public class InvalidRequestValue implements Reply
{
  
  private ExceptionReply errorReply;
  
  public InvalidRequestValue(ExceptionReply errorReply)
  {
    this.errorReply = errorReply;
  }
  
  public void writeTo(HttpServletResponse response) throws IOException,
      ServletException
  {
    errorReply.setErrorString("Invalid WMS REQUEST, REQUEST Should be "
        + "[capabilities|GetCapabilities|map|GetMap|feature_info|GetFeatureInfo]");
    errorReply.writeTo(response);
  }
  
}
