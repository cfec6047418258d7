/*
 * Runs SQL against an HSQLDB database reached through DriverManager with a URL, opening a fresh
 * connection for every call and closing it before returning. Each public operation first gets a
 * connection; if that fails it returns a failed result carrying ERROR_CONNECTION, otherwise it
 * starts from a failed BizDBResult and sets it true only once the work succeeds. Exceptions are
 * logged and their message is copied into the result's info rather than thrown to the caller. The
 * URL defaults to the value loaded from configuration by the base class and can be replaced before
 * any call.
 */
package com.gs.db.database;

import com.gs.db.DBException;
import com.gs.db.DBExecuter;
import com.gs.db.SpParam;
import com.gs.db.SqlReturn;
import com.taltania.util.logger.Logger;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.List;

public class HsqlJDBCDataManager extends JDBCDataManager {
	/**
	 * Read from the base class static, which its own static block fills from configuration before
	 * this default is taken.
	 */
	private String url = SERVER_DATABASE_HSQL_URL;

	// Registering the HSQLDB JDBC driver
	static
	{
		try
		{
			// If the driver class cannot be loaded the error is only printed, and every later
			// getConnection call then fails with DBException.
			Driver driver = (Driver) Class.forName("org.hsqldb.jdbcDriver").newInstance();
			DriverManager.registerDriver(driver);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	public static Logger logger;

	/**
	 * A null URL keeps the configured default, which is how the factory builds this manager.
	 */
	public HsqlJDBCDataManager(String url) {
		super();
		if (url != null) this.url = url;
	}

	static {
		logger = Logger.getLogger(HsqlJDBCDataManager.class);
	}

	public void setUrl(String url) {
		if (url != null) this.url = url;
	}

	public String getUrl() {
		return this.url;
	}

	/**
	 * Type matching ignores case; null or any unrecognised type runs as a select, and insert,
	 * update and delete share one path.
	 */
	public BizDBResult statement(String sql, String type) {
		if (type == null) return statement_select(sql);
		if (type.equalsIgnoreCase("select")) return statement_select(sql);
		if (type.equalsIgnoreCase("insert")) return statement_update(sql);
		if (type.equalsIgnoreCase("update")) return statement_update(sql);
		if (type.equalsIgnoreCase("delete")) return statement_update(sql);
		if (type.equalsIgnoreCase("ddl")) return statement_ddl(sql);

		return statement_select(sql);
	}

	/**
	 * On success info stays null and the recordset holds the rows returned by the executor.
	 */
	private BizDBResult statement_select(String sql) {
		BizDBResult dr = null;
		Connection conn = null;
		try {
			conn = getConnection(SERVER_DATABASE_POOLNAME);
		}
		catch (DBException e) {
			logger.error(e);
			return new BizDBResult(false, JDBCDataManager.ERROR_CONNECTION);
		}

		if (conn == null) {
			logger.error("connection is null");
			return new BizDBResult(false, JDBCDataManager.ERROR_CONNECTION);
		}

		dr = new BizDBResult(false, null);
		try {
			SqlReturn sRet = DBExecuter.ExecSelectSQL(sql, conn);
			dr.setResult(true);
			dr.setRecordset(sRet.getResultSet());
		}
		catch (Exception e) {
			logger.error("Database:" + e.getMessage() + ", sql = " + sql);
			dr.setInfo(e.getMessage());
		}
		finally {
			try {
				if (conn != null) conn.close();
			}
			catch (SQLException e) {
				logger.error("Database:" + e.getMessage() + ", sql = " + sql);
			}
		}
		return dr;
	}

	/**
	 * Success means at least one row changed, so an update matching zero rows returns false with
	 * null info, unlike a thrown error whose message fills info.
	 */
	private BizDBResult statement_update(String sql) {
		BizDBResult dr = null;
		Connection conn = null;
		try {
			conn = getConnection(SERVER_DATABASE_POOLNAME);
		}
		catch (DBException e) {
			logger.error(e);
			return new BizDBResult(false, JDBCDataManager.ERROR_CONNECTION);
		}

		if (conn == null) {
			logger.error("connection is null");
			return new BizDBResult(false, JDBCDataManager.ERROR_CONNECTION);
		}

		dr = new BizDBResult(false, null);
		try {
			SqlReturn sRet = DBExecuter.ExecUpdateSQL(sql, conn);
			if (sRet.getAffectRowCount() > 0) {
				dr.setResult(true);
			}
		}
		catch (Exception e) {
			logger.error("Database:::: " + e.getMessage() + ", sql = " + sql);
			dr.setInfo(e.getMessage());
		}
		finally {
			try {
				if (conn != null) conn.close();
			}
			catch (SQLException e) {
				logger.error("Database:" + e.getMessage() + ", sql = " + sql);
			}
		}

		return dr;
	}

	/**
	 * All statements share one connection; the result is true only when the executor reports an
	 * affected row count above zero.
	 */
	public BizDBResult exeUpdate(List<String> sqls) {
		BizDBResult dr = null;
		Connection conn = null;
		try {
			conn = getConnection(SERVER_DATABASE_POOLNAME);
		}
		catch (DBException e) {
			logger.error(e);
			return new BizDBResult(false, JDBCDataManager.ERROR_CONNECTION);
		}

		if (conn == null) {
			logger.error("connection is null");
			return new BizDBResult(false, JDBCDataManager.ERROR_CONNECTION);
		}

		dr = new BizDBResult(false, null);
		try {
			SqlReturn sRet = DBExecuter.ExecUpdateSQLs(sqls, conn);
			if (sRet.getAffectRowCount() > 0) {
				dr.setResult(true);
			}
		}
		catch (Exception e) {
			logger.error("Database:" + e.getMessage() + sqls.toString());
			dr.setInfo(e.getMessage());
		}
		finally {
			try {
				if (conn != null) conn.close();
			}
			catch (SQLException e) {
				logger.error("Database:" + e.getMessage());
			}
		}

		return dr;
	}

	/**
	 * Used for schema statements, which report no row counts, so success is simply that execute
	 * returned without an exception.
	 */
	private BizDBResult statement_ddl(String sql) {
		BizDBResult dr = null;
		Connection conn = null;
		try {
			conn = getConnection(SERVER_DATABASE_POOLNAME);
		}
		catch (DBException e) {
			logger.error(e);
			return new BizDBResult(false, JDBCDataManager.ERROR_CONNECTION);
		}

		if (conn == null) {
			logger.error("connection is null");
			return new BizDBResult(false, JDBCDataManager.ERROR_CONNECTION);
		}

		dr = new BizDBResult(false, null);
		try {

			Statement stmt = conn.createStatement();
			stmt.execute(sql);
			dr.setResult(true);
			stmt.close();
		}
		catch (Exception e) {
			logger.error("Database:" + e.getMessage() + ", sql = " + sql);
			dr.setInfo(e.getMessage());
		}
		finally {
			try {
				if (conn != null) conn.close();
			}
			catch (SQLException e) {
				logger.error("Database:" + e.getMessage() + ", sql = " + sql);
			}
		}
		return dr;
	}

	/**
	 * Binds params in order to a prepared statement inside a manual transaction, commits, and
	 * restores auto-commit. When params is null or empty no statement is executed and the result
	 * stays false. Any failure inside is rolled back and rethrown as DBException, which the outer
	 * catch turns into the result's info text.
	 */
	public BizDBResult exeByParams(String sqlFormat, Object[] params, String type) {
		BizDBResult dr = null;
		Connection conn = null;
		try {
			conn = getConnection(SERVER_DATABASE_POOLNAME);
		}
		catch (DBException e) {
			logger.error(e);
			return new BizDBResult(false, JDBCDataManager.ERROR_CONNECTION);
		}
		if (conn == null) {
			logger.error("connection is null");
			return new BizDBResult(false, JDBCDataManager.ERROR_CONNECTION);
		}
		dr = new BizDBResult(false, null);
		try {

			SqlReturn sq = new SqlReturn();
			Statement stmt = null;
			PreparedStatement pst = null;
			try {
				conn.setAutoCommit(false);
				stmt = conn.createStatement();
				pst = conn.prepareStatement(sqlFormat);
				if (params != null && params.length > 0) {
					// JDBC parameter positions start at 1, so the counter is incremented before
					// the first bind.
					int position = 0;
					for (Object param : params) {
						position++;
						if (param == null) {
							// A null argument is bound as an empty string, never as SQL NULL.
							param = "";
						}
						// bind by runtime type; other types are bound as objects
						if (String.class == param.getClass()) {
							pst.setString(position, (String) param);
						}
						else {
							if (long.class == param.getClass() || Long.class == param.getClass()) {
								pst.setLong(position, (Long) param);
							}
							else {
								if (int.class == param.getClass() || Integer.class == param.getClass()) {
									pst.setInt(position, (Integer) param);
								}
								else {
									if (float.class == param.getClass() || Float.class == param.getClass()) {
										pst.setFloat(position, (Float) param);
									}
									else {
										if (double.class == param.getClass() || Double.class == param.getClass()) {
											pst.setDouble(position, (Double) param);
										}
										else {
											pst.setObject(position, param);
										}

									}
								}
							}
						}
					}
					// type must be non-null here; only select reads rows, every other type counts
					// affected rows.
					if (type.equalsIgnoreCase("select")) {
						// select
						sq.addResultSet(pst.executeQuery());
						dr.setRecordset(sq.getResultSet());
						dr.setResult(true);
					}
					else {
						// insert update delete
						sq.setAffectRowCount(pst.executeUpdate());
						if (sq.getAffectRowCount() > 0) {
							dr.setResult(true);
						}
					}
				}
				// Commit happens even when nothing was executed, then auto-commit is switched back
				// on.
				conn.commit();
				// 还原自动提交方式
				conn.setAutoCommit(true);
			}
			catch (Exception e) {
				// Undoes any partial change before the connection goes back to auto-commit.
				conn.rollback();
				conn.setAutoCommit(true);
				e.printStackTrace();
				throw new DBException("exeByParams(sql) Error :" + e.getMessage());
			}
			finally {
				try {
					if (pst != null) pst.close();
					if (stmt != null) stmt.close();
					conn.close();
				}
				catch (Exception ex) {
					throw new DBException("exeByParams(sql) Error :" + ex.getMessage());
				}
			}

		}
		catch (Exception e) {
			// Both the SQL template and the parameter values are logged for the failed call.
			logger.error("Database:" + e.getMessage() + "\n" + sqlFormat);
			logger.error("Database:" + Arrays.toString(params));
			dr.setInfo(e.getMessage());
		}
		finally {
			try {
				if (conn != null) conn.close();
			}
			catch (SQLException e) {
				logger.error("Database:" + e.getMessage());
			}
		}

		return dr;
	}

	/**
	 * Not supported for HSQLDB: logs and returns null, so callers must check for null.
	 */
	public BizDBResult procedure(String proc, SpParam[] SpParams) {
		logger.error("Database: no procedure: " + proc);
		return null;
	}

	/**
	 * Not supported here either; returns null after logging.
	 */
	public BizDBResult exeUpdateParams(String sqlFormat, Object[][] params) {
		logger.error("Database: no exeUpdateParams: " + sqlFormat);
		return null;
	}

	/**
	 * The pool name is ignored; each call opens a new connection from the URL without pooling.
	 */
	protected Connection getConnection(String pool) throws DBException {
		Connection connection = null;
		try {
			connection = DriverManager.getConnection(url);
			logger.info("成功连接数据库 HSQL.");
			return connection;
		}
		catch (SQLException e) {
			throw new DBException(e);
		}

	}

	/**
	 * Always returns null for this database.
	 */
	public BizDBResult statement_clob(String tableName, String whereStr, String clobCol, String clobValue, String type) {
		return null;
	}

}
