package com.esri.wms;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

/*
 * A WMS request type. Esrimap picks the command for the REQUEST
 * parameter, sets the negotiated version and the service name and
 * asks it for the reply to write.
 */
public interface Command
{
  void setVersion(String version);

  void setServiceName(String serviceName);

  // Returns the reply for the request, or the exception reply on errors
  Reply doRequest(ExceptionReply exceptionReply, HttpServletRequest request) throws IOException, ServletException;
}
