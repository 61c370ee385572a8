<%@ page contentType="text/html; charset=UTF-8" %>
<%
  String servletURL = (String) request.getAttribute("servletURL");
  if (servletURL == null) servletURL = (String) request.getAttribute("javax.servlet.forward.request_uri");
  if (servletURL == null) servletURL = request.getRequestURI();
  String adminError = (String) request.getAttribute("adminError");
  String updatePropError = (String) request.getAttribute("updatePropError");
  java.util.Properties configProperties = (java.util.Properties) request.getAttribute("configProperties");
  if (configProperties == null) configProperties = new java.util.Properties();
  // the settings Properties.save keeps, as text fields
  String[] names = { "appServerMachine", "appServerClientPort", "capabilitiesDir", "defaultService", "errorLog",
                     "charset", "pngformat", "wms_capabilities_100", "wms_capabilities_110", "wms_capabilities_111",
                     "wms_featureinfo" };
  // and those that are true or false
  String[] flags = { "enable", "debug", "reaspect" };
%>
<html>
<head><title>WMS Connector Administration - Settings</title></head>
<body>
<h2>WMS Connector Administration</h2>
<% if (adminError != null) { %><p><b><%= adminError %></b></p><% } %>
<% if (updatePropError != null) { %><p><b><%= updatePropError %></b></p><% } %>
<form method="post" action="<%= servletURL %>">
<input type="hidden" name="request" value="saveproperties">
<table>
<% for (int i = 0; i < flags.length; i++) {
     boolean on = "true".equalsIgnoreCase(configProperties.getProperty(flags[i], "false").trim()); %>
<tr><td><%= flags[i] %></td><td><select name="<%= flags[i] %>">
<option value="true"<%= on ? " selected" : "" %>>true</option>
<option value="false"<%= on ? "" : " selected" %>>false</option>
</select></td></tr>
<% } %>
<% for (int i = 0; i < names.length; i++) { %>
<tr><td><%= names[i] %></td><td><input type="text" size="60" name="<%= names[i] %>" value="<%= configProperties.getProperty(names[i], "") %>"></td></tr>
<% } %>
</table>
<input type="submit" value="Save">
</form>
<p><a href="<%= servletURL %>?request=catalog">Services</a></p>
</body>
</html>
