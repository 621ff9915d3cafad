/*
 * Builds Cypher text for one imported record from template rows loaded in the constructor,
 * covering nodes (type "00" or "01") and relationships ("02"). A template row pairs a graph name
 * in TITLE_VALUE with a record field from GLZD_BZ or GLZD_NAME, picked by isBzzd, plus two flags
 * that steer formatting. getInsertCypher is the entry point: nodes become a merge on the ID plus
 * set clauses, and relationships go through getRelsInsertCypher, which reuses the "00" and "01"
 * templates to find both end nodes. Record values pass through dataFormat and escapeLiteral before
 * they are quoted.
 */
package com.draridex.kshfx.neo4j.cypher;

import com.draridex.framework.util.StringUtil;
import com.draridex.framework.util.date.DateUtil;
import com.draridex.kshfx.neo4j.jdbc.Neo4jDBUtil;
import com.draridex.kshfx.neo4j.mvc.base.domain.B_BIMP_TITLE;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * neo4j图库insertCypher语句拼装
 * 适用于节点数据和关系数据的导入
 */
public class CypherService {

	// 根据导入类型和模板类型查询出来的模板信息数据
	List<B_BIMP_TITLE> b_bimp_titles;

	// 根据导入类型查询出来的模板信息数据(关系节点1)(关系数据导入)
	List<B_BIMP_TITLE> b_bimp_titles_00;

	// 根据导入类型查询出来的模板信息数据(关系节点2)(关系数据导入)
	List<B_BIMP_TITLE> b_bimp_titles_01;

	// 导入类型
	String impType;

	// 模板类型编码
	// 00 导入数据为NODE节点 01 导入数据为 NODE节点 02 导入数据为REL节点。
	String titleType;

	// true 使用GLZD_BZ字段 false 使用GLZD_NAME字段
	Boolean isBzzd;

	/**
	 * Each construction runs the template query; for "02" the "00" and "01" templates also supply
	 * the start and end node label and ID rules. A null titleType throws at the equals check.
	 */
	public CypherService(String impType, String titleType, boolean isBzzd) {
		this.impType = impType;
		this.titleType = titleType;
		this.b_bimp_titles = Neo4jDBUtil.neo4jIncrPzxx(impType, titleType);
		this.isBzzd = isBzzd;
		if (titleType.equals("02")) {
			b_bimp_titles_00= Neo4jDBUtil.neo4jIncrPzxx(impType, "00");
			b_bimp_titles_01 = Neo4jDBUtil.neo4jIncrPzxx(impType, "01");
		}
	}

	/**
	   * 获得neo4j图库insertCypher语句处理方法
	*/
	public String getInsertCypher(Map<String, String> dataMap) {

		// 查询NEO4J_ID字段模板数据(定义每个节点的ID)
		B_BIMP_TITLE b_bimp_title_byNeo4jID = b_bimp_titles.get(1);
		// Row 1 is the ID row and row 0 the label row, so the list needs at least two rows. For
		// types other than "00" only the text before the first colon is the key; for example
		// "zjhm:x" gives zjhm.
		String labelId = b_bimp_title_byNeo4jID.getTITLE_VALUE();
		if (!titleType.equals("00")) {
			labelId = labelId.split(":")[0];
		}

		// 查询NODE_NAME字段模板数据(定义每个节点的类型)
		String nodeLabel = "";
		if (isBzzd) {
			nodeLabel = b_bimp_titles.get(0).getGLZD_BZ();
		} else {
			nodeLabel = b_bimp_titles.get(0).getGLZD_NAME();
		}

		// 获得需要拼装节点Id部分的字符串
		String nodeIdCypher = getNodeIdCypher(b_bimp_title_byNeo4jID, dataMap); 

		// 拼装节点属性
		String nodeAttrCypher = getNodeAttrCypher(dataMap);

		// 获得导入cypher语句
		String insertCypher = ""; 
		if (titleType.equals("02")) {
			insertCypher = getRelsInsertCypher(dataMap);
		} else {
			// Only the ID value passes through escapeLiteral; the label and key are inserted from
			// the template as they stand. A record without an ID gives no statement (null).
			insertCypher = nodeIdCypher == null ? null : "merge (n:" + nodeLabel + " {" + labelId + ":'"
					+ nodeIdCypher + "'}) set " + nodeAttrCypher;
		}
		return insertCypher;
	}

	/**
	   * 获得neo4j图库中关系的importCypher语句
	* 语句形式：
	* match (a:开始标签 {ID名:'ID值'}), (b:结束标签 {ID名:'ID值'})
	*         merge (a) -[r:关系类型 {属性}]->(b)
	* a:开始节点
	* b:结束节点
	* r:关系
	* gxsj字段有值时另外拼装set r.gxsj='...'，其他属性放在关系的括号内。
	*/
	private String getRelsInsertCypher(Map<String, String> dataMap) {

		// 开始节点的标签名
		String startNodeLabel = "";
		// The start node's label and ID value come from the "00" template, built the same way as
		// when that node was merged, so the match finds it; the end node uses the "01" template.
		// The key names come from this template's rows 0 and 1.
		if (isBzzd) {
			startNodeLabel = b_bimp_titles_00.get(0).getGLZD_BZ();
		} else {
			startNodeLabel = b_bimp_titles_00.get(0).getGLZD_NAME();
		}

		// 开始节点的字段名
		String startNodeIdName = b_bimp_titles.get(0).getTITLE_VALUE().split(
				":")[0];

		// 开始节点的ID值
		String startNodeIdValue = getNodeIdCypher(b_bimp_titles_00.get(1), dataMap);

		// 结束节点的标签名
		String endNodeLabel = "";
		if (isBzzd) {
			endNodeLabel = b_bimp_titles_01.get(0).getGLZD_BZ();
		} else {
			endNodeLabel = b_bimp_titles_01.get(0).getGLZD_NAME();
		}

		// 结束节点的字段名
		String endNodeIdName = b_bimp_titles.get(1).getTITLE_VALUE().split(":")[0];

		// 结束节点的ID值
		String endNodeIdValue = getNodeIdCypher(b_bimp_titles_01.get(1), dataMap);
		// 关系类型名
		String relsType = "";
		if (isBzzd) {
			// The relationship type comes from row 2's field column, not its TITLE_VALUE, cut at
			// the first colon.
			relsType = b_bimp_titles.get(2).getGLZD_BZ().split(":")[0];
		} else {
			relsType = b_bimp_titles.get(2).getGLZD_NAME().split(":")[0];
		}

		// The loop starts at row 1, so rows 1 and 2 also become relationship properties whenever
		// the record has a value for their field; blank values are skipped.
		Boolean isGxsj = false;
		StringBuilder relsAttrSb = new StringBuilder();
		StringBuilder relsGxsjAttrSb = new StringBuilder();
		// 获取各字段
		for (int i = 1; i < b_bimp_titles.size(); i++) {
			// 属性字段定义
			String attrName = b_bimp_titles.get(i).getTITLE_VALUE().split(":")[0];
			String attrGlzd="";
			if(isBzzd){
				attrGlzd = b_bimp_titles.get(i).getGLZD_BZ();
			}else{
				attrGlzd = b_bimp_titles.get(i).getGLZD_NAME();
			}
			String attrGlzdIstime =  b_bimp_titles.get(i).getGLZD_ISTIME();
			String attrGlzdIsdate =  b_bimp_titles.get(i).getGLZD_ISDate();
			String attrValue  =  dataMap.get(attrGlzd);
			// 获取属性值
			if(attrValue != null && !attrValue.trim().equals("")){
				//更新时间
				if(attrName.equals("gxsj")){
					// gxsj goes into a separate SET instead of the merge pattern. MERGE matches on
					// every pattern property, so keeping gxsj out lets a changed update time
					// overwrite the existing relationship instead of creating another one.
					isGxsj=true;
					relsGxsjAttrSb.append("r.").append(attrName).append("='").append(escapeLiteral(dataFormat(attrValue, attrGlzdIstime, attrGlzdIsdate))).append("'");
				}else{
					relsAttrSb.append(attrName).append(":'").append(escapeLiteral(dataFormat(attrValue, attrGlzdIstime, attrGlzdIsdate))).append("',");
				}
			}
		}

		// 关系属性
		String relsAttr = StringUtil.getConstant(relsAttrSb==null?"":relsAttrSb.toString());
		String relsStr = "";
		// 更新时间有值，需要更新
		if(isGxsj){
			relsStr = "match (a:" + startNodeLabel + " {" + startNodeIdName + ":'"
			+ startNodeIdValue + "'}), (b:" + endNodeLabel + " {"
			+ endNodeIdName + ":'" + endNodeIdValue + "'}) merge" + " (a) -["
			+ "r:" + relsType + " {" + relsAttr + "}]->(b) set "+ relsGxsjAttrSb.toString();
		}else{
			relsStr = "match (a:" + startNodeLabel + " {" + startNodeIdName + ":'"
			+ startNodeIdValue + "'}), (b:" + endNodeLabel + " {"
			+ endNodeIdName + ":'" + endNodeIdValue + "'}) merge" + " (a) -["
			+ "r:" + relsType + " {" + relsAttr + "}]->(b)";
		}

		return relsStr;
	}

	/**
	   * 获得需要拼装节点Id部分的字符串
	* 模板中ID字段对应的各字段值格式化后以|拼接，任一字段无值时返回null
	*/
	private String getNodeIdCypher(B_BIMP_TITLE b_bimp_title_byNeo4jID,
			Map<String, String> dataMap) {
		// 获得组成ID的各字段
		String[] labelIdGlzds = null;
		// An ID may combine several fields separated by |. The ISTIME and ISDate columns must list
		// one flag per field in the same order, or the loop indexes past their arrays.
		if (isBzzd) {
			labelIdGlzds = b_bimp_title_byNeo4jID.getGLZD_BZ().split("\\|");
		} else {
			labelIdGlzds = b_bimp_title_byNeo4jID.getGLZD_NAME().split("\\|");
		}
		// 获得ID内各字段是否是时间字段
		String[] labelIdGlzdIsTimes = b_bimp_title_byNeo4jID.getGLZD_ISTIME()
				.split("\\|");
		String[] labelIdGlzdIsDates = b_bimp_title_byNeo4jID.getGLZD_ISDate().split("\\|");
		StringBuilder userIdValueSb = new StringBuilder();
		// 获取各字段
		for (int i = 0; i < labelIdGlzds.length; i++) {
			String userIdglzd = labelIdGlzds[i];
			String userIdGlzdIsTime = labelIdGlzdIsTimes[i];
			String userIdGlzdIsDate = labelIdGlzdIsDates[i];
			String userIdValue  =  dataMap.get(userIdglzd);
			if(userIdValue == null || userIdValue.trim().equals("")){
				return null;
			}else{
				// Example: fields ZJHM|XM with values 123 and liulv leave 123|liulv| in the
				// builder before getConstant.
				userIdValueSb.append(escapeLiteral(dataFormat(userIdValue, userIdGlzdIsTime, userIdGlzdIsDate)));
				userIdValueSb.append("|");
			}
		}

		return StringUtil.getConstant(userIdValueSb.toString());
	}

	/**
	   * 这一步主要拼装属性字符串到Cypher语句中
	*/
	private String getNodeAttrCypher(Map<String, String> dataMap) {

		B_BIMP_TITLE b_bimp_title_attr = null;
		StringBuilder userAttrSb = new StringBuilder();
		// Attributes start at row 2 because rows 0 and 1 are the label and the ID.
		for (int i = 2; i < b_bimp_titles.size(); i++) {
			// 取出当前位置的模板内容
			b_bimp_title_attr = b_bimp_titles.get(i);
			// 属性字段定义
			String attrName = b_bimp_title_attr.getTITLE_VALUE();
			if(!titleType.equals("00")){
				attrName = attrName.split(":")[0];
			}
			String attrGlzd="";
			if(isBzzd){
				attrGlzd = b_bimp_title_attr.getGLZD_BZ();
			}else{
				attrGlzd = b_bimp_title_attr.getGLZD_NAME();
			}
			String attrGlzdIstime =  b_bimp_title_attr.getGLZD_ISTIME();
			String attrGlzdIsdate =  b_bimp_title_attr.getGLZD_ISDate();
			String attrValue  =  dataMap.get(attrGlzd);
			// 获取属性值
			if(attrValue != null && !attrValue.trim().equals("")){
				// Each present value adds a fragment such as n.xm = 'liulv', to the set clause.
				// Blank values are left out, so the node's existing properties keep their values.
				userAttrSb.append("n.").append(attrName).append(" = '").append(escapeLiteral(dataFormat(attrValue, attrGlzdIstime, attrGlzdIsdate))).append("',");
			}
		}

		return StringUtil.getConstant(userAttrSb.toString());
	}

	/**
	 * dataType为1时只保留数字并截取前14位，为0时按日期转换，转换失败返回null
	 * @param dataVal
	 * @param dataType
	 * @return
	 */
	private static String dataFormat(String dataVal,String dataType){
		// Any exception in the digit step yields null, but the date step catches only
		// NumberFormatException. Other type codes return the value unchanged.
		if (dataType.equals("1")) {
			try {
				
				// Keeps at most 14 characters: a 20-character result is cut to 14, and a
				// 10-character one is kept whole.
				int lastLength = 14;
				String rStr = StringUtil.removeStringNoNumber(dataVal);
				if (rStr.length() < 14) {
					lastLength = rStr.length();
				}
				dataVal = rStr.substring(0, lastLength).trim();
			} catch (Exception e) {
				return null;
			}
		}else if(dataType.equals("0")){
			try {
				dataVal = DateUtil.convertDateStrByYTD(dataVal).trim();
			} catch (NumberFormatException e) {
				return null;
			}
		}
		return dataVal;
	}
	
	/**
	 * dataTime为0时不做转换，直接返回原值
	 * @param dataVal
	 * @param dataTime
	 * @param dataType
	 * @return
	 */
	private static String dataFormat(String dataVal,String dataTime,String dataType){
		// Callers pass GLZD_ISTIME as dataTime and GLZD_ISDate as dataType. A time flag of "0"
		// skips formatting altogether, and a null flag throws.
		if(dataTime.equals("0")){
			return dataVal;
		}
		return dataFormat(dataVal, dataType);
	}

	/**
	 * 转义Cypher单引号字符串中的反斜杠和单引号
	 */
	private static String escapeLiteral(String value) {
		if (value == null) {
			return null;
		}
		// Backslashes are doubled first; escaping quotes first would double the backslashes added
		// before them. Example: a\b'c becomes a\\b\'c.
		return value.replace("\\", "\\\\").replace("'", "\\'");
	}
	
	/**
	 * Builds one sample record and produces statements for import type 0203 with all three
	 * template types. Each constructor needs the template query to succeed, and the returned text
	 * is discarded.
	 */
	public static void main(String[] args) {
		Map<String, String> itemMap = new HashMap<String, String>();
		String impType = "0203";

		itemMap.put("ZJHM", "123");
		itemMap.put("XM", "liulv");
		itemMap.put("CC", "001");
		itemMap.put("SFZ", "Y01");
		itemMap.put("ZDZ", "Y11");
		itemMap.put("SCBZ", "0");
		itemMap.put("FCSJ", "2015/10/1 10:25:50");
		itemMap.put("GXSJ", "2015");
		itemMap.put("HBH", "liulv");
		itemMap.put("HBRQ", "2015/10/1 10:25:50");
		itemMap.put("SFSJ", "2015/10/1 10:25:50");
		itemMap.put("DDSJ", "2015/10/1 10:25:50");

		new CypherService(impType, "00", true).getInsertCypher(itemMap);
		new CypherService(impType, "01", true).getInsertCypher(itemMap);
		new CypherService(impType, "02", true).getInsertCypher(itemMap);
	}
}
