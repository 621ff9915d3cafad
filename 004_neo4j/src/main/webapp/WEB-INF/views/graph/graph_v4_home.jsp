<%@ page contentType="text/html;charset=UTF-8" import="com.draridex.kshfx.neo4j.mvc.kshcx.domain.User" %>
<!DOCTYPE html>
<html>
<head><title>kshfx graph: users</title></head>
<body>
<h1>Users</h1>
<form action="${pageContext.request.contextPath}/neo4j/user/findByNameLike">Name <input name="name" value="${name}"> <button>Find</button></form>
<table>
<tr><th>name</th><th>zjhm</th></tr>
<% Iterable<?> users = (Iterable<?>) request.getAttribute("users"); if (users != null) { for (Object o : users) { User u = (User) o; %>
<tr><td><%= u.getName() %></td><td><%= u.getZjhm() %></td></tr>
<% } } %>
</table>
</body>
</html>
