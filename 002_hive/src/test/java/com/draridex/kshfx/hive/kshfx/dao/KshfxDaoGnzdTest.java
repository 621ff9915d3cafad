/*
 * Checks that KshfxDao.getSourceTableGnzd splits the GLZD_NAME of each title whose type isn't 1 on
 * pipes and merges the names into a set.
 */
package com.draridex.kshfx.hive.kshfx.dao;

import static org.junit.Assert.assertEquals;

import com.draridex.kshfx.neo4j.mvc.base.domain.B_BIMP_TITLE;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

public class KshfxDaoGnzdTest {

	private static B_BIMP_TITLE title(int glzdType, String glzdName) {
		B_BIMP_TITLE title = new B_BIMP_TITLE();
		title.setGLZD_TYPE(glzdType);
		title.setGLZD_NAME(glzdName);
		return title;
	}

	@Test
	public void collectsThePipeSeparatedNamesOfTitlesNotOfTypeOne() {
		// XM comes from two titles but appears once in the set, and SKIPPED is dropped along with
		// its type-1 title.
		assertEquals(new HashSet<>(Arrays.asList("ZJHM", "XM", "GXSJ")), KshfxDao.getSourceTableGnzd(Arrays.asList(
				title(0, "ZJHM|XM"), title(1, "SKIPPED"), title(2, "XM|GXSJ"))));
	}
}
