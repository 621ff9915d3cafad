/*
 * Round-trips OracleCommonWritable through Hadoop's in-memory DataOutputBuffer and DataInputBuffer
 * and compares the item list read back.
 */
package com.draridex.kshfx.mr.writable;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.apache.hadoop.io.DataInputBuffer;
import org.apache.hadoop.io.DataOutputBuffer;
import org.junit.Test;

public class OracleCommonWritableTest {

	@Test
	public void rowSurvivesTheHadoopRoundTrip() throws Exception {
		OracleCommonWritable row = new OracleCommonWritable();
		row.getItemList().addAll(Arrays.asList("1", "Li", "2019-01-01"));
		DataOutputBuffer out = new DataOutputBuffer();
		row.write(out);

		DataInputBuffer in = new DataInputBuffer();
		// getLength bounds reading to the bytes written, since the backing array from getData can
		// be longer.
		in.reset(out.getData(), out.getLength());
		OracleCommonWritable read = new OracleCommonWritable();
		read.readFields(in);
		assertEquals(Arrays.asList("1", "Li", "2019-01-01"), read.getItemList());
	}

	@Test
	public void aReusedRowHoldsOnlyItsLastRecordAndNullKeepsItsPosition() throws Exception {
		OracleCommonWritable row = new OracleCommonWritable();
		row.getItemList().addAll(Arrays.asList("1", null, "x"));
		DataOutputBuffer out = new DataOutputBuffer();
		row.write(out);
		// Two records are written back to back and read into one reused object. The list must hold
		// only the last three items, not six, and a written null must come back as an empty string
		// at its position.
		row.write(out);

		DataInputBuffer in = new DataInputBuffer();
		in.reset(out.getData(), out.getLength());
		OracleCommonWritable read = new OracleCommonWritable();
		read.readFields(in);
		read.readFields(in);
		assertEquals(Arrays.asList("1", "", "x"), read.getItemList());
	}
}
