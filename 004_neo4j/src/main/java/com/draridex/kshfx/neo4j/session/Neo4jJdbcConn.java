/*
 * Opens JDBC connections to Neo4j through the driver class named in Neo4jPropertiesConfig. The URL
 * is assembled from the configured protocol, host, credentials and debug flag. A single instance
 * is reached through an enum-held singleton. It keeps no state, so each getConnection call opens a
 * new Connection that the caller must close.
 */
package com.draridex.kshfx.neo4j.session;

import com.draridex.kshfx.neo4j.conf.Neo4jPropertiesConfig;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * 本类提供neo4j jdbc连接实例
 */
public class Neo4jJdbcConn {
	private static final Logger logger = Logger.getLogger(Neo4jJdbcConn.class);

	// 加载neo4j jdbc驱动
	static {
		// The driver class is loaded once, when this class initializes; if the class is missing,
		// the error is only printed, so class initialization still completes.
		try {
			Class.forName(Neo4jPropertiesConfig.NEO4J_KSHFX_DRIVER);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	// #####饿汉单例实现开始#######
	private enum MyEnumSingleton {
		/**
		 * The enum constant is created when the enum is first used, and it builds the single
		 * Neo4jJdbcConn instance.
		 */
		singletonFactory;
		private Neo4jJdbcConn instance;

		private MyEnumSingleton() {
			instance = new Neo4jJdbcConn();
		}

		public Neo4jJdbcConn getInstance() {
			return instance;
		}
	}

	public static Neo4jJdbcConn getInstance() {
		return MyEnumSingleton.singletonFactory.getInstance();
	}
	// #####饿汉单例实现结束#######

	public Connection getConnection() throws SQLException {
		// 加载neo4j jdbc2.0 连接
		String neo4j_ip = Neo4jPropertiesConfig.NEO4J_KSHFX_IP;
		String username = Neo4jPropertiesConfig.NEO4J_KSHFX_USERNAME;
		String password = Neo4jPropertiesConfig.NEO4J_KSHFX_PASSWORD;
		String conn_protocol = Neo4jPropertiesConfig.NEO4J_KSHFX_CONN;
		String isDebug = Neo4jPropertiesConfig.NEO4J_KSHFX_CONN_DEBUG;

		StringBuilder sb = new StringBuilder();
		sb.append("jdbc:neo4j:");
		sb.append(conn_protocol).append("://");
		sb.append(neo4j_ip);
		sb.append("?");
		sb.append("user=").append(username).append(",");
		sb.append("password=").append(password).append(",");
		sb.append("debug=").append(isDebug).append(",").append("noSsl").append(",").append("flatten=[-1,100,1000]");

		// 获取同步连接
		return DriverManager.getConnection(sb.toString());
	}

}
