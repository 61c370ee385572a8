/*
 * Answers a request for a WMS version this server lacks by filling the given exception reply with
 * a message naming the supported version and letting it write the response.
 */
package com.esri.wms;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletResponse;

public class UnsupportedVersion implements Reply 
{
	//constructor
	public UnsupportedVersion(ExceptionReply exceptionReply,String supportedVersion) 
	{
		this.exceptionReply=exceptionReply;
		this.supportedVersion= supportedVersion;
	}
	
    //============================= 
    //Write response to server.
	public void writeTo(HttpServletResponse response)throws IOException, ServletException
	{
		// The message is set here, at write time, so any earlier error text on the shared reply is
		// replaced.
		exceptionReply.setErrorString("This version of the WMS protocol is unsupported.  However, we "
				+"do support version "+supportedVersion
				+".  In order to negotiate an appropriate version, make a "
				+"capabilities request.");                //set error info

		exceptionReply.writeTo(response);                     //response to server
	}

	//fields
	private ExceptionReply exceptionReply;
	private String supportedVersion;
}
