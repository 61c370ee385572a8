<%@ page contentType="text/html; charset=UTF-8" %>
<%
  String servletURL = (String) request.getAttribute("servletURL");
  if (servletURL == null) servletURL = (String) request.getAttribute("javax.servlet.forward.request_uri");
  if (servletURL == null) servletURL = request.getRequestURI();
  java.util.Properties configProperties = (java.util.Properties) request.getAttribute("configProperties");
  String adminUser = configProperties == null ? null : configProperties.getProperty("adminUser");
%>
<html>
<head><title>WMS Connector Administration - Administrator</title></head>
<body>
<h2>WMS Connector Administration</h2>
<p>Set the administrator's user name and password.</p>
<form method="post" action="<%= servletURL %>">
<input type="hidden" name="request" value="saveadminproperties">
<table>
<tr><td>User name</td><td><input type="text" name="adminUser" value="<%= adminUser == null ? "" : adminUser %>"></td></tr>
<tr><td>Password</td><td><input type="password" name="adminPassword"></td></tr>
</table>
<input type="submit" value="Save">
</form>
</body>
</html>
