/*
 * Mutable bean holding the settings for loading one source table into the graph through MapReduce.
 * It carries the database driver, URL, user and password, the table and its fields, the select and
 * max/min queries, the reduce-task count and a grouping condition. Field initializers give each
 * instance a random key, creator "SYS", a creation time and deletion flag 0.
 */
package com.draridex.kshfx.mr.neo4j.incr.model;

import com.draridex.framework.util.date.DateUtil;

import java.util.Date;
import java.util.UUID;

/**
 * No field is checked or derived from another; each accessor reads or replaces exactly one field
 * as given.
 */
public class B_NEO4j_INCR_ORACLE_MR {

    /**
     * 主键
     */
    private String SYSTEMID = String.valueOf(UUID.randomUUID());
    private String CREATE_USER = "SYS"; //创建人
    private Date CREATE_TIME = DateUtil.nowDate();//创建时间
    /**
     * Has no initializer and stays null until its setter runs, unlike CREATE_TIME.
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
     * Exposed as taskName through getTaskName/setTaskName, not as TASK_NAME like the upper-case
     * accessors.
     */
    private String TASK_NAME; // 标签类型：安全认证肖像，交易信息肖像

    private String DRIVER; //驱动
    private String DBURL; //数据库连接地址
    private String DBUSER; //数据库用户名
    private String DBPASSWORD; //数据库密码
    private String JAR_NAME;								//JAR_NAME    sql参数传递

    private String SOURCE_TABLE; 						    //源表名
    /**
     * Stored as given; splitting the comma-separated list is left to whoever reads it.
     */
    private String SOURCE_TABLE_FIELDS;                    // 源表字段 ,分隔
    /**
     * SELECTSQL and MAXMINSQL are kept as raw strings, and this bean neither builds nor checks
     * them.
     */
    private String SELECTSQL;//查询数据
    private String MAXMINSQL;//查询数据的最大值，最小值

    /**
     * Has no initializer, so it is 0 until setNUM_REDUCE_TASKS is called, and nothing here
     * enforces a positive count.
     */
    private int NUM_REDUCE_TASKS;//reduce 个数
    /**
     * Stored as an opaque string; nothing here parses it.
     */
    private String MAP_RETURN_CONDITION;//分组条件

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

    public String getTaskName() {
        return TASK_NAME;
    }

    public void setTaskName(String taskName) {
        this.TASK_NAME = taskName;
    }

    public String getDRIVER() {
        return DRIVER;
    }

    public void setDRIVER(String DRIVER) {
        this.DRIVER = DRIVER;
    }

    public String getDBURL() {
        return DBURL;
    }

    public void setDBURL(String DBURL) {
        this.DBURL = DBURL;
    }

    public String getDBUSER() {
        return DBUSER;
    }

    public void setDBUSER(String DBUSER) {
        this.DBUSER = DBUSER;
    }

    public String getDBPASSWORD() {
        return DBPASSWORD;
    }

    public void setDBPASSWORD(String DBPASSWORD) {
        this.DBPASSWORD = DBPASSWORD;
    }

    public String getJAR_NAME() {
        return JAR_NAME;
    }

    public void setJAR_NAME(String JAR_NAME) {
        this.JAR_NAME = JAR_NAME;
    }

    public String getSOURCE_TABLE() {
        return SOURCE_TABLE;
    }

    public void setSOURCE_TABLE(String SOURCE_TABLE) {
        this.SOURCE_TABLE = SOURCE_TABLE;
    }

    public String getSOURCE_TABLE_FIELDS() {
        return SOURCE_TABLE_FIELDS;
    }

    public void setSOURCE_TABLE_FIELDS(String SOURCE_TABLE_FIELDS) {
        this.SOURCE_TABLE_FIELDS = SOURCE_TABLE_FIELDS;
    }

    public String getSELECTSQL() {
        return SELECTSQL;
    }

    public void setSELECTSQL(String SELECTSQL) {
        this.SELECTSQL = SELECTSQL;
    }

    public String getMAXMINSQL() {
        return MAXMINSQL;
    }

    public void setMAXMINSQL(String MAXMINSQL) {
        this.MAXMINSQL = MAXMINSQL;
    }

    public int getNUM_REDUCE_TASKS() {
        return NUM_REDUCE_TASKS;
    }

    public void setNUM_REDUCE_TASKS(int NUM_REDUCE_TASKS) {
        this.NUM_REDUCE_TASKS = NUM_REDUCE_TASKS;
    }

    public String getMAP_RETURN_CONDITION() {
        return MAP_RETURN_CONDITION;
    }

    public void setMAP_RETURN_CONDITION(String MAP_RETURN_CONDITION) {
        this.MAP_RETURN_CONDITION = MAP_RETURN_CONDITION;
    }

    /**
     * This is the only constructor and it is private, so outside code cannot call new and the
     * class cannot be subclassed elsewhere. The field initializers still run whenever an instance
     * is made, whether reflectively or not.
     */
    private B_NEO4j_INCR_ORACLE_MR(){}
}
