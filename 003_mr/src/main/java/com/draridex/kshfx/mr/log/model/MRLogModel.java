/*
 * Plain bean with one private field and a public getter and setter per value. It holds no logic,
 * so every rule about the values lives in the code that fills and stores it. The counters are
 * primitive long and start at 0, while strings and dates start at null.
 */
package com.draridex.kshfx.mr.log.model;

import java.util.Date;

/**
 * One row of hd_etl_log, the run log of a MapReduce task.
 */
public class MRLogModel {
    /**
     * MRLogDaoTest shows MRLogDao.add replacing an empty value here with a generated 32-character
     * one.
     */
    private String systemid;
    private String taskname;
    private String type;
    private String jobname;
    private String tablename;
    private String min;
    private String max;
    /**
     * A primitive, so an unset count is 0, and 0 can't be told apart from a count that was never
     * recorded.
     */
    private long count;
    /**
     * Kept as text; in the tests 1 marks a successful run and 0 a failed one, and
     * findGxfxByTaskname returns the newest row holding 1.
     */
    private String result;
    private String log;
    /**
     * Typed as java.util.Date, so a java.sql.Timestamp, as MRLogDaoTest passes, fits here as its
     * subclass.
     */
    private Date createdtime;
    private Date lastupdatedtime;
    private long addtal;
    private String sourcetable;
    /**
     * The underscore stays in the accessor names, so bean tools see a property named count_total.
     */
    private long count_total;

    public String getSystemid() {
        return systemid;
    }

    public void setSystemid(String systemid) {
        this.systemid = systemid;
    }

    public String getTaskname() {
        return taskname;
    }

    public void setTaskname(String taskname) {
        this.taskname = taskname;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getJobname() {
        return jobname;
    }

    public void setJobname(String jobname) {
        this.jobname = jobname;
    }

    public String getTablename() {
        return tablename;
    }

    public void setTablename(String tablename) {
        this.tablename = tablename;
    }

    public String getMin() {
        return min;
    }

    public void setMin(String min) {
        this.min = min;
    }

    public String getMax() {
        return max;
    }

    public void setMax(String max) {
        this.max = max;
    }

    public long getCount() {
        return count;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getLog() {
        return log;
    }

    public void setLog(String log) {
        this.log = log;
    }

    public Date getCreatedtime() {
        return createdtime;
    }

    public void setCreatedtime(Date createdtime) {
        this.createdtime = createdtime;
    }

    public Date getLastupdatedtime() {
        return lastupdatedtime;
    }

    public void setLastupdatedtime(Date lastupdatedtime) {
        this.lastupdatedtime = lastupdatedtime;
    }

    public long getAddtal() {
        return addtal;
    }

    public void setAddtal(long addtal) {
        this.addtal = addtal;
    }

    public String getSourcetable() {
        return sourcetable;
    }

    public void setSourcetable(String sourcetable) {
        this.sourcetable = sourcetable;
    }

    public long getCount_total() {
        return count_total;
    }

    public void setCount_total(long count_total) {
        this.count_total = count_total;
    }
}
