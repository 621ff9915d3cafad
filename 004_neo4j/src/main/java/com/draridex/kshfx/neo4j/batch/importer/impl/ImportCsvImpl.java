package com.draridex.kshfx.neo4j.batch.importer.impl;

import com.draridex.kshfx.neo4j.batch.importer.ImportCsv;
import com.draridex.kshfx.neo4j.batch.importer.ImportCsvConf;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.hadoop.io.Text;
import org.apache.hadoop.mapreduce.lib.output.MultipleOutputs;

/**
 * 
 * <p>
 * name : ImportCsvImpl.java
 * </p>
 * <p>
 * describe :
 * <p>
 * 
 * ImportCsv接口实现类
 * <p>
 * 主要设置不同的csv导入数据的格式
 * </p>
 */
public class ImportCsvImpl implements ImportCsv {

	/* methods batch csv import */
	/**
	 * 
	 * <p>
	 * describe : 针对人口库的人口节点导入csv时 创建数据 本次使用，如有不同id的话去除+第一行部分
	 * </p>
	 * 
	 * @param line
	 *            当前数据行数
	 * @param datas
	 *            节点属性数据
	 * @return Map<String,String> OKEY 数据key<br>
	 *         VALUE 属性数据
	 */
	@Override
	public Map<String, String> setUserCsvStartNode(int line,Map<String, String> datas) {
		// A missing map entry is appended as the text null, because StringBuilder.append does that
		// for a null String.
		StringBuilder nodeSb = new StringBuilder();
		String LABEL = datas.get(ImportCsvConf.LABEL_CODE);
		String START_NODE_SFZH = datas.get(ImportCsvConf.START_NODE_SFZH_CODE);
		String START_NODE_XM = datas.get(ImportCsvConf.START_NODE_XM_CODE);
		String START_NODE_CREATETIME = datas.get(ImportCsvConf.START_NODE_CREATETIME_CODE);
		String START_NODE_UPDATETIME = datas.get(ImportCsvConf.START_NODE_UPDATETIME_CODE);
		String oKeyStr=null;
		if (line == 1) {
			oKeyStr= "1:label";
			nodeSb.append("sfzh:string:sfzh\tname:string:name\tcreateTime:string\tupdateTime:string\n");
			nodeSb.append(LABEL).append("\t").append(START_NODE_SFZH).append("\t").append(START_NODE_XM)
					.append("\t").append(START_NODE_CREATETIME).append("\t").append(START_NODE_UPDATETIME);
		} else {
			oKeyStr=LABEL;
			nodeSb.append(START_NODE_SFZH).append("\t").append(START_NODE_XM).append("\t").append(START_NODE_CREATETIME)
					.append("\t").append(START_NODE_UPDATETIME);
		}
		Map<String, String> resultMap = new HashMap<>();
		resultMap.put(ImportCsvConf.OKEY_STR_CODE, oKeyStr);
		resultMap.put(ImportCsvConf.STARTNODE_CODE, nodeSb.toString());
		return resultMap;
	}

	/**
	 * 
	 * <p>
	 * describe : setUserCsvEndNode 同上
	 * </p>
	 * 
	 * @param nodeSb
	 * @param line
	 * @param datas
	 * @return String
	 */
	@Override
	public String setUserCsvEndNode(StringBuffer nodeSb, int line, Map<String, String> datas) {
		// Unlike the start-node builder, this writes no header and ignores line, and it puts the
		// label first in the row. It appends to the caller's buffer and returns the whole buffer,
		// so any earlier contents come back too.
		String LABEL = datas.get(ImportCsvConf.LABEL_CODE);
		String END_NODE_SFZH = datas.get(ImportCsvConf.END_NODE_SFZH_CODE);
		String END_NODE_XM = datas.get(ImportCsvConf.END_NODE_XM_CODE);
		String END_NODE_CREATETIME = datas.get(ImportCsvConf.END_NODE_CREATETIME_CODE);
		String END_NODE_UPDATETIME = datas.get(ImportCsvConf.END_NODE_UPDATETIME_CODE);
		nodeSb.append(LABEL).append("\t").append(END_NODE_SFZH).append("\t").append(END_NODE_XM).append("\t")
				.append(END_NODE_CREATETIME).append("\t").append(END_NODE_UPDATETIME);
		return nodeSb.toString();
	}

	/**
	 * 
	 * <p>
	 * describe : 针对2个默认node之间的rels创建
	 * </p>
	 *  （此处只提供一种）
	 * @param line
	 *            当前行数
	 * @param datas
	 *            rels属性数据
	 * @return Map<String,String> OKEY 数据key<br>
	 *         VALUE 属性数据
	 */
	@Override
	public Map<String, String> setMrCsvRelationships(int line, Map<String, String> datas) {
		StringBuilder relsSb = new StringBuilder();
		String oKeyStr=null;
		if (line == 2) {
			oKeyStr="sfzh:string:sfzh";
			relsSb.append("sfzh:string:sfzh\taction:string\tcreateTime:string\tupdateTime:string\n");
			relsSb.append(line - 1).append("\t").append(line).append("\t").append(datas.get(ImportCsvConf.TYPE_CODE))
					.append("\t").append(datas.get(ImportCsvConf.RELS_CREATETIME_CODE)).append("\t")
					.append(datas.get(ImportCsvConf.RELS_UPDATETIME_CODE));
		} else {
			oKeyStr=line-1+"";
			relsSb.append(line).append("\t").append(datas.get(ImportCsvConf.TYPE_CODE)).append("\t")
					.append(datas.get(ImportCsvConf.RELS_CREATETIME_CODE)).append("\t")
					.append(datas.get(ImportCsvConf.RELS_UPDATETIME_CODE));
		}
		String oValueStr=relsSb.toString();
		Map<String, String> resultMap = new HashMap<>();
		resultMap.put(ImportCsvConf.OKEY_STR_CODE, oKeyStr);
		resultMap.put(ImportCsvConf.OVALUE_STR_CODE, oValueStr);
		return resultMap;
	}

	/**
	 * 
	 * <p>
	 * describe : 写入操作（）
	 * </p>
	 * 
	 * @param oKeyStr
	 *            数据 key<br>
	 * @param oValueStr
	 *            属性数据
	 */
	@Override
	public void writeMrCsvNode(String oKeyStr,String oValueStr, MultipleOutputs<Text, Text> multipleOutputs)
			throws InterruptedException {
		try {
			// The third write argument is a base output path, not a named output, so records go to
			// files whose names begin with pserson-node and are written by the job's output
			// format.
			Text oKey = new Text(oKeyStr);
			Text oValue = new Text(oValueStr);
			// IOException is rethrown unchecked; InterruptedException reaches the caller. The
			// success message prints only after write returns.
			multipleOutputs.write(oKey, oValue, "pserson-node");
			System.out.println("<<<<<<<<<<<<<<<< 调用 import -node 写入 成功");
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	@Override
	public void writeMrCsvNode(Text oKey, Text oValue, MultipleOutputs<Text, Text> multipleOutputs)
			throws InterruptedException {
		try {
			// Same write as the String overload, for Text the caller has already built.
			multipleOutputs.write(oKey, oValue, "pserson-node");
			System.out.println("<<<<<<<<<<<<<<<< 调用 import -node 写入 成功");
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	@Override
	public void writeMrCsvRelationships(Text oKey, Text oValue, MultipleOutputs<Text, Text> multipleOutputs)
			throws InterruptedException {
		try {
			// Relationship rows go to the pserson-rels base path, although the console message is
			// the same text as for nodes.
			multipleOutputs.write(oKey, oValue, "pserson-rels");
			System.out.println("<<<<<<<<<<<<<<<< 调用 import -node 写入 成功");
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	@Override
	public void setBatchImportNode() {
	}

	@Override
	public void setBatchImportRels() {
	}

}
