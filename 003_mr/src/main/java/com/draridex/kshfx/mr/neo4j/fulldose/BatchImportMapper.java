/*
 * Turns each HBase row into one key/value pair for the reducer, using node and relation column
 * settings loaded for the import type. setup fetches node titles (type "01") and relation titles
 * (type "02"), records a time flag and a date flag for each configured column, and takes the key
 * columns from the second node entry. It also takes the required relation column from the first
 * relation entry. map walks every configured column, reads its value from the row key or from a
 * cell, reformats time columns and drops the row when a required value is blank or cannot be
 * parsed. It emits the joined key values as the key and "name|value" lines as the value.
 */
package com.draridex.kshfx.mr.neo4j.fulldose;

import com.draridex.framework.util.StringUtil;
import com.draridex.framework.util.date.DateUtil;
import com.draridex.framework.utils.Framework;
import com.draridex.framework.utils.JdbcService;
import com.draridex.kshfx.mr.sjfx.gxfx.csv.user.UserNodeCsvMapper;
import com.draridex.kshfx.neo4j.jdbc.Neo4jDBUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.hbase.client.Result;
import org.apache.hadoop.hbase.io.ImmutableBytesWritable;
import org.apache.hadoop.hbase.mapreduce.TableMapper;
import org.apache.hadoop.hbase.util.Bytes;
import org.apache.hadoop.io.Text;

/**
 * neo4j批量写入mapper
 * 
 * 流程
 *  1、查询配置的节点和关系列
 *  2、根据配置的列得到相应的值拼成一行写回
 */
public class BatchImportMapper extends
		TableMapper<ImmutableBytesWritable, Text> {

	private final Log logger = LogFactory.getLog(BatchImportMapper.class);

	/**
	 * 原表字段族
	 */
	private String sourceFamily;

	private static JdbcService jdbc = new Framework().jdbcService();

	/**
	 * 节点标题
	 */
	private List<Map<String, Object>> nodeTitleList = null;

	/**
	 * 关系标题
	 */
	private List<Map<String, Object>> relsTitlesList = null;

	/**
	 * Taken from the second node entry, so setup throws IndexOutOfBoundsException when fewer than
	 * two node entries exist.
	 */
	private String[] nodeIdGlzds = null;

	/**
	 * Stays null when there are no relation entries, which turns off the blank-relation check in
	 * map.
	 */
	private String relsSFzhzd = null;

	private String[] nodeIdGlzdsIsTime = null;

	private String[] nodeIdGlzdsIsDate = null;

	/**
	 * dateFormat counts failures under this enum's LINESKIP, and map then also counts under
	 * UserNodeCsvMapper.Counter.LINESKIP, so one bad time value increments both counters.
	 */
	public static enum Counter {
		OUTPUTCOUNT, LINESKIP // 跳过行
	}

	/**
	 * Set on this task's own Configuration in setup.
	 */
	public static final String NODE_TITLE_CODE = "NODE_TITLE_CODE";
	public static final String RELS_TITLE_CODE = "RELS_TITLE_CODE";

	/**
	 * Only entries whose GLZD_TYPE is not "1" add columns here, and a column named by several
	 * entries keeps the flags of the last one; map emits exactly this key set.
	 */
	private Map<String, String> glzdAndIstime = new HashMap<String, String>(); // 关联字段与是否时间

	private Map<String, String> glzdAndIsdate = new HashMap<String, String>(); // 关联字段与是否date

	@Override
	protected void setup(Context context) throws IOException,
			InterruptedException {
		Configuration conf = context.getConfiguration();
		this.sourceFamily = conf.get(BatchImportBaseDriver.SOURCE_TABLE_FAMILY);

		// 查詢數據庫，获取字段值：node和relation
		String t_type = "01";
		nodeTitleList = Neo4jDBUtil.getImpTitle(conf
				.get(BatchImportBaseDriver.IMP_TYPE), t_type);

		t_type = "02";
		relsTitlesList = Neo4jDBUtil.getImpTitle(conf
				.get(BatchImportBaseDriver.IMP_TYPE), t_type);

		// 取第二条节点配置的关联字段，其值拼在一起做key
		nodeIdGlzds = nodeTitleList.get(1).get("GLZD_NAME").toString()
				.split("\\|");
		nodeIdGlzdsIsDate = nodeTitleList.get(1).get("GLZD_ISDATE").toString()
				.split("\\|");

		StringBuilder nodeTitleSb = new StringBuilder();
		// 遍历NODE
		for (Map nt : nodeTitleList) {
			// The title is appended before the type check, so the header lists every entry,
			// including those of type "1".
			nodeTitleSb.append(nt.get("TITLE_VALUE") + "\t");// 拼摘要头部
			String glzdType = nt.get("GLZD_TYPE").toString();
			if (glzdType.equals("1")) {
				continue;
			}
			String glzdName = nt.get("GLZD_NAME").toString();
			String[] glzdNames = glzdName.split("\\|");
			String glzdIstime = nt.get("GLZD_ISTIME").toString();
			String[] glzdIsTimes = glzdIstime.split("\\|");
			String glzdIsdate = nt.get("GLZD_ISDATE").toString();
			String[] glzdIsdates = glzdIsdate.split("\\|");
			// The flag arrays must have at least as many parts as the names; split drops trailing
			// empties, so "1|" gives one part and "A|B" then fails at index 1.
			for (int i = 0; i < glzdNames.length; i++) {
				glzdAndIstime.put(glzdNames[i], glzdIsTimes[i]);
				glzdAndIsdate.put(glzdNames[i], glzdIsdates[i]);
			}
		}
		conf.set(NODE_TITLE_CODE, StringUtil.getConstant(nodeTitleSb.toString()));

		// 遍历RELS
		if (relsTitlesList == null || relsTitlesList.size() == 0) {
			return;
		}
		
		// 取第一条关系配置的关联字段
		relsSFzhzd = relsTitlesList.get(0).get("GLZD_NAME").toString();
		StringBuilder relsTitleSb = new StringBuilder();
		// 遍历
		for (Map nt : relsTitlesList) {
			relsTitleSb.append(nt.get("TITLE_VALUE") + "\t");
			String glzdType = nt.get("GLZD_TYPE").toString();
			if (glzdType.equals("1")) {
				continue;
			}
			String glzdName = nt.get("GLZD_NAME").toString();
			String[] glzdNames = glzdName.split("\\|");
			String glzdIstime = nt.get("GLZD_ISTIME").toString();
			String[] glzdIsTimes = glzdIstime.split("\\|");
			String glzdIsdate = nt.get("GLZD_ISDATE").toString();
			String[] glzdIsdates = glzdIsdate.split("\\|");
			for (int i = 0; i < glzdNames.length; i++) {
				glzdAndIstime.put(glzdNames[i], glzdIsTimes[i]);
				glzdAndIsdate.put(glzdNames[i], glzdIsdates[i]);
			}
		}
		conf.set(RELS_TITLE_CODE, StringUtil.getConstant(relsTitleSb.toString()));

	}

	/**
	 * key：关联字段作为key
	 * 
	 */
	@Override
	protected void map(ImmutableBytesWritable key, Result line,
			Context context) throws IOException, InterruptedException {

		ImmutableBytesWritable oKey = null;
		StringBuilder oKeySb = new StringBuilder();
		Text oValue = null;
		StringBuilder oValueSb = new StringBuilder();

		// HashMap iteration order, not config order, decides the order of key parts and value
		// lines; it is the same for every row because the map is not changed after setup.
		for (Map.Entry<String, String> entity : glzdAndIsdate.entrySet()) {
			String gnzd = entity.getKey();
			String gnzdIsdate = entity.getValue();
			String gnzdIstime = glzdAndIstime.get(gnzd);
			byte[] gnzdValByte = null;
			// The pseudo-column ROWKEY takes the row key bytes instead of a cell.
			if(gnzd.equals("ROWKEY")){
				gnzdValByte = key.get();
			}else{
				gnzdValByte = line.getValue(Bytes.toBytes(sourceFamily),
						Bytes.toBytes(gnzd));
			}
			
			String gnzdVal = null;
			if(gnzdValByte != null){
				// Decoded with the platform default charset.
				gnzdVal = new String(gnzdValByte);
			}

			// 关系的关联字段为空，跳过
			if (relsSFzhzd != null && relsSFzhzd.equals(gnzd)
					&& (gnzdVal == null || gnzdVal.trim().equals(""))) {
				context.getCounter(UserNodeCsvMapper.Counter.LINESKIP)
						.increment(1);
				return;
			}
			
			// 时间格式化
			if(gnzdIstime.equals("1")){
				gnzdVal = dateFormat(context, gnzdVal, gnzdIsdate);
				if (gnzdVal == null) {
					context.getCounter(UserNodeCsvMapper.Counter.LINESKIP).increment(1);
					return;
				}
			}

			// 如果是关联id需要判断是否 null
			for (String nodeIdgnzd : nodeIdGlzds) {
				if (gnzd.equals(nodeIdgnzd)) {
					if (gnzdVal == null || gnzdVal.trim().equals("")) {
						context.getCounter(UserNodeCsvMapper.Counter.LINESKIP)
								.increment(1);
						return;
					} else {
						// Key values are joined with a trailing bar, e.g. "A1" and "B2" give
						// "A1|B2|".
						oKeySb.append(gnzdVal + "|");
					}
				}
			}
			// Every column yields a line even when its value is null, e.g. "NAME|null" followed by
			// a newline.
			oValueSb.append(gnzd + "|" + gnzdVal + "\n");
		}
		
		oKey = new ImmutableBytesWritable(StringUtil.getConstant(oKeySb
				.toString()).getBytes());
		oValue = new Text(StringUtil.getConstant(oValueSb.toString()));
		// Logs the key and value of every row that is emitted.
		logger.info("oKey : "+ StringUtil.getConstant(oKeySb.toString()));
		logger.info("oValue : " + StringUtil.getConstant(oValueSb.toString()));
		
		
		context.write(oKey, oValue);
	}

	@Override
	protected void cleanup(Context context) throws IOException,
			InterruptedException {

	}

	/**
	 * 日期转换；
	 * 
	 * @param context
	 * @param nodeStr
	 * @param GLZD_ISDATE
	 * @return
	 */
	private String dateFormat(Context context, String nodeStr,
			String GLZD_ISDATE) {
		// Flag "1" keeps only the digits and takes the first 14; fewer than 14 digits throws in
		// substring, which is counted as a skip.
		if (GLZD_ISDATE.equals("1")) {
			try {
				nodeStr = StringUtil.removeStringNoNumber(nodeStr).substring(0,
						14);
			} catch (Exception e) {
				context.getCounter(Counter.LINESKIP).increment(1);
				return null;
			}
		} else if (GLZD_ISDATE.equals("0")) {
			try {
				nodeStr = DateUtil.formatTimeFullByLongString(nodeStr);
			} catch (NumberFormatException e) {
				context.getCounter(Counter.LINESKIP).increment(1);
				return null;
			}
		}
		// With any other flag the value is returned unchanged.
		return nodeStr;
	}

}
