<%@ page contentType="text/html;charset=UTF-8" import="com.draridex.kshfx.neo4j.mvc.kshcx.domain.User" %>
<!DOCTYPE html>
<html>
<head><title>kshfx graph</title></head>
<body>
<h1>kshfx graph</h1>
<form action="${pageContext.request.contextPath}/neo4j/user/findByZjhm">ID number <input name="zjhm" value="${zjhm}"> <button>Find</button></form>
<% User user = (User) request.getAttribute("user"); if (user != null) { %>
<p class="user"><%= user.getName() %> <%= user.getZjhm() %></p>
<% } %>
<% Iterable<?> users = (Iterable<?>) request.getAttribute("users"); if (users != null) { %>
<table>
<tr><th>name</th><th>zjhm</th></tr>
<% for (Object o : users) { User u = (User) o; %>
<tr><td><%= u.getName() %></td><td><%= u.getZjhm() %></td></tr>
<% } %>
</table>
<% } %>
</body>
</html>
