/*
 * Defines the single action every reply takes: writing itself into the servlet response.
 */
package com.esri.wms;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletResponse;

public interface Reply
{
	// ============================= 
    // Write data into server response.
	void writeTo(HttpServletResponse response)throws IOException,ServletException;
}
