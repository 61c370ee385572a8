<%@ page contentType="text/html; charset=UTF-8" %>
<%
  String adminError = (String) request.getAttribute("adminError");
%>
<html>
<head><title>WMS Connector - Access denied</title></head>
<body>
<h2>WMS Connector</h2>
<% if (adminError != null) { %><p><b><%= adminError %></b></p><% } %>
<p>Access denied: the WMS connector is disabled.</p>
</body>
</html>
