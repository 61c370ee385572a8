<%@ page contentType="text/html; charset=UTF-8" import="java.util.List,java.net.URLEncoder,com.esri.wms.AdminCommand" %>
<%
  String servletURL = (String) request.getAttribute("servletURL");
  String url = (String) request.getAttribute("URL");
  String adminError = (String) request.getAttribute("adminError");
  List services = (List) request.getAttribute("availableMapServices");
  // the full URL WMS clients use: the context's URL and the servlet's path in it
  String wmsURL = url + servletURL.substring(request.getContextPath().length());
%>
<html>
<head><title>WMS Connector Administration</title></head>
<body>
<h2>WMS Connector Administration</h2>
<% if (adminError != null && adminError.length() > 0) { %><p><b><%= adminError %></b></p><% } %>
<p><a href="<%= servletURL %>?request=updateproperties">Settings</a>
 | <a href="<%= servletURL %>?request=updateadminproperties">Administrator</a>
 | <a href="<%= servletURL %>?request=catalog">Refresh</a></p>
<table border="1">
<tr><th>Map service</th><th>Capabilities</th><th>WMS</th></tr>
<% for (int i = 0; services != null && i < services.size(); i++) {
     String name = (String) services.get(i);
     String query = "ServiceName=" + URLEncoder.encode(name, "UTF-8"); %>
<tr><td><%= name %></td>
<td><a href="<%= servletURL %>?<%= query %>&amp;request=updatecapabilities">update</a>
 <a href="<%= servletURL %>?<%= query %>&amp;request=deletecapabilities">delete</a></td>
<td><a href="<%= wmsURL %>?<%= query %>&amp;request=GetCapabilities&amp;service=WMS&amp;version=1.1.1">GetCapabilities</a>
<% String mapRequest = AdminCommand.checkCapabilitiesPresentOnDisk(name) ? AdminCommand.getMapRequest(name, null, null) : "Error";
   if (!"Error".equals(mapRequest)) { %>
 <a href="<%= servletURL + mapRequest %>">view map</a>
<% } %></td></tr>
<% } %>
</table>
</body>
</html>
