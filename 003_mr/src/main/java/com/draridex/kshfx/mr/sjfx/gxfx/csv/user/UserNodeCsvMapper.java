/*
 * Turns each HBase user row into one keyed record for the user CSV export. map runs three steps in
 * a fixed order that share per-row instance fields: getGxfxZdValueByte reads the row key and three
 * columns, getGxfxZdValueStr turns them into strings, and dateFormat normalizes the time. The
 * first step that fails ends the row after counting it once under LINESKIP; a row that passes all
 * three is written keyed by its id and counted under OUTPUTCOUNT.
 */
package com.draridex.kshfx.mr.sjfx.gxfx.csv.user;

import com.draridex.framework.util.StringUtil;
import com.draridex.framework.util.date.DateUtil;
import com.draridex.kshfx.mr.sjfx.gxfx.base.BaseMapper;

import java.io.IOException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.hbase.client.Result;
import org.apache.hadoop.hbase.io.ImmutableBytesWritable;
import org.apache.hadoop.hbase.util.Bytes;
import org.apache.hadoop.io.Text;
import org.apache.hadoop.mapreduce.Mapper;

public class UserNodeCsvMapper extends BaseMapper {


	/**
	 * Separate from BaseMapper.Counter; CsvBaseDriver reads these values for its summary.
	 */
	public enum Counter {
		OUTPUTCOUNT,
		LINESKIP
	};

	private static final Log logger = LogFactory.getLog(UserNodeCsvMapper.class);
	private final String sourceFamily ="CF";
	private String USER_QUALIFIER_XM;
	private String USER_QUALIFIER_GXSJ;
	private String USER_QUALIFIER_GXSJ_ISDATE;
	private String USER_QUALIFIER_SYSTEMID;
	
	/**
	 * Per-row scratch state, overwritten by each map call; the string fields depend on the byte
	 * fields from the same row.
	 */
	private byte[] zjhm;
	private String zjhmStr;
	private byte[] xm;
	private String xmStr;
	private byte[] gxsj;
	private String gxsjStr;

	private byte[] systemid;
	private String systemidStr;

	/**
	 * The qualifier names come from job configuration. GXSJ_ISDATE must be set, because
	 * dateFormat calls equals on it for every row.
	 */
	@Override
	protected void setup(Mapper.Context context) throws IOException, InterruptedException {
		Configuration conf = context.getConfiguration();
		USER_QUALIFIER_XM = conf.get("XM");
		USER_QUALIFIER_GXSJ = conf.get("GXSJ");
		USER_QUALIFIER_GXSJ_ISDATE = conf.get("GXSJ_ISDATE");
		USER_QUALIFIER_SYSTEMID = conf.get("SYSTEMID");
	}

	@Override
	protected void map(ImmutableBytesWritable rowkey, Result line, Context context)
			throws IOException, InterruptedException {
		//获取到要取的 字段
		if (!getGxfxZdValueByte(line, context)) {
			// 取字段失败 
			return;
		}

		//字段转换
		if (!getGxfxZdValueStr(context)) {
			// 字段转换失败 
			return;
		}
		//如果表的格式不是date 需要进行转换
		if (!dateFormat(context)) {
			//转换date失败
		  return;
		}
		ImmutableBytesWritable key = new ImmutableBytesWritable( zjhmStr.getBytes());
		// Fields are joined as id|name|systemid|time, e.g. "A1|B|S|T"; the reducer splits on '|'
		// and reads them back by position 0 to 3.
		Text value = new Text(zjhmStr + "|" + xmStr + "|"+systemidStr+"|"+gxsjStr);
		
		context.write(key, value);
		context.getCounter(Counter.OUTPUTCOUNT).increment(1);
	}

	@Override
	public boolean getGxfxZdValueByte(Result line, Mapper.Context context) {
		  // The row key is the id; the other three values come from column family CF under
		  // qualifiers named in the configuration. A missing cell yields null and the checks below
		  // skip the row, logging only the first missing field.
		  zjhm = line.getRow();
		  xm = line.getValue(Bytes.toBytes(sourceFamily), Bytes.toBytes(USER_QUALIFIER_XM));
		  gxsj = line.getValue(Bytes.toBytes(sourceFamily), Bytes.toBytes(USER_QUALIFIER_GXSJ));
		  systemid = line.getValue(Bytes.toBytes(sourceFamily), Bytes.toBytes(USER_QUALIFIER_SYSTEMID));
		  if( zjhm == null ) {
		   context.getCounter(Counter.LINESKIP).increment( 1 );
		   logger.warn(" gnzd zjhm is null skip by qualifier rowkey");
		   return false;
		  }
		  if( xm == null  ) {
		   context.getCounter(Counter.LINESKIP).increment( 1 );
		   logger.warn(" gnzd xm is null skip by qualifier "+USER_QUALIFIER_XM);
		   return false;
		  }
		  if( gxsj == null  ) {
		   context.getCounter(Counter.LINESKIP).increment( 1 );
		   logger.warn(" gnzd gxsj is null skip by qualifier "+USER_QUALIFIER_GXSJ);
		   return false;
		  }
		  if( systemid == null  ) {
		   context.getCounter(Counter.LINESKIP).increment( 1 );
		   logger.warn(" gnzd systemid is null skip by qualifier"+USER_QUALIFIER_SYSTEMID);
		   return false;
		  }
		  return true;
	}

	@Override
	public boolean getGxfxZdValueStr(Mapper.Context context) {
		
		// new String decodes with the platform default charset. A value that is empty or only
		// whitespace skips the row.
		zjhmStr = new String( zjhm );
		xmStr = new String( xm );
		gxsjStr = new String( gxsj );
		systemidStr = new String( systemid );
		if( zjhmStr == null || zjhmStr.trim().length() == 0 ) {
			context.getCounter(UserNodeCsvMapper.Counter.LINESKIP).increment( 1 );
			logger.warn(" zjhm is null skip by "+zjhmStr);
			return false;
		}
		if( xmStr == null || xmStr.trim().length() == 0 ) {
			context.getCounter(UserNodeCsvMapper.Counter.LINESKIP).increment( 1 );
			logger.warn(" xm is null skip by "+xmStr);
			return false;
		}
		if( gxsjStr == null  || gxsjStr.trim().length() == 0) {
			context.getCounter(UserNodeCsvMapper.Counter.LINESKIP).increment( 1 );
			logger.warn(" gxsj is null skip by "+gxsjStr);
			return false;
		}
		if( systemidStr == null  || systemidStr.trim().length() == 0) {
			context.getCounter(UserNodeCsvMapper.Counter.LINESKIP).increment( 1 );
			logger.warn(" systemid is null skip by "+systemidStr);
			return false;
		}
		return true;
	}

	@Override
	public boolean dateFormat(Mapper.Context context) {
		logger.info("<<<<<<<<<<<<<<<dateFormat USER_QUALIFIER_GXSJ_ISDATE "+USER_QUALIFIER_GXSJ_ISDATE);
		// Any value other than "1" or "0" leaves gxsjStr as read and the row passes.
		if( USER_QUALIFIER_GXSJ_ISDATE.equals("1") ) { //1 是日期类型 0 是时间戳 
			try {
				// A result shorter than 14 characters makes substring throw; the catch counts the
				// row as skipped instead of failing the task.
				gxsjStr = StringUtil.removeStringNoNumber(gxsjStr).substring(0, 14);
			}catch( Exception e ) {
				context.getCounter(UserNodeCsvMapper.Counter.LINESKIP).increment( 1 );
				return false;
			}
		}else if( USER_QUALIFIER_GXSJ_ISDATE.equals("0") ) {
			try {
				// Only NumberFormatException is caught here; any other exception from the
				// conversion propagates out of map.
				gxsjStr = DateUtil.formatTimeFullByLongString(gxsjStr);
			} catch (NumberFormatException e) {
				//时间戳无法解析，跳过该行
				context.getCounter(UserNodeCsvMapper.Counter.LINESKIP).increment( 1 );
				return false;
			}
		}
		return true;
	}
	


}
