/*
 * Builds the Hadoop Configuration for a shared-analysis MapReduce job from database rows. Each
 * public entry point sets fixed job flags and queries the rows joined from B_GXKSH_SJFX_GLZD and
 * B_GXKSH_SJFX for the given analysis type. It then hands those rows to confInitPz, which writes
 * each standard link-field name's table column into the conf. The rows, and the source table and
 * enable flag taken from the last row, live in static fields shared between these calls, so the
 * query must run before confInitPz. A null return means the analysis is not enabled.
 */
package com.draridex.kshfx.mr.sjfx.gxfx.util;

import com.draridex.framework.utils.Framework;
import com.draridex.framework.utils.JdbcService;
import com.draridex.kshfx.mr.local.LocalConfiguration;
import com.draridex.kshfx.mr.util.MapreduceConfig;

import java.io.IOException;
import java.sql.Types;
import java.util.List;
import java.util.Map;

import org.apache.hadoop.conf.Configuration;

/**
 * 
 * 通用job配置类.
 * @ClassName: PubConf 
 * 
 */
public class PubConf {
	
	public static final String jarName = "gxksh.jar";

	public static final String SOURCE_FAMILY = "CF";
	/**
	 * HBASE 每次scan取出的行数
	 */
	public static final int HBASE_SCAN_CACHE = 1000;
	/**
	 * Overwritten by every row in confInitPz, so after an init it holds the value from the last
	 * row returned; it is public and static, so all callers in one JVM share it.
	 */
	public static String sourceTable;
	private static String sfqyValue;

	/**
	 * Conf key under which PubJob stores the first job's output directory; the second job's setup
	 * reads the same key back as its input.
	 */
	public static final String TMP_PATH_STR = "TMP_PATH_STR";//中间结果
	public static final String GXFX_LX = "GXFX_LX";//共享分析类型
	
	public static final String GLZD_XM = "XM";//姓名关联字段
	public static final String GLZD_ZJHM = "ZJHM";//证件号码关联字段
	/**
	 * Used only as a column alias in SQL; its row value is copied into the matching *_ISDATE key
	 * for time fields.
	 */
	public static final String GLZD_IS_DATE = "IS_DATE";//是否为日期类型字段
	public static final String GLZD_GXSJ = "GXSJ";//共享时间关联字段
    public static final String GLZD_GXSJ_ISDATE = "GXSJ_ISDATE";//共有身份记录表关联字段表示字段是否为日期类型的配置
    public static final String GLZD_SYSTEMID="SYSTEMID"; //共有身份记录表关联字段

	public static final String LGTZ_GLZD_LGID = "LGID";//旅馆投资-旅馆id关联字段
	public static final String LGTZ_GLZD_FJH = "FJH";//旅馆投资-房间号关联字段
	public static final String LGTZ_GLZD_RZSJ = "RZSJ";//旅馆投资-入住时间关联字段
	public static final String LGTZ_GLZD_RZSJ_ISDATE = "LGTZ_GLZD_RZSJ_ISDATE";//旅馆投资-入住时间关联字段类型
	public static final String LGTZ_GLZD_TFSJ = "TFSJ";//旅馆投资-退房时间关联字段
	public static final String LGTZ_GLZD_TFSJ_ISDATE = "LGTZ_GLZD_TFSJ_ISDATE";//旅馆投资-退房时间关联字段类型

	public static final String THC_GLZD_CC = "CC";//同行车关联字段-车次
	public static final String THC_GLZD_SFZ = "SFZ";//同行车关联字段-身份证
	public static final String THC_GLZD_ZDZ = "ZDZ";//同行车关联字段-站点值
	public static final String THC_GLZD_FCSJ = "FCSJ";//同行车关联字段-发车时间
	public static final String THC_GLZD_FCSJ_ISDATE = "THC_GLZD_FCSJ_ISDATE";//同行车关联字段-发车时间是否为日期类型字段

	public static final String THB_GLZD_HBH = "HBH";//同行飞机关联字段-航班号
	public static final String THB_GLZD_HBRQ = "HBRQ";//同行飞机关联字段-航班日期
	public static final String THB_GLZD_HBRQ_ISDATE = "THB_GLZD_HBRQ_ISDATE";//同行飞机关联字段-航班日期是否为日期类型字段
	public static final String THB_GLZD_QFSJ = "QFSJ";//同行飞机关联字段-起飞时间
	public static final String THB_GLZD_QFSJ_ISDATE = "THB_GLZD_QFSJ_ISDATE";//同行飞机关联字段-起飞时间是否为日期类型字段
	public static final String THB_GLZD_DDSJ = "DDSJ";//同行飞机关联字段-到达时间
	public static final String THB_GLZD_DDSJ_ISDATE = "THB_GLZD_DDSJ_ISDATE";//同行飞机关联字段-到达时间是否为日期类型字段

	/**
	 * Serves both as the SQL column alias for the analysis table name and as the conf key that
	 * name is stored under.
	 */
	public static final String SOURCE_TABLE = "GXFX_ZY_YWMC";//业务名称关联字段
	
	public static final String GLZD_BZ_YWMC = "GLZD_BZ_YWMC";//标准关联字段名字段
	public static final String GLZD_YBYS_YWMC = "GLZD_YBYS_YWMC";//用表英文名字段
	public static final String SFQY = "SFQY";//是否启用字段

	public static final JdbcService jdbc = new Framework().jdbcService().getInstance();
	/**
	 * The single ? is bound to the analysis type as VARCHAR. Each row pairs one standard/physical
	 * field mapping with the analysis's table name and SFQY flag, so those two values repeat on
	 * every row.
	 */
	public static final String SQL = "select s.GXFX_ZY_YWMC GXFX_ZY_YWMC, s.SFQY SFQY, z.GLZD_BZ_YWMC GLZD_BZ_YWMC, z.GLZD_YBYS_YWMC GLZD_YBYS_YWMC, z.IS_DATE IS_DATE from B_GXKSH_SJFX_GLZD z, B_GXKSH_SJFX s where GXFX_LX = ? and s.systemid = z.SJFX_ZJ ";	

	/**
	 * Rows from the latest query; replaced on each init call and read only by confInitPz.
	 */
	private static List<Map<String, Object>> sjfxPzList;

	/**
	 * Does the same steps as confInitPub except that MODEL_TYPE_CODE is not set.
	 */
	public static Configuration confCsvInitPub(Configuration conf,String fxLx) throws IOException {

		//设置reduce任务的推测执行
		conf.setBoolean(MapreduceConfig.MAPREDUCE_REDUCE_SPECULATIVE_CODE, MapreduceConfig.MAPREDUCE_REDUCE_SPECULATIVE);
		conf.setInt("FLAGLENGTH", 2);
		// Must run before confInitPz, which iterates this list and fills sourceTable and sfqyValue
		// from it.
		sjfxPzList = jdbc.queryForList(PubConf.SQL, new Object[]{fxLx}, new int[]{Types.VARCHAR});
		conf = confInitPz(conf,fxLx);

		conf.set(GXFX_LX, fxLx);
		
		conf.set(SFQY, sfqyValue);
		conf.set(SOURCE_TABLE, sourceTable);
		
		// Only "1" enables the analysis. Any other value prints to stderr and returns null, so
		// callers must check for null; the passed conf has already been filled by then.
		if(!sfqyValue.equals("1")){
			System.err.println("MR start failed , conf table 'B_GXKSH_SJFX' fields SFQY is 0 !!!");
			return null;
		}
		
		//判断是否采用本地运行模式。
		conf = LocalConfiguration.configurationIsLocal(conf);
		return conf;
		
	}
	
	/**
	 * 获取配置表属性值，写入conf
	 */
	private static Configuration confInitPz(Configuration conf,String fxLx){

		// XM and ZJHM are mapped for every analysis type; the switch adds type-specific keys.
		// Example: for type "0401", a row with GLZD_BZ_YWMC "RZSJ", GLZD_YBYS_YWMC "RZ_TIME" and
		// IS_DATE "1" sets RZSJ=RZ_TIME and LGTZ_GLZD_RZSJ_ISDATE=1. A later row with the same
		// standard name overwrites the earlier value.
		for(Map<String,Object> gxfxPz : sjfxPzList){
			// toString is called on each selected column, so every one must be non-null in every
			// row.
			sourceTable = gxfxPz.get(PubConf.SOURCE_TABLE).toString();
			sfqyValue = gxfxPz.get(PubConf.SFQY).toString();
			String glzd_bz_ywmc = gxfxPz.get(PubConf.GLZD_BZ_YWMC).toString();
			String glzd_ybys_ywmc =gxfxPz.get(PubConf.GLZD_YBYS_YWMC).toString();
			String glzd_is_date = gxfxPz.get(PubConf.GLZD_IS_DATE).toString();
		    //姓名关联字段处理
			if(glzd_bz_ywmc.equals(GLZD_XM)){
				conf.set(GLZD_XM, glzd_ybys_ywmc);
			}
			//证件号码关联字段处理
			if(glzd_bz_ywmc.equals(GLZD_ZJHM)){
				conf.set(GLZD_ZJHM, glzd_ybys_ywmc);
			}
			//根据配置管理实体表，从GLZD_BZ_YWMC字段得到关联字段，GLZD_YBYS_YWMC得到对应得英文字段
			//根据融合分析类型获取不同配置信息
			switch(fxLx){
			  // Types other than 0400 to 0403 reach default and get only the XM and ZJHM keys.
			  case "0401":
			    
				//旅馆投资-旅馆id关联字段
				if(glzd_bz_ywmc.equals(LGTZ_GLZD_LGID)){
					conf.set(LGTZ_GLZD_LGID,glzd_ybys_ywmc);
				}
				//旅馆投资-房间号关联字段
	            if(glzd_bz_ywmc.equals(LGTZ_GLZD_FJH)){
	            	conf.set(LGTZ_GLZD_FJH,glzd_ybys_ywmc);
				}
				//旅馆投资-入住时间
	            if(glzd_bz_ywmc.equals(LGTZ_GLZD_RZSJ)){
	            	conf.set(LGTZ_GLZD_RZSJ,glzd_ybys_ywmc);
	            	conf.set(LGTZ_GLZD_RZSJ_ISDATE,glzd_is_date);
				}
	            //旅馆投资-离店时间
	            if(glzd_bz_ywmc.equals(LGTZ_GLZD_TFSJ)){
	            	conf.set(LGTZ_GLZD_TFSJ,glzd_ybys_ywmc);
	            	conf.set(LGTZ_GLZD_TFSJ_ISDATE,glzd_is_date);
				}
	            break;
			case "0402":
				//同行车-车次关联字段
				if(glzd_bz_ywmc.equals(THC_GLZD_CC)){
					conf.set(THC_GLZD_CC, glzd_ybys_ywmc);
				}
				//同行车-身份证关联字段
	            if(glzd_bz_ywmc.equals(THC_GLZD_SFZ)){
					conf.set(THC_GLZD_SFZ, glzd_ybys_ywmc);	
				}
				//同行车-站点值关联字段
	            if(glzd_bz_ywmc.equals(THC_GLZD_ZDZ)){
					conf.set(THC_GLZD_ZDZ, glzd_ybys_ywmc);
				}
				//同行车-发车时间关联字段
	            if(glzd_bz_ywmc.equals(THC_GLZD_FCSJ)){
					conf.set(THC_GLZD_FCSJ, glzd_ybys_ywmc);
					conf.set(THC_GLZD_FCSJ_ISDATE, glzd_is_date);
				}
	            break;
			case "0403":
				//同行机-航班号关联字段
				if(glzd_bz_ywmc.equals(THB_GLZD_HBH)){
					conf.set(THB_GLZD_HBH, glzd_ybys_ywmc);
				}
				//同行机-航班日期关联字段
				if(glzd_bz_ywmc.equals(THB_GLZD_HBRQ)){
					conf.set(THB_GLZD_HBRQ, glzd_ybys_ywmc);
					conf.set(THB_GLZD_HBRQ_ISDATE, glzd_is_date);
				}
				//同行机-起飞时间关联字段
				if(glzd_bz_ywmc.equals(THB_GLZD_QFSJ)){
					conf.set(THB_GLZD_QFSJ, glzd_ybys_ywmc);
					conf.set(THB_GLZD_QFSJ_ISDATE, glzd_is_date);
				}
				//同行机-到达时间关联字段
				if(glzd_bz_ywmc.equals(THB_GLZD_DDSJ)){
					conf.set(THB_GLZD_DDSJ, glzd_ybys_ywmc);
					conf.set(THB_GLZD_DDSJ_ISDATE, glzd_is_date);
				}
				break;
			case "0400"://公共身份识别结果
				//共有身份识别-共享时间关联字段
				if(glzd_bz_ywmc.equals(GLZD_GXSJ)){
					conf.set(GLZD_GXSJ, glzd_ybys_ywmc);
					conf.set(GLZD_GXSJ_ISDATE, glzd_is_date);
				}
				//共有身份识别-共有身份关联ID字段
				if(glzd_bz_ywmc.equals(GLZD_SYSTEMID)){
					conf.set(GLZD_SYSTEMID, glzd_ybys_ywmc);
				}
				break;
			default : break;
			}
	    }
		return conf;
	}
	
	
	/**
	 * Same flow as confCsvInitPub, plus MODEL_TYPE_CODE from MapreduceConfig.
	 */
	public static Configuration confInitPub(Configuration conf, String fxLx) throws IOException {
		
		conf.set("MODEL_TYPE_CODE", MapreduceConfig.MODEL_TYPE);
		//设置reduce任务的推测执行
		conf.setBoolean(MapreduceConfig.MAPREDUCE_REDUCE_SPECULATIVE_CODE, MapreduceConfig.MAPREDUCE_REDUCE_SPECULATIVE);
		conf.setInt("FLAGLENGTH", 2);
		sjfxPzList = jdbc.queryForList(PubConf.SQL, new Object[]{fxLx}, new int[]{Types.VARCHAR});
		conf = confInitPz(conf,fxLx);

		conf.set(GXFX_LX, fxLx);
		
		conf.set(SFQY, sfqyValue);
		conf.set(SOURCE_TABLE, sourceTable);
		
		// Same null-on-disabled rule as the CSV variant; the conf already holds SFQY and the
		// mapped fields when null is returned.
		if(!sfqyValue.equals("1")){
			System.err.println("MR start failed , conf table 'B_GXKSH_SJFX' fields SFQY is 0 !!!");
			return null;
		}
		
		//判断是否采用本地运行模式。
		conf = LocalConfiguration.configurationIsLocal(conf);
		return conf;
		
	}

}
