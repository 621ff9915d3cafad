/*
 * Declares the operations that turn a line number and a map of field values into tab-separated
 * person node and relationship rows, and the operations that write finished rows as Text pairs
 * through Hadoop MultipleOutputs. ImportCsvImpl implements both halves.
 */
package com.draridex.kshfx.neo4j.batch.importer;

import java.util.Map;

import org.apache.hadoop.io.Text;
import org.apache.hadoop.mapreduce.lib.output.MultipleOutputs;

/**
 * 
 *<p>name     : ImportCsv.java</p>
 *<p>describe : batchImporter 导入csv文件实现接口</p>
 */
public interface ImportCsv {
	
	 Map<String, String> setUserCsvStartNode(int line,Map<String, String> datas);
	 String setUserCsvEndNode(StringBuffer sbnode,int line,Map<String, String> datas);
	 Map<String, String> setMrCsvRelationships(int line,Map<String, String> datas);
	 void writeMrCsvNode(String oKeyStr,String oValueStr,MultipleOutputs<Text, Text> multipleOutputs) throws InterruptedException;
	 void writeMrCsvNode(Text oKey,Text oValue,MultipleOutputs<Text, Text> multipleOutputs) throws InterruptedException;
	 void writeMrCsvRelationships(Text oKey,Text oValue,MultipleOutputs<Text, Text> multipleOutputs) throws InterruptedException;
	 
	 
	 /*methods batchimporter methods*/
	 void setBatchImportNode();
	 void setBatchImportRels();
}
