/*
 * Mutable bean describing one run of an incremental load toward the graph store. It records which
 * import type and task ran, the source table and the MIN/MAX range read, how many rows, nodes and
 * relationships resulted, and the outcome. Construction fills the key, creator, both timestamps,
 * deletion flag and target. Every other field keeps its Java default (null or 0) until its setter
 * is called, and no accessor validates or transforms a value.
 */
package com.draridex.kshfx.mr.neo4j.incr.model;

import com.draridex.framework.util.date.DateUtil;

import java.util.Date;
import java.util.UUID;

/**
 * Each new instance gets a fresh random UUID as SYSTEMID, so separate instances carry separate
 * keys unless setSYSTEMID overwrites one.
 */
public class B_NEO4J_INCR_LOG {

    /**
     * 主键
     */
    private String SYSTEMID = String.valueOf(UUID.randomUUID());
    private String CREATE_USER = "SYS"; //创建人
    /**
     * CREATE_TIME and UPDATE_TIME both take DateUtil.nowDate() when the object is built. Nothing
     * later refreshes UPDATE_TIME, so a caller that changes the record must call setUPDATE_TIME
     * itself.
     */
    private Date CREATE_TIME = DateUtil.nowDate();//创建时间
    private Date UPDATE_TIME = DateUtil.nowDate();//最近修改时间
    private int SCBZ = 0;//删除标志 0 可用1 禁用

    //备录字段
    private String BLZD1;
    private String BLZD2;
    private String BLZD3;
    private String BLZD4;
    private String BLZD5;

    //源系统或源数据
    private String IMP_TYPE; //制定 HBASE 数据列簇 及其源系统类型
    private String TASK_NAME; // 标签类型：安全认证肖像，交易信息肖像

    //数据生产模式
    private int INCR_TYPE;

    private String SOURCE_TABLE;    //源表名称（scan 源表名称）
    /**
     * MIN and MAX are kept as strings and passed through unchanged, and no ordering between them
     * is checked here.
     */
    private String MIN;//根据min scn 进行上抽
    private String MAX;//根据max scn 进行上抽
    private int SOURCE_COUNT;//总上抽数量
    /**
     * Preset to the literal "Neo4j"; setTARGET_TABLE replaces it.
     */
    private String TARGET_TABLE = "Neo4j";//目标表名称
    private String RESULT_INFO;//任务过程信息
    private int NODE_TOTAL;//生产neo4j节点数
    private int RELS_COUNT;//生产neo4j关系数
    /**
     * Without a setter call this stays 0, which the code list beside it reads as failure. A log
     * written before the outcome is set therefore reports a failed run.
     */
    private int RESULT_TYPE; // 任务结果信息：成功-1，失败-0，部分成功-2
    private String RARGET_IP; //目标地址

    public String getSYSTEMID() {
        return SYSTEMID;
    }

    /**
     * Replaces the generated UUID; passing null leaves the record without a key.
     */
    public void setSYSTEMID(String SYSTEMID) {
        this.SYSTEMID = SYSTEMID;
    }

    public String getCREATE_USER() {
        return CREATE_USER;
    }

    public void setCREATE_USER(String CREATE_USER) {
        this.CREATE_USER = CREATE_USER;
    }

    public Date getCREATE_TIME() {
        return CREATE_TIME;
    }

    public void setCREATE_TIME(Date CREATE_TIME) {
        this.CREATE_TIME = CREATE_TIME;
    }

    public Date getUPDATE_TIME() {
        return UPDATE_TIME;
    }

    public void setUPDATE_TIME(Date UPDATE_TIME) {
        this.UPDATE_TIME = UPDATE_TIME;
    }

    public int getSCBZ() {
        return SCBZ;
    }

    public void setSCBZ(int SCBZ) {
        this.SCBZ = SCBZ;
    }

    public String getBLZD1() {
        return BLZD1;
    }

    public void setBLZD1(String BLZD1) {
        this.BLZD1 = BLZD1;
    }

    public String getBLZD2() {
        return BLZD2;
    }

    public void setBLZD2(String BLZD2) {
        this.BLZD2 = BLZD2;
    }

    public String getBLZD3() {
        return BLZD3;
    }

    public void setBLZD3(String BLZD3) {
        this.BLZD3 = BLZD3;
    }

    public String getBLZD4() {
        return BLZD4;
    }

    public void setBLZD4(String BLZD4) {
        this.BLZD4 = BLZD4;
    }

    public String getBLZD5() {
        return BLZD5;
    }

    public void setBLZD5(String BLZD5) {
        this.BLZD5 = BLZD5;
    }

    public String getIMP_TYPE() {
        return IMP_TYPE;
    }

    public void setIMP_TYPE(String IMP_TYPE) {
        this.IMP_TYPE = IMP_TYPE;
    }

    public String getTASK_NAME() {
        return TASK_NAME;
    }

    public void setTASK_NAME(String TASK_NAME) {
        this.TASK_NAME = TASK_NAME;
    }

    public int getINCR_TYPE() {
        return INCR_TYPE;
    }

    public void setINCR_TYPE(int INCR_TYPE) {
        this.INCR_TYPE = INCR_TYPE;
    }

    public String getSOURCE_TABLE() {
        return SOURCE_TABLE;
    }

    public void setSOURCE_TABLE(String SOURCE_TABLE) {
        this.SOURCE_TABLE = SOURCE_TABLE;
    }

    public String getMIN() {
        return MIN;
    }

    public void setMIN(String MIN) {
        this.MIN = MIN;
    }

    public String getMAX() {
        return MAX;
    }

    public void setMAX(String MAX) {
        this.MAX = MAX;
    }

    public int getSOURCE_COUNT() {
        return SOURCE_COUNT;
    }

    public void setSOURCE_COUNT(int SOURCE_COUNT) {
        this.SOURCE_COUNT = SOURCE_COUNT;
    }

    public String getTARGET_TABLE() {
        return TARGET_TABLE;
    }

    public void setTARGET_TABLE(String TARGET_TABLE) {
        this.TARGET_TABLE = TARGET_TABLE;
    }

    public String getRESULT_INFO() {
        return RESULT_INFO;
    }

    public void setRESULT_INFO(String RESULT_INFO) {
        this.RESULT_INFO = RESULT_INFO;
    }

    public int getNODE_TOTAL() {
        return NODE_TOTAL;
    }

    public void setNODE_TOTAL(int NODE_TOTAL) {
        this.NODE_TOTAL = NODE_TOTAL;
    }

    public int getRELS_COUNT() {
        return RELS_COUNT;
    }

    public void setRELS_COUNT(int RELS_COUNT) {
        this.RELS_COUNT = RELS_COUNT;
    }

    public int getRESULT_TYPE() {
        return RESULT_TYPE;
    }

    public void setRESULT_TYPE(int RESULT_TYPE) {
        this.RESULT_TYPE = RESULT_TYPE;
    }

    public String getRARGET_IP() {
        return RARGET_IP;
    }

    public void setRARGET_IP(String RARGET_IP) {
        this.RARGET_IP = RARGET_IP;
    }
}
