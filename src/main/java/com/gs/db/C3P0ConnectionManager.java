package com.gs.db;

import com.mchange.v2.c3p0.ComboPooledDataSource;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

/**
 * C3P0数据库连接管理器.
 * 
 */
public class C3P0ConnectionManager {
	/** prefix of property "db.properties". */
	private static final String PREFIX = "jdbc";
	/** delimiter of property "db.properties". */
	private static final String DELIMITER = "-";
	/** dot */
	private static final String DOT = ".";
	/** prefix of each numbered pool entry */
	private static final String DRIVER_PREFIX = PREFIX + DELIMITER;

	/**
	 * Keys read per pool look like "jdbc-0.c3p0.alias" or "jdbc-0.c3p0.driver-url"; user and
	 * password skip this part ("jdbc-0.user").
	 */
	private static final String PROPERTY_PREFIX = "c3p0" + DOT;
	/** alias name */
	private static final String ALIAS = PROPERTY_PREFIX + "alias";
	/** url of driver */
	private static final String DRIVER_URL = PROPERTY_PREFIX + "driver-url";
	/** class of driver */
	private static final String DRIVER_CLASS = PROPERTY_PREFIX + "driver-class";
	/** user name of database */
	private static final String USER_PROPERTY = "user";
	/** password of database */
	private static final String PASSWORD_PROPERTY = "password";
	/** maximum connection count */
	private static final String MAXIMUM_CONNECTION_COUNT = PROPERTY_PREFIX + "maximum-connection-count";
	/** initial pool size of connection count */
	private static final String INITIAL_CONNECTION_COUNT = PROPERTY_PREFIX + "initial-connection-count";

	/** instances of manager */
	private static C3P0ConnectionManager instance = null;
	/** container of ComboPooledDataSource */
	private static ConcurrentHashMap<String, ComboPooledDataSource> pools = new ConcurrentHashMap<String, ComboPooledDataSource>();

	/**
	 * access of instance.
	 */
	public static synchronized C3P0ConnectionManager getInstance() throws DBException {
		// If init() throws, instance stays null, so the next call tries loading again.
		if (instance == null) {
			instance = new C3P0ConnectionManager();
		}

		return instance;
	}

	/**
	 * constructor.
	 */
	private C3P0ConnectionManager() throws DBException {
		init();
	}

	/**
	 * initialization of the instance.
	 * 
	 * @throws DBException
	 *             exception of the initialize of instance.
	 */
	private void init() throws DBException {
		// properties file
		InputStream is = getClass().getResourceAsStream("/db.properties");

		// container of basic properties.
		Properties properties = new Properties();
		// A missing db.properties gives a null stream; load then fails and is reported as the
		// unreadable-file DBException.
		try (is) {
			properties.load(is);
		} catch (Exception e) {
			throw new DBException("不能读取属性文件. 请确保db.properties在CLASSPATH指定的路径中");
		}

		// at most 99 pool entries are read.
		for (int i = 0; i < 99; i++) {
			// For i = 2 this yields "jdbc-2.".
			String prefix = DRIVER_PREFIX + i + DOT;
			String alias = properties.getProperty(prefix + ALIAS);
			// no item
			if (alias == null || alias.trim().length() < 1) {
				// Entries must be numbered from 0 without gaps; the first missing or blank alias
				// ends the scan and later entries are ignored.
				break;
			}

			try {
				// Any failure here, such as a non-numeric pool size, aborts the whole init; a
				// repeated alias replaces the earlier pool.
				ComboPooledDataSource dataSource = new ComboPooledDataSource();
				String jdbcUrl = properties.getProperty(prefix + DRIVER_URL,
						"jdbc:oracle:thin:@127.0.0.1:1521:system");
				String driverClass = properties.getProperty(prefix + DRIVER_CLASS,
						"oracle.jdbc.driver.OracleDriver");
				String user = properties.getProperty(prefix + USER_PROPERTY, "sa");
				String password = properties.getProperty(prefix + PASSWORD_PROPERTY, "sa");
				String maxPoolSize = properties.getProperty(prefix + MAXIMUM_CONNECTION_COUNT, "10");
				String initialPoolSize = properties.getProperty(prefix + INITIAL_CONNECTION_COUNT, "6");

				// setting basic properties
				dataSource.setDriverClass(driverClass);
				dataSource.setJdbcUrl(jdbcUrl);
				dataSource.setUser(user);
				dataSource.setPassword(password);
				dataSource.setMaxPoolSize(Integer.parseInt(maxPoolSize));
				dataSource.setInitialPoolSize(Integer.parseInt(initialPoolSize));

				// container
				pools.put(alias, dataSource);
			} catch (Exception e) {
				throw new DBException(e);
			}
		} // for
	}

	/**
	 * get a connection.
	 * 
	 * @param name
	 *            alias of the pool.
	 * @return Connection, or null if no pool has this alias
	 */
	public Connection getConnection(String name) throws DBException {
		try {
			ComboPooledDataSource dataSource = pools.get(name);
			if (dataSource == null) {
				// An unknown alias gives null, not an exception, so callers must check.
				return null;
			}

			return dataSource.getConnection();
		} catch (SQLException ex) {
			throw new DBException(ex);
		}
	}
	
	public static void main(String[] args) throws Exception{
		// Builds its own manager instead of using getInstance(), which is allowed inside the
		// class.
		C3P0ConnectionManager ccm = new C3P0ConnectionManager();
		for(int i = 0; i < 8; i++){
			Connection connection = ccm.getConnection("tnits");
			System.out.println(i + ">---" + connection + "---");
			if (connection != null)
				connection.close();
		}
		
		for(int i = 10; i < 25; i++){
			Connection connection = ccm.getConnection("demo");
			System.out.println(i + ">---" + connection + "---");
			if (connection != null)
				connection.close();
		}
	}
}
