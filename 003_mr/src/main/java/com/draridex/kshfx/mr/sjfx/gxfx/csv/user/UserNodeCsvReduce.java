/*
 * Turns each id's mapped record into a User start node through ImportCsvImpl and writes the key
 * and node text it returns. reduce keeps one record per id and splits it into named fields, then
 * createCsv builds the node map and writes the result.
 */
package com.draridex.kshfx.mr.sjfx.gxfx.csv.user;

import com.draridex.kshfx.mr.sjfx.gxfx.base.BaseReduce;
import com.draridex.kshfx.neo4j.batch.importer.ImportCsv;
import com.draridex.kshfx.neo4j.batch.importer.impl.ImportCsvImpl;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.hadoop.hbase.io.ImmutableBytesWritable;
import org.apache.hadoop.io.Text;
import org.apache.hadoop.mapreduce.Reducer;

public class UserNodeCsvReduce extends BaseReduce {
	private static final Log logger = LogFactory.getLog(UserNodeCsvReduce.class);
	/**
	 * Static, so shared by every instance in the JVM; setup resets it, and reduce raises it to 1
	 * on the first key and 2 on every later one, capped there.
	 */
	private static int count;

	@Override
	protected void setup(Reducer.Context context) throws IOException, InterruptedException {
		 count = 0;
	}

	@Override
	protected void reduce(ImmutableBytesWritable key, Iterable<Text> values, Context context)
			throws IOException, InterruptedException {
		
		if( count < 2 ) {
			count++;
		}
		String line = "";
		// Only the last value the iterator yields is kept; earlier records for the same id are
		// dropped.
		for (Text tx : values) {
			line = tx.toString();
		}
		logger.info(">>>>>>>>>>line: "+line);
		String[] lines = line.split("\\|");
		Map<String, String> map = new HashMap<String, String>();
		map.put("SFZH", lines[0]);
		map.put("XM", lines[1]);
		map.put("SYSTEMID", lines[2]);
		map.put("GXSJ", lines[3]);
		createCsv(context, map);
		
	}

	@Override
	protected void cleanup(Reducer.Context context) throws IOException, InterruptedException {
	}

	private void createCsv(Reducer.Context context, Map<String, String> values) throws IOException, InterruptedException {
		// A new importer is made for every key.
		ImportCsv importCsv = new ImportCsvImpl();
		Map<String, String> startNodeMap = new HashMap<String, String>();
		String label = "User";
		startNodeMap.put("LABEL_CODE", label);
		startNodeMap.put("START_NODE_SFZH_CODE", values.get("SFZH"));// 身份证号码
		startNodeMap.put("START_NODE_XM_CODE", values.get("XM"));// 姓名
		// The one update time fills both the create and update time entries.
		startNodeMap.put("START_NODE_CREATETIME_CODE", values.get("GXSJ"));// 入库时间
		startNodeMap.put("START_NODE_UPDATETIME_CODE", values.get("GXSJ"));
		Map<String, String> nodeMap = importCsv.setUserCsvStartNode(count, startNodeMap);
		Text oKey = new Text(nodeMap.get("OKEY_STR_CODE"));
		Text oValue = new Text(nodeMap.get("STARTNODE_CODE"));
		context.write(oKey,oValue);
	}
}
