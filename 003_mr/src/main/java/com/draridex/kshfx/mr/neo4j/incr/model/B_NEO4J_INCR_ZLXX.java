/*
 * Mutable bean for an incremental-load task: import type and task name, the fields and time window
 * that select data, and failure accounting for the graph load. Construction supplies the key,
 * creator, creation time, deletion flag, incremental mode, a success result, a failure allowance
 * of 10 and a failure count of 0. Everything else starts null and changes only through the plain
 * accessors.
 */
package com.draridex.kshfx.mr.neo4j.incr.model;

import com.draridex.framework.util.date.DateUtil;

import java.util.Date;
import java.util.UUID;

/**
 * SYSTEMID receives a new random UUID per instance, so a caller that needs to refer to an existing
 * row must overwrite it with setSYSTEMID.
 */
public class B_NEO4J_INCR_ZLXX {

    /**
     * 主键
     */
    private String SYSTEMID = String.valueOf(UUID.randomUUID());
    private String CREATE_USER = "SYS"; //创建人
    private Date CREATE_TIME = DateUtil.nowDate();//创建时间
    /**
     * Unlike CREATE_TIME, this field has no initializer and stays null until setUPDate_TIME is
     * called.
     */
    private Date UPDate_TIME;//最近修改时间
    private int SCBZ = 0;//删除标志 0 可用1 禁用

    //备录字段
    private String BLZD1;
    private String BLZD2;
    private String BLZD3;
    private String BLZD4;
    private String BLZD5;

    /**
     * Reachable only through getImpType/setImpType.
     */
    private String IMP_TYPE; //制定 HBASE 数据列簇 及其源系统类型
    /**
     * Reachable in the same way as IMP_TYPE.
     */
    private String TASK_NAME; // 标签类型：安全认证肖像，交易信息肖像

    //数据生产模式
    private int INCR_TYPE = 1;//全量 0 增量1
    private String TASK_DEL;	//任务描述
    private String INCR_FIELDS;	//任务检索字段  TX_TIME ，PHOTO_ID,ACCT_NBR
    /**
     * Both window bounds start null, and nothing here checks that they are set or that start
     * precedes end.
     */
    private Date INCR_START_TIME= null;	//增量起始时间
    private Date INCR_END_TIME= null;	//增量结束时间
    /**
     * Starts at 1, which the inline code list reads as success, so a task reports success until a
     * caller changes it.
     */
    private int RESULT_TYPE = 1;  //任务结果信息：成功-1，失败-0，部分成功-2
    /**
     * NUM_ALLOW_FAILED and NUM_FAILED are plain values. This class never compares or increments
     * them, so any limit check happens in the caller.
     */
    private int NUM_ALLOW_FAILED = 10; //允许存入失败的数量
    private int NUM_FAILED = 0;	//数据存储至neo4j 失败数量

    public String getSYSTEMID() {
        return SYSTEMID;
    }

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

    public Date getUPDate_TIME() {
        return UPDate_TIME;
    }

    public void setUPDate_TIME(Date UPDate_TIME) {
        this.UPDate_TIME = UPDate_TIME;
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

    /**
     * A JavaBeans introspector names these two properties impType and taskName. The upper-case
     * accessors yield names such as INCR_TYPE, so anything mapping by property name sees both
     * naming forms.
     */
    public String getImpType() {
        return IMP_TYPE;
    }

    public void setImpType(String impType) {
        this.IMP_TYPE = impType;
    }

    public String getTaskName() {
        return TASK_NAME;
    }

    public void setTaskName(String taskName) {
        this.TASK_NAME = taskName;
    }

    public int getINCR_TYPE() {
        return INCR_TYPE;
    }

    public void setINCR_TYPE(int INCR_TYPE) {
        this.INCR_TYPE = INCR_TYPE;
    }

    public String getTASK_DEL() {
        return TASK_DEL;
    }

    public void setTASK_DEL(String TASK_DEL) {
        this.TASK_DEL = TASK_DEL;
    }

    public String getINCR_FIELDS() {
        return INCR_FIELDS;
    }

    public void setINCR_FIELDS(String INCR_FIELDS) {
        this.INCR_FIELDS = INCR_FIELDS;
    }

    public Date getINCR_START_TIME() {
        return INCR_START_TIME;
    }

    public void setINCR_START_TIME(Date INCR_START_TIME) {
        this.INCR_START_TIME = INCR_START_TIME;
    }

    public Date getINCR_END_TIME() {
        return INCR_END_TIME;
    }

    public void setINCR_END_TIME(Date INCR_END_TIME) {
        this.INCR_END_TIME = INCR_END_TIME;
    }

    public int getRESULT_TYPE() {
        return RESULT_TYPE;
    }

    public void setRESULT_TYPE(int RESULT_TYPE) {
        this.RESULT_TYPE = RESULT_TYPE;
    }

    public int getNUM_ALLOW_FAILED() {
        return NUM_ALLOW_FAILED;
    }

    public void setNUM_ALLOW_FAILED(int NUM_ALLOW_FAILED) {
        this.NUM_ALLOW_FAILED = NUM_ALLOW_FAILED;
    }

    public int getNUM_FAILED() {
        return NUM_FAILED;
    }

    public void setNUM_FAILED(int NUM_FAILED) {
        this.NUM_FAILED = NUM_FAILED;
    }
}
