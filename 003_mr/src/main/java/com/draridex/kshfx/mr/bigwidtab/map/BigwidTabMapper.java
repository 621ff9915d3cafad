/*
 * Turns each scanned HBase row into one Put whose row key and cells come from job settings and
 * from a per-task column list. setup copies the settings into fields that writeToPut reads on
 * every row. writeToPut first builds the target row key from the TARGET_ROWKEY tokens and drops
 * the row if that key is empty. It then adds one column for each entry that
 * Neo4jDBUtil.getFamilyValues returns for the task name, building each qualifier and value through
 * getQualifierOrValue.
 */
package com.draridex.kshfx.mr.bigwidtab.map;

import com.draridex.framework.util.StringUtil;
import com.draridex.kshfx.mr.bigwidtab.driver.BigwidTabDriver;
import com.draridex.kshfx.mr.util.MRUtil;
import com.draridex.kshfx.neo4j.jdbc.Neo4jDBUtil;

import java.io.IOException;
import java.util.Map;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.hbase.client.Put;
import org.apache.hadoop.hbase.client.Result;
import org.apache.hadoop.hbase.io.ImmutableBytesWritable;
import org.apache.hadoop.hbase.mapreduce.TableMapper;
import org.apache.hadoop.hbase.util.Bytes;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BigwidTabMapper extends TableMapper<ImmutableBytesWritable, Put> {

    Logger logger = LoggerFactory.getLogger(BigwidTabDriver.class);
	
	public static final String ROWKEY = "ROWKEY";

	public static final String FAMILY = "FAMILY";

	public static final String VALUE = "VALUE";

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

	public static final String BIGWIDTAB_TYPE = "BIGWIDTAB_TYPE";
	
	public static final String BIGWIDTAB_TASK = "BIGWIDTAB_TASK";

	/**
	 * Task name from BIGWIDTAB_TASK; writeToPut passes it to Neo4jDBUtil.getFamilyValues on every
	 * row to get the column definitions.
	 */
	private String bigwidTabTaskName = "";
	
	private String sourceFamily = "";

	private String targetFamily = "";

	private String targetRowKey = "";

	private String targetRowKeyDelim = "";

	private String targetQualifierDelim = "";
	
	private String targetValueDelim = "";

	@Override
	  protected void setup(Context context)
	    throws IOException, InterruptedException {
		
	    Configuration conf = context.getConfiguration();
	    
	    bigwidTabTaskName = conf.get(BIGWIDTAB_TASK);
	    
	    sourceFamily = conf.get(SOURCE_FAMILY, "CF");
	    targetFamily = conf.get(TARGET_FAMILY, "CF");
	    // TARGET_ROWKEY has no default here, so the job must set it, because writeToPut splits it
	    // on every row.
	    targetRowKey = conf.get(TARGET_ROWKEY);
	    // Appended after every row-key part, including the last one, before the key goes through
	    // StringUtil.getConstant.
	    targetRowKeyDelim = conf.get(TARGET_ROWKEY_DELIM, "|");
	    targetQualifierDelim = conf.get(TARGET_QUALIFIER_DELIM, "|");
	    targetValueDelim = conf.get(TARGET_VALUE_DELIM, "|");
	    
	  }
	
	@Override
	protected void map(ImmutableBytesWritable key, Result line, Context context)
			throws IOException, InterruptedException {
		
		writeToPut(key, line, context);
		
	}
	
	public void writeToPut(ImmutableBytesWritable sourceRow, Result line, Context context) throws IOException, InterruptedException {
	
		String sourceRowStr = Bytes.toString(sourceRow.get());
		
		// Tokens are always split on a literal pipe, whatever targetRowKeyDelim is set to.
		String[] targetRowKeyValueArr = targetRowKey.split("\\|");
		
		StringBuilder targetRowkeySb = new StringBuilder();
		
		for (String targetRowKeyValue : targetRowKeyValueArr) {
			// ROWKEY or ROW stands for the source row key itself. Any other token is a column name
			// in sourceFamily.
			if(targetRowKeyValue.equals(ROWKEY) || targetRowKeyValue.equals("ROW")){
				targetRowkeySb.append(sourceRowStr).append(targetRowKeyDelim);
			}else{
				byte[] valueByte = line.getValue(Bytes.toBytes(sourceFamily), Bytes.toBytes(targetRowKeyValue));
				// A missing or blank cell is skipped, not treated as an error, so the key gets
				// shorter. For example, tokens "ROWKEY|NAME|CODE" with row "r1", NAME " bob " and
				// no CODE give "r1|bob|".
				if(valueByte != null){
					String value = new String(valueByte).trim();
					if(value != null && !value.equals("")){
						targetRowkeySb.append(value).append(targetRowKeyDelim);
					}
				}
			}
		}
		
		// If no part was collected, the row produces no output.
		String targetRowkeyE = targetRowkeySb.toString().trim();
		if(targetRowkeyE == null || targetRowkeyE.equals("")){
			return ;
		}
		// The joined key goes through StringUtil.getConstant and is trimmed. An empty result also
		// drops the row.
		String targetRowkey = StringUtil.getConstant(targetRowkeyE).trim();
		if(targetRowkey == null || targetRowkey.equals("")){
			return ;
		}
		
		Put put = new Put(Bytes.toBytes(targetRowkey));
		
		// Each map must hold QUALIFIER_NAME, QUALIFIER_VALUE, QUALIFIER_NAME_IS_TIME and
		// QUALIFIER_VALUE_IS_TIME, because toString is called on each of them.
		for (Map<String, Object> qualifierValue : Neo4jDBUtil.getFamilyValues(bigwidTabTaskName)) {
			
			String qualifierName = qualifierValue.get("QUALIFIER_NAME").toString();
			String valueName = qualifierValue.get("QUALIFIER_VALUE").toString();
			
			String qualifierDateType = null;
			String valueDateType = null;
			
			// A flag of "1" marks a time column. Its *_DATA_TYPE string then becomes the format
			// handed to MRUtil.dataFormat, and otherwise the format stays null.
			if(qualifierValue.get("QUALIFIER_NAME_IS_TIME").toString().equals("1")){
				qualifierDateType = qualifierValue.get("QUALIFIER_NAME_DATA_TYPE").toString();
			}
			if(qualifierValue.get("QUALIFIER_VALUE_IS_TIME").toString().equals("1")){
				valueDateType = qualifierValue.get("QUALIFIER_VALUE_DATA_TYPE").toString();
			}
			
			String qualifier = getQualifierOrValue(line, qualifierName, "q", qualifierDateType);
			
			// The SYSTEMID qualifier stores the raw source row-key bytes, and QUALIFIER_VALUE is
			// not read.
			if(qualifier.equals("SYSTEMID")){
				put.addColumn(Bytes.toBytes(targetFamily), Bytes.toBytes(qualifier), sourceRow.get());
			}else{
				String value = getQualifierOrValue(line, valueName, "v", valueDateType);
								
				put.addColumn(Bytes.toBytes(targetFamily), Bytes.toBytes(qualifier), Bytes.toBytes(value));
			}
			
		}
		
		// The output key is built from the same string as the Put row.
		ImmutableBytesWritable rowKey = new ImmutableBytesWritable();
		rowKey.set(targetRowkey.getBytes());
		context.write(rowKey, put);
	}
	
	/**
	 * Joins the quoted constants and the column values named in qualifierValueName with "|".
	 * @param line
	 * @param qualifierValueName
	 * @param type
	 * @param dateType date format for column values, or null
	 * @return the joined qualifier or value
	 */
	public String getQualifierOrValue(Result line, String qualifierValueName, String type, String dateType){
		
		StringBuilder qualifierValueSb = new StringBuilder();
	
		// Tokens wrapped in single quotes are literals with the quotes removed. Other tokens are
		// column names in sourceFamily. For example, "'A'|COL" with COL="x" builds "A|x|".
		String[] qualifierValueNames = qualifierValueName.split("\\|");
		for(String qualifierValue : qualifierValueNames){
			
			if(qualifierValue.startsWith("'") && qualifierValue.endsWith("'")){
				
				qualifierValueSb.append(qualifierValue.substring(1,qualifierValue.length()-1));
				
				// Both the "q" and "v" modes append a literal pipe. The configured qualifier and
				// value delimiters are not used here.
				if(type.equals("q")){
					qualifierValueSb.append("|");
				}else if(type.equals("v")){
					qualifierValueSb.append("|");
				}
				
			}else{
			
				// A missing or blank cell adds nothing, not even a separator, so the following
				// parts move up a position.
				byte[] valueByte = line.getValue(sourceFamily.getBytes(), qualifierValue.getBytes());
				if(valueByte != null){
					String value = new String(valueByte).trim();
					if(!value.equals("")){
						
						// A non-null dateType applies to every column token in this call, and it
						// never applies to literals.
						if(dateType != null){
							value = MRUtil.dataFormat(value, dateType);
						}
						
						// If the formatted value is null or empty, it is dropped in the same way
						// as a missing cell.
						if(value != null && !value.equals("")){
							qualifierValueSb.append(value);
							
							if(type.equals("q")){
								qualifierValueSb.append("|");
							}else if(type.equals("v")){
								qualifierValueSb.append("|");
							}
							
						}
					}
				}
			
			}
		
		}
		
		// The result is not checked for emptiness here, and writeToPut adds whatever is returned.
		return StringUtil.getConstant(qualifierValueSb.toString());
	}
	
}
