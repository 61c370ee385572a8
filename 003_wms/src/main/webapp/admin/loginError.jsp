<%@ page contentType="text/html; charset=UTF-8" %>
<%
  String servletURL = (String) request.getAttribute("servletURL");
  if (servletURL == null) servletURL = (String) request.getAttribute("javax.servlet.forward.request_uri");
  if (servletURL == null) servletURL = request.getRequestURI();
%>
<html>
<head><title>WMS Connector Administration - Login failed</title></head>
<body>
<h2>WMS Connector Administration</h2>
<p>Login failed: the user name or password is wrong.</p>
<p><a href="<%= servletURL %>?request=catalog">Log in again</a></p>
</body>
</html>
