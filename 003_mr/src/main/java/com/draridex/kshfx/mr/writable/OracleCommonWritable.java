/*
 * Carries one table row as an ordered list of strings between JDBC and Hadoop.
 * readFields(ResultSet) fills the list and a column-name map from the current row, and
 * write(PreparedStatement) binds the list back as statement parameters. The DataOutput and
 * DataInput methods pass only the list between tasks, so the map is not carried across
 * serialization.
 */
package com.draridex.kshfx.mr.writable;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.hadoop.io.Text;
import org.apache.hadoop.io.Writable;
import org.apache.hadoop.mapred.lib.db.DBWritable;

public class OracleCommonWritable implements Writable, DBWritable {

    private List<String> itemList = new ArrayList<String>();
    private Map<String, String> itemMap = new HashMap<String, String>();

    public void write(DataOutput out) throws IOException {
        // the item count marks the end of the list for readFields; null is written as ""
        out.writeInt(itemList.size());
        for (String val : itemList) {
            Text.writeString(out, val == null ? "" : val);
        }
    }

    /**
     * Replaces itemList's entries, since Hadoop reuses one instance for successive records.
     */
    public void readFields(DataInput in) throws IOException {
        itemList.clear();
        for (int i = in.readInt(); i > 0; i--) {
            itemList.add(Text.readString(in));
        }
    }

    /**
     * List entry i binds to parameter i+1, so ["a","b"] sets parameters 1 and 2, and an empty list
     * binds nothing.
     */
    public void write(PreparedStatement statement) throws SQLException {
        if (itemList.size() > 0) {
            for (int i = 0; i < itemList.size(); i++) {
                statement.setString(i + 1, itemList.get(i));
            }
        }
    }

    /**
     * Columns are numbered from 1. A SQL NULL stays null in itemList but becomes "" in itemMap.
     * The map is never cleared, so a repeated column name keeps the later value.
     */
    public void readFields(ResultSet resultSet) throws SQLException {
        ResultSetMetaData metaData = resultSet.getMetaData();
        int count = metaData.getColumnCount();
        itemList.clear();
        for (int i = 1; i <= count; ++i) {
            String value = resultSet.getString(i);
            String columnName = metaData.getColumnName(i);
            itemList.add(value);
            itemMap.put(columnName, value == null ? "" : value);
        }
    }

    public String toString() {
        return itemList.toString();
    }

    public List<String> getItemList() {
        return itemList;
    }

    public Map<String, String> getItemMap() {
        return itemMap;
    }

}
