/*
 * Checks the string split-key calculator in three cases: the default AAA to ZZZ range, a short
 * explicit range, and one partition, which needs no split keys.
 */
package com.draridex.kshfx.hbase.region;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StringSplitKeysCalculatorImplTest {

	private final SplitKeysCalculator calculator = new StringSplitKeysCalculatorImpl();

	@Test
	public void splitsAaaToZzzIntoEvenRanges() {
		// AAA = 703, ZZZ = 18278: interval 4393 gives 5096, 9489 and 13882
		assertArrayEquals(new String[]{"GMZ", "MZY", "TMX"}, calculator.calcSplitKeys(4));
	}

	@Test
	public void smallRangeGivesOneKeyPerCodeBetweenTheEnds() {
		// Only AB and AC lie strictly between AA and AD, so asking for ten partitions still yields
		// just these two keys.
		assertArrayEquals(new String[]{"AB", "AC"}, calculator.calcSplitKeys("AA", "AD", 10));
	}

	@Test
	public void partitionOneGivesNoKeys() {
		assertEquals(0, calculator.calcSplitKeys(1).length);
	}
}
