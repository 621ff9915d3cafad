/*
 * Holds the property key "neo4j_ip" and the fully qualified class names of the Neo4j OGM HTTP and
 * Bolt drivers.
 */
package com.draridex.kshfx.neo4j.conf;

public class Neo4jDBConf {
	public static final String IP_CODE = "neo4j_ip";
	public static final String HTTP_CONN_DRIVER = "org.neo4j.ogm.drivers.http.driver.HttpDriver";
	public static final String BOLT_CONN_DRIVER = "org.neo4j.ogm.drivers.bolt.driver.BoltDriver";
}
