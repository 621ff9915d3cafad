/*
 * Creates two labelled person nodes and one relationship from the first node to the second in an
 * embedded Neo4j store opened through BatchInserters. Property values come from a data map. Label,
 * property names and relationship type come from a configuration map, which is loaded by the
 * GXFX_LX key when it is null. One BatchInserter is kept in a static field and reused by later
 * calls, and main runs the flow with testGetParams data and shuts the inserter down in finally.
 */
package com.draridex.kshfx.neo4j.batch.inserter.impl;

import com.draridex.kshfx.neo4j.batch.inserter.BatchInserterUtil;
import com.draridex.kshfx.neo4j.batch.inserter.conf.BatchInserterConf;
import com.draridex.kshfx.neo4j.jdbc.Neo4jDBUtil;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

import org.neo4j.graphdb.DynamicLabel;
import org.neo4j.graphdb.DynamicRelationshipType;
import org.neo4j.graphdb.Label;
import org.neo4j.graphdb.RelationshipType;
import org.neo4j.unsafe.batchinsert.BatchInserter;
import org.neo4j.unsafe.batchinsert.BatchInserters;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * <p>
 * name : BatchInserterUtilImpl.java
 * </p>
 */
@Deprecated
public class BatchInserterUtilImpl implements BatchInserterUtil {

	/**
	 * Logs under the interface's name rather than under this class.
	 */
	private static Logger LOGGER = LoggerFactory.getLogger(BatchInserterUtil.class);

	private static String dbPath = null;
	/**
	 * Shared by all instances; once it is set, inserterStart and batchInserter reuse it whatever
	 * gxfxLx they receive.
	 */
	private static BatchInserter inserter = null;

	@Override
	public BatchInserter inserterStart(String gxfxLx) throws IOException {
		// An existing inserter is returned as is, so the store path and engine config are read
		// only on the first call.
		if (inserter != null) {
			return inserter;
		}
		Map<String, String> batchInserterConfigures = getProperties(gxfxLx);

		// The store directory comes from the DB_DZ entry of the configuration returned for gxfxLx;
		// dbPath itself is kept only for logging.
		dbPath = batchInserterConfigures.get(BatchInserterConf.DB_DZ_CODE);
		LOGGER.info("dbPath :" + dbPath);
		Map<String, String> config = getConfig();
		inserter = BatchInserters.inserter(new File(dbPath), config);
		return inserter;
	}

	@Override
	public void shutDown(BatchInserter inserter) {
		if (inserter != null) {
			inserter.shutdown();
		}
	}

	@Override
	public Map<String, String> getProperties(String gxfxLx) {
		// Delegates to Neo4jDBUtil; the same map serves as pzxx in batchInserter when the caller
		// passes none.
		return Neo4jDBUtil.getNeo4jBatchInserterConfigures(gxfxLx);
	}

	@Override
	public Map<String, String> getConfig() {
		// Engine settings handed to BatchInserters.inserter together with the store directory; a
		// new map is built on each call.
		Map<String, String> config = new HashMap<>();
		config.put("cache_type", "none");
		config.put("use_memory_mapped_buffers", "true");
		return config;
	}

	@Override
	public Map<String, String> testGetParams() {
		Map<String, String> map = new HashMap<>();

		// Selects which configuration getProperties loads. The test data sets no label, property
		// names or relationship type, so those must come from that configuration.
		map.put(BatchInserterConf.GXFX_LX_CODE, "0401");

		map.put(BatchInserterConf.NODE_SFZH_VALUE_CODE, "5201");
		map.put(BatchInserterConf.NODE_XM_VALUE_CODE, "张三");
		map.put(BatchInserterConf.NODE_CREATETIME_VALUE_CODE, "20170901");
		map.put(BatchInserterConf.NODE_UPDATETIME_VALUE_CODE, "20170901");

		map.put(BatchInserterConf.NODE_SFZH_VALUE_CODE + 1, "5202");
		map.put(BatchInserterConf.NODE_XM_VALUE_CODE + 1, "李四");
		map.put(BatchInserterConf.NODE_CREATETIME_VALUE_CODE + 1, "20170901");
		map.put(BatchInserterConf.NODE_UPDATETIME_VALUE_CODE + 1, "20170901");
		
		map.put(BatchInserterConf.RELATIONSHIP_PARAMS_CREATETIME_CODE, "20170901");
		map.put(BatchInserterConf.RELATIONSHIP_PARAMS_UPDATETIME_CODE, "20170901");
		return map;
	}

	/**
	 * 
	 * <p>
	 * describe : 参数说明
	 * </p>
	 * 
	 * @param datas
	 *            数据key-value数据
	 * @param pzxx
	 *            配置key-value数据
	 * @throws IOException
	 */
	@Override
	public void batchInserter(Map<String, String> datas, Map<String, String> pzxx) throws IOException {

		String gxfxLx = datas.get(BatchInserterConf.GXFX_LX_CODE);
		// Opens the store on first use with the GXFX_LX value from datas; later calls keep that
		// first store even if GXFX_LX differs.
		if (inserter == null) {
			inserter = inserterStart(gxfxLx);
		}
		// A null pzxx is loaded with the same gxfxLx; a map passed in is used as given.
		if (pzxx == null) {
			pzxx = getProperties(gxfxLx);
		}

		String NODE_SFZH_VALUE = datas.get(BatchInserterConf.NODE_SFZH_VALUE_CODE);
		String NODE_XM_VALUE = datas.get(BatchInserterConf.NODE_XM_VALUE_CODE);
		String NODE_CREATETIME_VALUE = datas.get(BatchInserterConf.NODE_CREATETIME_VALUE_CODE);
		String NODE_UPDATETIME_VALUE = datas.get(BatchInserterConf.NODE_UPDATETIME_VALUE_CODE);

		// The second node's keys end in "1", e.g. "NODE_SFZH_VALUE1", matching testGetParams.
		String OTHER_NODE_SFZH_VALUE = datas.get(BatchInserterConf.NODE_SFZH_VALUE_CODE + "1");
		String OTHER_NODE_XM_VALUE = datas.get(BatchInserterConf.NODE_XM_VALUE_CODE + "1");
		String OTHER_NODE_CREATETIME_VALUE = datas.get(BatchInserterConf.NODE_CREATETIME_VALUE_CODE + "1");
		String OTHER_NODE_UPDATETIME_VALUE = datas.get(BatchInserterConf.NODE_UPDATETIME_VALUE_CODE + "1");

		// The same configuration key is read again for the relationship type below, so the action
		// property and the relationship type carry the same text.
		String RELATIONSHIP_TYPE_VALUE = pzxx.get(BatchInserterConf.RELATIONSHIP_TYPE_NAME_CODE);
		String RELATIONSHIP_PARAMS_CREATETIME_VALUE = datas.get(BatchInserterConf.RELATIONSHIP_PARAMS_CREATETIME_CODE);
		String RELATIONSHIP_PARAMS_UPDATETIME_VALUE = datas.get(BatchInserterConf.RELATIONSHIP_PARAMS_UPDATETIME_CODE);

		String LABEL_YWMC_VALUE = pzxx.get(BatchInserterConf.LABEL_YWMC_CODE);
		String NODE_SFZH_NAME_VALUE = pzxx.get(BatchInserterConf.NODE_SFZH_NAME_CODE);
		String NODE_XM_NAME_VALUE = pzxx.get(BatchInserterConf.NODE_XM_NAME_CODE);
		String RELATIONSHIP_TYPE_NAME = pzxx.get(BatchInserterConf.RELATIONSHIP_TYPE_NAME_CODE);

		// Create two person nodes and a relationship between them
		LOGGER.info("Batch Inserter db path is '" + dbPath + "'.");
		Label personLabel = DynamicLabel.label(LABEL_YWMC_VALUE);
		Map<String, Object> properties = new HashMap<String, Object>();
		properties.put(NODE_XM_NAME_VALUE, NODE_XM_VALUE);
		properties.put(NODE_SFZH_NAME_VALUE, NODE_SFZH_VALUE);
		// Timestamps are stored under the key constants' own text, while sfzh and name use
		// property names taken from pzxx.
		properties.put(BatchInserterConf.NODE_CREATETIME_VALUE_CODE, NODE_CREATETIME_VALUE);
		properties.put(BatchInserterConf.NODE_UPDATETIME_VALUE_CODE, NODE_UPDATETIME_VALUE);
		long mattiasNode = inserter.createNode(properties, personLabel);
		LOGGER.info("Batch Inserter create mattiasNode end !");

		// The properties map is reused; these four puts replace every entry before the second
		// createNode, because both nodes use identical property keys.
		properties.put(NODE_XM_NAME_VALUE, OTHER_NODE_XM_VALUE);
		properties.put(NODE_SFZH_NAME_VALUE, OTHER_NODE_SFZH_VALUE);
		properties.put(BatchInserterConf.NODE_CREATETIME_VALUE_CODE, OTHER_NODE_CREATETIME_VALUE);
		properties.put(BatchInserterConf.NODE_UPDATETIME_VALUE_CODE, OTHER_NODE_UPDATETIME_VALUE);
		long chrisNode = inserter.createNode(properties, personLabel);
		LOGGER.info("Batch Inserter create chrisNode end !");
		RelationshipType type = DynamicRelationshipType.withName(RELATIONSHIP_TYPE_NAME);

		Map<String, Object> relationshipProperties = new HashMap<>();
		relationshipProperties.put("createTime", RELATIONSHIP_PARAMS_CREATETIME_VALUE);
		relationshipProperties.put("updateTime", RELATIONSHIP_PARAMS_UPDATETIME_VALUE);
		relationshipProperties.put("action", RELATIONSHIP_TYPE_VALUE);

		// The relationship runs from the node built from unsuffixed keys to the node built from
		// keys ending in 1.
		inserter.createRelationship(mattiasNode, chrisNode, type, relationshipProperties);
		LOGGER.info("batch inserter create relationship end !");

	}

	/**
	 * Runs batchInserter with testGetParams data and a null config, so the configuration is loaded
	 * through the GXFX_LX key.
	 */
	public static void main(String[] args) throws URISyntaxException {
		BatchInserterUtilImpl batchInserterUtil = new BatchInserterUtilImpl();
		try {
			batchInserterUtil.batchInserter(batchInserterUtil.testGetParams(), null);

		} catch (IOException e) {
			e.printStackTrace();

		} finally {
			// Shuts down the static inserter even when batchInserter throws, provided it was
			// opened at all.
			if (inserter != null)
				batchInserterUtil.shutDown(inserter);
		}
	}
}
