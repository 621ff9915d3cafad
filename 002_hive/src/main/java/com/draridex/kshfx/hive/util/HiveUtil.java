package com.draridex.kshfx.hive.util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Map;

/**
 * 
* @ClassName: HiveUtil 
* @Description: HiveUtil接口，提供实现类 建议使用API:HiveUtilImpl
 */
public interface HiveUtil {


	/**
	 * Declares no SQLException, unlike the statement getters.
	 */
	Connection getConn();

	/**
	 * This overload leaves the connection to the implementation; the one below uses the caller's
	 * connection, which the caller then closes.
	 */
	Statement getStmt() throws SQLException;
	
	Statement getStmt(Connection conn) throws SQLException;
	/**
	 * 
	* @Title: getpstmt 
	* @Description: 获取PreparedStatement
	* @param @param sql
	* @param @return
	* @param @throws SQLException    设定文件 
	* @return PreparedStatement    返回类型 
	* @throws
	 */
	PreparedStatement getPstmt(String  sql) throws SQLException ;
	/**
	 * Same as getPstmt(sql), but on a connection the caller supplies and closes.
	 */
	PreparedStatement getPstmt(Connection conn,String  sql) throws SQLException ;
	
	/**
	 * Selects the database that later statements on stmt run against.
	 */
	boolean useDataBase(Statement stmt, String dataBase) throws SQLException;
	/**
	 * 删除HiveTable及其数据
	 * @param stmt
	 * @param tableName
	 * @return
	 * @throws SQLException
	 */
	boolean dropTable(Statement stmt, String tableName) throws SQLException;
	/**
	 * 创建表默认是textfile表
	 * 加载本地数据：load data local inpath '/home/driver.txt' overwrite into table driver;
	 * 加载hdfs数据:load data inpath '/txt/das/*xxx*' overwrite into table testtbl;
	 * @param stmt
	 * @param tableName
	 * @param columns
	 * @return
	 * @throws SQLException
	 */
	boolean createTable(Statement stmt, String tableName, Map<String, String> columns) throws SQLException;
	/**
	 * 列出Hive上所有表名
	 * @param stmt
	 * @param regular
	 * @return rsList 表名列表
	 * @throws SQLException
	 */
	ResultSet showTables(Statement stmt, String regular) throws SQLException;
	/**
	 * 获取表的元数据信息
	 * @param stmt
	 * @param tableName
	 * @return rsList
	 * @throws SQLException
	 */
	ResultSet describeTables(Statement stmt, String tableName) throws SQLException;
	/**
	 * 借助 LOAD HDFS Data命令把HDFS上的数据导入到hive表里面	
	 * @param stmt
	 * @param filePath
	 * @param tableName
	 * @return true 加载成功，false 加载失败
	 * @throws SQLException
	 */
	boolean loadData(Statement stmt, String filePath, String tableName) throws SQLException;
	/**
	 * 查询hive表的全部数据
	 * @param stmt
	 * @param tableName
	 * @return rs
	 * @throws SQLException
	 */
	ResultSet selectData(Statement stmt, String tableName) throws SQLException;
	/**
	 * count(*)一条数据也没有的特殊查询
	 */
	ResultSet countData(Statement stmt, String tableName) throws SQLException;
	/**
	 * countData 统计
	 * @param stmt
	 * @param tableName
	 * @return Long
	 * @throws SQLException
	 */
	Long countDataRLong(Statement stmt, String tableName) throws SQLException;
	/**
	 * Every parameter value is given as a String.
	 */
	boolean execute(PreparedStatement pstmt, String[] params) throws SQLException ;
	
	/**
	 * 执行非查询语句
	 * @param stmt
	 * @param sql
	 * @return
	 * @throws SQLException
	 */
	boolean execute(Statement stmt, String sql) throws SQLException;

	/**
	 * 设定Map、reduce 数
	 * @param stmt
	 * @param mapSplitSize
	 * @param reduceNum
	 * @return
	 * @throws SQLException
	 */
	boolean setHiveMapReduceNum(Statement stmt, String mapSplitSize, String reduceNum) throws SQLException ;
	
	/**
	 * The caller closes the returned ResultSet and its statement, as the tests do in finally.
	 */
	ResultSet executeQuery(PreparedStatement pstmt, String[] params) throws SQLException;
	
	/**
	 * 执行查询语句
	 * @param stmt
	 * @param sql
	 * @return
	 * @throws SQLException
	 */
	ResultSet executeQuery(Statement stmt, String sql) throws SQLException;

	
}
