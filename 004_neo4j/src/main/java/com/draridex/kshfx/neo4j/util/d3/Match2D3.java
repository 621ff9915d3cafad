/*
 * Runs a Cypher query whose returned values are all paths and turns the results into one D3-style
 * JSON string with a nodes array and a links array. Sessions are taken from Neo4jDriverSession's
 * pool and pushed back to it. Each node is written once per internal id, in order of first
 * appearance. Links point at nodes by that position, not by id.
 */
package com.draridex.kshfx.neo4j.util.d3;

import com.draridex.kshfx.neo4j.session.Neo4jDriverSession;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.neo4j.driver.v1.Record;
import org.neo4j.driver.v1.Session;
import org.neo4j.driver.v1.StatementResult;
import org.neo4j.driver.v1.Value;
import org.neo4j.driver.v1.types.Node;
import org.neo4j.driver.v1.types.Path;
import org.neo4j.driver.v1.types.Relationship;

/**
 * 功能描述： 返回匹配cypher以后的span整体json数据
 */
public class Match2D3 {

	private static final Logger logger = Logger.getLogger(Match2D3.class);

	/**
	 * 获取图数据库session
	 * @return
	 */
	public static Session getSession(){
		return Neo4jDriverSession.getInstance().getSession();
	}
	
	/**
	 * 将图数据库返回结果集转化成D3格式
	 * @param cypher
	 * @return
	 */
	public static String generateJsonString(String cypher){
		Session session = getSession();
		// The session goes back to the pool in finally, also when the query or a record fails.
		try {
			StatementResult result = session.run(cypher);
		
			StringBuilder nodeSb = new StringBuilder();
			StringBuilder relsSb = new StringBuilder();
		
		    // Nodes and links are built in separate buffers and joined at the end, giving
		    // {"nodes":[...],"links":[...]}.
		    nodeSb.append("{\n").append("\"nodes\":[");
		    relsSb.append("\"links\":[");
		    // 记录已生成的节点内部ID
		    Set<Long> idSet = new HashSet<>();
			// ids maps each internal node id to its 0-based position in the nodes array, and the
			// links use that position as source and target.
			Map<Long,Long> ids = new HashMap<>();
			// D3 节点序号
			Long d3NodeId = 0L;
			while (result.hasNext()) {
				Record record = result.next();
				List<Value> list = record.values();
				for (Value v : list) {
					// asPath requires every returned column to be a path; a query that returns
					// nodes or scalars fails at this point.
					Path path = v.asPath();
					for (Node n : path.nodes()) {
						Long nid = n.id();
						// A node shared by several paths is written only the first time it is
						// seen.
						if( idSet.contains(nid) ){
							continue;
						}
						idSet.add(nid);
						nodeSb.append("\n{ ");
						nodeSb.append("\"id\": ");
						ids.put(nid, d3NodeId);
						nodeSb.append(nid).append(" ,");
						nodeSb.append("\"label\": ");
						// Only the first label is written, so every node needs at least one label.
						nodeSb.append("\"").append(n.labels().iterator().next()).append("\"").append(" ,");
						n.keys().forEach(key -> {
							nodeSb.append(" \"").append(key).append("\": ");
							nodeSb.append(n.get(key)).append(" ,");
						});
						// Removes the comma after the last property, or after the label when there
						// are none, leaving a space before the closing brace.
						nodeSb.deleteCharAt(nodeSb.length()-1);
						nodeSb.append("},");
						d3NodeId++;
					}
					// Relationships are not deduplicated, so one that appears in two paths is
					// written twice in links.
					for(Relationship r : path.relationships()) {
						relsSb.append("\n{ ");
						relsSb.append("\"source\":");
						// Example: for a path A(id 17)-B(id 4) seen first, A gets position 0 and B
						// position 1, so the link is source 0, target 1, while the nodes keep 17
						// and 4 in their id fields.
						relsSb.append(ids.get(r.startNodeId())).append(" ,");
						relsSb.append("\"target\":");
						relsSb.append(ids.get(r.endNodeId())).append(" ,");
						r.keys().forEach(key -> {
							relsSb.append(" \"").append(key).append("\": ");
							relsSb.append(r.get(key)).append(" ,");
						});
						relsSb.append(" \"type\":").append("\""+r.type()+"\"");
						relsSb.append(" },");
					}
				}
			}
			// Trims the comma after the last node; with no records the buffer ends in [ and is
			// left unchanged, giving an empty array.
			if(nodeSb.charAt(nodeSb.length()-1) == ',' ){
				nodeSb.deleteCharAt(nodeSb.length()-1);
			}
			nodeSb.append("\n],\n");
			if( relsSb.charAt(relsSb.length()-1) == ',' ){
				relsSb.deleteCharAt(relsSb.length()-1);
			}
			relsSb.append("\n]\n}");
			logger.debug("json : 开始...\n" + nodeSb.toString()+relsSb.toString());
			logger.debug("结束！！！");
			return nodeSb.toString()+relsSb.toString();
		} finally {
			// Only an open session goes back to the pool; a closed one is dropped.
			if(session.isOpen()){
				Neo4jDriverSession.getInstance().pushSession(session);
			}
		}
	}
	
	/**
	 * Demo entry point that runs a one-hop path query from a named User and logs the resulting
	 * JSON.
	 */
	public static void main(String[] args) {
		String cypher = "MATCH p=((u:User {name:\"张三\"})-[*..1]-(q)) RETURN p";
		String result = generateJsonString(cypher);
		logger.info(result);
	}
	
}
