package com.gs.db;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

import org.logicalcobwebs.proxool.ProxoolException;
import org.logicalcobwebs.proxool.configuration.PropertyConfigurator;

public class ProxoolConnectionManager 
{
	// Prefix to be appended to all configured datasource names
	private static final String PREFIX = "proxool"; 

	// dot to be appended to prefix
	private static final String DOT = "."; 

	// proxool. prefix to be appended to propertyfile elements
	private static final String PROPERTY_PREFIX = PREFIX + DOT; 
	
	/** 
	 * 单一实例
	 */
	private static ProxoolConnectionManager instance = null;
	
	/**
	 * 取单一实例
	 * @return 单一实例(已初始化)
	 * @throws DBException
	 */
	public synchronized static ProxoolConnectionManager getInstance() throws DBException
	{
		// The method is synchronized, so init runs once. If init throws, instance stays null and
		// the next call tries again.
		if (instance == null)
		{
			instance = new ProxoolConnectionManager();
		}
		return instance;
	}

	/**
	 * 构造函数
	 * @throws DBException
	 */
	private ProxoolConnectionManager() throws DBException 
	{
		init();
	}

	/**
	 * 实际的初始化程序
	 *
	 */
	private void init() throws DBException
	{
		// 从classpath中取db.properties读取proxool配置属性
		InputStream is = this.getClass().getResourceAsStream("/db.properties");

		Properties properties = new Properties();
		// If db.properties is missing, is is null and load throws. That is reported as the
		// missing-file DBException.
		try (is) {
			properties.load(is);
		} catch (Exception e) 
		{
			throw new DBException("不能读取属性文件. 请确保db.properties在CLASSPATH指定的路径中");
		}
		// 初始化数据源
		try
		{
			// This registers the connection pools described in the properties, so getConnection
			// cannot work before it.
			PropertyConfigurator.configure(properties);
		} 
		catch (ProxoolException e) 
		{
			throw new DBException(e);
		}
	}

	/**
	 * 根据数据源名字取Connection
	 * @param name 数据源名字
	 * @return 数据库联接
	 * @exception DBException
	 */
	public Connection getConnection(String name) throws DBException 
	{
		Connection conn = null;
		try 
		{
			// The URL is "proxool." plus the pool alias. For example, "cqs" gives "proxool.cqs",
			// which must match a configured pool.
			conn = DriverManager.getConnection(PROPERTY_PREFIX + name);
		} 
		catch (SQLException e) 
		{
			e.printStackTrace();
			throw new DBException(e);
		}
		
		return conn;
	}
	
	/**
	 * 测试程序
	 * @param args
	 * @throws Exception
	 */
	public static void main(String[] args) throws Exception
	{
		ProxoolConnectionManager PCM = ProxoolConnectionManager.getInstance();
		Connection cn;
		
		for(int i = 0; i< 20;i++)
		{
			cn = PCM.getConnection("cqs");
			System.out.println(i +">---"+ cn +"---");

			cn.createStatement();
			// Closing the connection hands it back to the pool, so 20 rounds do not open 20
			// connections.
			cn.close();
		}
	}

}
