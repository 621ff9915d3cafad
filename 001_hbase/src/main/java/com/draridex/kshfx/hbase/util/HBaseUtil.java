/*
 * Wraps an HBase client connection for creating tables, checking that they exist, and reading and
 * writing rows. Flags and the ZooKeeper quorum are read from kshfx-hbase.xml when the class loads.
 * The private constructor, reached through getInstance, builds the Configuration (with a keytab
 * login where required) and opens the static Connection that every data method shares. Table
 * creation funnels into one private createTab overload, optionally with split keys from
 * StringSplitKeysCalculatorImpl. Failures in most methods are printed and turned into false, null
 * or a message instead of being thrown.
 */
package com.draridex.kshfx.hbase.util;

import com.draridex.framework.util.PropertyUtil;
import com.draridex.kshfx.hbase.region.SplitKeysCalculator;
import com.draridex.kshfx.hbase.region.StringSplitKeysCalculatorImpl;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.hbase.Cell;
import org.apache.hadoop.hbase.HBaseConfiguration;
import org.apache.hadoop.hbase.HColumnDescriptor;
import org.apache.hadoop.hbase.HTableDescriptor;
import org.apache.hadoop.hbase.TableName;
import org.apache.hadoop.hbase.client.Admin;
import org.apache.hadoop.hbase.client.Connection;
import org.apache.hadoop.hbase.client.ConnectionFactory;
import org.apache.hadoop.hbase.client.Get;
import org.apache.hadoop.hbase.client.Put;
import org.apache.hadoop.hbase.client.Result;
import org.apache.hadoop.hbase.client.Table;
import org.apache.hadoop.hbase.io.compress.Compression;
import org.apache.hadoop.hbase.regionserver.BloomType;
import org.apache.hadoop.hbase.security.User;
import org.apache.hadoop.hbase.util.Bytes;
import org.apache.log4j.Logger;

public class HBaseUtil {
	private static final Logger	logger = Logger.getLogger(HBaseUtil.class);
	
	
	public static final String kshfx_site = "kshfx-hbase.xml";
	
	/**
	 * 用来区分HDP 和CDH 平台
	 */
	public static final boolean isCDH = PropertyUtil.getValue(kshfx_site , "is_cdh").equals("true") ;
	
	/**
	 * Like the other flags here, this is set only when the property is exactly the string "true",
	 * and it is read once at class load.
	 */
	public static final boolean FI_IS_YC_KFD = PropertyUtil.getValue(kshfx_site , "fi_is_yc_kfd").equals("true");
	
	/**
	 * Reads the same property key as HBASE_ZOOKEEPER_QUORUM; the constructor applies the latter.
	 */
	public static final String HBASE_ZOOKEEPER_QUORUM_CODE= PropertyUtil.getValue(kshfx_site ,"hbase.zookeeper.quorum");
	
	
	/**
	 *hbase.zookeeper.quorum 从配置文件里面读取
	 */
    public static final String HBASE_ZOOKEEPER_QUORUM = PropertyUtil.getValue(kshfx_site , "hbase.zookeeper.quorum");

    /**
	 * is_kerberos 
	 */
	private static final boolean isKerberos = PropertyUtil.getValue(kshfx_site , "is_kerberos").equals("true");  
	
	/**
	 * On CDH with Kerberos enabled, setting this skips the keytab login and uses a plain
	 * HBaseConfiguration.
	 */
	private static final  boolean isLocalCommand = PropertyUtil.getValue(kshfx_site , "is_local_command").equals("true");
	
	
	/**
	 * Configuration
	 */
	private Configuration	conf = null;
	
	/**
	 * Static, so it is shared by the singleton and by any instance made with the public
	 * constructor; each constructor opens it only while it is still null.
	 */
	private static Connection connection = null;
	
	
	
	/**
	 * The holder class initialises the instance on its first use, so the private constructor runs
	 * on the first call here.
	 */
	public static synchronized HBaseUtil getInstance(){
		return HBaseUtilHolder.instance;
	}
	
    private static class HBaseUtilHolder{
		  private static HBaseUtil instance = new HBaseUtil();
	  }
    
	/**
	 * On HDP this always calls getConfiguration(false), which logs in only when HBase security is
	 * enabled. On CDH it calls getConfiguration(true) only with Kerberos on, and otherwise uses a
	 * plain configuration. An exception in this step is logged, and execution continues to the
	 * connection step.
	 */
	private HBaseUtil(){
		// On CDH, the Kerberos login runs only when not running as a local command.
		if(conf != null){
			return ;
		}
       try {
			if(isCDH){
				if(isKerberos && !isLocalCommand){
					conf = getConfiguration(true);
				}else{
					conf = HBaseConfiguration.create();
				}
			}else{
				conf = getConfiguration(false);
			}
			// Overrides any quorum from the HBase configuration files with the value from
			// kshfx-hbase.xml.
			conf.set("hbase.zookeeper.quorum", HBASE_ZOOKEEPER_QUORUM);
			logger.info("Init Configuration conf is "+conf);
       } catch (Exception e) {
    	   logger.error("init Configuration error conf is : "+conf);
		   e.printStackTrace();
       }
       
       // A connection already opened by the public constructor is kept, and this instance's conf
       // is then not used for it.
       if(connection!=null){
    	   return ;
       }
       try {
			// On failure connection stays null; dataGet, dataPut and isTableExists check for that
			// and return null or false.
			connection = ConnectionFactory.createConnection(conf);
			logger.info("HBase Connection init success. Connection conn :"+connection);
       } catch (IOException e) {
    	   logger.error("Init Connection faild  error is : "+connection);
	       e.printStackTrace();
       }  
	}
	
	/**
	 * getConfiguration
	 * @return
	 */
	public Configuration getHBaseConfiguration(){
		return this.conf;
	}
	
	/**
	 * HBaseUtil
	 * @param conf
	 */
	public HBaseUtil (Configuration conf){
		if(conf == null){
			return ;
		}
		this.conf = conf;
		try {
			if(connection == null)
			connection = ConnectionFactory.createConnection(conf);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取配置信息
	 * @return
	 */
	private Configuration getConfiguration(boolean isCDH ) {
		/**
		 * 需要在此处调整用户哪，确保其操作权限的正常
		 */
		String keytabFile = "user.keytab";
		String principal = "gzhbase";
		String zkPrincipal = "zookeeper/hadoop.hadoop.com";
		if(isCDH){
			principal = "hadoop";
			zkPrincipal = "zookeeper/hadoop01";
		}

		conf = HBaseConfiguration.create();
		String dir = System.getProperty("user.dir");
		System.out.println("user.dir : "+dir);
		if(User.isHBaseSecurityEnabled(conf)){
			String confDirPath = dir + File.separator + "conf" + File.separator;
			logger.info("Info confDirPath:"+confDirPath);
			// The ZooKeeper service principal must be in place before the client connects to
			// ZooKeeper.
			System.setProperty("zookeeper.server.principal", zkPrincipal);

			String jaasfilepath = confDirPath +"jaas.conf";
			String keytabpath   = confDirPath + keytabFile;
			System.setProperty("java.security.auth.login.config", jaasfilepath );
			if(!isCDH){
				String krbfilepath = confDirPath +"krb5.conf";
				System.setProperty("java.security.krb5.conf", krbfilepath );
			}

			conf.set("username.client.keytab.file", keytabpath);
			try {
				conf.set("username.client.kerberos.principal", principal);
				// User.login reads the keytab path and principal from the two conf keys named
				// here. The local canonical host name is passed for host substitution in the
				// principal.
				User.login(conf, "username.client.keytab.file", "username.client.kerberos.principal", InetAddress.getLocalHost().getCanonicalHostName());
			} catch (IOException e) {
				e.printStackTrace();
			}
			
        }

		return conf;
	}


	
	/**
	 * 判断表是否已经存在
	 * @param tableNameStr
	 * @return
	 */
	public boolean isTableExists(String tableNameStr) {
		TableName tableName = TableName.valueOf(tableNameStr);
		return isTableExists(tableName);
	}
	
	/**
	 * Returns false when conf or the connection is null or an IOException occurs, so false does not prove the table
	 * is absent.
	 */
	private boolean isTableExists(TableName tableName) {
        boolean result = false;
        Admin admin = null;
        if (this.conf == null) {
            return result;
        }else{
        	try {
        		if(connection == null){
        			logger.error("Connection is null ,Connection: null ");
        			return result;
        		}
        		admin = connection.getAdmin();
        		result = admin.tableExists(tableName);
        	} catch (IOException e) {
        		e.printStackTrace();
        	} finally {
        		// Runs on every path; admin is still null after the early returns, and close
        		// ignores null.
        		close(admin);
        	}
        }
        
        return result;
    }
	
	/**
	 * 根据表名和rowkey查询一条纪录的所有列
	 * @param tableName
	 * @param family
	 * @param rowKey
	 * @return
	 */
	public Map<String,String> dataGet(String tableName, final String family, String rowKey) {
        // A null qualifier list makes the other overload read the whole family.
        return dataGet(tableName, family, null, rowKey);
    }
	
	/**
	 * 根据表名和rowkey查询一条纪录指定的列
	 * @param tableName
	 * @param family
	 * @param qualifiers
	 * @param rowkey
	 * @return
	 */
	public Map<String,String> dataGet(String tableName, final String family, String[] qualifiers, String rowkey) {
		// Returns an empty map when the row has no matching cells, and null when there is no
		// connection or the read throws an IOException. Map keys are qualifiers only.
		Table table = null;
		Map<String,String> resultMap = new HashMap<String,String>();
        try {
        	if(connection == null){
        		return null;
        	}
        	table = connection.getTable(TableName.valueOf(tableName));  //获取指定的表对象
        	Get get = new Get(Bytes.toBytes(rowkey));                 //通过rowkey获取对应的行
            // Explicit qualifiers take precedence; the family alone is used only when none are
            // given.
            if (qualifiers != null && qualifiers.length > 0) {
                for (String qualifier : qualifiers) { 
                    get.addColumn(Bytes.toBytes(family), Bytes.toBytes(qualifier));
                }
            } else {
                // An empty family adds no column restriction, so every family of the row is read.
                if (!"".equals(family)) {
                	get.addFamily(Bytes.toBytes(family));
                }
            }
           
            Result result = table.get(get);    //从hbase中取出相应的行
            // Result.listCells returns null for a row with no cells, which is why it is checked
            // before looping.
            if(result.listCells() != null ){
            	for(Cell cell:result.listCells()){
            		// Bytes are decoded with the platform default charset.
            		String qualifier = new String(cell.getQualifierArray(),cell.getQualifierOffset(),cell.getQualifierLength());
    				String value = new String(cell.getValueArray(),cell.getValueOffset(),cell.getValueLength());
    				// Cells from different families with the same qualifier share a key, so the
    				// later cell overwrites the earlier one.
    				resultMap.put(qualifier, value);
            	}
            }
            return resultMap;
        } catch (IOException e) {
            e.printStackTrace();
            // The null is returned by the final return statement after the finally block has
            // closed the table.
            resultMap = null;
        }finally {
            try {
                if(table != null) {
                	table.close(); //关闭
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return resultMap;
    }
	
	/**
	 * Defaults to Snappy compression, no bloom filter and a single region.
	 */
	public boolean createTab(String tableName,String family) {
		return createTab(tableName, new String[]{family});
	}
	
	public boolean createTab(String tableName, String[] familys) {
		return createTab(tableName,familys,false,false,true,false,null);
	}
	
	/**
	 * 创建表
	 * @param tableName
	 * @param familys
	 * @param isAddCountEndpoint
	 * @param isAddObserver
	 * @param isSetCompression
	 * @param isSetBloomFilter
	 * @param splits
	 * @return
	 */
	public boolean createTab(String tableName, String[] familys,boolean isAddCountEndpoint,
			boolean isAddObserver,boolean isSetCompression,boolean isSetBloomFilter,String[] splits) {
		// Only the compression, bloom filter and split arguments reach the private overload.
		return createTab(tableName, familys, isSetCompression, isSetBloomFilter, splits);
	}
	
    /**
     * Each family keeps one version. Returns the result of tableExists after creation; an
     * IOException, including one thrown when the table already exists, gives false.
     */
    private boolean createTab(String tableName, String[] familys,
			boolean isSetCompression, boolean isSetBloomFilter, String[] splits) {
    	boolean result = false;
    	
    	HTableDescriptor tableDescriptor = new HTableDescriptor(TableName.valueOf(tableName));
    	
		for(String family : familys){
			HColumnDescriptor hcd = new HColumnDescriptor(family);
			hcd.setMaxVersions(1);
			
			if(isSetCompression){
				hcd.setCompressionType(Compression.Algorithm.SNAPPY);			//设置数据压缩存储方式
			}
			
			if(isSetBloomFilter){
				hcd.setBloomFilterType(BloomType.ROWCOL);			//设置行列过滤
			}
			
			tableDescriptor.addFamily(hcd);
		}
		boolean isSplit = false;
		
		byte[][] splitByte = null;
		// A null or empty split array creates the table with a single region.
		if(splits!= null && splits.length > 0){
			splitByte = new byte[splits.length][];
			for(int i = 0 ;i<splits.length;i++){
				splitByte[i] = Bytes.toBytes(splits[i]);
			}
			isSplit = true;
		}
		// Try-with-resources closes the Admin whether creation succeeds or fails.
		try (Admin admin = connection.getAdmin()) {
			
			if(isSplit){
					admin.createTable(tableDescriptor,splitByte);
			}else{
				admin.createTable(tableDescriptor);
			}
		
			result = admin.tableExists(TableName.valueOf(tableName));
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 创建表
	 * @param tableName
	 * @param familys
	 * @param isSetCompression
	 * @param startKey
	 * @param endKey
	 * @param splitsNum
	 * @return
	 */
	public boolean createTab(String tableName, String[] familys, boolean isSetCompression, String startKey, String endKey, int splitsNum) {
		SplitKeysCalculator splitKeysCalculator = new StringSplitKeysCalculatorImpl();
		if(startKey != null && startKey.length() > 3 ){
			startKey = startKey.substring(0, 3);
		}
		
		if(endKey != null && endKey.length() > 3){
			endKey = endKey.substring(0, 3);
		}
		
		String[] splits = splitKeysCalculator.calcSplitKeys(startKey, endKey, splitsNum);
		
		return createTab(tableName, familys,isSetCompression,false,splits);
	}
	
	/**
	 * createTables
	 * @param tableNames
	 * @param splits
	 * @return
	 */
	public String createTablesByYSplitRegion(String[] tableNames,int splits){
		String msg = null;
		String[] familys = new String[]{"CF"};
		String[] startKeys = new String[]{"AAA"};
		String[] endKeys = new String[]{"ZZZ"};
		
		try {
			for(int i=0;i<tableNames.length;i++){
				
				if(isTableExists(tableNames[i])){
					msg = "输入创建的表'"+tableNames[i]+"'已经存在！！！";
				}else{
					if(createTab(tableNames[i],familys,true,startKeys[0],endKeys[0],splits)){
						msg = "创建表'"+tableNames[i]+"'成功111111";
					}else{
						msg="创建表'"+tableNames[i]+"'失败";
					}
				}
			}
           
		} catch (Exception e) {
			msg = "创建表出现异常:\n"+e.getMessage();
		}   
		
		return msg;
	}
	
	
	/**
	 * 写入HBASE
	 * @param tableName
	 * @param put
	 */
	public boolean  dataPut(String tableName,Put put) {
		boolean result = false;
		Table table = null;
        if(connection != null) {
        	try {
        		table = connection.getTable(TableName.valueOf(tableName));
        		table.put(put);
        		result = true;
			} catch (IOException e) {
				e.printStackTrace();
				return result;
			}finally {
	            try {
	                if(table != null) {
	                	table.close(); //关闭
	                }
	            } catch (IOException e) {
	                e.printStackTrace();
	            }
	        }
        }
		return result;
	}
	
	/**
	 * Accepts null, and logs a failed close instead of throwing.
	 */
	public void close(Admin admin) {
        if (admin != null) {
            try {
            	admin.close();
            } catch (IOException e) {
            	logger.error("Close admin failed ", e);
            }
        }
    }
	
	/**
	 * Reads one row of the CONFIG table, family CF. Null qualifiers return the whole family; a
	 * failed read returns null.
	 */
	public static Map<String, String> getValuesFromHBase(String rowkey,String []qualifiers){
		return HBaseUtil.getInstance().dataGet("CONFIG", "CF", qualifiers, rowkey);
	}
	
	/**
	 * Returns "" when the read fails or the row has no such column.
	 */
	public static String getValueFromHBase(String rowkey,String qualifier){
		String result = "";
		Map<String,String> map = HBaseUtil.getInstance().dataGet("CONFIG", "CF", new String[]{qualifier}, rowkey);
		if(map!=null && map.size()>0){
			result = map.get(qualifier);
		}
		return result;
	}

}
