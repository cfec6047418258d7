/*
 * Turns DaoJDBCManager calls into JDBCDataManager calls and shapes the BizDBResult they return.
 * Plain SQL updates go through getExeResult_sql, which only logs failures. Stored procedures get
 * two trailing output parameters from toSpParams, and getExeResult reads their result according to
 * SERVER_JDBC_POOL_TYPE. Queries go through getQueryResult, which treats a non-empty sqlmsg column
 * in the first row as an error. The helpers at the end build delimited parameter strings and read
 * values safely from argument arrays.
 */
package com.gs.db.dao;

import com.gs.db.DBExecuter;
import com.gs.db.SpParam;
import com.gs.db.database.BizDBResult;
import com.gs.db.database.JDBCDataManager;
import com.gs.db.util.DBConstants;
import com.gs.db.util.DBUtil;
import com.gs.db.util.StringUtil;
import com.taltania.util.logger.Logger;

import java.sql.Types;
import java.util.Date;
import java.util.List;

/**
 * JDBC DB Util
 */
class JDBCDataUtil {

	// Log Processor
	public static Logger logger = null;
	static {
		logger = Logger.getLogger("DB");
	}

	public static BizDBResult dbExe(JDBCDataManager db, List<String> sqls) {
		// "sqls" is only the label used in a failure log.
		return getExeResult_sql("sqls", db.exeUpdate(sqls));
	}

	/**
	 * 批量更新
	 * 
	 * @param db DBManager
	 * @param sqlFormat 语法
	 * @param params 参数
	 * @return BizDBResult
	 */
	public static BizDBResult dbExeUpdateParams(JDBCDataManager db, String sqlFormat, Object[][] params) {
		return getExeResult_sql("sql", db.exeUpdateParams(sqlFormat, params));
	}

	public static BizDBResult dbExe(JDBCDataManager db, String procname, Object[] params) {
		return getExeResult(procname, db, db.procedure(procname, toSpParams(db, params)));
	}

	public static BizDBResult dbExe(JDBCDataManager db, String name, String sql) {
		return getExeResult_sql(name, db.statement(sql, "update"));
	}

	public static BizDBResult dbExeClob(JDBCDataManager db, String table, String whereStr, String clobCol, String clobValue) {
		return getExeResult_sql(table, db.statement_clob(table, whereStr, clobCol, clobValue, "update"));
	}

	public static BizDBResult dbExeDDL(JDBCDataManager db, String name, String sql) {
		return getExeResult_sql(name, db.statement(sql, "ddl"));
	}

	public static BizDBResult dbQuery(JDBCDataManager db, String name, String sql) {
		return getQueryResult(name, db.statement(sql, "select"));
	}

	public static BizDBResult dbQuery(JDBCDataManager db, String procname, Object[] params) {
		return getQueryResult(procname, db.procedure(procname, toSpParams(db, params)));
	}

	public static BizDBResult dbQueryBySql(JDBCDataManager db, String name, String sql, Object[] params) {
		return getQueryResult(name, db.exeByParams(sql, params, "select"));
	}

	/**
	 * 统一SQL执行接口
	 * 
	 * @param db DBManager
	 * @param sql 语句
	 * @param params 参数
	 * @return BizDBResult
	 */
	public static BizDBResult dbExeBySql(JDBCDataManager db, String sql, Object[] params) {
		// The manager's result is returned as is, with no logging.
		return db.exeByParams(sql, params, "update");
	}

	public static BizDBResult getExeResult(String name, JDBCDataManager db, BizDBResult dr) {
		// Only a successful call with output values is read further; anything else becomes a
		// failure that carries dr.getInfo().
		if (dr.getResult() && dr.getOutput() != null) {
			if (JDBCDataManager.SERVER_JDBC_POOL_TYPE.equalsIgnoreCase("msql")) {
				// For msql, output 0 is the status and output 1 the message. For example, outputs
				// ["1","ok"] give success with "ok", and a non-numeric status makes parseInt
				// throw.
				return new BizDBResult(Integer.parseInt(dr.getOutput().get(0)) == 1, dr.getOutput().get(1));
			} else if (JDBCDataManager.SERVER_JDBC_POOL_TYPE.equalsIgnoreCase("sqlserver")) {
				// For sqlserver, everything is shifted by one: the status is at index 1 and the
				// message at index 2.
				return new BizDBResult(Integer.parseInt(dr.getOutput().get(1)) == 1, dr.getOutput().get(2));
			} else {
				// For other types, the first row's sqlmsg column decides the outcome. If there is
				// no recordset or it is empty, the code falls through to the failure below.
				List<Object> list = dr.getRecordset();
				if (list == null || list.size() <= 0) {
				} else {
					Object row = list.get(0);
					String sqlmsg = DBUtil.getDBString(row, "sqlmsg");
					if (sqlmsg == null || sqlmsg.length() <= 0) {
						return new BizDBResult(true, dr.getOutput().get(0));
					} else {
						logger.error(name + "=ERROR:" + sqlmsg);
						return new BizDBResult(false, dr.getOutput().get(0));
					}
				}
			}
		}

		// This is reached on failure, when outputs are missing, or when the recordset is empty in
		// the default branch.
		return new BizDBResult(false, dr.getInfo());
	}

	public static BizDBResult getExeResult_sql(String name, BizDBResult dr) {
		// The same object is returned unchanged; the error is logged only when the call failed and
		// has info.
		if (!dr.getResult() && dr.getInfo() != null) {
			logger.error(name + "=ERROR:" + dr.getInfo());
		}
		return dr;
	}

	public static BizDBResult getQueryResult(String name, BizDBResult dr) {
		// A failed result is returned as is, and so is a successful one with a null recordset.
		if (!dr.getResult()) {
		} else {
			List<Object> list = dr.getRecordset();
			if (list == null) {
			} else {
				if (dr.getOutput() == null || list.size() <= 0) {
					logger.debug(name + " = " + list.size() + " n.");
				} else {
					Object row = list.get(0);
					String sqlmsg = DBUtil.getDBString(row, "sqlmsg");
					if (sqlmsg == null || sqlmsg.length() <= 0) {
						logger.debug(name + " = " + list.size() + " n, " + dr.getOutput().get(0));
					} else {
						logger.error(name + " = ERROR:" + sqlmsg);
						// A sqlmsg in the first row turns the query into a failure, with output 0
						// as its info and no rows.
						return new BizDBResult(false, dr.getOutput().get(0), null);
					}
				}
				// A success is rebuilt with only the rows, dropping the outputs and info.
				return new BizDBResult(true, null, list);
			}
		}

		return dr;
	}

	private static SpParam[] toSpParams(JDBCDataManager db, Object[] params) {
		int len = params == null ? 0 : params.length;
		// Two extra slots hold the output parameters. For example, 3 params give an array of 5
		// with the outputs at indexes 3 and 4; null params give just the two outputs.
		SpParam[] SpParams = new SpParam[len + 2];
		for (int i = 0; i < len; i++) {
			// The checks compare exact classes, so a subclass such as java.sql.Timestamp does not
			// match Date and falls to the VARCHAR default.
			if (params[i] == null || String.class == params[i].getClass()) {
				SpParams[i] = new SpParam(Types.VARCHAR, (String) params[i]);
			} else if (long.class == params[i].getClass() || Long.class == params[i].getClass()) {
				SpParams[i] = new SpParam(Types.NUMERIC, String.valueOf(params[i]));
			} else if (int.class == params[i].getClass() || Integer.class == params[i].getClass()) {
				SpParams[i] = new SpParam(Types.NUMERIC, String.valueOf(params[i]));
			} else if (float.class == params[i].getClass() || Float.class == params[i].getClass()) {
				SpParams[i] = new SpParam(Types.FLOAT, String.valueOf(params[i]));
			} else if (double.class == params[i].getClass() || Double.class == params[i].getClass()) {
				SpParams[i] = new SpParam(Types.FLOAT, String.valueOf(params[i]));
			} else if (Date.class == params[i].getClass()) {
				SpParams[i] = new SpParam(Types.DATE, String.valueOf(params[i]));
			} else {
				SpParams[i] = new SpParam(Types.VARCHAR, String.valueOf(params[i]));
			}
		}
		// the last two parameters are output parameters
		if (JDBCDataManager.SERVER_JDBC_POOL_TYPE.equalsIgnoreCase("msql")) {
			SpParams[SpParams.length - 2] = new SpParam(1, Types.NUMERIC, "");
			SpParams[SpParams.length - 1] = new SpParam(1, Types.VARCHAR, "");
		} else {
			SpParams[SpParams.length - 2] = new SpParam(1, Types.VARCHAR, "");
			SpParams[SpParams.length - 1] = new SpParam(1, DBExecuter.OracleTypes_CURSOR, "");
		}
		return SpParams;
	}

	public static String toLongSQLParamIn(Object[] arg, int index) {
		return toSQLParamIn(getLong(arg, index));
	}

	/**
	 * The result is the trimmed text, or the default when arg is null, index is past the end, or
	 * the text is blank. A null element becomes "null", which is not blank.
	 */
	public static String getString(Object[] arg, int index) {
		String rtn = DBConstants.DEF_PARAMETET_STRING;
		if (arg != null) {
			if (arg.length > index) {
				String s = String.valueOf(arg[index]);
				if (s != null && s.trim().length() > 0) {
					rtn = s.trim();
				}
			}
		}
		return rtn;
	}

	/**
	 * Anything that does not parse falls back to the default; "42" gives 42, while "4.2" or a null
	 * element give the default.
	 */
	public static Long getLong(Object[] arg, int index) {
		Long rtn = DBConstants.DEF_PARAMETET_LONG;
		if (arg != null) {
			if (arg.length > index) {
				try {
					rtn = new Long(String.valueOf(arg[index]));
				} catch (Exception e) {
					rtn = DBConstants.DEF_PARAMETET_LONG;
				}
			}
		}
		return rtn;
	}

	/**
	 * The format is a direction flag (1 here), the type code, and the value, joined by the extends
	 * splitter and ended by the primary splitter; a null value is written as "null".
	 */
	public static String toSQLParamOut(String o) {
		StringBuffer rtn = new StringBuffer("");
		rtn.append(1).append(DBConstants.PARAM_SQL_EXTENDS_SPLITER);
		rtn.append(Types.VARCHAR).append(DBConstants.PARAM_SQL_EXTENDS_SPLITER);
		rtn.append(o == null ? "null" : o.trim()).append(DBConstants.PARAM_SQL_PRIMARY_SPLITER);

		return rtn.toString();
	}

	/**
	 * Flag 0 marks an input, and a null or blank value becomes the default string.
	 */
	public static String toSQLParamIn(String o) {
		StringBuffer rtn = new StringBuffer("");
		rtn.append(0).append(DBConstants.PARAM_SQL_EXTENDS_SPLITER);
		rtn.append(Types.VARCHAR).append(DBConstants.PARAM_SQL_EXTENDS_SPLITER);
		rtn.append(o == null || StringUtil.isEmpty(o.trim()) ? DBConstants.DEF_PARAMETET_STRING : o.trim()).append(DBConstants.PARAM_SQL_PRIMARY_SPLITER);
		return rtn.toString();
	}

	public static String toSQLParamIn(Long o) {
		StringBuffer rtn = new StringBuffer("");
		rtn.append(0).append(DBConstants.PARAM_SQL_EXTENDS_SPLITER);
		rtn.append(Types.NUMERIC).append(DBConstants.PARAM_SQL_EXTENDS_SPLITER);
		// A null value becomes the default long.
		rtn.append(o == null ? DBConstants.DEF_PARAMETET_LONG : o).append(DBConstants.PARAM_SQL_PRIMARY_SPLITER);
		return rtn.toString();
	}

}
