/*
 * Turns each scanned HBase row into at most one Put holding a single cell, and counts every
 * dropped row under LINESKIP. setup reads the job settings into fields, and map then works through
 * them in a fixed order. First comes the optional shielding filter, then the row key, then the
 * qualifier, then the value. Any failure returns early, so nothing is written for that row. Each
 * of the row-key, qualifier and value specs has the form "tokens[,types]". The tokens are
 * pipe-separated and are either quoted constants read through getConstant or source column names.
 * A "date" type at the same position turns an 8-byte long cell into decimal text.
 */
package com.draridex.kshfx.mr.bigwidtab.map;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.hbase.client.Put;
import org.apache.hadoop.hbase.client.Result;
import org.apache.hadoop.hbase.io.ImmutableBytesWritable;
import org.apache.hadoop.hbase.mapreduce.TableMapper;
import org.apache.hadoop.hbase.util.Bytes;

public class WideTabMapper extends TableMapper<ImmutableBytesWritable, Put> {
	
	private static final Log LOG = LogFactory.getLog(WideTabMapper.class);

	/**
	 * LINESKIP is incremented once for every row that map returns from without writing.
	 */
	public static enum Counter { LINESKIP }
	
	private static final String ROWKEY = "ROWKEY";
	
	public static final String SOURCE_FAMILY = "SOURCE_FAMILY";

	public static final String TARGET_FAMILY = "TARGET_FAMILY";

	public static final String TARGET_ROWKEY = "TARGET_ROWKEY";

	public static final String TARGET_ROWKEY_DELIM = "TARGET_ROWKEY_DELIM";

	public static final String TARGET_QUALIFIER = "TARGET_QUALIFIER";

	public static final String TARGET_QUALIFIER_DELIM = "TARGET_QUALIFIER_DELIM";

	public static final String TARGET_VALUE = "TARGET_VALUE";

	public static final String TARGET_VALUE_DELIM = "TARGET_VALUE_DELIM";

	public static final String MAP_RETURN_CONDITION = "MAP_RETURN_CONDITION";

	public static final String WHETHER_SHIELDING = "WHETHER_SHIELDING";

	public static final String SHIELDING_CONDITION_CLUMNS = "SHIELDING_CONDITION_CLUMNS";

	public static final String SHIELDING_CONDITIONS = "SHIELDING_CONDITIONS";

	private String sourceFamily = "CF";

	private String targetFamily = "CF";

	private String targetRowKey = "";

	private String targetRowKeyDelim = "|";
	
	private String targetQualifierDelim = "|";
	
	private String targetQualifier = "";
	
	private String targetValueDelim = "|";
		
	/**
	 * This default is replaced in setup by conf.get(TARGET_VALUE), which has no fallback.
	 */
	private String targetValue = ROWKEY;

	private String mapReturnCondition = "";
	
	private String whetherShielding = "0";
	
	private String shieldingConditionColumns = "";
	
	private String shieldingConditions = "";

	/**
	 * Stays null when MAP_RETURN_CONDITION is unset or empty. Otherwise it holds the value-column
	 * names that may be missing without dropping the row.
	 */
	private List<String> returnConditionList = null;
	
	@Override
	public void setup(Context context) throws IOException, InterruptedException {
		Configuration conf = context.getConfiguration();

		sourceFamily = conf.get(SOURCE_FAMILY, "CF");
		targetFamily = conf.get(TARGET_FAMILY, "CF");
		targetRowKey = conf.get(TARGET_ROWKEY);
		targetRowKeyDelim = conf.get(TARGET_ROWKEY_DELIM, "|");
		targetQualifierDelim = conf.get(TARGET_QUALIFIER_DELIM, "|");
		targetQualifier = conf.get(TARGET_QUALIFIER);
		targetValue = conf.get(TARGET_VALUE);
		targetValueDelim = conf.get(TARGET_VALUE_DELIM, "|");
		mapReturnCondition = conf.get(MAP_RETURN_CONDITION);
		
		// The setting is split on commas. For example, "A,B" gives [A, B], which is checked later
		// with contains against value tokens.
		if(!"".equalsIgnoreCase(mapReturnCondition) && mapReturnCondition != null){
			returnConditionList = new ArrayList<String>();
			String[] returnConditions = mapReturnCondition.split(",");
			for(String s : returnConditions){
				returnConditionList.add(s);
			}
		}
		
		// The shielding columns and conditions are read only when WHETHER_SHIELDING is non-empty,
		// and map applies the filter only when it equals "1".
		whetherShielding = conf.get(WHETHER_SHIELDING);
		if(!"".equalsIgnoreCase(whetherShielding) && whetherShielding !=null){
			shieldingConditions = conf.get(SHIELDING_CONDITIONS);
			shieldingConditionColumns = conf.get(SHIELDING_CONDITION_CLUMNS);
		}
		
		LOG.info(">>>>>>>>>"+sourceFamily+","+targetFamily+","+targetRowKey+","+targetRowKeyDelim+","+targetQualifier+","+targetValue+","+whetherShielding+","+shieldingConditionColumns+","+shieldingConditions);
	}

	@Override
	public void map(ImmutableBytesWritable key, Result value, Context context) throws InterruptedException, IOException {
			
		if(null!=whetherShielding&&!whetherShielding.equalsIgnoreCase("")
				&&null!=shieldingConditions&&!shieldingConditions.equalsIgnoreCase("")
				&&null!=shieldingConditionColumns&&!shieldingConditionColumns.equalsIgnoreCase("")){
			// Columns and conditions are paired by position; columns beyond the condition list
			// are not checked.
			if(whetherShielding.equals("1")){
				String [] qualifiers = shieldingConditionColumns.split("\\|");
				// skip rows where a shielding column ends with its configured condition
				String[] shieldingConditions_str = shieldingConditions.split("\\|");
				// Columns "A|B" with conditions "x" check only A. An A value of "12x" ends with
				// "x", so the row is counted and skipped.
				for(int i=0;i<qualifiers.length&&i<shieldingConditions_str.length;i++){
					String qualifier = qualifiers[i];
					String value_str = Bytes.toString(value.getValue(Bytes.toBytes(sourceFamily), Bytes.toBytes(qualifier)));
							
					if(value_str!=null&&value_str.endsWith(shieldingConditions_str[i])){
						LOG.info("gl========>value_str111:"+value_str);
						LOG.info("gl========>shieldingConditions_str11:"+shieldingConditions_str[i]);
						context.getCounter(Counter.LINESKIP).increment(1);
						return;
					}
				}
			}
		}
		
		ImmutableBytesWritable rowKey = new ImmutableBytesWritable();
		// An empty spec string for any of these settings drops every row.
		if("".equalsIgnoreCase(targetRowKey) || "".equalsIgnoreCase(sourceFamily)
				|| "".equalsIgnoreCase(targetFamily) || "".equalsIgnoreCase(targetQualifier)
				|| "".equalsIgnoreCase(targetValue)){
			context.getCounter(Counter.LINESKIP).increment(1);
			return;
		}
		// For example, "NAME|ID,|date" gives the tokens [NAME, ID] and the types ["", "date"].
		// With NAME "bob" and ID holding the long 42, the key parts are "bob" and "42".
		String[] targetRowKeyValueArrOrType = targetRowKey.split(",");
		String[] targetRowKeyValueTypeArr=null;
		String[] targetRowKeyValueArr = targetRowKeyValueArrOrType[0].split("\\|");
		if(targetRowKeyValueArrOrType.length==2){
			targetRowKeyValueTypeArr = targetRowKeyValueArrOrType[1].split("\\|");
		}
		// With no type list, a one-element array of null is used, so the type checks see null or
		// run past the end and no conversion happens.
		if(targetRowKeyValueTypeArr==null){
			targetRowKeyValueTypeArr = new String[1];
		}
		StringBuilder rowkeyBuffer = new StringBuilder();
		for (int i = 0; i < targetRowKeyValueArr.length; i++) {
			String targetRowKeyValue = targetRowKeyValueArr[i];
			// Here, unlike in the qualifier and value loops, ROWKEY is not special: it reads a
			// column of that name.
			String constant = getConstant(targetRowKeyValue);
			String v = null;
			if(!"".equals(constant)){
				v = constant;
			}else{
				byte[] vBytes = value.getValue(Bytes.toBytes(sourceFamily), Bytes.toBytes(targetRowKeyValue));
				// For "date", the cell is read as an 8-byte long and rewritten as decimal text. If
				// that throws, the cell counts as missing.
				if(i+1<=targetRowKeyValueTypeArr.length&&null!=targetRowKeyValueTypeArr[i]&&!targetRowKeyValueTypeArr[i].equals("")){
					if(targetRowKeyValueTypeArr[i].equals("date")){
						try{
							vBytes = Bytes.toBytes(Bytes.toLong(vBytes)+"");	
						}catch(Exception e){
							vBytes = null;
						}
						
					}
				}
				// Any missing or blank row-key column drops the row.
				if (vBytes == null || vBytes.length <= 0) {
					LOG.info(">>>>>>>>>Err vBytes is null ROW-" + targetRowKeyValue + ":" + Arrays.toString(value.getRow()));
					context.getCounter(Counter.LINESKIP).increment(1);
					return;
				}
				v = new String(vBytes);
				if ("".equals(v.trim())) {
					LOG.info(">>>>>>>>>Err v.trim is null ROW-" + targetRowKeyValue + ":" + Arrays.toString(value.getRow()));
					context.getCounter(Counter.LINESKIP).increment(1);
					return;
				}
			}
			// Constants are trimmed too, so a constant made only of spaces drops the row.
			if (v != null) v = v.trim();
			if (v == null || "".equals(v)) {
				context.getCounter(Counter.LINESKIP).increment(1);
				return;
			}
			rowkeyBuffer.append(v).append(targetRowKeyDelim);
		}
		String rowkeyStr = "";
		if (rowkeyBuffer.length() > 0) {
			// The trailing delimiter is cut at its last occurrence, so "bob|42|" becomes "bob|42".
			rowkeyStr = rowkeyBuffer.substring(0, rowkeyBuffer.lastIndexOf(targetRowKeyDelim));
			rowKey.set(Bytes.toBytes(rowkeyStr));
		} else {
			context.getCounter(Counter.LINESKIP).increment(1);
			return;
		}
		
		// The qualifier spec is parsed the same way as the row-key spec. Here the ROWKEY token,
		// matched case-insensitively, takes the source row key.
		String[] targetQualifierArrValueOrType = targetQualifier.split(",");
		String[] targetQualifierValueTypeArr=null;
		String[] targetQualifierValueArr = targetQualifierArrValueOrType[0].split("\\|");
		if(targetQualifierArrValueOrType.length==2){
			targetQualifierValueTypeArr = targetQualifierArrValueOrType[1].split("\\|");
		}
		if(targetQualifierValueTypeArr==null){
			targetQualifierValueTypeArr = new String[1];
		}
		StringBuilder qualifierBuffer = new StringBuilder();
		for (int i=0;i<targetQualifierValueArr.length;i++) {
			String targetQualifierValue = targetQualifierValueArr[i];
			String constant = getConstant(targetQualifierValue);
			String v = null;
			byte[] vBytes = null;
			if(!"".equals(constant)){
				v = constant;
			}else{
				if (ROWKEY.equalsIgnoreCase(targetQualifierValue)) {
					vBytes = value.getRow();
				} else {
						vBytes = value.getValue(Bytes.toBytes(sourceFamily), Bytes.toBytes(targetQualifierValue)); 
						if(!Arrays.toString(targetQualifierValueTypeArr).equals("")){
							if(i+1<=targetQualifierValueTypeArr.length&&null!=targetQualifierValueTypeArr[i]){
								 if(targetQualifierValueTypeArr[i].equals("date")){
									try{
										vBytes = Bytes.toBytes(Bytes.toLong(vBytes)+"");
									}catch(Exception e){
										vBytes = null;
									}
								 }else{
									 vBytes = value.getValue(Bytes.toBytes(sourceFamily), Bytes.toBytes(targetQualifierValue));
								 }
							}
						}else{
							 vBytes = value.getValue(Bytes.toBytes(sourceFamily), Bytes.toBytes(targetQualifierValue));
						}
				}
				// A missing or blank qualifier part drops the row, just as in the row-key loop.
				if (vBytes == null || vBytes.length <= 0) {
					LOG.debug(">>>>>>>>>Err vBytes2 is null ROW-" + targetQualifierValue + ":" + new String(value.getRow()));
					context.getCounter(Counter.LINESKIP).increment(1);
					return;
				}
				v = new String(vBytes);
				if ("".equals(v.trim())) {
					LOG.debug(">>>>>>>>>Err v2.trim() is null ROW-" + targetQualifierValue + ":" + new String(value.getRow()));
					context.getCounter(Counter.LINESKIP).increment(1);
					return;
				}
			}
			if (v != null) v = v.trim();
			if (v == null || "".equals(v)) {
				context.getCounter(Counter.LINESKIP).increment(1);
				return;
			}
			qualifierBuffer.append(v).append(targetQualifierDelim);
		}
		String tqVal = "";
		if (qualifierBuffer.length() > 0) {
			// The trailing delimiter is stripped and the rest trimmed, and this text becomes the
			// single column qualifier.
			tqVal = qualifierBuffer.substring(0, qualifierBuffer.lastIndexOf(targetQualifierDelim));
			tqVal=tqVal.trim();
			if("".equals(tqVal)){
				context.getCounter(Counter.LINESKIP).increment(1);
				return;
			}
		} else {
			context.getCounter(Counter.LINESKIP).increment(1);
			return;
		}
		
		// The value spec uses the same format. Unlike the row key and qualifier, each part is
		// appended without being trimmed.
		String[] targetValueArr = null;
		String[] targetValueArrOrType = targetValue.split(",");
		String[] targetValueTypeArr=null;
		targetValueArr = targetValueArrOrType[0].split("\\|");
		if(targetValueArrOrType.length==2){
			targetValueTypeArr = targetValueArrOrType[1].split("\\|");
		}
		if(targetValueTypeArr==null){
			targetValueTypeArr = new String[1];
		}
		StringBuilder valueBuffer = new StringBuilder();
		for (int i=0;i<targetValueArr.length;i++) {
			String tValue = targetValueArr[i];
			String constant = getConstant(tValue);
			if(!"".equals(constant)){
				valueBuffer.append(constant).append(targetValueDelim);
			}else{
				// The ROWKEY token inserts the source row key unchanged.
				if(ROWKEY.equalsIgnoreCase(tValue)){
					byte[] vBytes = value.getRow();
					valueBuffer.append(new String(vBytes)).append(targetValueDelim);
				}else{
					byte[] vBytes =  value.getValue(Bytes.toBytes(sourceFamily), Bytes.toBytes(tValue));
					if(!Arrays.toString(targetValueTypeArr).equals("")){
						if(i+1<=targetValueTypeArr.length&&null!=targetValueTypeArr[i]) {
							if(targetValueTypeArr[i].equals("date")){
								try{
									vBytes = Bytes.toBytes(Bytes.toLong(vBytes)+"");	
								}catch(Exception e){
									vBytes = null;
								}
								
							}
							else
								vBytes = value.getValue(Bytes.toBytes(sourceFamily), Bytes.toBytes(tValue));
						}
					}else{
						vBytes = value.getValue(Bytes.toBytes(sourceFamily), Bytes.toBytes(tValue));
					}
					if(vBytes != null && vBytes.length > 0){
						String v = new String(vBytes);
						if ("".equals(v.trim())) {
							LOG.info(">>>>>>>>>Err ROW-" + sourceFamily + ":" + targetValue + ":" + new String(value.getRow()));
							context.getCounter(Counter.LINESKIP).increment(1);
							return;
						}
						valueBuffer.append(v).append(targetValueDelim);
					}else {
						// A missing column listed in MAP_RETURN_CONDITION adds an empty slot. For
						// example, "A|B" with A="a" and B missing builds "a||", which after
						// stripping becomes "a|".
						if(returnConditionList != null && returnConditionList.size() > 0 && returnConditionList.contains(tValue)){
							valueBuffer.append("").append(targetValueDelim);
						}else{
							LOG.info(">>>>>>>>>Err ROW-" + sourceFamily + ":" + targetValue + ":" + new String(value.getRow()));
							context.getCounter(Counter.LINESKIP).increment(1);
							return;
						}
					}
				}
			}
			
		}
		if (valueBuffer.length() > 0) {
			// Only the whole joined value is trimmed, and a blank result drops the row.
			String tvVal = valueBuffer.substring(0, valueBuffer.lastIndexOf(targetValueDelim));
			tvVal=tvVal.trim();
			if("".equals(tvVal)){
				context.getCounter(Counter.LINESKIP).increment(1);
				return;
			}	
			// Exactly one cell is written per row: targetFamily, the built qualifier, the built
			// value. The output key carries the same bytes as the Put row.
			Put put = new Put(Bytes.toBytes(rowkeyStr));
			put.addColumn(Bytes.toBytes(targetFamily), Bytes.toBytes(tqVal), Bytes.toBytes(tvVal));
			context.write(rowKey, put);	
		} else {
			context.getCounter(Counter.LINESKIP).increment(1);
			return;
		}
		
	}
	
	/**
	 * Returns the text between a leading and a trailing single quote, for example "'X'" gives "X".
	 * It returns "" for anything else, and callers take "" to mean the token is a column name.
	 */
	private String getConstant(String str){
		String result = "";
		if(!"".equals(str) && str.indexOf("'")==0 && str.lastIndexOf("'")==str.length()-1){
			result = str.substring(1, str.length()-1);
		}
		return result;
	}
	
}
