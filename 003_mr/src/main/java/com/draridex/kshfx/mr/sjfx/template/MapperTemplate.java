/*
 * Reads each row of an HBase table scan, decodes its row key and each cell's qualifier and value
 * as strings, and writes one key/value pair to the job output per cell.
 */
package com.draridex.kshfx.mr.sjfx.template;

import java.io.IOException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.hadoop.hbase.Cell;
import org.apache.hadoop.hbase.client.Result;
import org.apache.hadoop.hbase.io.ImmutableBytesWritable;
import org.apache.hadoop.hbase.mapreduce.TableMapper;
import org.apache.hadoop.io.Text;
import org.apache.hadoop.mapreduce.Mapper;

class MapperTemplate extends TableMapper<ImmutableBytesWritable, Text>
{
    private static final Log logger = LogFactory.getLog(MapperTemplate.class);

    private enum Counter
    {
        LINESKIP
    }

    @Override
    protected void setup(
            Mapper<ImmutableBytesWritable, Result, ImmutableBytesWritable, Text>.Context context)
            throws IOException, InterruptedException
    {
        super.setup(context);
    }

    @Override
    protected void map(ImmutableBytesWritable key, Result line,
                       Mapper<ImmutableBytesWritable, Result, ImmutableBytesWritable, Text>.Context context)
            throws IOException, InterruptedException
    {
        // The key is decoded as UTF-8 for use and separately as GBK for the log line, so the
        // logged key can differ from rowkey when the bytes are not ASCII.
        String rowkey = new String(key.get(), "UTF-8");
        logger.info("Map rowkey:" + new String(key.get(), "GBK"));

        ImmutableBytesWritable contextKey = new ImmutableBytesWritable();
        Text contextValue = new Text();

        for (Cell cell : line.listCells())
        {


            // These String constructors use the platform default charset.
            String qualifier = new String(cell.getQualifierArray(),
                    cell.getQualifierOffset(), cell.getQualifierLength());
            String cellValue = new String(cell.getValueArray(),
                    cell.getValueOffset(), cell.getValueLength());


            // The same key and Text objects are written for every cell.
            context.write(contextKey, contextValue);
        }

    }

}
