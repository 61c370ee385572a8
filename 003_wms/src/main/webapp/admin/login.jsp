<%@ page contentType="text/html; charset=UTF-8" %>
<%
  // the servlet includes or forwards to this page: post back to the servlet's own URL
  String servletURL = (String) request.getAttribute("servletURL");
  if (servletURL == null) servletURL = (String) request.getAttribute("javax.servlet.forward.request_uri");
  if (servletURL == null) servletURL = request.getRequestURI();
%>
<html>
<head><title>WMS Connector Administration - Login</title></head>
<body>
<h2>WMS Connector Administration</h2>
<form method="post" action="<%= servletURL %>">
<input type="hidden" name="request" value="catalog">
<table>
<tr><td>User name</td><td><input type="text" name="username"></td></tr>
<tr><td>Password</td><td><input type="password" name="password"></td></tr>
</table>
<input type="submit" value="Log in">
</form>
</body>
</html>
