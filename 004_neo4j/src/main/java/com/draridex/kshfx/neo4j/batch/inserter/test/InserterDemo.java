/*
 * Runs one batch insert with the utility's own test parameters and a null second argument, then in
 * the finally block shuts down the inserter returned by inserterStart("0401"); IOExceptions from
 * either step are only printed.
 */
package com.draridex.kshfx.neo4j.batch.inserter.test;

import com.draridex.kshfx.neo4j.batch.inserter.BatchInserterUtil;
import com.draridex.kshfx.neo4j.batch.inserter.impl.BatchInserterUtilImpl;

import java.io.IOException;

import org.junit.Test;

public class InserterDemo {

	@Test
	public void inserterTest(){
		BatchInserterUtil batchInserterUtil = new BatchInserterUtilImpl();
		try {
			batchInserterUtil.batchInserter(batchInserterUtil.testGetParams(), null);
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			try {
				batchInserterUtil.shutDown(batchInserterUtil.inserterStart("0401"));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

}
