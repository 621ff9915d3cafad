package com.draridex.kshfx.neo4j.batch.inserter;

import java.io.IOException;
import java.util.Map;

import org.neo4j.unsafe.batchinsert.BatchInserter;

/**
 * 
 * <p>
 * name : BatchInserterUtil.java
 * </p>
 * <p>
 * describe :
 * </p>
 * 测试用 batchImporter
 */
@Deprecated
public interface BatchInserterUtil {

	/**
	 * 
	 * <p>
	 * describe : batchImporter
	 * </p>
	 * 
	 * @param datas
	 *            数据key-value map
	 * @param conf
	 *            配置文件 key-value map
	 */
	void batchInserter(Map<String, String> datas, Map<String, String> conf) throws IOException;

	/**
	 * Opens a store at the path configured for gxfxLx.
	 */
	BatchInserter inserterStart(String gxfxLx) throws IOException;

	/**
	 * Must run once writes are done. A null inserter is ignored.
	 */
	void shutDown(BatchInserter inserter);

	Map<String, String> getProperties(String gxfxLx);

	Map<String, String> getConfig();

	Map<String, String> testGetParams();

}
