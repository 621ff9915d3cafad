/*
 * Produces split keys for uppercase key ranges by reading each key as a bijective base-26 number
 * ('A' is 1, 'Z' is 26). The range is cut into equal steps, and each step boundary is converted
 * back to letters. The one-argument form uses the fixed range AAA to ZZZ.
 */
package com.draridex.kshfx.hbase.region;

public class StringSplitKeysCalculatorImpl implements SplitKeysCalculator {

	@Override
	public String[] calcSplitKeys(int partition) {
		String startKey = "AAA";
		String endKey = "ZZZ";
		return calcSplitKeys(startKey, endKey, partition);
	}

	@Override
	public String[] calcSplitKeys(String startKey, String endKey, int partition) {

		// "AAA" reads as ((1*26)+1)*26+1 = 703 and "ZZZ" reads as 18278.
		int startNum = string2Int(startKey);
		int endNum = string2Int(endKey);
		// With partition 4 over AAA..ZZZ, interval is 17575 / 4 = 4393, so the first key is 703 +
		// 4393 = 5096, which is "GMZ".
		int interval = (endNum - startNum) / partition;

		// A range no wider than the partition count is cut into single steps instead. For AAA..AAC
		// with partition 5, partition becomes 2 and the only key is "AAB".
		if ((endNum - startNum) <= partition) {
			interval = 1;
			partition = endNum - startNum;
		}

		// Returns partition - 1 keys, so a partition of 1, or end not above start, yields an empty array.
		String[] result = new String[Math.max(partition - 1, 0)];

		for (int i = 0; i < result.length; i++) {
			result[i] = int2String(startNum + ((i + 1) * interval));
		}

		return result;

	}

	private String int2String(int n) {
		if (n > 0) {
			// Subtracting 1 before the division and remainder is what makes 26 map to 'Z' rather
			// than carrying into a new digit.
			return int2String((n - 1) / 26) + (char) ((n - 1) % 26 + 'A');
		} else {
			return "";
		}

	}


	private int string2Int(String s) {
		int val = 0;
		for (int i = 0; i < s.length(); i++) {
			val = val * 26 + 1 + s.charAt(i) - 'A';
		}
		return val;
	}

	public static void main(String args[]) {
		System.err.println("string2Int==="+new StringSplitKeysCalculatorImpl().string2Int("A1") );
	}

}
