package com.draridex.kshfx.neo4j.session;

import com.draridex.kshfx.neo4j.conf.Neo4jPropertiesConfig;

import java.util.LinkedList;

import org.neo4j.driver.v1.AuthTokens;
import org.neo4j.driver.v1.Driver;
import org.neo4j.driver.v1.GraphDatabase;
import org.neo4j.driver.v1.Session;

/**
 * 本类提供获取本工程设置的图数据库的session实例 单例实现 通过bolt协议获取 获取session缓存对象池
 */
public class Neo4jDriverSession implements AutoCloseable{
	
	private Driver driver = null;
	
	private static LinkedList<Session> sessionsQueue;
	
	//#####单例实现开始#######
	private enum MyEnumSingleton {singletonFactory;
		private Neo4jDriverSession instance;
		 private MyEnumSingleton() {
			 instance = new Neo4jDriverSession();
		 }
		 public Neo4jDriverSession getInstance() {
		    return instance;
		  }
	 }
	
	public static  Neo4jDriverSession getInstance() {
		return MyEnumSingleton.singletonFactory.getInstance();
	}
	//#####单例实现结束#######
	private Neo4jDriverSession(){
		if (driver == null) {
			driver = initDriver();
		}
		// If filling the pool fails, the error is only printed and the instance is still created.
		// getSession then opens new sessions.
		try {
			initSession();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private Driver initDriver() {
		String boltUrl = "bolt://"+Neo4jPropertiesConfig.NEO4J_KSHFX_IP;
		String boltUserName = Neo4jPropertiesConfig.NEO4J_KSHFX_USERNAME;
		String boltPassword = Neo4jPropertiesConfig.NEO4J_KSHFX_PASSWORD;
		return initDriver(boltUrl, boltUserName, boltPassword);
	}

	private Driver initDriver(String uri, String user, String password) {
		return GraphDatabase.driver(uri, AuthTokens.basic(user, password));
	}
	
	@Override
	public void close() throws Exception {
		if (driver != null) {
			driver.close();
		}
	}
	
	private void initSession() throws Exception{
		// sessionsQueue is static, so it is filled only once per class load.
		if (sessionsQueue == null) {
			sessionsQueue = new LinkedList<Session>() ;
			//连接池数量
			int dbConnectionPoolNum = 0 ;
			try{
				// The pool size is NEO4J_KSHFX_SESSIONPOOL_NUM. The fallback of 10 applies only
				// if reading it throws. A value of 0 or less leaves the pool empty.
				dbConnectionPoolNum = Neo4jPropertiesConfig.NEO4J_KSHFX_SESSIONPOOL_NUM;
			}catch (NumberFormatException | NullPointerException e) {
				System.err.println("gxksh-site.xml的CODE为DB_CONNECTION_POOLNUM 的value为空或者非整数数值！");
				dbConnectionPoolNum = 10;
			}
			for(int i = 0 ; i < dbConnectionPoolNum ; i++){
				// push adds at the head and poll takes from the head, so the most recently
				// returned session is handed out first.
				sessionsQueue.push(driver.session());
			}
			
			
		}
	}

	public synchronized Session getSession() {
		// When every session is out, or the pool was never filled, a new session is opened;
		// pushSession then keeps it in the pool.
		Session session = sessionsQueue == null ? null : sessionsQueue.poll();
		return session != null ? session : driver.session();
	}

	public synchronized void pushSession(Session session) {
		// Closed sessions are dropped; getSession opens new ones in their place.
		if (session != null && session.isOpen()) {
			sessionsQueue.push(session);
		}
	}
}
