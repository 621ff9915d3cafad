package com.draridex.kshfx.hive.util;

import java.sql.SQLException;
import java.sql.Statement;

import org.apache.hive.jdbc.HiveStatement;

/**
 * A thread that prints the HiveServer2 query log of one statement to standard output while it
 * runs. It polls up to 100 lines every 500 ms until the statement closes or reports no more logs.
 */
public class HiveLogMR extends Thread {
	private Statement stmt;
	
	public HiveLogMR(Statement stmt){
		this.stmt = stmt;
	}

	@Override
	public void run() {
		// A null, closed or unreadable statement ends the thread before the cast, which needs a
		// Hive JDBC statement.
		if(this.stmt==null) return;
		
		try {
			if(this.stmt.isClosed()) 
				return;
		} catch (SQLException e1) {
			return;
		}
		HiveStatement hiveStatement =(HiveStatement)this.stmt;
		System.out.println("hiveStatement.hasMoreLogs() :"+hiveStatement.hasMoreLogs());
		try {
			while(!hiveStatement.isClosed()&&hiveStatement.hasMoreLogs()){
				try {
	                 hiveStatement
	                 .getQueryLog(true,100)
	                 .forEach(System.out::println);
	                 sleep(500);
				}catch (SQLException e) {
					System.err.println(" WARN : class HiveUtil method GetLogThread exception !!! ");
					return;
	 			}catch (InterruptedException e) {
					e.printStackTrace();
					return;
	 			} 
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}	
	}
	

}
