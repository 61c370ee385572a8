/*
 * Reply for a request lacking REQUEST. It sets a fixed message naming the accepted request types
 * on the wrapped ExceptionReply, which then writes the response itself.
 */
package com.esri.wms;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletResponse;

public class NoRequestParameter implements Reply
{
  
  private ExceptionReply errorReply;
  
  public NoRequestParameter(ExceptionReply errorReply)
  {
    this.errorReply = errorReply;
  }
  
  public void writeTo(HttpServletResponse response) throws IOException,
      ServletException
  {
    errorReply.setErrorString("Missing mandatory REQUEST parameter. " +
    		"Possibilities are {capabilities|GetCapabilities|map|GetMap|feature_info|GetFeatureInfo}");
    errorReply.writeTo(response);
  }
  
}
