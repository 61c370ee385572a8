package com.esri.wms;

import javax.servlet.http.HttpServletRequest;

/*
 * This interface was implemented to abstract the way 
 * exceptions are handled in this application. The
 * goal of the way exceptions have been abstracted is
 * that each Command class can use the same method of 
 * error handling.
 * 
 */
public interface ExceptionReply extends Reply
{
  // mutators
  void setParameter(HttpServletRequest request);
  /**
   * Sets the message the reply writes out. Implementations may ignore the code string, as
   * ImageExceptionReply does.
   */
  void setErrorString(String error);
  void setCodeString(String code);
}
