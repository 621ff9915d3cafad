/*
 * Prints the three HQL strings KshfxService builds for import type 0201 without running them.
 */
package com.draridex.kshfx.hive.test;

import com.draridex.kshfx.hive.kshfx.service.KshfxService;

import org.junit.Test;

public class KshfxServiceTest {
	
	private static KshfxService kshfxService;
	static{
		// The service is built once at class load, so a failed configuration lookup there fails
		// every test in the class.
		String impType = "0201";
		kshfxService = new KshfxService(impType);
	}
	
	/**
	 * 创建外部表SQL测试
	 */
	@Test
	public void createExternalTableHqlTest(){
		String hql = kshfxService.createExternalTableHql();
		System.out.println(hql);
	}
	
	/**
	 * 为外部表创建索引SQL
	 */
	@Test
	public void createExternalTableIndexHqlTest(){
		String hql = kshfxService.createExternalTableIndexHql();
		System.out.println(hql);
	}
	
	/**
	 * 加载外部表数据索引
	 */
	@Test
	public void toLoadExternalTableIndexDataHqlTest(){
		String hql = kshfxService.toLoadExternalTableIndexDataHql();
		System.out.println(hql);
	}
	

}
