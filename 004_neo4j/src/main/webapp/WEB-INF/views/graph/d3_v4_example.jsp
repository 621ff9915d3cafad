<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><title>kshfx graph: D3 JSON</title></head>
<body>
<h1>Graph JSON</h1>
<p>The D3 nodes and links of a user's neighbourhood:
<a href="${pageContext.request.contextPath}/neo4j/user/graphByZjhmToJson?zjhm=&amp;recurrent=1">/neo4j/user/graphByZjhmToJson?zjhm=...</a></p>
</body>
</html>
