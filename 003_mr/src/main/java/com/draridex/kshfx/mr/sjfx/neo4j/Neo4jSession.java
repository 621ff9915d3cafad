/*
 * Returns a Neo4j OGM session, opening one from a new GraphDBConfiguration factory only when given
 * null, and clears a non-null session's cache.
 */
package com.draridex.kshfx.mr.sjfx.neo4j;

import com.draridex.kshfx.neo4j.session.GraphDBConfiguration;

import org.neo4j.ogm.session.Session;

public class Neo4jSession {

    public static Session init(Session session) throws Exception {
        // A non-null session comes back unchanged, and callers must use the returned value.
        if(session == null) {
            session = new GraphDBConfiguration().getSessionFactory().openSession();
        }
        return session;
    }

    /**
     * 清除会话的本地缓存
     */
    public static void clear(Session session) {
        if(session != null) {
            session.clear();
        }
    }
}
