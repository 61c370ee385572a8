<%@ page contentType="text/html; charset=UTF-8" %>
<%
  String servletURL = (String) request.getAttribute("servletURL");
  if (servletURL == null) servletURL = (String) request.getAttribute("javax.servlet.forward.request_uri");
  if (servletURL == null) servletURL = request.getRequestURI();
  String adminError = (String) request.getAttribute("adminError");
%>
<html>
<head><title>WMS Connector Administration - Disabled</title></head>
<body>
<h2>WMS Connector Administration</h2>
<% if (adminError != null) { %><p><b><%= adminError %></b></p><% } %>
<p>The WMS connector is disabled: it answers no WMS requests.</p>
<p><a href="<%= servletURL %>?request=updateproperties">Settings</a></p>
</body>
</html>
