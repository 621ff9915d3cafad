/*
 * Pins HMRUtil.dataFormat: type 1 keeps the digits of a full timestamp, type 0 turns epoch
 * milliseconds into a 14-digit time, and text that either type can't read becomes null.
 */
package com.draridex.kshfx.hbase.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class HMRUtilTest {

	@Test
	public void typeOneKeepsTheFirstFourteenDigits() {
		assertEquals("20191231235959", HMRUtil.dataFormat("2019-12-31 23:59:59.123", "1"));
		assertNull(HMRUtil.dataFormat("2019-12-31", "1"));
	}

	@Test
	public void typeZeroFormatsMillisecondsAndRejectsOtherText() {
		// The pattern allows 2019 or 2020 because the formatted local time of this instant depends
		// on the JVM's time zone.
		assertTrue(HMRUtil.dataFormat("1577836800000", "0").matches("20(19|20)\\d{10}"));
		assertNull(HMRUtil.dataFormat("2019-12-31", "0"));
	}

	@Test
	public void otherTypesAndTimeFlagZeroKeepTheValue() {
		assertEquals("2019-12-31", HMRUtil.dataFormat("2019-12-31", "2"));
		assertEquals("2019-12-31", HMRUtil.dataFormat("2019-12-31", "0", "1"));
	}
}
