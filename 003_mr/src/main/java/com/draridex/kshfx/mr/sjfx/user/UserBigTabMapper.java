/*
 * Turns each scanned source row into a Put keyed by the row's ID-number value, to be written into
 * the user big table. setup loads the configuration rows into a static list. resultToPut reads
 * that list to learn which qualifiers hold the ID number and the name. It makes two passes over
 * the cells: the first creates the Put, and the second adds the name and BZK_GXSJ columns to it. A
 * row with no ID cell therefore gets none of them.
 */
package com.draridex.kshfx.mr.sjfx.user;

import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.hadoop.hbase.Cell;
import org.apache.hadoop.hbase.client.Put;
import org.apache.hadoop.hbase.client.Result;
import org.apache.hadoop.hbase.io.ImmutableBytesWritable;
import org.apache.hadoop.hbase.mapreduce.TableMapper;
import org.apache.hadoop.hbase.util.Bytes;
import org.apache.hadoop.mapreduce.Mapper;

class UserBigTabMapper extends TableMapper<ImmutableBytesWritable, Put> {
    private static final Log logger = LogFactory.getLog(UserBigTabMapper.class);
    /**
     * Shared by all mapper instances in the JVM; setup must run before map.
     */
    private static List<Map<String, Object>> userBigTablePzxxList;

    private enum Counter {
        LINESKIP
    }

    @Override
    protected void setup(
            Mapper<ImmutableBytesWritable, Result, ImmutableBytesWritable, Put>.Context context)
            throws IOException, InterruptedException {
        userBigTablePzxxList = UserBigTabDriver.getUserBigTablePzxx();
        super.setup(context);
    }

    @Override
    protected void map(ImmutableBytesWritable row, Result line,
                       Mapper<ImmutableBytesWritable, Result, ImmutableBytesWritable, Put>.Context context)
            throws IOException, InterruptedException {
        // A row with no ID-number cell yields a null Put and is skipped; the output key is the Put's row.
        Put put = resultToPut(row, line);
        if (put == null) {
            context.getCounter(Counter.LINESKIP).increment(1);
            return;
        }
        context.write(new ImmutableBytesWritable(put.getRow()), put);

    }

    /**
     * Example: with ZJHM_ZD_YWMC=ZJ and XM_ZD_YWMC=MC, row r1 holding f:ZJ=A1 and f:MC=B gives a
     * Put for row A1 with f:SYSTEMID=r1 and f:XM=B.
     */
    private static Put resultToPut(ImmutableBytesWritable key, Result line) throws IOException {
        Put put = null;
        for (Cell kv : line.listCells()) {
            String family = new String(kv.getFamilyArray(), kv.getFamilyOffset(),
                    kv.getFamilyLength());
            String qualifier = new String(kv.getQualifierArray(), kv.getQualifierOffset(), kv.getQualifierLength());
            String value = new String(kv.getValueArray(), kv.getValueOffset(), kv.getValueLength());
            Set<String> zjhmZdYwmcs = new HashSet<>();
            for (Map<String, Object> map : userBigTablePzxxList) {
                String zjhmZdYwmc = map.get("ZJHM_ZD_YWMC").toString().trim();
                zjhmZdYwmcs.add(zjhmZdYwmc);
            }
            for (String zjhmZdYwmc : zjhmZdYwmcs) {
                if (zjhmZdYwmc.trim().equals(qualifier)) {
                    // Each matching cell replaces the Put, so when there are several ID cells the
                    // last one in cell order sets the row and earlier ones are dropped.
                    put = new Put(Bytes.toBytes(value));
                    // SYSTEMID keeps the raw source row-key bytes, while the new row key is the
                    // value encoded as UTF-8 by Bytes.toBytes.
                    put.addColumn(family.getBytes(), "SYSTEMID".getBytes(), key.get());
                }
            }
        }

        // A second pass is needed because name cells may sort before the ID cell.
        for (Cell kv : line.listCells()) {
            String family = new String(kv.getFamilyArray(), kv.getFamilyOffset(),
                    kv.getFamilyLength());
            String qualifier = new String(kv.getQualifierArray(), kv.getQualifierOffset(), kv.getQualifierLength());
            String value = new String(kv.getValueArray(), kv.getValueOffset(), kv.getValueLength());
            Set<String> xmZdYwmcs = new HashSet<>();
            for (Map<String, Object> map : userBigTablePzxxList) {
                String xmZdYwmc = map.get("XM_ZD_YWMC").toString().trim();
                xmZdYwmcs.add(xmZdYwmc);
            }
            for (String xmZdYwmc : xmZdYwmcs) {
                if (xmZdYwmc.equals(qualifier) && put != null) {
                    // Name values are re-encoded with getBytes, which uses the platform default
                    // charset.
                    put.addColumn(family.getBytes(), "XM".getBytes(), value.getBytes());
                }
            }
            // BZK_GXSJ is copied under its own name, once an ID cell has made the Put.
            if (qualifier.equals("BZK_GXSJ") && put != null) {
                put.addColumn(family.getBytes(), qualifier.getBytes(), value.getBytes());
            }

        }

        return put;
    }

}
