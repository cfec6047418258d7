/*
 * Runs SQL against a SQLite database through JDBC DriverManager and wraps each outcome in a
 * BizDBResult. Every public entry point opens its own connection through getConnection, which
 * ignores the pool name and uses this instance's url. It then runs the work and closes the
 * connection in a finally block. statement routes one SQL string to a select, update or DDL helper
 * by a type word, exeUpdate passes a list of statements to DBExecuter, and exeByParams binds
 * positional parameters to a prepared statement inside one transaction. Failures are logged and
 * reported as a false result carrying the exception message as info, rather than thrown.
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

public class SqliteJDBCDataManager extends JDBCDataManager {
    public static Logger logger = Logger.getLogger(SqliteJDBCDataManager.class);
    static {
        // Loads org.sqlite.JDBC reflectively and registers it so DriverManager can resolve SQLite
        // URLs; if loading fails the stack trace is printed and class initialisation still
        // completes, so the problem only surfaces when a connection is requested.
        try {
            Driver driver = (Driver) Class.forName("org.sqlite.JDBC").newInstance();
            DriverManager.registerDriver(driver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts as the inherited SERVER_DATABASE_SQLITE_URL; the constructor and setUrl replace it
     * only with a non-null value, so passing null keeps the current url.
     */
    private String url = SERVER_DATABASE_SQLITE_URL;
    public SqliteJDBCDataManager(String url) {
        if (url!=null) {
            this.url = url;
        }
    }
    public void setUrl(String url) {
        if (url!=null) {
            this.url = url;
        }
    }

    public String getUrl() {
        return url;
    }

    /**
     * The type word is matched case-insensitively, and null or unknown words fall back to a
     * select: "INSERT" goes to statement_update, "ddl" to statement_ddl, and "merge" to
     * statement_select.
     */
    public BizDBResult statement(String sql, String type) {
        if (type == null)
            return statement_select(sql);
        else if (type.equalsIgnoreCase("select")) {
            return statement_select(sql);
        } else if (type.equalsIgnoreCase("insert")) {
            return statement_update(sql);
        } else if (type.equalsIgnoreCase("update")) {
            return statement_update(sql);
        } else if (type.equalsIgnoreCase("delete")) {
            return statement_update(sql);
        } else if (type.equalsIgnoreCase("ddl")) {
            return statement_ddl(sql);
        } else {
            return statement_select(sql);
        }
    }

    public BizDBResult statement_clob(String tableName, String whereStr, String clobCol, String clobValue, String type) {
        return null;
    }

    /**
     * A connection failure returns false with ERROR_CONNECTION before any SQL runs; otherwise
     * success means DBExecuter returned without throwing, and the recordset comes from its
     * SqlReturn.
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
        // Starts as false with no info, so an exception only has to record its message and leaves
        // the result false.
        BizDBResult dr = new BizDBResult(false, null);
        try {

            SqlReturn sRet = DBExecuter.ExecSelectSQL(sql, conn);
            dr.setResult(true);
            dr.setRecordset(sRet.getResultSet());
        } catch (Exception e) {
            logger.error("Database:" + e.getMessage() + ", sql = " + sql);
            dr.setInfo(e.getMessage());
        } finally {
            try {
                conn.close();
            } catch (SQLException e) {
                logger.error("Database:" + e.getMessage() + ", sql = " + sql);
            }
        }
        return dr;
    }

    /**
     * Success also needs at least one affected row, so an UPDATE or DELETE matching nothing
     * returns false with no info, the same shape as a failure without a message.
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
            if (sRet.getAffectRowCount() > 0)
                dr.setResult(true);
        } catch (Exception e) {
            logger.error("Database:::: " + e.getMessage() + ", sql = " + sql);
            dr.setInfo(e.getMessage());
        } finally {
            try {
                conn.close();
            } catch (SQLException e) {
                logger.error("Database:" + e.getMessage() + ", sql = " + sql);
            }
        }
        return dr;
    }

    /**
     * The whole list runs on one connection through DBExecuter.ExecUpdateSQLs, and the result is
     * true only when the affected row count in the returned SqlReturn is above zero.
     */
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
            if (sRet.getAffectRowCount() > 0)
                dr.setResult(true);

        } catch (Exception e) {
            logger.error("Database:" + e.getMessage() + sqls.toString());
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
     * Uses a plain Statement and ignores execute's boolean, so success means only that no
     * exception was thrown; a CREATE TABLE that changes no rows still returns true, unlike
     * statement_update.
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
            Statement st = conn.createStatement();
            st.execute(sql);
            dr.setResult(true);
            st.close();
        } catch (Exception e) {
            logger.error("Database:" + e.getMessage() + ", sql = " + sql);
            dr.setInfo(e.getMessage());
        } finally {
            try {
                conn.close();
            } catch (SQLException e) {
                logger.error("Database:" + e.getMessage() + ", sql = " + sql);
            }
        }
        return dr;
    }


    /**
     * Inner failures are rolled back and rethrown as DBException, and the outer catch turns them
     * into a false result whose info is the message, so callers never see the exception.
     */
    public BizDBResult exeByParams(String sqlFormat, Object[] params, String type) {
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
            SqlReturn sqlReturn = new SqlReturn();
            Statement smt = null;
            PreparedStatement ps = null;
            try {

                // Autocommit is switched off so the commit and rollback below bound the
                // statement's work, and it is switched back on in both paths before the connection
                // is closed.
                conn.setAutoCommit(false);
                smt = conn.createStatement();
                ps = conn.prepareStatement(sqlFormat);
                // the statement is only executed when parameters are given
                if (params != null && params.length > 0) {
                    // JDBC parameter indexes are 1-based, so index is incremented before each bind
                    // and the first element binds to position 1.
                    int index = 0;
                    for (Object param : params) {
                        index++;
                        // A null element becomes an empty string and is bound through setString,
                        // so it is stored as '' rather than SQL NULL.
                        if (param == null) {
                            param = "";
                        }
                        // Dispatch compares the exact runtime class of each element: an Integer 5
                        // binds through setInt, while a Short 5 or a BigDecimal falls through to
                        // setObject.
                        if (String.class == param.getClass()) {
                            ps.setString(index, (String) param);
                        } else if (long.class == param.getClass() || Long.class == param.getClass()) {
                            ps.setLong(index, (Long) param);
                        } else if (int.class == param.getClass() || Integer.class == param.getClass()) {
                            ps.setInt(index, (Integer) param);
                        } else if (float.class == param.getClass() || Float.class == param.getClass()) {
                            ps.setFloat(index, (Float) param);
                        } else if (double.class == param.getClass() || Double.class == param.getClass()) {
                            ps.setDouble(index, (Double) param);
                        } else {
                            ps.setObject(index, param);
                        }
                    }
                    // When parameters are given, type must be non-null or this throws and is
                    // reported as a false result; "select" counts as success even with zero rows,
                    // while any other type needs at least one changed row.
                    if(type.equalsIgnoreCase("select")){
                        sqlReturn.addResultSet(ps.executeQuery());
                        dr.setRecordset(sqlReturn.getResultSet());
                        dr.setResult(true);
                    }else{
                        sqlReturn.setAffectRowCount(ps.executeUpdate());
                        if (sqlReturn.getAffectRowCount() > 0)
                            dr.setResult(true);
                    }
                }
                conn.commit();
                conn.setAutoCommit(true);
            } catch (Exception e) {
                // Rolling back discards partial work before the error is rethrown with the
                // original message for the outer handler to log.
                conn.rollback();
                conn.setAutoCommit(true);
                e.printStackTrace();
                throw new DBException("exeByParams(sql) Error :" + e.getMessage());
            } finally {
                // Closes the prepared statement, the extra statement and the connection; any error
                // while closing is also wrapped in DBException.
                try {
                    if (ps != null)
                        ps.close();
                    if (smt != null)
                        smt.close();
                    conn.close();
                } catch (Exception e) {
                    throw new DBException("exeByParams(sql) Error :" + e.getMessage());
                }
            }
        } catch (Exception e) {
            // Logs the SQL and the parameters on separate lines; Arrays.toString prints a null
            // array as "null".
            logger.error("Database:" + e.getMessage()+"\n"+sqlFormat);
            logger.error("Database:" + Arrays.toString(params));
            dr.setInfo(e.getMessage());
        } finally {
            try {
                // The connection may already have been closed by the inner finally; per the JDBC
                // Connection contract, a second close has no effect.
                conn.close();
            } catch (SQLException e) {
                logger.error("Database:" + e.getMessage());
            }
        }
        return dr;
    }

    /**
     * Stored procedures are not run for SQLite: the name is logged at error level and null is
     * returned instead of a BizDBResult, so callers must check for null.
     */
    public BizDBResult procedure(String proc, SpParam[] SpParams) {

        logger.error("Database: no procedure: " + proc);
        return null;
    }

    /**
     * Batched parameter updates are not run here either; the SQL is logged and null is returned.
     */
    public BizDBResult exeUpdateParams(String sqlFormat, Object[][] params) {
        logger.error("Database: no exeUpdateParams: " + sqlFormat );
        return null;
    }

    /**
     * The pool name is ignored; each call opens a new DriverManager connection to url, so closing
     * it releases it outright, and an SQLException is wrapped in DBException, which callers map to
     * ERROR_CONNECTION.
     */
    protected Connection getConnection(String pool) throws DBException {
        try {
            Connection connection = DriverManager.getConnection(url);
            logger.info("成功连接数据库SQLITE.");
            return connection;
        } catch (SQLException e) {
            throw new DBException(e);
        }

    }
}
