/*
 * Reduces each key's group of text rows into graph-import records, using column layouts that setup
 * reads from the title configuration for the job's import type. reduce sends every row of a group
 * to createRelsCsv and only the group's last row to createNodeCsv. Both of those go through
 * createData, which maps the configured columns to tab-separated data and splits off the first
 * column as the output key. The two counters decide which record carries the header, and cleanup
 * has to close the shared MultipleOutputs.
 */
package com.draridex.kshfx.mr.neo4j.fulldose;

import com.draridex.framework.util.StringUtil;
import com.draridex.framework.utils.Framework;
import com.draridex.framework.utils.JdbcService;
import com.draridex.kshfx.neo4j.jdbc.Neo4jDBUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.hbase.io.ImmutableBytesWritable;
import org.apache.hadoop.io.Text;
import org.apache.hadoop.mapreduce.Reducer;
import org.apache.hadoop.mapreduce.lib.output.MultipleOutputs;

/**
 * Reducer that turns grouped rows into tab-separated node and relationship records. It writes them
 * through the named outputs "<outputFile>_node" and "<outputFile>_rels", and the first record of each
 * kind carries the header line.
 */
public class BatchImportReduce extends Reducer<ImmutableBytesWritable, Text, Text, Text> {
    private final Log logger = LogFactory.getLog(BatchImportReduce.class);
    /**
     * Stays 0 until the first reduce call, is 1 during that call and 2 from then on, and
     * createData adds the header only when it sees 1. Because the counter lives in the reducer
     * instance, each reduce task puts the header on its own first node record.
     */
    private int nodeCount;
    /**
     * Follows the same rule as nodeCount for relationship records. reduce also raises it after
     * each row it handles, so only the very first row of the task gets the header, even inside one
     * large group.
     */
    private int relsCount;
    private MultipleOutputs<Text, Text>  outputs ;
    private  static JdbcService jdbc = new  Framework().jdbcService();
    private List<Map<String, Object>> nodeTitleList = null;
    private List<Map<String, Object>> relsTitleList = null;
    private String nodeTitle1; //csv表头 第一列关联字段
    private String nodeTitleQt; //csv表头 其他列
    private String relsTitle1; //csv表头 第一列关联字段
    private String relsTitleQt; //csv表头 其他列
    private String oKeyStrCode = "oKeyStrCode";
    private String oValueStrCode = "oValueStrCode";
    /**
     * Set from GLZD_NAME of the first node title in setup and used as the prefix of both named
     * outputs. It stays empty if no node titles come back.
     */
    private String outputFile = "";
    /**
     * Cleared in setup when no relationship titles are configured, which makes reduce skip
     * relationship output entirely.
     */
    private boolean isRels = true;

    @Override
    protected void setup(Context context) throws IOException, InterruptedException {
        outputs = new MultipleOutputs<Text, Text>(context);
        Configuration conf  = context.getConfiguration();
        nodeCount = 0;
        relsCount = 0 ;
        String t_type = "01"; //01 为节点数据
        nodeTitleList = Neo4jDBUtil.getImpTitle(conf.get(BatchImportBaseDriver.IMP_TYPE), t_type);
        t_type = "02"; //02 关系数据
        relsTitleList = Neo4jDBUtil.getImpTitle(conf.get(BatchImportBaseDriver.IMP_TYPE),t_type);
        //在setup中进行元数据抽取，生成csv 表头
        StringBuilder nodeTitleSb = new StringBuilder();
        // Index 0 supplies the key column's header and the output name, and each later TITLE_VALUE
        // is appended with a tab. For titles id, name, label this builder holds "name\tlabel\t"
        // before StringUtil.getConstant.
        for (int i = 0; i < nodeTitleList.size(); i++) {
            Map nt = nodeTitleList.get(i);
            String title_value = nt.get("TITLE_VALUE").toString();
            if (i == 0) { //第一列关联字段
                nodeTitle1 = title_value;
                outputFile = nt.get("GLZD_NAME").toString();
            }else {
                nodeTitleSb.append(title_value).append("\t");
            }
        }
        nodeTitleQt = StringUtil.getConstant(nodeTitleSb.toString());
        if (relsTitleList == null || relsTitleList.size() == 0){ //无需创建关系数据
            isRels = false;
        }else {
            StringBuilder relsTitleSb = new StringBuilder();
            for (int i = 0; i < relsTitleList.size(); i++) {
                Map rt = relsTitleList.get(i);
                String title_value = rt.get("TITLE_VALUE").toString();
                if (i == 0) { //第一列关联字段
                    relsTitle1 = title_value;
                }else{
                    relsTitleSb.append(title_value).append("\t");
                }
            }
            relsTitleQt = StringUtil.getConstant(relsTitleSb.toString());
        }
    }

    @Override
    protected void reduce(ImmutableBytesWritable key, Iterable<Text> lines, Context context) throws IOException, InterruptedException {
        if (nodeCount < 2){
            nodeCount ++;
        }
        if (relsCount < 2){
            relsCount ++;
        }
        Text lastText = null;
        for (Text line : lines) { //每条数据生成一条关系记录
            if(isRels){
                createRelsCsv(line.toString());
            }
            // Raised only after the row is handled, so the first row of the first group still sees
            // relsCount 1 and later rows see 2. This happens even when isRels is false.
            if (relsCount < 2){
                relsCount ++;
            }
            lastText = line;
        }
        // Earlier rows of the group feed only relationship output. Hadoop reuses the Text it
        // yields, but that object still holds the last value when the loop ends, so toString here
        // reads the last row.
        if (lastText != null){//每个key仅仅生成一次节点信息
            createNodeCsv(lastText.toString());
        }
    }

    protected void cleanup(Context context) throws IOException, InterruptedException {
        // Closing MultipleOutputs flushes and closes its named-output writers. Without this call,
        // records written through outputs may never reach their files.
        outputs.close();
    }

    private void createNodeCsv(String value) throws IOException, InterruptedException {
        Map<String, String> nodeMap = createData(value,nodeTitleList,nodeTitle1,nodeTitleQt, nodeCount);
        String oKeyStr = nodeMap.get(oKeyStrCode);
        String oValueStr = nodeMap.get(oValueStrCode);
        Text oKey = new Text(oKeyStr);
        Text oValue = new Text(oValueStr);
        outputs.write(oKey, oValue, outputFile + "_node");
    }

    /**
     * The relationship counterpart of createNodeCsv. It also logs the key and value at info level,
     * once per input row.
     */
    private void createRelsCsv(String value) throws IOException, InterruptedException {
        Map<String, String> relsMap = createData(value,relsTitleList, relsTitle1,relsTitleQt, relsCount);
        String oKeyStr = relsMap.get(oKeyStrCode);
        String oValueStr = relsMap.get(oValueStrCode);
        Text oKey = new Text(oKeyStr);
        Text oValue = new Text(oValueStr);
        logger.info("rels okey :" + oKeyStr);
        logger.info("rels oValue :" + oValueStr);
        outputs.write(oKey, oValue, outputFile + "_rels");
    }

    /**
     *
     * @param value 数据 value 值
     * @param titlePzxx title配置项对象列表
     * @param fTitleField 首字段
     * @param otherTitleField 其他字段 拼接成字符串
     * @param fCount csv文件 每个关联项 所有数据记录 计数 == 1 则为第一条，需要进行文件表头拼接
     * @return 传入的关联项 产出的 hdfs key 和 value 值
     */
    private Map<String, String> createData(String value, List<Map<String, Object>> titlePzxx, String fTitleField, String otherTitleField, int fCount) {
        StringBuilder oValueSb = new StringBuilder();
        StringBuilder oValueDataValSb = new StringBuilder();
        // The value is newline-separated "field|data" lines. A line with nothing after the bar
        // gives empty data.
        String[] glzds = value.split("\\n");
        for (Map nt : titlePzxx) {
            String glzdType = nt.get("GLZD_TYPE").toString();
            if (glzdType.equals("1")) { //固定数据
                String dataValue = nt.get("GLZD_NAME").toString(); //配置的字段名即为数据值
                oValueDataValSb.append(dataValue).append("\t");
            }else { //字段类型
                StringBuilder dataValueSb = new StringBuilder();
                String glzdName = nt.get("GLZD_NAME").toString();
                String[] glzdNames = glzdName.split("\\|"); //一个title 可能有其多个glzd 字段对应
                // Example: for GLZD_NAME "NAME|ALIAS" and value "NAME|Ann\nALIAS|A", this builder
                // becomes "Ann|A|" before StringUtil.getConstant. A name that matches no line adds
                // nothing, and a name that matches several lines appends each one.
                for (String title : glzdNames) {
                    for (String glzd : glzds) {
                        String[] gnzdAndData = glzd.split("\\|", -1);
                        if (title.equals(gnzdAndData[0])) { //如果title 等于 csv 数据k-v中的key(gnzdNames)
                            dataValueSb.append(gnzdAndData[1]).append("|");
                        }
                    }
                }
                oValueDataValSb.append(StringUtil.getConstant(dataValueSb.toString())).append("\t");
            }
        }
        String oKeyStr; //返回hdfs数据存储 key
        // For the header case, fTitleField becomes the key and the value is the other headers, a
        // newline, then the whole data row, so the first column's data stays in the value. Other
        // rows split on tabs (the -1 limit keeps empty cells), use cell 0 as the key and rejoin
        // the rest with tabs.
        if (fCount == 1){//构造第一行数据，即第一条数据时需要进行表头拼接。
            oKeyStr = fTitleField;
            oValueSb.append(otherTitleField);
            oValueSb.append("\n");
            oValueSb.append(StringUtil.getConstant(oValueDataValSb.toString()));
        }else {
            String dataVal = StringUtil.getConstant(oValueDataValSb.toString());
            String[] dataVals = dataVal.split("\\t", -1);
            oKeyStr = dataVals[0];
            dataVals = StringUtil.deleteMemberFromArray(dataVals, 0);
            dataVal = StringUtil.arrySwithStr(dataVals, "\t");
            oValueSb.append(dataVal);
        }
        String oValueStr = oValueSb.toString(); //返回hdfs数据存储 value
        Map<String, String> keyValueMap = new HashMap<String, String>();
        keyValueMap.put(oKeyStrCode, oKeyStr);
        keyValueMap.put(oValueStrCode, oValueStr);
        return keyValueMap;
    }

}
