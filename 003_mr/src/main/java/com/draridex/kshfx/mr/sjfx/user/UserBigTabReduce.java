/*
 * Reducer shell typed for row-key/Text input and KeyValue output, whose reduce writes nothing;
 * setup and cleanup only delegate to the base class. UserBigTabDriver registers PutSortReducer,
 * not this class.
 */
package com.draridex.kshfx.mr.sjfx.user;

import java.io.IOException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.hadoop.hbase.KeyValue;
import org.apache.hadoop.hbase.io.ImmutableBytesWritable;
import org.apache.hadoop.io.Text;
import org.apache.hadoop.mapreduce.Reducer;

class UserBigTabReduce extends
        Reducer<ImmutableBytesWritable, Text, ImmutableBytesWritable, KeyValue> {
    private static final Log logger = LogFactory
            .getLog(UserBigTabReduce.class);

    @Override
    protected void setup(
            Reducer<ImmutableBytesWritable, Text, ImmutableBytesWritable, KeyValue>.Context context)
            throws IOException, InterruptedException {
        super.setup(context);

    }

    /**
     * Each key group is passed over without output, so a job using this reducer would emit no
     * records.
     */
    @Override
    protected void reduce(ImmutableBytesWritable key, Iterable<Text> values,
                          Reducer<ImmutableBytesWritable, Text, ImmutableBytesWritable, KeyValue>.Context context)
            throws IOException, InterruptedException {

    }

    @Override
    protected void cleanup(
            Reducer<ImmutableBytesWritable, Text, ImmutableBytesWritable, KeyValue>.Context context)
            throws IOException, InterruptedException {
        super.cleanup(context);


    }

}
