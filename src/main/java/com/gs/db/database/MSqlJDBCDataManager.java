/*
 * Runs SQL through pooled JDBC connections and reports each outcome as a BizDBResult rather than
 * letting exceptions escape. The query, update, batch, DDL, parameterised and stored-procedure
 * entry points all borrow a connection from the pool named by SERVER_DATABASE_POOLNAME through
 * getConnection. Each runs one kind of work, then records success, rows, output values or an error
 * message on the result, and closes the connection in a finally block. A DBException or a null
 * connection gives a false result that carries ERROR_CONNECTION. The pool manager is fetched on
 * first use and kept in an instance field for later calls.
 */
package com.gs.db.database;

import com.gs.db.DBException;
import com.gs.db.DBExecuter;
import com.gs.db.ProxoolConnectionManager;
import com.gs.db.SpParam;
import com.gs.db.SpReturn;
import com.gs.db.SqlReturn;
import com.taltania.util.logger.Logger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * JDBC 数据访问
 */
public class MSqlJDBCDataManager extends JDBCDataManager {

	public static Logger logger = Logger.getLogger("MSqlDB");
    /**
     * DB Url
     */
    private String url = SERVER_DATABASE_SERVER_URL;
    
    /**
     * Pool manager cached by getConnection; it stays null until the first connection request.
     */
    private ProxoolConnectionManager DBCM = null;
    /**
     * 构造
     * @param url String
     */
    public MSqlJDBCDataManager(String url){
        // A null argument keeps the default SERVER_DATABASE_SERVER_URL, so url is never set to
        // null here.
        if(url != null){
            this.url = url;
        }
    }

    /**
     * 设置连接URL
     * @param url String
     */
    public void setUrl(String url){
        if(url != null){
            this.url = url;
        }
    }
    /**
     * 得到连接URL
     * @return String
     */
    public String getUrl(){
        return this.url;
    }
    
    /**
     * 通过SQL语句返回结果集 DBResult
     * @param sql String
     * @param type String
     * @return BizDBResult
     */
    @Override
    public BizDBResult statement(String sql,String type) {
    	//判断查询类型
    	if(type == null){return statement_select(sql);}
    	
    	// Type names are matched without regard to case, so "SELECT" and "select" take the same
    	// path.
    	if(type.equalsIgnoreCase("select")){
    		return statement_select(sql);
    	}else if(type.equalsIgnoreCase("insert")){
    		// Insert, update and delete share one path, and that path reports success only when at
    		// least one row was affected.
    		return statement_update(sql);
    	}else if(type.equalsIgnoreCase("update")){
    		return statement_update(sql);
    	}else if(type.equalsIgnoreCase("delete")){
    		return statement_update(sql);
    	}else if(type.equalsIgnoreCase("ddl")){
    		return statement_ddl(sql);
    	}else{
    		// Any unrecognised type runs as a query; for example "merge" would go to
    		// statement_select.
    		return statement_select(sql);
    	}
    	
    }
    /**
     * 通过SQL语句返回结果集 DBResult
     * @param sql String
     * @return BizDBResult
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
        // The result starts as failed with no info and is set to true only after the statement has
        // run.
        BizDBResult dr = new BizDBResult(false, null);
        try {
            SqlReturn sRet = DBExecuter.ExecSelectSQL(sql, conn);
            dr.setResult(true);
            dr.setRecordset(sRet.getResultSet());
        } catch (Exception e) {
        	logger.error("statement_select:" + e.getMessage() + ", sql = " + sql);
            dr.setInfo(e.getMessage());
        }finally{
        	try {
				// A close error is only logged and does not change the result already built.
				conn.close();
			} catch (SQLException e) {
				logger.error("statement_select:" + e.getMessage() + ", sql = " + sql);
			}
        }

        return dr;
    }
    /**
     * 通过SQL语句执行更新 DBResult
     * @param sql String
     * @return BizDBResult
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

            // Zero affected rows counts as failure, with a "record does not exist" message; for
            // example, an UPDATE whose WHERE matches nothing returns result false.
            if (sRet.getAffectRowCount() > 0) {
                dr.setResult(true);
            } else {
                dr.setInfo("记录不存在，请检查！");
            }
        } catch (Exception e) {
        	logger.error("statement_update:::: " + e.getMessage() + ", sql = " + sql);
            dr.setInfo(e.getMessage());
        }finally{
        	try {
				conn.close();
			} catch (SQLException e) {
				logger.error("statement_update:" + e.getMessage() + ", sql = " + sql);
			}
        }
        return dr;
    }
    
    @Override
    public BizDBResult exeUpdate(List<String> sqls){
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
            // Unlike statement_update, this runs the whole list on one connection, and success
            // depends only on the affected count that DBExecuter reports being above zero.
            SqlReturn sRet = DBExecuter.ExecUpdateSQLs(sqls, conn);

            if (sRet.getAffectRowCount() > 0) {
                dr.setResult(true);
            } else {
                dr.setInfo("记录不存在，请检查！");
            }
        } catch (Exception e) {
        	logger.error("exeUpdate:" + e.getMessage() + sqls.toString());
            dr.setInfo(e.getMessage());
        }finally{
        	try {
				conn.close();
			} catch (SQLException e) {
				logger.error("exeUpdate:" + e.getMessage());
			}
        }
        return dr;
    } 
    
    /**
     * ddl
     * @param sql String
     * @return BizDBResult
     */
    private BizDBResult statement_ddl(String sql) {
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
        	// execute is used because DDL returns neither rows nor a meaningful update count;
        	// success means only that no exception was thrown.
        	Statement stmt = conn.createStatement();
			stmt.execute(sql);
			dr.setResult(true);
			stmt.close();
        } catch (Exception e) {
        	logger.error("statement_ddl:" + e.getMessage() + ", sql = " + sql);
            dr.setInfo(e.getMessage());
        }finally{
        	try {
				conn.close();
			} catch (SQLException e) {
				logger.error("statement_ddl:" + e.getMessage() + ", sql = " + sql);
			}
        }

        return dr;
    }
    /**
     * 通过参数列表执行sql（仅在有参数时执行）
     * @param sqlFormat String
     * @param params Object[]
     * @param type String
     * @return BizDBResult
     */
    @Override
    public BizDBResult exeByParams(String sqlFormat,Object[] params,String type) {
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
        	//声明返回结果
            SqlReturn sq = new SqlReturn();

			//声明变量
			Statement stmt = null;
			PreparedStatement pst = null;

			/**
			 * 事务处理开始
			 */
			try {
				// Auto-commit is turned off so the bound statement runs in a transaction,
				// committed below on success or rolled back in the catch.
				conn.setAutoCommit(false);
				stmt = conn.createStatement();
				pst = conn.prepareStatement(sqlFormat);

				//赋值参数
				if (params != null && params.length > 0) {
					// JDBC parameter indexes start at 1, so i is incremented before each bind: the
					// first param binds to index 1.
					int i = 0;
					for (Object param : params) {
						i++;
						if (param == null) {
							// A null argument is bound as an empty string through setString, not
							// as SQL NULL.
							param = "";
						}
						// Binding goes by the runtime class; for example Long 5L goes to setLong
						// and Integer 3 to setInt, while types such as BigDecimal fall through to
						// setObject.
						if (String.class == param.getClass()) {
							pst.setString(i, (String) param);
						} else if (long.class == param.getClass()
								|| Long.class == param.getClass()) {
							pst.setLong(i, (Long) param);
						} else if (int.class == param.getClass()
								|| Integer.class == param.getClass()) {
							pst.setInt(i, (Integer) param);
						} else if (float.class == param.getClass()
								|| Float.class == param.getClass()) {
							pst.setFloat(i, (Float) param);
						} else if (double.class == param.getClass()
								|| Double.class == param.getClass()) {
							pst.setDouble(i, (Double) param);
						} else {
							pst.setObject(i, param);
						}
					}

					// Only "select" (in any case) reads rows; every other type runs executeUpdate
					// and needs more than zero affected rows to succeed.
					if(type.equalsIgnoreCase("select")){
						sq.addResultSet(pst.executeQuery());
						dr.setRecordset(sq.getResultSet());

						dr.setResult(true);
					}else{
						//执行sql
						sq.setAffectRowCount(pst.executeUpdate());
						if (sq.getAffectRowCount() > 0) {
							dr.setResult(true);
						} else {
							dr.setInfo("记录不存在，请检查！");
						}
					}
				}
						
				conn.commit();
				conn.setAutoCommit(true);
			} catch (Exception ex) {
				// Rollback undoes any partial work before auto-commit is switched back on.
				conn.rollback();
				conn.setAutoCommit(true);

				ex.printStackTrace();
				dr.setInfo(ex.getMessage());
				// The DBException is caught by the outer handler, which logs the SQL text and
				// parameters and replaces info with its own message.
				throw new DBException("exeByParams(sql) Error :" + ex.getMessage());
			} finally {
				try {
					if (pst != null)
						pst.close();
					if (stmt != null)
						stmt.close();
					conn.close();
				} catch (Exception e) {
					// Errors while closing are also turned into a DBException and reach the same
					// outer handler.
					throw new DBException("exeByParams(sql) Error :"+ e.getMessage());
				}
			}
        } catch (Exception e) {
        	// The SQL and the parameters are logged in separate calls, so both appear even when
        	// one of them is long.
        	logger.error("exeByParams:" + e.getMessage() + "\n" + sqlFormat);
        	logger.error("exeByParams:" + Arrays.toString(params));
            dr.setInfo(e.getMessage());
        }finally{
        	try {
				conn.close();
			} catch (SQLException e) {
				logger.error("exeByParams:" + e.getMessage());
			}
        }

        return dr;
    }

    /**
     * 通过存储过程访问数据库 BizDBResult
     * @param proc String
     * @param SpParams SpParam[]
     * @return BizDBResult
     */
    @Override
    public BizDBResult procedure(String proc, SpParam[] SpParams) {
    	//默认为ORACLE
        int iType = DBExecuter.DATABASE_DRIVER_TYPE_ORACLE;
        //设置为msql
        if(SERVER_JDBC_POOL_TYPE.equalsIgnoreCase("msql")){
        	// The pool type "msql" selects the MySQL driver type; any value not matched here keeps
        	// the Oracle default.
        	iType = DBExecuter.DATABASE_DRIVER_TYPE_MYSQL;
        }
        if(SERVER_JDBC_POOL_TYPE.equalsIgnoreCase("sqlserver")){
        	iType = DBExecuter.DATABASE_DRIVER_TYPE_SQLSERVER;
        }
        
        // Only for Oracle, and only when a package name is configured, the procedure name is
        // qualified; for example, package "PKG" and proc "GET_USER" become "PKG.GET_USER".
        if (iType == DBExecuter.DATABASE_DRIVER_TYPE_ORACLE && SERVER_DATABASE_PROCEDURE_PACKAGE.length() > 0) {
            proc = SERVER_DATABASE_PROCEDURE_PACKAGE + "." + proc;
        }
        logger.info("SQL{" + proc + " " + Arrays.toString(SpParams) + "}" );
       
        BizDBResult dr = null;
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
        dr = new BizDBResult(false, null);
        SpReturn pRet =null;
        try {
            pRet = DBExecuter.ExecStoreProcedure(proc, SpParams, conn, iType);
            // A null return from DBExecuter leaves no recordset or output, but the call still
            // counts as success below.
            if (pRet != null){
                if (pRet.getResultCount() > 0){
                    // Only the first result set is kept, even when the procedure returns several.
                    dr.setRecordset(pRet.getResultSet(0));
                }
                if (pRet.getOutputParamCount() > 0){
                    // Output parameters are copied as strings in index order, so output.get(0) is
                    // the first output parameter.
                    ArrayList<String> output = new ArrayList<String>();
                    for (int i = 0; i < pRet.getOutputParamCount(); i++) {
                        output.add(pRet.getOutputParam(i));
                    }
                    dr.setOutput(output);
                }
            }
            dr.setResult(true);
        } catch (Exception e) {
        	e.printStackTrace();
        	dr.setInfo( e.getMessage());
        	logger.error("procedure:" + e.getMessage() + "\n"+ "SQL{" + proc + " " + Arrays.toString(SpParams) + "}" );
        }finally{
        	try {
				conn.close();
			} catch (SQLException e) {
				logger.error("procedure:" + e.getMessage());
			}
        }
        return dr;
    }

	@Override
	public BizDBResult exeUpdateParams(String sqlFormat, Object[][] params) {
		// This operation is not supported here; it logs the SQL and returns null instead of a
		// BizDBResult, so callers must check for null.
		logger.error("exeUpdateParams: no exeUpdateParams: " + sqlFormat);
		return null;
	}

	@Override
	protected Connection getConnection(String pool) throws DBException {
		try {
			// Lazy lookup: the first call stores the manager, and later calls on this instance
			// reuse it.
			if(DBCM==null){
				DBCM = ProxoolConnectionManager.getInstance();
			}
			return DBCM.getConnection(pool);

		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, including one from the pool itself, is wrapped in DBException, which
			// the callers turn into an ERROR_CONNECTION result.
			throw new DBException(e);
		}
	}

	@Override
	public BizDBResult statement_clob(String tableName, String whereStr,
			String clobCol, String clobValue, String type) {
		// CLOB statements are not supported by this class and always return null.
		return null;
	}
}
