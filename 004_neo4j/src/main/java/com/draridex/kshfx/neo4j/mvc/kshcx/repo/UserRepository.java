/*
 * Spring Data repository for User nodes that combines annotated and derived queries with default
 * methods that build Cypher text by hand; zjhm values are escaped with escapeCypher before being
 * placed inside double quotes, and the query is handed to Match2D3.generateJsonString, whose
 * string is returned unchanged.
 */
package com.draridex.kshfx.neo4j.mvc.kshcx.repo;

import com.draridex.kshfx.neo4j.conf.Neo4jPropertiesConfig;
import com.draridex.kshfx.neo4j.mvc.kshcx.domain.User;
import com.draridex.kshfx.neo4j.session.Neo4jDriverSession;
import com.draridex.kshfx.neo4j.util.d3.Match2D3;

import org.neo4j.driver.v1.Session;
import org.neo4j.driver.v1.StatementResult;
import org.springframework.data.neo4j.annotation.Query;
import org.springframework.data.neo4j.repository.Neo4jRepository;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface UserRepository extends Neo4jRepository<User, Long> {

    /*Neo4jRepository以及继承的Repository接口提供了保存、删除、查询以及其他一些操作的方法*/

    @Query("MATCH (u:User) WHERE u.name =~ {name} RETURN u")
    Iterable<User> findByNameLike(@Param("name") String name);

    Iterable<User> findByName(@Param("name") String name);

    Iterable<User> findByZjhm(@Param("zjhm") String zjhm);

    /**
     * Matches each User m with an incoming relationship from a node q whose name equals the
     * argument, returning at most limit rows of m, r and q.
     */
    @Query("MATCH (m:User)<-[r]-(q) WHERE q.name = {name} RETURN m,r,q LIMIT {limit}")
    Iterable<User> graphByName(@Param("name") String name, @Param("limit") int limit);

    /**
     * Borrows a session from the Neo4jDriverSession singleton, runs the statement and hands the
     * session back in finally even when getSession failed and session is null; if anything throws,
     * the stack trace is printed and null is returned.
     */
    default StatementResult queryByCypher(String cypherQuery) {
        Session session = null;
        StatementResult rs = null;
        try {
            session = Neo4jDriverSession.getInstance().getSession();
            rs = session.run(cypherQuery);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Neo4jDriverSession.getInstance().pushSession(session); //push回连接池
        }
        return rs;
    }

    /** The value escaped for a double-quoted Cypher string. */
    static String escapeCypher(String value) {
        // Backslashes are doubled before quotes are escaped so the added backslashes are not
        // doubled again: a"b\c becomes a\"b\\c, and a null argument becomes the text null through
        // String.valueOf.
        return String.valueOf(value).replace("\\", "\\\\").replace("\"", "\\\"");
    }

    default String graphByZjhm(String zjhm, int recurrent) {
        // Depth is capped at the configured maximum but never raised: asking for 10 with a cap of
        // 3 yields [*..3], while 0 passes through unchanged.
        recurrent = Math.min(recurrent, Neo4jPropertiesConfig.NEO4J_KSHFX_RECURRENT_MAX_NUM);
        String zjhmLiteral = escapeCypher(zjhm);
        String cypher = "MATCH p=((u:User {zjhm:\"" + zjhmLiteral + "\"})-[*.." + recurrent + "]-(q)) RETURN p ";
        return Match2D3.generateJsonString(cypher);
    }

    default String graphByLgtz(String zjhm) {
        // 1000*60*10 is 600000; two stays at the same node m match when their rzsj values or their
        // tfsj values differ by at most 600000 in either direction.
        String cypher = "MATCH (user:User {zjhm:\"" + escapeCypher(zjhm) + "\"})-[lg1:旅馆住宿]->(m)<-[lg2:旅馆住宿]-(other:User) \n" +
                "WHERE  (0 <= lg1.rzsj - lg2.rzsj <= 1000*60*10 or 0 <= lg2.rzsj - lg1.rzsj <= 1000*60*10 or \n" +
                "       0 <= lg1.tfsj - lg2.tfsj <= 1000*60*10 or 0 <= lg2.tfsj - lg1.tfsj <= 1000*60*10) \n" +
                "RETURN user,other,m";
        return Match2D3.generateJsonString(cypher);
    }

    default String graphByThb(String zjhm) {
        // Builds the same query text as graphByLgtz for the given zjhm.
        String cypher = "MATCH (user:User {zjhm:\"" + escapeCypher(zjhm) + "\"})-[lg1:旅馆住宿]->(m)<-[lg2:旅馆住宿]-(other:User) \n" +
                "WHERE  (0 <= lg1.rzsj - lg2.rzsj <= 1000*60*10 or 0 <= lg2.rzsj - lg1.rzsj <= 1000*60*10 or \n" +
                "       0 <= lg1.tfsj - lg2.tfsj <= 1000*60*10 or 0 <= lg2.tfsj - lg1.tfsj <= 1000*60*10) \n" +
                "RETURN user,other,m";
        return Match2D3.generateJsonString(cypher);
    }

}
