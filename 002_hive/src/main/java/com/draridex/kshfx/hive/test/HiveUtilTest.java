/*
 * Exercises HiveUtilImpl against Hive. One test runs a count query with map and reduce settings
 * while HiveLogMR prints the query log. The other prints rows of a table description. ExecuteTest
 * stores its connection and statement in static fields, which the nested GetLogThread also reads,
 * while DescribeTablesTest uses locals of the same names. Each test closes its result set,
 * statement and connection in a finally block.
 */
package com.draridex.kshfx.hive.test;

import com.draridex.framework.util.db.DBUtil;
import com.draridex.kshfx.hive.util.HiveLogMR;
import com.draridex.kshfx.hive.util.HiveUtil;
import com.draridex.kshfx.hive.util.impl.HiveUtilImpl;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.hive.jdbc.HiveStatement;
import org.junit.Test;

/** 
 * 
* @ClassName: HiveUtilTest 
* @Description: HiveUtil测试类
*  
 */
public class HiveUtilTest {
    private static HiveUtil hiveUtil = new HiveUtilImpl();
    /**
     * Shared static so GetLogThread can reach the statement; that thread returns at once if this
     * is still null.
     */
    private static Connection conn=null;
    private static Statement stmt=null;

    @Test
	public	void ExecuteTest(){
		String hql ="select count(1) as count from t_bz_ly_lgzsxx";
		String hive_server2_logging_operation_enabled = "set hive.server2.logging.operation.enabled=true";//开启打印MR运行日志信息
		String mapSplitSize = "1024000000000000";
		String reduceNum ="1";
		ResultSet rs=null;
		
		try {
			conn =  hiveUtil.getConn();
			stmt = hiveUtil.getStmt();
	
	        // Started on the same statement before the query so log lines can print while the job
	        // runs.
	        new HiveLogMR(stmt).start();
			
			hiveUtil.setHiveMapReduceNum(stmt, mapSplitSize, reduceNum);
			 rs =  hiveUtil.executeQuery(stmt, hql);
			//分析ResultSet
	        ResultSetMetaData resultMetaData = rs.getMetaData();
            int columnCount = resultMetaData.getColumnCount();
            // JDBC column indexes start at 1.
            for (int i = 1; i <= columnCount; i++){
                System.out.print(resultMetaData.getColumnName(i) + '\t');
            }
            while (rs.next()) {
            	// Only the first column of each row is printed.
            	System.out.println(rs.getString(1));
            }
		} catch (SQLException e) {
			e.printStackTrace();
		}finally{
			DBUtil.disConnect(rs);
			DBUtil.disConnect(stmt);
			DBUtil.disConnect(conn);
		}
	}
    @Test
	public	void DescribeTablesTest(){
    	String table = "numbers";
    	Connection conn = null;
		Statement stmt = null;	
		ResultSet rs = null;
		try {
			conn =  hiveUtil.getConn();
			stmt = hiveUtil.getStmt(conn);
			rs =  hiveUtil.describeTables(stmt, table);
			while(rs.next()){
				System.out.println(rs.getString(1));
				System.out.println(rs.getString(2));
				System.out.println(rs.getString(3));
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}finally{
			DBUtil.disConnect(rs);
			DBUtil.disConnect(stmt);
			DBUtil.disConnect(conn);
		}
	}
    
	/**
	 * Polls the shared statement's query log in batches of up to 100 lines every 50 ms. It stops
	 * when the statement closes, no logs remain, or a call fails or is interrupted.
	 */
	private static class GetLogThread extends Thread {
		
		@Override
		public void run() {
			if(stmt==null) return;
			HiveStatement hiveStatement =(HiveStatement)stmt;
            while(true){
                try {
                    if(hiveStatement.isClosed()||!hiveStatement.hasMoreLogs()){   //退出标志，log执行完毕后关闭
                        break;
                    }
                    hiveStatement.getQueryLog(true,100).forEach(System.out::println);
					sleep(50);
                } catch (SQLException e) {
					e.printStackTrace();
					break;
                } catch (InterruptedException e) {
                	e.printStackTrace();
                	break;
				}
            }
		}
		
	}
	
	/**
	 * Runs ExecuteTest without JUnit.
	 */
	public static void main(String[] args) {
		HiveUtilTest hiveUtilTest = new HiveUtilTest();
		
		hiveUtilTest.ExecuteTest();
	}

}
