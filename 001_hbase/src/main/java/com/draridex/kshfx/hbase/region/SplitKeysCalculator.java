/*
 * Contract for computing region split keys for a requested partition count.
 */
package com.draridex.kshfx.hbase.region;

public interface SplitKeysCalculator {

	   public String[] calcSplitKeys(int partition);

	    public String[] calcSplitKeys(String startKey, String endKey, int partition);

}
