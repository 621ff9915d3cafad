/*
 * Prints what KshfxDao loads for the fixed import type 0201: the related fields of its title list,
 * the source table of its import configuration and the Hive table prefix of its external-table
 * record.
 */
package com.draridex.kshfx.hive.test;

import com.draridex.kshfx.hive.kshfx.dao.KshfxDao;
import com.draridex.kshfx.hive.kshfx.model.B_NEO4J_HIVE;
import com.draridex.kshfx.neo4j.mvc.base.domain.B_BIMP_PZXXB;
import com.draridex.kshfx.neo4j.mvc.base.domain.B_BIMP_TITLE;

import java.util.List;

import org.junit.Test;

public class KshfxDaoTest {
	
	/**
	 * 测试：查询源表所有的关联字段
	 */
	@Test
	public void getSourceTableGnzdTest(){
		String impType = "0201";
		List<B_BIMP_TITLE> list = KshfxDao.getBImpTitleList(impType);
		// The title list feeds getSourceTableGnzd, as KshfxService does when building its column
		// set.
		KshfxDao.getSourceTableGnzd(list).forEach(System.out::println);
	}
	
	/**
	 * 测试：根据impType获取B_BIMP_PZXXB中指定的配置信息
	 */
	@Test
	public void getBImpPzxxbTest(){
		String impType = "0201";
		B_BIMP_PZXXB b_bimp_pzxxb = KshfxDao.getBImpPzxxb(impType);
		System.out.println(b_bimp_pzxxb.getSOURCE_TABLE());
	}
	
	/**
	 * 测试：获取外部表
	 */
	@Test
	public void getBNeo4jHiveTest(){
		String impType = "0201";
		B_NEO4J_HIVE b_neo4J_hive = KshfxDao.getBNeo4jHive(impType);
		System.out.println(b_neo4J_hive.getHIVE_TABLE_PREFIX());
	}

}
