/*
 * Reducer shell typed to take row-key/Text pairs and emit KeyValue cells; setup and cleanup only
 * delegate to the base Reducer, and reduce consumes each key group without writing anything.
 */
package com.draridex.kshfx.mr.sjfx.template;

import java.io.IOException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.hadoop.hbase.KeyValue;
import org.apache.hadoop.hbase.io.ImmutableBytesWritable;
import org.apache.hadoop.io.Text;
import org.apache.hadoop.mapreduce.Reducer;

class ReduceTemplate extends Reducer<ImmutableBytesWritable, Text, ImmutableBytesWritable, KeyValue>
{
    private static final Log logger = LogFactory
            .getLog(ReduceTemplate.class);

    @Override
    protected void setup(
            Reducer<ImmutableBytesWritable, Text, ImmutableBytesWritable, KeyValue>.Context context)
            throws IOException, InterruptedException
    {
        super.setup(context);

    }

    /**
     * Because nothing is written here, a reduce phase using this class produces no output records.
     */
    @Override
    protected void reduce(ImmutableBytesWritable key, Iterable<Text> values,
                          Reducer<ImmutableBytesWritable, Text, ImmutableBytesWritable, KeyValue>.Context context)
            throws IOException, InterruptedException
    {

    }

    @Override
    protected void cleanup(
            Reducer<ImmutableBytesWritable, Text, ImmutableBytesWritable, KeyValue>.Context context)
            throws IOException, InterruptedException
    {
        super.cleanup(context);
    }

}
