/*
 * Runs database work for the business layer over connections borrowed from a Proxool pool: plain
 * selects and updates, batch updates, stored procedures, parameterized statements and an Oracle
 * CLOB update. Each public method gets its own connection through getConnection, which fetches the
 * ProxoolConnectionManager singleton on first use. Each hands the SQL to DBExecuter or a
 * PreparedStatement, wraps the outcome in a BizDBResult and closes the connection in a finally
 * block. On failure, results carry false and the exception message as info rather than throwing; a
 * connection that cannot be obtained gives ERROR_CONNECTION.
 */
package com.gs.db.database;

import com.gs.db.DBException;
import com.gs.db.DBExecuter;
import com.gs.db.ProxoolConnectionManager;
import com.gs.db.SpParam;
import com.gs.db.SpReturn;
import com.gs.db.SqlReturn;
import com.taltania.util.logger.Logger;

import java.io.BufferedWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oracle.sql.CLOB;

/**
 * 类功能描述：Proxool JDBC 数据库操作管理器
 */
public class ProxoolJDBCDataManager extends JDBCDataManager {
	/**
	 * Shared by all instances under the logger name "ProxDB".
	 */
	public static Logger logger = Logger.getLogger("ProxDB");
	public static final String ERROR_SQL = "Cannot find SQL statement";
	/**
	 * Info text of the failed BizDBResult returned when getConnection throws a DBException or
	 * yields null.
	 */
	public static final String ERROR_CONNECTION = "Cannot open connection";
	public static final String ERROR_LOGON = "Error phone or password";

	/**
	 * 通过DBCM获取数据连接池里面的Connection对象
	 */
	private ProxoolConnectionManager DBCM = null;

	/**
	 * Chooses the executor by a case-insensitive type: null or "select" runs a query; "insert",
	 * "update" and "delete" run an update; any other value, such as "merge", also falls through to
	 * the query path at the end.
	 */
	@Override
	public BizDBResult statement(String sql, String type) {
		if (type == null) {
			return statement_select(sql);
		} else if (type.equalsIgnoreCase("select")) {
			return statement_select(sql);
		} else if (type.equalsIgnoreCase("insert")) {
			return statement_update(sql);
		} else if (type.equalsIgnoreCase("update")) {
			return statement_update(sql);
		} else if (type.equalsIgnoreCase("delete")) {
			return statement_update(sql);
		}
		return statement_select(sql);
	}

	@Override
	public BizDBResult statement_clob(String tableName, String whereStr,
			String clobCol, String clobValue, String type) {
		// Only "update" is handled; every other type returns null rather than a BizDBResult, so
		// callers must check for null.
		if (type.equalsIgnoreCase("update")) {
			return statement_update(tableName, whereStr, clobCol, clobValue);
		}
		return null;
	}

	/**
	 * Query path: borrow a connection, run the SQL through DBExecuter, copy its result set into
	 * the result, then close the connection whatever happened.
	 */
	private BizDBResult statement_select(String sql) {
		Connection conn = null;
		try {
			conn = getConnection(SERVER_DATABASE_POOLNAME);
		} catch (DBException e) {
			logger.error(e);
			return new BizDBResult(false, ERROR_CONNECTION);
		}
		if (conn == null) {
			logger.error("connection is null");
			return new BizDBResult(false, ERROR_CONNECTION);
		}
		// Starts as false with no info, so it becomes true only after the query returns without an
		// exception.
		BizDBResult dr = new BizDBResult(false, null);
		try {
			SqlReturn sRet = DBExecuter.ExecSelectSQL(sql, conn);
			dr.setResult(true);
			dr.setRecordset(sRet.getResultSet());
		} catch (Exception e) {
			logger.error("statement_select:" + e.getMessage());
			dr.setInfo(e.getMessage());
			e.printStackTrace();
		} finally {
			try {
				conn.close();
			} catch (SQLException e) {
				logger.error("statement_select:" + e.getMessage());
			}
		}
		return dr;
	}

	/**
	 * Replaces the CLOB column of the rows matched by whereStr with clobValue in two steps inside
	 * one transaction: empty the column, then lock the row and stream the text into the CLOB
	 * locator.
	 */
	private BizDBResult statement_update(String tableStr,String whereStr,String clobCol,String clobValue) {
		logger.info("[statement_update] tableStr=" + tableStr);
		logger.info("[statement_update] whereStr=" + whereStr);
		logger.info("[statement_update] clobCol=" + clobCol);
		logger.info("[statement_update] clobValue=" + clobValue);
		Connection conn = null;
		try {
			conn = getConnection(SERVER_DATABASE_POOLNAME);
		} catch (DBException e) {
			logger.error(e);
			return new BizDBResult(false, ERROR_CONNECTION);
		}
		if (conn == null) {
			logger.error("connection is null");
			return new BizDBResult(false, ERROR_CONNECTION);
		}
		String sql = null;
		PreparedStatement pstmt = null;
		BizDBResult dr = new BizDBResult(false, null);
		try {
			// The column is set to empty_clob() first so the row holds a writable CLOB locator;
			// the table, column and condition are pasted into the SQL text unchanged.
			sql = String.format("Update %s SET %s=empty_clob() Where %s", tableStr,clobCol,whereStr);
			logger.info("[statement_update] sql=" + sql);
			// Auto-commit is turned off so the row lock from FOR UPDATE and the CLOB locator stay
			// valid until the explicit commit below.
			conn.setAutoCommit(false);
			SqlReturn sRet = DBExecuter.ExecUpdateSQL(sql, conn);
			// If no row matched, nothing is selected or written; the result is still true, with
			// info saying the record does not exist.
			if (sRet.getAffectRowCount() > 0) {
				ResultSet rs = null;
				sql = String.format("Select %s FROM %s Where %s FOR Update", clobCol,tableStr,whereStr);
				logger.info("[statement_update] sql=" + sql);
				pstmt = conn.prepareStatement(sql);
				rs = pstmt.executeQuery();
				// Only the first selected row receives the text; if the select finds no row, the
				// transaction is still committed and the result is true.
				if(rs.next()) {
					// The cast to oracle.sql.CLOB ties this path to the Oracle JDBC driver.
					CLOB clob = (CLOB)rs.getClob(1);
					BufferedWriter write = new BufferedWriter(clob.getCharacterOutputStream());
					write.write(clobValue, 0, clobValue.length());
					write.flush();
					write.close();
				}
				rs.close();
				conn.commit();
				dr.setResult(true);
			} else {
				dr.setResult(true);
				dr.setInfo("记录不存在，请检查！");
			}
		} catch (Exception e) {
			logger.error("statement_update:" + e.getMessage() + "\n" + sql);
			dr.setInfo(e.getMessage());
			try {
				// Rolling back undoes the empty_clob() update, so a failed write does not leave
				// the column emptied.
				conn.rollback();
			} catch (SQLException ex) {
				logger.error("statement_update:" + ex.getMessage());
			}
		} finally {
			try {
				if (pstmt != null)
					pstmt.close();
				// Auto-commit is restored before close so the connection does not go back to the
				// pool in manual-commit mode.
				conn.setAutoCommit(true);
				conn.close();
			} catch (SQLException e) {
				logger.error("statement_update:" + e.getMessage());
			}
		}
		return dr;
	}
	
	/**
	 * 执行更新、新增、删除操作
	 * 
	 * @param sql
	 * 			  sql语句
	 * @return 是否成功
	 */
	private BizDBResult statement_update(String sql) {
		Connection conn = null;
		try {
			conn = getConnection(SERVER_DATABASE_POOLNAME);
		} catch (DBException e) {
			logger.error(e);
			return new BizDBResult(false, ERROR_CONNECTION);
		}
		if (conn == null) {
			logger.error("connection is null");
			return new BizDBResult(false, ERROR_CONNECTION);
		}
		BizDBResult dr = new BizDBResult(false, null);
		try {
			SqlReturn sRet = DBExecuter.ExecUpdateSQL(sql, conn);
			// Zero affected rows still counts as success here; only the info text tells the caller
			// no record matched.
			if (sRet.getAffectRowCount() > 0) {
				dr.setResult(true);
			} else {
				dr.setResult(true);
				dr.setInfo("记录不存在，请检查！");
			}
		} catch (Exception e) {
			logger.error("statement_update:" + e.getMessage() + "\n" + sql);
			dr.setInfo(e.getMessage());
		} finally {
			try {
				conn.close();
			} catch (SQLException e) {
				logger.error("statement_update:" + e.getMessage());
			}
		}
		return dr;
	}

	/**
	 * 批量sql语句执行
	 * 
	 * @param sqls
	 * 			  sqls语句
	 * @return 是否成功
	 */
	@Override
	public BizDBResult exeUpdate(List<String> sqls) {
		Connection conn = null;
		try {
			conn = getConnection(SERVER_DATABASE_POOLNAME);
		} catch (DBException e) {
			logger.error(e);
			return new BizDBResult(false, ERROR_CONNECTION);
		}
		if (conn == null) {
			logger.error("connection is null");
			return new BizDBResult(false, ERROR_CONNECTION);
		}
		BizDBResult dr = new BizDBResult(false, null);
		try {
			SqlReturn sRet = DBExecuter.ExecUpdateSQLs(sqls, conn);
			// Unlike the single update, a total of zero affected rows from the batch gives result
			// false, with info asking to check the SQL.
			if (sRet.getAffectRowCount() > 0) {
				dr.setResult(true);
			} else {
				dr.setInfo("SQL有误，请检查！");
			}
		} catch (Exception e) {
			logger.error("exeUpdate:" + e.getMessage() + "\n" + sqls);
			dr.setInfo(e.getMessage());
		} finally {
			try {
				conn.close();
			} catch (SQLException e) {
				logger.error("exeUpdate:" + e.getMessage());
			}
		}
		return dr;
	}

	/**
	 * 存储过程
	 * 
	 * @param proc
	 *            存储过程名称
	 * @param SpParams
	 *            存储过程参数
	 * @return 执行结果
	 */
	@Override
	public BizDBResult procedure(String proc, SpParam[] SpParams) {
		// The driver name decides the call style: a name ending in "SQLSERVER" selects SQL Server,
		// any other name Oracle.
		int iType = DBExecuter.DATABASE_DRIVER_TYPE_ORACLE;
		if (SERVSER_DATABASE_DRIVER.endsWith("SQLSERVER")) {
			iType = DBExecuter.DATABASE_DRIVER_TYPE_SQLSERVER;
		}
		// For Oracle with a package configured, the package is prefixed: package "PKG" and proc
		// "P_QUERY" become "PKG.P_QUERY".
		if (iType == DBExecuter.DATABASE_DRIVER_TYPE_ORACLE && SERVER_DATABASE_PROCEDURE_PACKAGE.length()>0) {
			proc = SERVER_DATABASE_PROCEDURE_PACKAGE+"."+proc;
		}
		// Calls whose name contains "S_LogAdd" are not logged here.
		if (proc.indexOf("S_LogAdd") < 0)
			logger.info("SQL{" + proc + " " + Arrays.toString(SpParams) + "}");
		
		BizDBResult dr = new BizDBResult(false, null);
		Connection conn = null;
		try {
			conn = getConnection(SERVER_DATABASE_POOLNAME);
		} catch (DBException e1) {
			logger.error(e1);
			return new BizDBResult(false, ERROR_CONNECTION);
		}
		if (conn == null) {
			logger.error("connection is null");
			return new BizDBResult(false, ERROR_CONNECTION);
		}
		SpReturn pRet = null;
		try {
			pRet = DBExecuter.ExecStoreProcedure(proc, SpParams, conn, iType);
			if (pRet != null) {
				// Only the first result set of the procedure is kept as the record set.
				if (pRet.getResultCount() > 0) {
					dr.setRecordset(pRet.getResultSet(0));
				}
				if (pRet.getOutputParamCount() > 0) {
					ArrayList<String> output = new ArrayList<String>();
					// Output parameters are copied as strings in their index order, from 0 up to
					// getOutputParamCount() - 1.
					for (int i = 0; i < pRet.getOutputParamCount(); i++) {
						output.add(pRet.getOutputParam(i));
					}
					dr.setOutput(output);
				}
			}
			// Set even when ExecStoreProcedure returns null, so true means only that no exception
			// was thrown.
			dr.setResult(true);
		} catch (Exception e) {
			dr.setInfo(e.getMessage());
			logger.error("procedure:" + e.getMessage() + "\n" + "SQL{" + proc
					+ " " + Arrays.toString(SpParams) + "}");
		}finally {
			try {
				conn.close();
			} catch (SQLException e) {
				logger.error("procedure:" + e.getMessage());
			}
		}
		return dr;
	}

	/**
	 * 执行批量操作(带参数)
	 * 
	 * @param sqlFormat
	 * 			  sql语句 使用占位符：
	 * eg：Insert into testtab (name, agent_id) values (?, '3');
	 * @param params 语句占位符参数对象 注意是二维数组，对应占位符的值。
	 * eg:Object [][] params={{“名称A”},{“名称B”}};
	 * @return 是否成功
	 */
	@Override
	public BizDBResult exeUpdateParams(String sqlFormat, Object[][] params) {
		// Runs one prepared statement once per parameter row, with all rows in one transaction.
		Connection conn = null;
		try {
			conn = getConnection(SERVER_DATABASE_POOLNAME);
		} catch (DBException e) {
			logger.error(e);
			return new BizDBResult(false, ERROR_CONNECTION);
		}
		if (conn == null) {
			logger.error("connection is null");
			return new BizDBResult(false, ERROR_CONNECTION);
		}
		BizDBResult dr = new BizDBResult(false, null);
		try {
			SqlReturn sq = new SqlReturn();
			Statement stmt = null;
			PreparedStatement pst = null;

			try {
				conn.setAutoCommit(false);
				stmt = conn.createStatement();
				pst = conn.prepareStatement(sqlFormat);
				if (params != null) {
					if (params.length > 0) {
						// Each inner array fills placeholders from index 1: params {{"A"},{"B"}}
						// binds "A" to the first ? and executes, then binds "B" and executes
						// again.
						for (Object[] item : params) {
							for (int i = 0; i < item.length; i++) {
								// A null value is bound as an empty string rather than SQL NULL.
								if (item[i] == null) {
									pst.setString(i + 1, "");
								} else if (String.class == item[i].getClass()) {
									pst.setString(i + 1, (String) item[i]);
								} else if (long.class == item[i].getClass()
										|| Long.class == item[i].getClass()) {
									pst.setLong(i + 1, (Long) item[i]);
								} else if (int.class == item[i].getClass()
										|| Integer.class == item[i].getClass()) {
									pst.setInt(i + 1, (Integer) item[i]);
								} else if (float.class == item[i].getClass()
										|| Float.class == item[i].getClass()) {
									pst.setFloat(i + 1, (Float) item[i]);
								} else if (double.class == item[i].getClass()
										|| Double.class == item[i].getClass()) {
									pst.setDouble(i + 1, (Double) item[i]);
								} else {
									// Types not matched above, such as dates, are bound with
									// setObject and left to the driver.
									pst.setObject(i + 1, item[i]);
								}
							}
							pst.executeUpdate();
						}
					}
				}

				stmt.executeBatch();

				// Reached only if no row threw, so the result is true whenever every execution
				// succeeded, including when params is null or empty.
				sq.setAffectRowCount(1);
				conn.commit();
				conn.setAutoCommit(true);
			} catch (Exception e) {
				// A failure on any row rolls back all rows executed so far, so the batch applies
				// completely or not at all.
				conn.rollback();
				conn.setAutoCommit(true);
				// Rethrown as DBException so the outer catch logs it and puts the message into the
				// result's info.
				throw new DBException("exeUpdate(sql) Error :" + e.getMessage());
			} finally {
				try {
					if (pst != null)
						pst.close();
					if (stmt != null)
						stmt.close();
					conn.close();
				} catch (Exception e) {
					throw new DBException("exeUpdate(sql) Error :"
							+ e.getMessage());
				}
			}
			if (sq.getAffectRowCount() > 0) {
				dr.setResult(true);
			}
		} catch (Exception e) {
			logger.error("Database:" + e.getMessage() + "\n" + sqlFormat);
			dr.setInfo(e.getMessage());
		} finally {
			try {
				conn.close();
			} catch (SQLException e) {
				logger.error("Database:" + e.getMessage());
			}
		}
		return dr;
	}

	/**
	 * 执行 SQL 语句（带参数），参数为空时不执行
	 * 
	 * @param sqlFormat
	 *            sql语句
	 * @param params
	 *            参数
	 * @param type
	 *            类型
	 * @return 执行结果
	 */
	@Override
	public BizDBResult exeByParams(String sqlFormat, Object[] params,
			String type) {
		// Binds a single parameter array to one statement and runs it as a query or an update,
		// depending on type.
		Connection conn = null;
		try {
			conn = getConnection(SERVER_DATABASE_POOLNAME);
		} catch (DBException e1) {
			logger.error(e1);
			return new BizDBResult(false, ERROR_CONNECTION);
		}
		if (conn == null) {
			logger.error("connection is null");
			return new BizDBResult(false, ERROR_CONNECTION);
		}
		BizDBResult dr = new BizDBResult(false, null);
		try {
			SqlReturn sq = new SqlReturn();
			Statement stmt = null;
			PreparedStatement pst = null;
			try {
				conn.setAutoCommit(false);
				stmt = conn.createStatement();
				pst = conn.prepareStatement(sqlFormat);
				// With null or empty params nothing is executed: the result stays false and the
				// empty transaction is committed.
				if (params != null && params.length > 0) {
					int cnt = 0;
					for (Object item : params) {
						// Placeholder positions start at 1, so params {"x", 5} bind "x" to the
						// first ? and 5 to the second.
						cnt = cnt + 1;
						if (item == null) {
							item = "";
						}
						if (String.class == item.getClass()) {
							pst.setString(cnt, (String) item);
						} else if (long.class == item.getClass()
								|| Long.class == item.getClass()) {
							pst.setLong(cnt, (Long) item);
						} else if (int.class == item.getClass()
								|| Integer.class == item.getClass()) {
							pst.setInt(cnt, (Integer) item);
						} else if (float.class == item.getClass()
								|| Float.class == item.getClass()) {
							pst.setFloat(cnt, (Float) item);
						} else if (double.class == item.getClass()
								|| Double.class == item.getClass()) {
							pst.setDouble(cnt, (Double) item);
						} else {
							pst.setObject(cnt, item);
						}
					}
					// A select is true even if it returns no rows; any other type is true only if
					// at least one row was affected.
					if (type.equalsIgnoreCase("select")) {
						sq.addResultSet(pst.executeQuery());
						dr.setRecordset(sq.getResultSet());
						dr.setResult(true);
					} else {
						sq.setAffectRowCount(pst.executeUpdate());
						if (sq.getAffectRowCount() > 0) {
							dr.setResult(true);
						}
					}
				}

				// Commit runs for queries too, ending the transaction opened by turning off
				// auto-commit.
				conn.commit();
				conn.setAutoCommit(true);
			} catch (Exception e) {
				conn.rollback();
				conn.setAutoCommit(true);
				e.printStackTrace();
				throw new DBException("exeByParams(sql) Error :"
						+ e.getMessage());
			} finally {
				try {
					if (pst != null)
						pst.close();
					if (stmt != null)
						stmt.close();
					conn.close();
				} catch (Exception e) {
					throw new DBException("exeByParams(sql) Error :"
							+ e.getMessage());
				}
			}
		} catch (Exception e) {
			logger.error("Database:" + e.getMessage() + "\n" + sqlFormat);
			dr.setInfo(e.getMessage());
		} finally {
			try {
				conn.close();
			} catch (SQLException e) {
				logger.error("Database:" + e.getMessage());
			}
		}
		return dr;
	}

	/**
	 * 获取连接
	 * 
	 * @param pool
	 *            连接池名称
	 * @return Connection连接
	 * @throws DBException
	 *             数据库执行异常
	 */
	@Override
	protected Connection getConnection(String pool) throws DBException {
		// The manager singleton is fetched on first use and reused; every connection comes from
		// the pool named by the argument.
		if (DBCM == null) {
			DBCM = ProxoolConnectionManager.getInstance();
		}
		return DBCM.getConnection(pool);
	}
}
