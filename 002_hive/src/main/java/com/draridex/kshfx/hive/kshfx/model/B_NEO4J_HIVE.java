/*
 * Plain bean holding one row of settings for an import type: record bookkeeping fields, five spare
 * string fields and the Hive job options, each with a getter and setter. Fields that are never set
 * keep these defaults: a random UUID string for SYSTEMID, 0 for SCBZ, LOCAL_AUTO, MAP_AGGR,
 * MAP_JOIN and IS_MR_LOG, and 1 for REDUCE_NUM. The import type is the exception: it is a static
 * field with static accessors, so all instances share one value and the last setImpType call wins.
 */
package com.draridex.kshfx.hive.kshfx.model;

import java.util.Date;
import java.util.UUID;

public class B_NEO4J_HIVE {

    /**
     * A new random UUID is generated per instance, so ids differ between objects unless
     * setSYSTEMID assigns one.
     */
    private String SYSTEMID = String.valueOf(UUID.randomUUID());
    private String CREATE_USER;
    private Date CREATE_TIME;
    private Date UPDATE_TIME;
    private int SCBZ = 0;
    private String BLZD1;
    private String BLZD2;
    private String BLZD3;
    private String BLZD4;
    private String BLZD5;


    //过程配置信息
    private static String IMP_TYPE;
    /**
     * Hive job options; the setters store values as given, with no range or null checks.
     */
    private String HIVE_TABLE_PREFIX;
    private String INDEX_FIELD;
    private String PARTITION_FIELD;
    private int LOCAL_AUTO = 0;
    private int MAP_AGGR = 0;
    private int MAP_JOIN = 0;
    private String HIVE_QUEUE;
    private String DATA_BASE;
    private int REDUCE_NUM = 1;
    private int IS_MR_LOG = 0;

    public String getSYSTEMID() {
        return SYSTEMID;
    }

    /**
     * Replaces the generated UUID; passing null leaves the bean without an id.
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

    /**
     * Reads the shared IMP_TYPE, which is null until setImpType is first called.
     */
    public static String getImpType() {
        return IMP_TYPE;
    }

    /**
     * Overwrites the single value that every instance and caller sees.
     */
    public static void setImpType(String impType) {
        IMP_TYPE = impType;
    }

    public String getHIVE_TABLE_PREFIX() {
        return HIVE_TABLE_PREFIX;
    }

    public void setHIVE_TABLE_PREFIX(String HIVE_TABLE_PREFIX) {
        this.HIVE_TABLE_PREFIX = HIVE_TABLE_PREFIX;
    }

    public String getINDEX_FIELD() {
        return INDEX_FIELD;
    }

    public void setINDEX_FIELD(String INDEX_FIELD) {
        this.INDEX_FIELD = INDEX_FIELD;
    }

    public String getPARTITION_FIELD() {
        return PARTITION_FIELD;
    }

    public void setPARTITION_FIELD(String PARTITION_FIELD) {
        this.PARTITION_FIELD = PARTITION_FIELD;
    }

    public int getLOCAL_AUTO() {
        return LOCAL_AUTO;
    }

    public void setLOCAL_AUTO(int LOCAL_AUTO) {
        this.LOCAL_AUTO = LOCAL_AUTO;
    }

    public int getMAP_AGGR() {
        return MAP_AGGR;
    }

    public void setMAP_AGGR(int MAP_AGGR) {
        this.MAP_AGGR = MAP_AGGR;
    }

    public int getMAP_JOIN() {
        return MAP_JOIN;
    }

    public void setMAP_JOIN(int MAP_JOIN) {
        this.MAP_JOIN = MAP_JOIN;
    }

    public String getHIVE_QUEUE() {
        return HIVE_QUEUE;
    }

    public void setHIVE_QUEUE(String HIVE_QUEUE) {
        this.HIVE_QUEUE = HIVE_QUEUE;
    }

    public String getDATA_BASE() {
        return DATA_BASE;
    }

    public void setDATA_BASE(String DATA_BASE) {
        this.DATA_BASE = DATA_BASE;
    }

    public int getREDUCE_NUM() {
        return REDUCE_NUM;
    }

    /**
     * Accepts any int, including 0 or negatives; the default of 1 holds only until this is called.
     */
    public void setREDUCE_NUM(int REDUCE_NUM) {
        this.REDUCE_NUM = REDUCE_NUM;
    }

    public int getIS_MR_LOG() {
        return IS_MR_LOG;
    }

    public void setIS_MR_LOG(int IS_MR_LOG) {
        this.IS_MR_LOG = IS_MR_LOG;
    }
}
