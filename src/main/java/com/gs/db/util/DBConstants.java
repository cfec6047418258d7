/*
 * Shared constants for the database layer: a class logger, a fixed CRLF line separator, names for
 * pool types and SQL statement kinds, the splitter characters for SQL parameter strings, a default
 * date pattern, default parameter values and a set of wait intervals.
 */
package com.gs.db.util;

import org.apache.log4j.Logger;

public class DBConstants {
	public static Logger logger = Logger.getLogger(DBConstants.class);

	public static final String NEW_LINE = "\r\n";

	public static final String JDBC_POOL_TYPE_DEFAULT = "default";
	public static final String JDBC_POOL_TYPE_ORACLE = "oracle";
	public static final String JDBC_POOL_TYPE_HSQL = "hsql";
	public static final String JDBC_POOL_TYPE_MSQL = "msql";
	public static final String JDBC_POOL_TYPE_SQLSERVER = "sqlserver";
	public static final String JDBC_POOL_TYPE_SQLITE = "sqlite";

	/**
	 * The text "null" is what String.valueOf gives for a null reference, and DBUtil.toString and
	 * StringUtil.IsBlank both treat it as empty. These defaults are not final, so any reassignment
	 * is seen by every reader.
	 */
	public static String DEF_PARAMETET_STRING = "null";
	public static Long DEF_PARAMETET_LONG = new Long(-1);

	/**
	 * DBUtil.getDBDate and getDBDateStr fall back to this pattern when no format is given.
	 */
	public static String DEF_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

	/* sql 语句类型*/
	public static final String DB_STATEMENT_SELECT = "select";
	public static final String DB_STATEMENT_INSERT = "insert";
	public static final String DB_STATEMENT_UPDATE = "update";
	public static final String DB_STATEMENT_UPDATE_CLOB = "update_clob";
	public static final String DB_STATEMENT_DELETE = "delete";
	public static final String DB_STATEMENT_DDL = "ddl";

	/* sql附加参数解析使用分割符 */
	public static String PARAM_SQL_PRIMARY_SPLITER = ";";
	public static String PARAM_SQL_EXTENDS_SPLITER = ",";

	/* sql执行条件 */
	public static final String CONDITION_LOGIN = "LOGIN";
	/* 等待时间 */
	public static final int SERVER_DATABASE_LONG_WAIT_INTERVAL = 120000;
	public static final int SERVER_DATABASE_SHORT_WAIT_INTERVAL = 60000;
	public static final int SERVER_COMMAND_LONG_WAIT_INTERVAL = 30000;
	public static final int SERVER_COMMAND_SHORT_WAIT_INTERVAL = 10000;
	public static final int SERVER_SOCKET_LONG_WAIT_INTERVAL = 1000;
	public static final int SERVER_SOCKET_SHORT_WAIT_INTERVAL = 500;
}
