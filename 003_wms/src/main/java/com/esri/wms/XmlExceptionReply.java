/*
 * Writes a WMS error as an XML document whose root, format and content type follow the requested
 * version. Version 1.0.0 gives a WMTException element, while 1.1.0 and 1.1.1 give a
 * ServiceExceptionReport carrying an optional code attribute. Version 1.2.0 is answered in the
 * 1.1.1 form. Error text and code are XML-escaped before output.
 */
package com.esri.wms;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class XmlExceptionReply implements ExceptionReply
{
	//constructor
	public XmlExceptionReply()
	{}

	//constructor
	public XmlExceptionReply(String version)
	{
		this.version=version;
	}

    //============================= 
    //Do nothing.
	public void setParameter(HttpServletRequest request)
	{}                                       

    //============================= 
    //Set error info to object. 
	public void setErrorString(String errorString)
	{
		_errorString=errorString;                          
	}
	
    //============================= 
    //Set exception code.
	public void setCodeString(String code)
	{
		this.code=code;                                
	}
	
    //============================= 
    //Write a exception into server response. 
	public void writeTo(HttpServletResponse response)throws IOException, ServletException
	{
		boolean testMode = AppServerProxy.testMode;
		// These versions use the OGC exception MIME type; 1.0.0 uses text/xml and any other
		// version uses text/html.
		boolean xmlVersion = version.equals("1.2.0")|| version.equals("1.1.1")||version.equals("1.1.0");
		if (xmlVersion)
		{
			response.setContentType("application/vnd.ogc.se_xml");
		}

		if (!xmlVersion || testMode)
		{
			if (version.equals("1.0.0"))
			{
				response.setContentType("text/xml");
				if (testMode)
				{
					response.setContentType("text/html");
				}
			}
			else
			{
				response.setContentType("text/html");
			} 
		}

		// The stream is written as UTF-8 to match the encoding declared in the first line.
		PrintWriter out = new PrintWriter(new OutputStreamWriter(response.getOutputStream(), "UTF-8"));

		//xml content and root
		out.println("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\" ?>");
		
		// Version 1.2.0 gets the same report as 1.1.1, stamped with version 1.1.1.
		if (version.equals("1.2.0")|| version.equals("1.1.1"))
		{
			out.println("<ServiceExceptionReport version=\"1.1.1\">");   
//set common part
			if (code!=null)
			{ //if error code exists in object
				out.println("<ServiceException code=\""+escapeXml(code)+"\">");
				if (testMode)
				{
					out.println("<ServiceException>");
				}
			}
			else
			{
				out.println("<ServiceException>");
			}         
			out.println(escapeXml(_errorString));        //error info
			out.println("</ServiceException>");     
			out.println("</ServiceExceptionReport>");
			//close the stream
			if (!testMode)
			{
				// Returns early so the later version blocks do not add a second root element.
				out.close();
				return;
			}
		}
		if (version.equals("1.1.0"))
		{
			out.println("<ServiceExceptionReport version=\"1.1.0\">");   
//set common part
			if (code!=null)
			{ //if error code exists in object
				out.println("<ServiceException code=\""+ escapeXml(code) +"\">");
				if (testMode)
				{
					out.println("<ServiceException>");
				}
			}
			else
			{
				out.println("<ServiceException>");
			}         
			out.println(escapeXml(_errorString));        //error info
			out.println("</ServiceException>");     
			out.println("</ServiceExceptionReport>");
			//close the stream
			if (!testMode)
			{
				out.close();
				return;
			}
		}

		// A version outside all three branches, such as 1.3.0, gets only the XML declaration, sent
		// as text/html.
		if (version.equals("1.0.0"))
		{ 
			out.println("<WMTException version=\"1.0.0\">");
			out.println(escapeXml(_errorString));
			out.println("</WMTException>");           
		}

		out.close();
	}

    //============================= 
    //Create an exception reply with error info.
	static XmlExceptionReply createWithError(String version,String errorString)
	{
		// Uses the versioned constructor, since writeTo reads the version and the no-argument
		// constructor leaves it unset.
		XmlExceptionReply reply = new XmlExceptionReply(version);
		reply.setErrorString(errorString);
		return reply;
	}

    //============================= 
    //Encode text for use in xml content or attribute values.
	private static String escapeXml(String value)
	{
		// A null value becomes the text "null" instead of failing.
		String text = String.valueOf(value);
		StringBuffer buf = new StringBuffer(text.length());
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			switch (c)
			{
				case '&': buf.append("&amp;"); break;
				case '<': buf.append("&lt;"); break;
				case '>': buf.append("&gt;"); break;
				case '"': buf.append("&quot;"); break;
				case '\'': buf.append("&apos;"); break;
				default: buf.append(c);
			}
		}
		return buf.toString();
	}

	//fields
	private  String version;
	protected String _errorString;                                 //error string
	private String code;                                             //for exception code
}
