/*
 * Reads neo4j.properties once, when the class is first initialized, and exposes its Neo4j
 * connection settings as static fields. String settings hold getProperty's result directly, so an
 * absent key leaves null. The two counts are parsed in the static block and default to 1 and 10
 * when their keys are missing.
 */
package com.draridex.kshfx.neo4j.conf;

import com.draridex.framework.util.PropertyUtil;

import java.util.Properties;

import org.apache.log4j.Logger;

public class Neo4jPropertiesConfig {
	private static final Logger logger = Logger.getLogger(Neo4jPropertiesConfig.class);

	public static final String NEO4J_PROPERTIES_FILE = "neo4j.properties";
	/**
	 * Static initializers run in source order, so this load must stay above every field that reads
	 * from NEO4J_PROPERTIES.
	 */
	public static final Properties NEO4J_PROPERTIES = PropertyUtil
			.readPropertiesFile(NEO4J_PROPERTIES_FILE);

	public static final String NEO4J_KSHFX_IP = NEO4J_PROPERTIES
			.getProperty("neo4j.kshfx.ip");
	public static final String NEO4J_KSHFX_USERNAME = NEO4J_PROPERTIES
			.getProperty("neo4j.kshfx.username");
	public static final String NEO4J_KSHFX_PASSWORD = NEO4J_PROPERTIES
			.getProperty("neo4j.kshfx.password");
	public static final String NEO4J_KSHFX_CONN = NEO4J_PROPERTIES
			.getProperty("neo4j.kshfx.conn");
	public static final String NEO4J_KSHFX_DRIVER = NEO4J_PROPERTIES
			.getProperty("neo4j.kshfx.driver");
	public static final String NEO4J_KSHFX_CONN_DEBUG = NEO4J_PROPERTIES
			.getProperty("neo4j.kshfx.conn.debug");
	public static final String NEO4J_KSHFX_DOMAIN_PACKAGE = NEO4J_PROPERTIES
			.getProperty("neo4j.kshfx.domain.package");
	public static int NEO4J_KSHFX_RECURRENT_MAX_NUM;
	public static int NEO4J_KSHFX_SESSIONPOOL_NUM;
	
	static{
		if(NEO4J_PROPERTIES.getProperty("neo4j.kshfx.recurrent.max.num") == null){
			NEO4J_KSHFX_RECURRENT_MAX_NUM = 1;
		}else{
			// A value that is not a plain integer throws NumberFormatException here, which fails
			// class initialization, so later uses of the class fail as well.
			NEO4J_KSHFX_RECURRENT_MAX_NUM = Integer.parseInt(NEO4J_PROPERTIES.getProperty("neo4j.kshfx.recurrent.max.num"));
		}
		if(NEO4J_PROPERTIES.getProperty("neo4j.kshfx.sessionpool.num") == null){
			NEO4J_KSHFX_SESSIONPOOL_NUM = 10;
		}else{
			NEO4J_KSHFX_SESSIONPOOL_NUM = Integer.parseInt(NEO4J_PROPERTIES.getProperty("neo4j.kshfx.sessionpool.num"));
		}
	}
	
	/**
	 * Logs the parsed recurrent maximum, for example 1 when the key is missing.
	 */
	public static void main(String[] args) {
		logger.info(NEO4J_KSHFX_RECURRENT_MAX_NUM);
	}
}
