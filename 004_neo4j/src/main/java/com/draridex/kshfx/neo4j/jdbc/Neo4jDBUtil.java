/*
 * Static helpers that read and update the import and incremental-load configuration tables, using
 * SQL text held in Neo4jDBConf. Most methods hand that SQL and their arguments to a shared
 * JdbcService, naming the SQL type of each bound value. The deprecated configuration reader
 * instead opens its own JDBC connection from DBUtil and closes everything in a finally block. The
 * two update methods return true only when exactly one row changed.
 */
package com.draridex.kshfx.neo4j.jdbc;

import com.draridex.framework.util.db.DBUtil;
import com.draridex.framework.utils.Framework;
import com.draridex.framework.utils.JdbcService;
import com.draridex.kshfx.neo4j.mvc.base.domain.B_BIMP_TITLE;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Neo4jDBUtil {
	/**
	 * Shared by most methods here; neo4jIncrPzxx and neo4jIncrUserPzxx create their own typed
	 * service instead, so that rows are mapped onto B_BIMP_TITLE objects.
	 */
	public static JdbcService jdbc = new Framework().jdbcService();
	/**
	 * 
	 * @param gxfxLx
	 * @return	DB_DZ LABEL_YWMC NODE_SFZH_NAME NODE_XM_NAME RELATIONSHIP_TYPE_NAME
	 */
	@Deprecated
	public  static Map<String, String> getNeo4jBatchInserterConfigures(String gxfxLx){
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet resultSet = null;
		// The result stays null if a SQLException is thrown before the map is created. If no
		// connection or no rows are obtained, it is an empty map.
		Map<String, String> resultMap = null;
		try {
			conn = DBUtil.getConnection();
			if(conn != null){
				pstmt = conn.prepareStatement(Neo4jDBConf.GET_NEO4J_BATCHINSERTER_CONFIGURES);
			}
			if(pstmt !=null){
				pstmt.setString(1, gxfxLx);
			}
			if(pstmt != null){
				resultSet = pstmt.executeQuery();
			}
			resultMap = new HashMap<>();
			if(resultSet != null){
				// Every row writes the same five keys, so when several enabled rows match, the map
				// keeps only the last row's values.
				while(resultSet.next()){
					resultMap.put(Neo4jDBConf.DB_DZ, resultSet.getString(1));
					resultMap.put(Neo4jDBConf.LABEL_YWMC, resultSet.getString(2));
					resultMap.put(Neo4jDBConf.NODE_SFZH_NAME, resultSet.getString(3));
					resultMap.put(Neo4jDBConf.NODE_XM_NAME, resultSet.getString(4));
					resultMap.put(Neo4jDBConf.RELATIONSHIP_TYPE_NAME, resultSet.getString(5));
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}finally {
			// Resources are closed in the reverse order they were opened, whether or not the query
			// succeeded.
			DBUtil.disConnect(resultSet);
			DBUtil.disConnect(pstmt);
			DBUtil.disConnect(conn);
		}
		return resultMap;
	}
	
	/**
	 * @Description 增量接口通过类型查询配置表信息
	 * @param impType = logType
	 * @return
	 */
	public static List getImpTitle(String impType,String titleType) {
			// The two values fill the placeholders p.type and t.t_type, in that order, both bound
			// as VARCHAR.
			return jdbc.queryForList(Neo4jDBConf.B_BIMP_TITLE_SQL, new Object[]{impType,titleType},new int[]{Types.VARCHAR, Types.VARCHAR});
	}
	
	/**
	 * UPDATE StartTime  and  EndTime
	 * @param impType = logType
	 * @return
	 */
	public static boolean neo4jUpdateIncrTime(String incrStartTime,String incrEndTime,String impType ){
		// Both time strings are parsed by to_date with the pattern yyyy/mm/dd hh24:mi:ss, so they
		// must follow that format.
		int update = jdbc.update(Neo4jDBConf.NEO4j_UPDATE_INCRTIME_BY_ZLXX,
				new Object[]{incrStartTime,incrEndTime, impType},
				new int[]{Types.VARCHAR, Types.VARCHAR,Types.VARCHAR});
		// Zero matching rows give false; so do several, even though all of them were updated.
		return update == 1;
	}
	
	/**
	 * neo4j： 通过startdate 查询 imptype 查询出最大的时间
	 */
	public static Map getMaxTime(String querySql){
		// The caller's SQL runs as given, with no bound parameters, so it must already be
		// complete.
		return jdbc.queryForSingle(querySql);
	}
	/**
	 * neo4j增量导入或删除结束时的状态
	 * @param resultType
	 * @param impType
	 * @return
	 */
	public static boolean neo4jUpdateIncrExecuteState(int resultType,String impType){
		int updateCount = jdbc.update(Neo4jDBConf.NEO4j_UPDATE_INCR_RESULT_TYPE,
				new Object[]{resultType,impType},
				new int[]{Types.BIGINT,Types.VARCHAR});
		return updateCount == 1;
	}
	/**
	 * @Description: gxkshM14增量接口管理查询配置表
	 * @param impType
	 * @return
	 */
	public static List<B_BIMP_TITLE> neo4jIncrPzxx(String impType,String title_type) {
		B_BIMP_TITLE b_bimp_title = new B_BIMP_TITLE();
		JdbcService<B_BIMP_TITLE> jdbcService = new Framework().jdbcService(); 
		return jdbcService.queryForListObject(Neo4jDBConf.B_BIMP_TITLE_SQL,
				new Object[]{impType,title_type},b_bimp_title);
	}

	/**
	 * @Description： 高效碰撞查询（用户专房）表配置：通过code查询配置信息
	 * @param impType
	 * @return
	 */
	public static B_BIMP_TITLE neo4jIncrUserPzxx(String impType) {
		// The fixed title type "00" fills the second placeholder, t.t_type.
		String title_type = "00";
		B_BIMP_TITLE b_bimp_title = new B_BIMP_TITLE();
		JdbcService<B_BIMP_TITLE> jdbcService = new Framework().jdbcService();
		return jdbcService.queryForObject(Neo4jDBConf.B_BIMP_TITLE_SQL,
				new Object[]{impType,title_type},b_bimp_title);
	}
	/**
	 * 
	 * @param bigwidType
	 * @param taskName
	 * @return
	 */
	public static Map<String, Object> getTask(String bigwidType,String taskName) {
			return jdbc.queryForSingle(Neo4jDBConf.B_BIGWID_TAB_TASK_SQL, 
					new Object[]{bigwidType,taskName}, 
					new int[]{Types.VARCHAR, Types.VARCHAR});
	}
	/**
	 * 查询字段与字段信息表配置
	 */
	public static List<Map<String, Object>> getFamilyValues(String bigwidTabTaskName){
		// Only qualifier rows with SCBZ = 0 for the given task name are returned.
		return jdbc.queryForList(Neo4jDBConf.B_BIGWID_TAB_QUALIFIER, new Object[]{bigwidTabTaskName},new int[]{Types.VARCHAR});
	}
}
