/*
 * Reads import and Hive table configuration through the framework's JdbcService, creating a new
 * JdbcService on each call. The title queries join B_BIMP_PZXXB to B_BIMP_TITLE on title TYPE_ID
 * equal to configuration SYSTEMID, keep only rows whose SCBZ is 0 on both sides and order by
 * SORT_NUM. They differ only in whether a title type filter applies and whether a list or one
 * object comes back.
 */
package com.draridex.kshfx.hive.util;

import com.draridex.framework.utils.Framework;
import com.draridex.framework.utils.JdbcService;
import com.draridex.kshfx.hive.kshfx.model.B_NEO4J_HIVE;
import com.draridex.kshfx.neo4j.mvc.base.domain.B_BIMP_PZXXB;
import com.draridex.kshfx.neo4j.mvc.base.domain.B_BIMP_TITLE;

import java.util.List;

public class DBUtil {
	
	/**
	 * 获取增量数据（系统管理--->信息模型--->节点属性）
	 * 非用户，用户有基础信息
	 * @param impType 给N4J哪些表
	 * @return
	 */
	public static List<B_BIMP_TITLE> neo4jIncrPzxx(String impType,String title_type) {
		B_BIMP_TITLE b_bimp_title = new B_BIMP_TITLE();
		JdbcService<B_BIMP_TITLE> jdbcService = new Framework().jdbcService();
		// Parameters bind in order: impType to p.type, title_type to t.t_type.
		return jdbcService.queryForListObject(
				"select t.SYSTEMID, t.TYPE_ID, t.TITLE_VALUE, t.SORT_NUM, t.GLZD_TYPE, t.GLZD_BZ, t.GLZD_NAME, GLZD_ISDATE, t.GLZD_ISTIME, t.CREATE_TIME "
				+ "from B_BIMP_PZXXB p, B_BIMP_TITLE t " + "where t.type_id = p.systemid and p.type = ? and t.t_type = ? "
				+ "and t.SCBZ = 0 and p.SCBZ = 0 order by t.sort_num ", new Object[] { impType,title_type }, b_bimp_title);
	}
	
	/**
	 * 人员核心业务
	 * @param impType
	 * @return
	 */
	public static B_BIMP_TITLE neo4jIncrUserPzxx(String impType) {
		// Same query as neo4jIncrPzxx with the title type fixed to 00, read through
		// queryForObject.
		String title_type = "00";//用户基础表标识
		B_BIMP_TITLE b_bimp_title = new B_BIMP_TITLE();
		JdbcService<B_BIMP_TITLE> jdbcService = new Framework().jdbcService();
		return jdbcService.queryForObject(
				"select t.SYSTEMID, t.TYPE_ID, t.TITLE_VALUE, t.SORT_NUM, t.GLZD_TYPE, t.GLZD_BZ, t.GLZD_NAME, GLZD_ISDATE, t.GLZD_ISTIME, t.CREATE_TIME "
				+ "from B_BIMP_PZXXB p, B_BIMP_TITLE t " + "where t.type_id = p.systemid and p.type = ? and t.t_type = ? "
				+ "and t.SCBZ = 0 and p.SCBZ = 0 order by t.sort_num ", new Object[] { impType,title_type }, b_bimp_title);
	}
	
	/**
	 * 根据impType获取节点属性配置信息
	 * @param impType
	 * @return
	 */
	public static List<B_BIMP_TITLE> neo4jIncrPzxxByImptype(String impType) {
		B_BIMP_TITLE b_bimp_title = new B_BIMP_TITLE();
		JdbcService<B_BIMP_TITLE> jdbcService = new Framework().jdbcService();
		// Without the t_type condition, titles of every type for impType come back.
		return jdbcService.queryForListObject(
				"select t.SYSTEMID, t.TYPE_ID, t.TITLE_VALUE, t.SORT_NUM, t.GLZD_TYPE, t.GLZD_BZ, t.GLZD_NAME, GLZD_ISDATE, t.GLZD_ISTIME, t.CREATE_TIME "
				+ "from B_BIMP_PZXXB p, B_BIMP_TITLE t " + "where t.type_id = p.systemid and p.type = ? "
				+ "and t.SCBZ = 0 and p.SCBZ = 0 order by t.sort_num ", new Object[] { impType }, b_bimp_title);
	}

	/**
	 * 根据impType获取导入配置
	 * @param impType
	 * @return
	 */
	public static B_BIMP_PZXXB getBImpPzxxbForImpType(String impType) {
		B_BIMP_PZXXB b_bimp_pzxxb = new B_BIMP_PZXXB();
		JdbcService<B_BIMP_PZXXB> jdbcService = new Framework().jdbcService();
		// Selects every column of the active configuration row whose type equals impType.
		return jdbcService.queryForObject("select * from B_BIMP_PZXXB t where t.type = ? and t.SCBZ = 0", new Object[]{impType}, b_bimp_pzxxb);
	}
	
	/**
	 * 根据impType 获取 外表建表实体信息（主要记录hive中建表各种信息）
	 * @param impType
	 * @return
	 */
	public static B_NEO4J_HIVE getBNeo4jHivePzxx(String impType) {
		B_NEO4J_HIVE b_neo4j_hive = new B_NEO4J_HIVE();
		JdbcService<B_NEO4J_HIVE> jdbcService = new Framework().jdbcService();
		// Filters on IMP_TYPE rather than type, and SCBZ = 0 is unqualified since only one table
		// is queried.
		return jdbcService.queryForObject("select t.* from B_NEO4J_HIVE t where t.IMP_TYPE = ? and SCBZ = 0", new Object[] { impType }, b_neo4j_hive);
	}

}
