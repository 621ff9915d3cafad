/*
 * Turns each incoming row (a map from column name to value) into three Cypher statements and runs
 * them directly against Neo4j: a merge of a user node, a merge of an entity node, and a merge of a
 * relationship from the user to the entity. setup reads three ordered title configurations for the
 * import type (title types "00", "01", "02") and stores labels, id columns and comma-joined
 * attribute lists in fields, which every map call then reads. The Neo4j session is opened in
 * setup, shared by all map calls, and closed in cleanup. Nothing is written to the context except
 * counters.
 */
package com.draridex.kshfx.mr.neo4j.incr.oracle;

import com.draridex.framework.util.StringUtil;
import com.draridex.kshfx.mr.util.MRUtil;
import com.draridex.kshfx.mr.writable.OracleCommonWritable;
import com.draridex.kshfx.neo4j.jdbc.Neo4jDBUtil;
import com.draridex.kshfx.neo4j.session.Neo4jDriverSession;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.io.LongWritable;
import org.apache.hadoop.mapreduce.Mapper;
import org.apache.log4j.Logger;
import org.neo4j.driver.v1.Driver;
import org.neo4j.driver.v1.Session;

class OracleToNeo4jIncrMapper extends Mapper<LongWritable, OracleCommonWritable, LongWritable, OracleCommonWritable> {
	private Logger logger = Logger.getLogger(OracleToNeo4jIncrMapper.class);
	/**
	 * Configuration key whose value selects which title configuration rows setup loads for all
	 * three sections.
	 */
	static final String IMP_TYPE = "IMP_TYPE";
	static final String SOURCE_TABLE_FIELDS = "SOURCE_TABLE_FIELDS";
	static final String INCR_START_TIME = "INCR_START_TIME";
	static final String INCR_END_TIME = "INCR_END_TIME";

	private Driver driver;
	/**
	 * Opened once in setup, used by every map call, closed in cleanup.
	 */
	private Session session;
	
	/**
	 * NODEOUTPUTCOUNT grows by 2 and RELSOUTPUTCOUNT by 1 per written row; LINESKIP counts rows
	 * dropped because an id column was blank.
	 */
	public static enum Counter { 
        NODEOUTPUTCOUNT, 
        RELSOUTPUTCOUNT,
        LINESKIP
    }

	// 人员
	private String userLabel = "";  // 标签
	private String userId = "";  // id
	/**
	 * Parallel arrays: index i of the id column, time flag and date format arrays describe the
	 * same column, and map walks the flag arrays by the length of userIdGlzds, so configuration
	 * must give each the same number of pipe-separated parts.
	 */
	private String[] userIdGlzds = null;  // 存放id列的数组
	private String[] userIdGlzdIsTimes = null;  // 存放id列对应的时间标识,以竖线分割
	private String[] userIdGlzdIsDates = null;  // 存放id列对应的日期格式,以竖线分割

	/**
	 * Comma-joined lists built in setup; map splits each by comma and pairs the parts by position,
	 * so configured names and columns must not contain commas.
	 */
	private String userAttrName = null; 
	private String userAttrGlzd = null; 
	private String userAttrGlzdIstime = null;
	private String userAttrGlzdIsdate = null;
	// 实体
	private String entityLabel = "";  // 标签
	private String entityId = "";  // id
	private String[] entityIdGlzds = null;  // 存放id列的数组
	private String[] entityIdGlzdIsTimes = null;  // 存放id列对应的时间标识,以竖线分割
	private String[] entityIdGlzdIsDates = null;  // 存放id列对应的日期格式,以竖线分割

	private String entityAttrName = null; 
	private String entityAttrGlzd = null; 
	private String entityAttrGlzdIstime = null;
	private String entityAttrGlzdIsdate = null;
	// 关系
	private String relsAttrName = null; 
	private String relsAttrGlzd = null; 
	private String relsAttrGlzdIstime = null;
	private String relsAttrGlzdIsdate = null;
	/**
	 * Relationship type, taken from the GLZD_NAME of relation title row 2.
	 */
	private String relsType = "";

	@Override
	protected void setup(Context context)
			throws IOException, InterruptedException {
		Configuration conf = context.getConfiguration();
		String impType = conf.get(IMP_TYPE);
		
		try {
			// On failure the task fails here, since every map call needs the session.
			session = Neo4jDriverSession.getInstance().getSession();
		} catch (Exception e) {
			throw new IOException(e);
		}
		
		// ========================================================用户设置部分========================================================
		String title_type = "00";
		// Row order is significant: row 0 supplies the label from GLZD_NAME, row 1 the id property
		// name and its pipe-separated id columns, and every later row one attribute; a row missing
		// any of the four keys makes toString throw and fails setup.
		List<Map<String, Object>> neo4jImpUserPzxx = Neo4jDBUtil.getImpTitle(impType, title_type);		
		StringBuilder userAttrNameSb = new StringBuilder();
		StringBuilder userAttrGlzdSb = new StringBuilder();
		StringBuilder userAttrGlzdIstimeSb = new StringBuilder();
		StringBuilder userAttrGlzdIsdateSb = new StringBuilder();
		for(int i=0;i<neo4jImpUserPzxx.size();i++){
			Map<String, Object> neo4jImpUserPzxxMap = neo4jImpUserPzxx.get(i);

			String attrName = neo4jImpUserPzxxMap.get("TITLE_VALUE").toString();
			String glzd = neo4jImpUserPzxxMap.get("GLZD_NAME").toString();
			String glzdIstime = neo4jImpUserPzxxMap.get("GLZD_ISTIME").toString();
			String glzdIsdate = neo4jImpUserPzxxMap.get("GLZD_ISDATE").toString();
			
			// 标签行可做必要判断,目前没有
			if(i==0){
				userLabel = glzd;
			}else if(i==1){
				userId = attrName;
				userIdGlzds = glzd.split("\\|");		
				
				userIdGlzdIsTimes = glzdIstime.split("\\|");
				// 日期格式
				userIdGlzdIsDates = glzdIsdate.split("\\|");
			}else{
				userAttrNameSb.append(attrName).append(",");
				userAttrGlzdSb.append(glzd).append(",");
				
				userAttrGlzdIstimeSb.append(glzdIstime).append(",");
				
				userAttrGlzdIsdateSb.append(glzdIsdate).append(",");
			}
		}
		userAttrName = StringUtil.getConstant(userAttrNameSb.toString());
		userAttrGlzd= StringUtil.getConstant(userAttrGlzdSb.toString());
		
		userAttrGlzdIstime = StringUtil.getConstant(userAttrGlzdIstimeSb.toString());
		
		userAttrGlzdIsdate = StringUtil.getConstant(userAttrGlzdIsdateSb.toString());
		
		// ====================================================实体设置部分====================================================
		title_type = "01";
		List<Map<String, Object>> neo4jImpNodePzxx = Neo4jDBUtil.getImpTitle(impType, title_type);		
		StringBuilder entityAttrNameSb = new StringBuilder();
		StringBuilder entityAttrGlzdSb = new StringBuilder();
		StringBuilder entityAttrGlzdIstimeSb = new StringBuilder();
		StringBuilder entityAttrGlzdIsdateSb = new StringBuilder();
		for(int i=0;i<neo4jImpNodePzxx.size();i++){
			Map<String, Object> neo4jImpNodePzxxMap = neo4jImpNodePzxx.get(i);
			
			String glzd = neo4jImpNodePzxxMap.get("GLZD_NAME").toString();	
			// Entity and relation titles keep only the text before the first colon, so a
			// TITLE_VALUE of "name:desc" gives "name"; user titles use the whole value.
			String attrName = neo4jImpNodePzxxMap.get("TITLE_VALUE").toString().split(":")[0];
			
			String glzdIstime = neo4jImpNodePzxxMap.get("GLZD_ISTIME").toString();
			String glzdIsdate = neo4jImpNodePzxxMap.get("GLZD_ISDATE").toString();
			
			// 标签行可做必要判断,目前没有
			if(i==0){
				entityLabel = glzd;
			}else if(i==1){
				entityId = attrName;
				entityIdGlzds = glzd.split("\\|");
				
				entityIdGlzdIsTimes = glzdIstime.split("\\|");
				// 日期格式
				entityIdGlzdIsDates = glzdIsdate.split("\\|");
			}else{
				entityAttrNameSb.append(attrName).append(",");
				entityAttrGlzdSb.append(glzd).append(",");
				
				entityAttrGlzdIstimeSb.append(glzdIstime).append(",");
				
				entityAttrGlzdIsdateSb.append(glzdIsdate).append(",");
			}
		}
		entityAttrName = StringUtil.getConstant(entityAttrNameSb.toString());
		entityAttrGlzd= StringUtil.getConstant(entityAttrGlzdSb.toString());
		
		entityAttrGlzdIstime = StringUtil.getConstant(entityAttrGlzdIstimeSb.toString());
		
		entityAttrGlzdIsdate = StringUtil.getConstant(entityAttrGlzdIsdateSb.toString());
		
		// ====================================================关系设置部分====================================================
		title_type = "02";
		List<Map<String, Object>> neo4jImpRelsPzxx = Neo4jDBUtil.getImpTitle(impType, title_type);		
		StringBuilder relsAttrNameSb = new StringBuilder();
		StringBuilder relsAttrGlzdSb = new StringBuilder();
		StringBuilder relsAttrGlzdIstimeSb = new StringBuilder();
		StringBuilder relsAttrGlzdIsdateSb = new StringBuilder();
		// Starting at 2 skips relation rows 0 and 1; row 2 gives the relationship type and each
		// later row one relationship property.
		for(int i=2;i<neo4jImpRelsPzxx.size();i++){
			Map<String, Object> neo4jImpRelsPzxxMap = neo4jImpRelsPzxx.get(i);

			String glzd = neo4jImpRelsPzxxMap.get("GLZD_NAME").toString();	
			String attrName = neo4jImpRelsPzxxMap.get("TITLE_VALUE").toString().split(":")[0];
			
			String glzdIstime = neo4jImpRelsPzxxMap.get("GLZD_ISTIME").toString();
			String glzdIsdate = neo4jImpRelsPzxxMap.get("GLZD_ISDATE").toString();
			
			// 标签行可做必要判断,目前没有
			if(i==2){
				relsType = glzd;
			}else{
				relsAttrNameSb.append(attrName).append(",");
				relsAttrGlzdSb.append(glzd).append(",");
				
				relsAttrGlzdIstimeSb.append(glzdIstime).append(",");
				
				relsAttrGlzdIsdateSb.append(glzdIsdate).append(",");
			}
		}
		relsAttrName = StringUtil.getConstant(relsAttrNameSb.toString());
		relsAttrGlzd= StringUtil.getConstant(relsAttrGlzdSb.toString());
		
		relsAttrGlzdIstime = StringUtil.getConstant(relsAttrGlzdIstimeSb.toString());
		
		relsAttrGlzdIsdate = StringUtil.getConstant(relsAttrGlzdIsdateSb.toString());
		
	}

	@Override
	protected void map(LongWritable key, OracleCommonWritable value,
			Context context) throws IOException, InterruptedException {
		Map<String, String> itemMap = value.getItemMap();
		
		// ====================================================用户处理====================================================
		StringBuilder userIdValueSb = new StringBuilder();
		// Each id column is formatted by MRUtil.dataFormat, escaped and followed by "|", so key
		// values "A" and "B" build "A|B|"; a missing or blank id value returns before any
		// statement runs, so a skipped row never leaves a partial write.
		for (int i = 0; i < userIdGlzds.length; i++) {
			String userIdglzd = userIdGlzds[i];
			
			String userIdGlzdIsTime = userIdGlzdIsTimes[i];
			
			String userIdGlzdIsDate = userIdGlzdIsDates[i];
			
			String userIdValue = itemMap.get(userIdglzd);
			// 若主键有为空,则丢掉该行数据
			if (userIdValue == null || userIdValue.trim().equals("")) {
				context.getCounter(Counter.LINESKIP).increment(1);
				return;
			}
			
			userIdValueSb.append(escapeCypher(MRUtil.dataFormat(userIdValue, userIdGlzdIsTime, userIdGlzdIsDate)));
			userIdValueSb.append("|");
		}
		
		// attr
		StringBuilder userAttrSb = new StringBuilder();
		String[] userAttrNames = userAttrName.split(",");
		String[] userAttrGlzds = userAttrGlzd.split(",");
		
		String[] userAttrGlzdIstimes = userAttrGlzdIstime.split(",");
		
		String[] userAttrGlzdIsdates = userAttrGlzdIsdate.split(",");
		
		for(int i=0;i<userAttrNames.length;i++){
			String attrName = userAttrNames[i];
			String attrGlzd = userAttrGlzds[i];
			
			String attrGlzdIstime = userAttrGlzdIstimes[i];
			
			String attrGlzdIsdate = userAttrGlzdIsdates[i];
			
			String attrValue = itemMap.get(attrGlzd);
			
			// Blank attributes are left out of SET, so an existing node keeps its earlier value
			// for that property instead of having it cleared.
			if(attrValue == null || attrValue.trim().equals("")){
				continue;
			}else{
				// Each kept attribute becomes text such as n.age = '30', with the value always
				// written as a quoted string.
				userAttrSb.append("n.").append(attrName).append(" = '").append(escapeCypher(MRUtil.dataFormat(attrValue, attrGlzdIstime, attrGlzdIsdate))).append("',");
			}
		}
		
		// 整合成语句
		String userCypher = "merge (n:"+userLabel+" {"+userId+":'"+StringUtil.getConstant(userIdValueSb.toString())+"'})" 
		+(userAttrSb.length() > 0 ? "set " + StringUtil.getConstant(userAttrSb.toString()) : "");
		// MERGE finds or creates the node by label and composite id string, then SET overwrites
		// only the listed properties.
		logger.info("userCypher :"+userCypher);
		
		// ====================================================实体处理====================================================
		StringBuilder entityIdValueSb = new StringBuilder();
		// Entity key is built the same way; a blank entity id drops the row even though the user
		// key was complete.
		for (int i = 0; i < entityIdGlzds.length; i++) {
			String entityIdglzd = entityIdGlzds[i];
			
			String entityIdGlzdIsTime = entityIdGlzdIsTimes[i];
			
			String entityIdGlzdIsDate = entityIdGlzdIsDates[i];
			
			String entityIdValue = itemMap.get(entityIdglzd);
			// 若主键有为空,则丢掉该行数据
			if (entityIdValue == null || entityIdValue.trim().equals("")) {
				context.getCounter(Counter.LINESKIP).increment(1);
				return;
			}
			
			entityIdValueSb.append(escapeCypher(MRUtil.dataFormat(entityIdValue, entityIdGlzdIsTime, entityIdGlzdIsDate)));
			entityIdValueSb.append("|");
		}
		
		// attr
		StringBuilder entityAttrSb = new StringBuilder();
		String[] entityAttrNames = entityAttrName.split(",");
		String[] entityAttrGlzds = entityAttrGlzd.split(",");
		
		String[] entityAttrGlzdIstimes = entityAttrGlzdIstime.split(",");
		
		String[] entityAttrGlzdIsdates = entityAttrGlzdIsdate.split(",");
		
		for(int i=0;i<entityAttrNames.length;i++){
			String attrName = entityAttrNames[i];
			String attrGlzd = entityAttrGlzds[i];
			
			String attrGlzdIstime = entityAttrGlzdIstimes[i];
			
			String attrGlzdIsdate = entityAttrGlzdIsdates[i];
			
			String attrValue = itemMap.get(attrGlzd);
			
			if(attrValue == null || attrValue.trim().equals("")){
				continue;
			}else{
				entityAttrSb.append("n.").append(attrName).append(" = '").append(escapeCypher(MRUtil.dataFormat(attrValue, attrGlzdIstime, attrGlzdIsdate))).append("',");
			}
		}
		
		// 整合成语句
		String entityCypher = "merge (n:"+entityLabel+" {"+entityId+":'"+StringUtil.getConstant(entityIdValueSb.toString())+"'}) " +
				(entityAttrSb.length() > 0 ? "set " + StringUtil.getConstant(entityAttrSb.toString()) : "");
		logger.info("entityCypher :"+entityCypher);
		
		// ====================================================关系处理====================================================
		
		// attr
		StringBuilder relsAttrSb = new StringBuilder();
		String[] relsAttrNames = relsAttrName.split(",");
		String[] relsAttrGlzds = relsAttrGlzd.split(",");
		
		String[] relsAttrGlzdIstimes = relsAttrGlzdIstime.split(",");
		
		String[] relsAttrGlzdIsdates = relsAttrGlzdIsdate.split(",");
		
		for(int i=0;i<relsAttrNames.length;i++){
			String attrName = relsAttrNames[i];
			String attrGlzd = relsAttrGlzds[i];
			
			String attrGlzdIstime = relsAttrGlzdIstimes[i];
			
			String attrGlzdIsdate = relsAttrGlzdIsdates[i];
			
			String attrValue = itemMap.get(attrGlzd);
			
			if(attrValue == null || attrValue.trim().equals("")){
				continue;
			}else{
				// Relationship properties use map-literal form name:'value', because they go
				// inside the relationship pattern's braces rather than into a SET clause.
				relsAttrSb.append(attrName).append(":'").append(escapeCypher(MRUtil.dataFormat(attrValue, attrGlzdIstime, attrGlzdIsdate))).append("',");
			}
		}
		
		// 整合成语句
		String relsCypher = "match (a:"+userLabel+" {"+userId+":'"+StringUtil.getConstant(userIdValueSb.toString())+"'}), (b:"+entityLabel+" {"+entityId+":'"+StringUtil.getConstant(entityIdValueSb.toString())+"'}) " +
				"merge (a) -[r:"+relsType+" {"+StringUtil.getConstant(relsAttrSb.toString())+"}]->(b)";
		// The MATCH uses the same key strings as the two node merges, and the relationship is
		// merged with all its properties in the pattern, so by Cypher MERGE rules a row whose
		// properties differ from an existing relationship creates another relationship instead of
		// updating it.
		logger.info("relsCypher :"+relsCypher);
		logger.info("-----------------------------------------------------------");
		
		// 执行语句
		session.run(userCypher);
		session.run(entityCypher);
		session.run(relsCypher);
		// Counts statements issued, not nodes created: merges that matched existing nodes still
		// add 2.
		context.getCounter(Counter.NODEOUTPUTCOUNT).increment(2);
		context.getCounter(Counter.RELSOUTPUTCOUNT).increment(1);

	}

	/**
	 * 转义单引号字符串中的反斜杠和单引号
	 */
	private static String escapeCypher(String value) {
		if (value == null) {
			return null;
		}
		// Backslashes are doubled first so the backslashes added before quotes are not doubled
		// again; O'Brien becomes O\'Brien and a\b becomes a\\b.
		return value.replace("\\", "\\\\").replace("'", "\\'");
	}

	@Override
	protected void cleanup(Context context) throws IOException,
			InterruptedException {
    	// 关闭连接
    	if(session != null && session.isOpen()){
    		session.close();
    	}
        if( driver != null ) { driver.close(); }

	}

	/**
     * 复制一份实例对象
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
    	// A copy returned by Object.clone is shallow, sharing this instance's session and
    	// configuration arrays.
    	return super.clone();
    }
	
}
