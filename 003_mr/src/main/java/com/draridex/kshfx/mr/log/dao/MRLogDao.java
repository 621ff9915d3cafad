/*
 * Reads and writes job log rows over JDBC in two tables: hd_etl_log through MRLogModel, and
 * B_NEO4J_INCR_LOG through its own model. Every method opens its own connection from DBUtil and
 * runs one prepared statement. It then releases the result set, statement and connection in a
 * finally block, so calls share no state. SQLExceptions are printed and swallowed: finders return
 * the model as filled so far, and writers return false. For the Neo4j log, add inserts the
 * starting columns and update later fills counts and result by SYSTEMID.
 */
package com.draridex.kshfx.mr.log.dao;

import com.draridex.framework.util.db.DBUtil;
import com.draridex.kshfx.mr.log.model.MRLogModel;
import com.draridex.kshfx.mr.neo4j.incr.model.B_NEO4J_INCR_LOG;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

public class MRLogDao {

    /**
     * Selects the fourteen columns findByID reads, in the order its getter indexes 1 to 14 expect.
     * Reordering this list means renumbering those calls.
     */
    private String querySQL = "select systemid,taskname,type,jobname,tablename,min,max,count,result,log,createdtime,lastupdatedtime,addtal,source_table from hd_etl_log where systemid = ? ";
    /**
     * Ranks rows of each taskname by createdtime, newest first, among rows with result=1 and
     * type=9. It keeps rank 1 and then filters to the given task. Example: rows for task A created
     * on days 1 and 3 give rn 1 to the day-3 row, so only that row comes back. The columns come
     * back as 1 systemid, 2 taskname, 3 createdtime, 4 count, which matches the indexes read
     * below.
     */
    private String oldquerySQL = "select systemid,taskname,createdtime,count from (select  systemid,taskname,createdtime,count,row_number() over(partition by taskname order by createdtime desc) rn FROM HD_ETL_LOG where result=1 and type=9 ) where rn = 1 and taskname = ? ";

    /**
     * Returns a new model even when nothing matches, so callers always get a non-null object whose
     * fields keep their defaults. There is no separate not-found signal.
     */
    public MRLogModel findByID(String id) {
        MRLogModel mrLogModel = new MRLogModel();
        Connection connection = DBUtil.getConnection();
        PreparedStatement pstmt = null;
        ResultSet rSet = null;
        try {
            // The assert only fires when assertions are enabled. Otherwise a null connection fails
            // at prepareStatement with a NullPointerException, which the SQLException catch does
            // not handle.
            assert connection != null;
            pstmt = connection.prepareStatement(querySQL);
            pstmt.setString(1, id);
            rSet = pstmt.executeQuery();
            // Reads every returned row. If several rows share the systemid, each one overwrites
            // the fields and the last row read wins.
            while (rSet.next()) {
                mrLogModel.setSystemid(rSet.getString(1));
                mrLogModel.setTaskname(rSet.getString(2));
                mrLogModel.setType(rSet.getString(3));
                mrLogModel.setJobname(rSet.getString(4));
                mrLogModel.setTablename(rSet.getString(5));
                mrLogModel.setMin(rSet.getString(6));
                mrLogModel.setMax(rSet.getString(7));
                mrLogModel.setCount(rSet.getLong(8));
                mrLogModel.setResult(rSet.getString(9));
                mrLogModel.setLog(rSet.getString(10));
                mrLogModel.setCreatedtime(rSet.getDate(11));
                mrLogModel.setLastupdatedtime(rSet.getDate(12));
                mrLogModel.setAddtal(rSet.getLong(13));
                mrLogModel.setSourcetable(rSet.getString(14));
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            // Resources are closed in reverse order of opening. The null checks cover an exception
            // thrown before the statement or result set was created.
            if (null != rSet) {
                DBUtil.disConnect(rSet);
            }
            if (null != pstmt) {
                DBUtil.disConnect(pstmt);
            }
            if (null != connection) {
                DBUtil.disConnect(connection);
            }
        }
        return mrLogModel;
    }

    /**
     * 查询指定任务最近一次成功的 type=9 日志
     */
    public MRLogModel findGxfxByTaskname(String taskname) {
        // Fills only systemid, taskname, count and createdtime; every other field keeps its
        // default. No assert guards the connection here, so a null connection throws
        // NullPointerException at prepareStatement.
        MRLogModel etlLogModel = new MRLogModel();
        Connection connection = DBUtil.getConnection();
        PreparedStatement pstmt = null;
        ResultSet rSet = null;
        try {
            pstmt = connection.prepareStatement(oldquerySQL);
            pstmt.setString(1, taskname);
            rSet = pstmt.executeQuery();
            while (rSet.next()) {
                etlLogModel.setSystemid(rSet.getString(1));
                etlLogModel.setTaskname(rSet.getString(2));
                etlLogModel.setCount(rSet.getLong(4));
                etlLogModel.setCreatedtime(rSet.getDate(3));
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (null != rSet) {
                DBUtil.disConnect(rSet);
            }
            if (null != pstmt) {
                DBUtil.disConnect(pstmt);
            }
            if (null != connection) {
                DBUtil.disConnect(connection);
            }
        }
        return etlLogModel;
    }

    /**
     * Returns true when the insert affects at least one row; an SQLException leaves it false.
     */
    public boolean add(MRLogModel mrLogModel) {
        Connection connection = DBUtil.getConnection();
        PreparedStatement pstmt = null;
        boolean result = false;
        try {
            String insertSQL = "insert into hd_etl_log (systemid,taskname,type,jobname,tablename,min,max,count,result,log,createdtime,lastupdatedtime,addtal,source_table,count_total)" +
                               "values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            pstmt = connection.prepareStatement(insertSQL);
            // Generates an id from DBUtil only when systemid is the empty string. A null systemid
            // does not equal the empty string, so null is bound as it is.
            pstmt.setString(1, "".equalsIgnoreCase(mrLogModel.getSystemid()) ? DBUtil.getId() : mrLogModel.getSystemid());
            pstmt.setString(2, mrLogModel.getTaskname());
            pstmt.setString(3, mrLogModel.getType());
            pstmt.setString(4, mrLogModel.getJobname());
            pstmt.setString(5, mrLogModel.getTablename());
            pstmt.setString(6, mrLogModel.getMin());
            pstmt.setString(7, mrLogModel.getMax());
            pstmt.setLong(8, mrLogModel.getCount());
            pstmt.setString(9, mrLogModel.getResult());
            pstmt.setString(10, mrLogModel.getLog());
            // Null created and last-updated times each default to the current moment. The two
            // stamps come from separate Date calls, so they can differ slightly.
            pstmt.setTimestamp(11, new Timestamp(mrLogModel.getCreatedtime()==null ? new Date().getTime(): mrLogModel.getCreatedtime().getTime()));
            pstmt.setTimestamp(12, new Timestamp(mrLogModel.getLastupdatedtime()==null ? new Date().getTime(): mrLogModel.getLastupdatedtime().getTime()));
            pstmt.setLong(13,mrLogModel.getAddtal());
            pstmt.setString(14,mrLogModel.getSourcetable());
            pstmt.setLong(15,mrLogModel.getCount_total());
            result = pstmt.executeUpdate() > 0;
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (null != pstmt) {
                DBUtil.disConnect(pstmt);
            }
            if (null != connection) {
                DBUtil.disConnect(connection);
            }
        }
        return result;
    }

    /**
     * Matches on systemid and rewrites every other column except createdtime. Returns true if at
     * least one row changed.
     */
    public boolean update(MRLogModel mrLogModel) {
        Connection connection = DBUtil.getConnection();
        PreparedStatement pstmt = null;
        boolean result = false;
        try {
            assert connection != null;
            String updateSQL = "update hd_etl_log set taskname=?,type=?,jobname=?,tablename=?,min=?,max=?,count=?,result=?,log=?,lastupdatedtime=?,addtal=?,source_table=?,count_total=? where systemid=?";
            pstmt = connection.prepareStatement(updateSQL);
            pstmt.setString(1, mrLogModel.getTaskname());
            pstmt.setString(2, mrLogModel.getType());
            pstmt.setString(3, mrLogModel.getJobname());
            pstmt.setString(4, mrLogModel.getTablename());
            pstmt.setString(5, mrLogModel.getMin());
            pstmt.setString(6, mrLogModel.getMax());
            pstmt.setLong(7, mrLogModel.getCount());
            pstmt.setString(8, mrLogModel.getResult());
            pstmt.setString(9, mrLogModel.getLog());
            // lastupdatedtime is always stamped with the current time, whatever value the model
            // holds.
            pstmt.setTimestamp(10, new Timestamp(new Date().getTime()));
            pstmt.setLong(11, mrLogModel.getAddtal());
            pstmt.setString(12,mrLogModel.getSourcetable());
            pstmt.setLong(13,mrLogModel.getCount_total());
            pstmt.setString(14, mrLogModel.getSystemid());
            result = pstmt.executeUpdate() > 0;
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (null != pstmt) {
                DBUtil.disConnect(pstmt);
            }
            if (null != connection) {
                DBUtil.disConnect(connection);
            }
        }
        return result;
    }


    /**
     * Java picks this add overload by argument type. When DBUtil gives no connection, it skips the
     * insert and returns false instead of throwing. Only the seven starting columns are written;
     * counts and result info come later from update.
     */
    public boolean add(B_NEO4J_INCR_LOG b_NEO4J_INCR_LOG) {
        Connection connection = DBUtil.getConnection();
        PreparedStatement pstmt = null;
        boolean result = false;
        try {
            if (null != connection) {
                pstmt = connection.prepareStatement("insert into B_NEO4J_INCR_LOG(SYSTEMID, IMP_TYPE, TASK_NAME, INCR_TYPE, SOURCE_TABLE, RESULT_TYPE, RARGET_IP)" +
                        " VALUES(?, ?, ?, ?, ?, ?, ?)");
                pstmt.setString(1, b_NEO4J_INCR_LOG.getSYSTEMID());
                pstmt.setString(2, b_NEO4J_INCR_LOG.getIMP_TYPE());
                pstmt.setString(3, b_NEO4J_INCR_LOG.getTASK_NAME());
                pstmt.setInt(4, b_NEO4J_INCR_LOG.getINCR_TYPE());
                pstmt.setString(5, b_NEO4J_INCR_LOG.getSOURCE_TABLE());
                pstmt.setInt(6, b_NEO4J_INCR_LOG.getRESULT_TYPE());
                pstmt.setString(7, b_NEO4J_INCR_LOG.getRARGET_IP());
                result = pstmt.executeUpdate() > 0;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (null != pstmt) {
                DBUtil.disConnect(pstmt);
            }
            if (null != connection) {
                DBUtil.disConnect(connection);
            }
        }
        return result;
    }

    public boolean update(B_NEO4J_INCR_LOG b_NEO4J_INCR_LOG) {
        Connection connection = DBUtil.getConnection();
        PreparedStatement pstmt = null;
        boolean result = false;
        try {
            if (null != connection) {
                // Sets five columns at once through a row-value subquery over dual, bound in the
                // listed order, with SYSTEMID as the key.
                pstmt = connection.prepareStatement("update B_NEO4J_INCR_LOG SET (SOURCE_COUNT, NODE_TOTAL, RELS_COUNT, RESULT_TYPE, RESULT_INFO)" +
                        " = (select ?, ?, ?, ?, ? from dual) where SYSTEMID = ? ");
                pstmt.setInt(1, b_NEO4J_INCR_LOG.getSOURCE_COUNT());
                pstmt.setInt(2, b_NEO4J_INCR_LOG.getNODE_TOTAL());
                pstmt.setInt(3, b_NEO4J_INCR_LOG.getRELS_COUNT());
                pstmt.setInt(4, b_NEO4J_INCR_LOG.getRESULT_TYPE());
                pstmt.setString(5, b_NEO4J_INCR_LOG.getRESULT_INFO());
                pstmt.setString(6, b_NEO4J_INCR_LOG.getSYSTEMID());
                // Returns true only when exactly one row changes. Zero rows returns false, and so
                // does a SYSTEMID shared by several rows, even though those rows were updated.
                result = pstmt.executeUpdate() == 1;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (null != pstmt) {
                DBUtil.disConnect(pstmt);
            }
            if (null != connection) {
                DBUtil.disConnect(connection);
            }
        }
        return result;
    }

    /**
     * Manual check: loads the row with id 1, sets its type to 345, writes it back and prints
     * whether a row changed. Because findByID never returns null, a missing row prints false
     * instead of throwing.
     */
    public static void main(String[] args) {
        MRLogDao mrLogDao = new MRLogDao();
        MRLogModel mrLogModel = mrLogDao.findByID("1");
        mrLogModel.setType("345");
        boolean result = mrLogDao.update(mrLogModel);
        System.out.println(result);
    }
}
