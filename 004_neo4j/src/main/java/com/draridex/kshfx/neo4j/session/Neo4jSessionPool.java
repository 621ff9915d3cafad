package com.draridex.kshfx.neo4j.session;

import com.draridex.kshfx.neo4j.conf.Neo4jPropertiesConfig;

import java.util.LinkedList;

import org.apache.log4j.Logger;
import org.neo4j.driver.v1.Session;

/**
 * 图数据库会话池
 */
public class Neo4jSessionPool {
	private static final Logger logger = Logger.getLogger(Neo4jSessionPool.class);
	// 静态变量
	private static LinkedList<Session> sessionQueue = null;

	// 提供对使用者的调用方法！

	/**
	 * 获取图数据库会话
	 * 
	 * @return
	 */
	public synchronized static Session getSession() {
		try {
			// The first call moves NEO4J_KSHFX_SESSIONPOOL_NUM sessions out of
			// Neo4jDriverSession's pool. If that pool runs short, null entries are queued.
			if (sessionQueue == null) {
				sessionQueue = new LinkedList<>();
				int neo4jSessionPoolNum = Neo4jPropertiesConfig.NEO4J_KSHFX_SESSIONPOOL_NUM;
				for (int i = 0; i < neo4jSessionPoolNum; i++) {
					Session session = Neo4jDriverSession.getInstance().getSession();
					sessionQueue.push(session);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Returns null once the queue is empty.
		return sessionQueue.poll();
	}

	/**
	 * 归还图数据库会话
	 */
	public synchronized static void returnConnection(Session session) {
		// Only open sessions go back into the queue.
		if (session != null && session.isOpen()) {
			sessionQueue.push(session);
		}
	}

}
