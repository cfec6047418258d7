/*
 * Base for the database managers: holds process-wide settings as mutable statics and declares the
 * operations each manager must provide, every one returning a BizDBResult. The static block loads
 * /db.properties once, when the class is first initialised, overwriting a default only for keys
 * that are present. The URL and credential keys are read only when the pool type selects them.
 * Subclass fields that copy these statics as defaults therefore see the loaded values.
 */
package com.gs.db.database;

import com.gs.db.DBException;
import com.gs.db.SpParam;
import com.gs.db.util.Configure;

import java.sql.Connection;
import java.util.List;

public abstract class JDBCDataManager {

	public static int SERVER_DATABASE_MODE = 0;
	public static String SERVER_JDBC_POOL_TYPE = "default";
	public static String SERVER_DATABASE_POOLNAME = "POOL_XXXX_NAME";
	public static String SERVER_DATABASE_PROCEDURE_PACKAGE = "PKG_XXXX_NAME";
	public static String SERVER_DATABASE_SQLITE_URL = "jdbc:sqlite:E:/sqlite.db";
	public static String SERVER_DATABASE_HSQL_URL = "jdbc:hsqldb:file:./database/hsqldb";

	public static String SERVER_DATABASE_SERVER_URL = "jdbc:sqlserver://127.0.0.1:1433; DatabaseName=xxdb";
	public static String SERVER_DATABASE_SERVER_USER = "xxdb";
	public static String SERVER_DATABASE_SERVER_PASS = "xxdb";

	public static String PARAMETET_SQLPARAM_PRIMARY_SPLITER = ";";
	public static String PARAMETET_SQLPARAM_EXTENDS_SPLITER = ",";

	public static String SERVSER_DATABASE_DRIVER = "ORACLE";

	/**
	 * Used as the info text of failed results, for example when a connection cannot be opened.
	 */
	public static final String ERROR_SQL = "Cannot find SQL statement";
	public static final String ERROR_CONNECTION = "Cannot open connection";
	public static final String ERROR_LOGON = "Error phone or password";

	static {
		try {
			Configure con = new Configure("/db.properties");
			// A non-numeric mode value throws here and ends loading, leaving every later setting
			// at its default.
			if (con.getProperty("SERVER_DATABASE_MODE") != null) JDBCDataManager.SERVER_DATABASE_MODE = Integer.parseInt(con.getProperty("SERVER_DATABASE_MODE").trim());
			if (con.getProperty("SERVER_JDBC_POOL_TYPE") != null) SERVER_JDBC_POOL_TYPE = con.getProperty("SERVER_JDBC_POOL_TYPE").trim();
			if (con.getProperty("SERVER_DATABASE_POOLNAME") != null) SERVER_DATABASE_POOLNAME = con.getProperty("SERVER_DATABASE_POOLNAME").trim();
			if (con.getProperty("SERVER_DATABASE_PROCEDURE_PACKAGE") != null) SERVER_DATABASE_PROCEDURE_PACKAGE = con.getProperty("SERVER_DATABASE_PROCEDURE_PACKAGE").trim().toUpperCase();
			
			// Depends on the pool type having been read just above, so these two steps must stay
			// in this order.
			if(SERVER_JDBC_POOL_TYPE.equalsIgnoreCase("hsql")) // hsql
			{
				if (con.getProperty("jdbc.url") != null) SERVER_DATABASE_HSQL_URL = con.getProperty("jdbc.url").trim();
			}
		
			if(SERVER_JDBC_POOL_TYPE.equalsIgnoreCase("msql") || SERVER_JDBC_POOL_TYPE.equalsIgnoreCase("sqlserver")) // msql
			{
				if (con.getProperty("jdbc-0.proxool.driver-url") != null) {
					SERVER_DATABASE_SERVER_URL = con.getProperty("jdbc-0.proxool.driver-url").trim();
					// User and password are trimmed without a null check; if either key is absent
					// the exception ends loading, with the URL already replaced.
					SERVER_DATABASE_SERVER_USER = con.getProperty("jdbc-0.user").trim();
					SERVER_DATABASE_SERVER_PASS = con.getProperty("jdbc-0.password").trim();
				}
			}
	
		}
		catch (Exception e) {
			// A missing file or any error above is only reported on stderr; settings applied
			// before the failure stay in effect.
			System.err.println("不能读取属性文件[/db.properties]");
		}
	}

	/**
	 * The pool name is passed by callers; the HSQLDB manager ignores it.
	 */
	protected abstract Connection getConnection(String pool) throws DBException;

	public abstract BizDBResult statement(String sql, String type);

	public abstract BizDBResult statement_clob(String tableName, String whereStr, String clobCol, String clobValue, String type);

	public abstract BizDBResult exeUpdate(List<String> sqls);

	public abstract BizDBResult exeUpdateParams(String sqlFormat, Object[][] params);

	public abstract BizDBResult procedure(String proc, SpParam[] SpParams);

	public abstract BizDBResult exeByParams(String sqlFormat, Object[] params, String type);
}
