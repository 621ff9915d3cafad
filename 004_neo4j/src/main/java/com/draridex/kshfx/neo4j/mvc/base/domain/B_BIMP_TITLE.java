/*
 * Holds one row of B_BIMP_TITLE as a bean with a getter and a setter per column; field names
 * repeat the column names as they stand.
 */
package com.draridex.kshfx.neo4j.mvc.base.domain;

import java.util.Date;

/**
 * One node, relationship or attribute template row of an import type (B_BIMP_TITLE).
 */
public class B_BIMP_TITLE {
    private String SYSTEMID;
    private String TYPE_ID;
    /**
     * In the tests it holds entries such as qfsj:string, read back through
     * Neo4jDBUtil.neo4jIncrPzxx.
     */
    private String TITLE_VALUE;
    /**
     * Template lists are expected back in this order; a primitive, so it reads 0 until set.
     */
    private int SORT_NUM;
    /**
     * Primitive like SORT_NUM, so an unset value reads 0, not null.
     */
    private int GLZD_TYPE;
    /**
     * Test rows hold values such as HBH|HBRQ, several column names joined by '|', or a label such
     * as User.
     */
    private String GLZD_BZ;
    private String GLZD_NAME;
    /**
     * Mixed case is kept, so its accessors are getGLZD_ISDate and setGLZD_ISDate.
     */
    private String GLZD_ISDate;
    private String GLZD_ISTIME;
    /**
     * The setter stores the given Date and the getter returns that same mutable object.
     */
    private Date CREATE_TIME;

    public String getSYSTEMID() {
        return SYSTEMID;
    }

    public void setSYSTEMID(String SYSTEMID) {
        this.SYSTEMID = SYSTEMID;
    }

    public String getTYPE_ID() {
        return TYPE_ID;
    }

    public void setTYPE_ID(String TYPE_ID) {
        this.TYPE_ID = TYPE_ID;
    }

    public String getTITLE_VALUE() {
        return TITLE_VALUE;
    }

    public void setTITLE_VALUE(String TITLE_VALUE) {
        this.TITLE_VALUE = TITLE_VALUE;
    }

    public int getSORT_NUM() {
        return SORT_NUM;
    }

    public void setSORT_NUM(int SORT_NUM) {
        this.SORT_NUM = SORT_NUM;
    }

    public int getGLZD_TYPE() {
        return GLZD_TYPE;
    }

    public void setGLZD_TYPE(int GLZD_TYPE) {
        this.GLZD_TYPE = GLZD_TYPE;
    }

    public String getGLZD_BZ() {
        return GLZD_BZ;
    }

    public void setGLZD_BZ(String GLZD_BZ) {
        this.GLZD_BZ = GLZD_BZ;
    }

    public String getGLZD_NAME() {
        return GLZD_NAME;
    }

    public void setGLZD_NAME(String GLZD_NAME) {
        this.GLZD_NAME = GLZD_NAME;
    }

    public String getGLZD_ISDate() {
        return GLZD_ISDate;
    }

    public void setGLZD_ISDate(String GLZD_ISDate) {
        this.GLZD_ISDate = GLZD_ISDate;
    }

    public String getGLZD_ISTIME() {
        return GLZD_ISTIME;
    }

    public void setGLZD_ISTIME(String GLZD_ISTIME) {
        this.GLZD_ISTIME = GLZD_ISTIME;
    }

    public Date getCREATE_TIME() {
        return CREATE_TIME;
    }

    public void setCREATE_TIME(Date CREATE_TIME) {
        this.CREATE_TIME = CREATE_TIME;
    }
}
