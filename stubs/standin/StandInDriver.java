/*
 * Stand-in, for the tests only, for the Oracle and SQL Server JDBC drivers, which cannot run here.
 * It hands every call on to HSQLDB and does only what the library's Oracle and SQL Server paths call:
 * a REF CURSOR OUT parameter (OracleTypes.CURSOR), result sets of calls, SQL Server's return status, and
 * Oracle's CLOB update (EMPTY_CLOB(), SELECT ... FOR UPDATE, oracle.sql.CLOB).
 * URL: jdbc:standin: followed by the rest of an HSQLDB URL, e.g. jdbc:standin:hsqldb:mem:name
 */
package standin;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.Properties;
import java.util.logging.Logger;

import oracle.jdbc.OracleTypes;

public class StandInDriver implements Driver {
	private static final String PREFIX = "jdbc:standin:";
	private static final int CURSOR = OracleTypes.CURSOR;

	static {
		try {
			DriverManager.registerDriver(new StandInDriver());
		} catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	@Override
	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url)) {
			return null;
		}
		Connection conn = DriverManager.getConnection("jdbc:" + url.substring(PREFIX.length()), info);
		Statement stmt = conn.createStatement();
		ResultSet rs = stmt.executeQuery("SELECT COUNT(*) FROM INFORMATION_SCHEMA.ROUTINES WHERE ROUTINE_NAME = 'EMPTY_CLOB'");
		rs.next();
		// Oracle has EMPTY_CLOB() built in; HSQLDB is given a function returning an empty CLOB,
		// created once per database.
		if (rs.getInt(1) == 0) {
			stmt.execute("CREATE FUNCTION PUBLIC.EMPTY_CLOB() RETURNS CLOB RETURN CAST('' AS CLOB)");
		}
		stmt.close();
		return (Connection) wrap(conn);
	}

	private static Object wrap(Object target) {
		Class<?> type = target instanceof CallableStatement ? CallableStatement.class
				: target instanceof PreparedStatement ? PreparedStatement.class
				: target instanceof Statement ? Statement.class
				: target instanceof ResultSet ? ResultSet.class : Connection.class;
		return Proxy.newProxyInstance(StandInDriver.class.getClassLoader(), new Class<?>[] { type }, new Handler(target));
	}

	/** SQL Server's return status: {?=call name (args)} becomes the procedure's first OUT parameter. */
	private static String toHsqlCall(String sql) {
		// SQL Server's driver takes {?=call ...} directly. Here the return status becomes an extra
		// first ?, so the HSQLDB procedure needs a matching OUT parameter.
		return sql.replaceFirst("^\\{\\s*\\?\\s*=\\s*call\\s+([^\\s(]+)\\s*\\(", "{call $1 (?, ");
	}

	private static class Handler implements InvocationHandler {
		private final Object target;
		private int cursor = 0;
		private ResultSet callResult = null;

		Handler(Object target) {
			this.target = target;
		}

		@Override
		public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
			String name = method.getName();
			if (target instanceof Connection && name.equals("prepareCall")) {
				args[0] = toHsqlCall((String) args[0]);
			} else if (target instanceof Connection && name.equals("prepareStatement") && args.length == 1
					&& ((String) args[0]).trim().toUpperCase().endsWith("FOR UPDATE")) {
				return wrap(((Connection) target).prepareStatement((String) args[0], ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_UPDATABLE));
			} else if (target instanceof CallableStatement) {
				CallableStatement call = (CallableStatement) target;
				// Oracle's driver returns the REF CURSOR itself from getObject. Here the cursor
				// parameter keeps its HSQLDB type, and getObject returns the call's dynamic result
				// set instead.
				if (name.equals("registerOutParameter") && args.length == 2 && (Integer) args[1] == CURSOR) {
					cursor = (Integer) args[0];
					args[1] = call.getParameterMetaData().getParameterType(cursor);
				} else if (name.equals("execute") && args == null) {
					call.execute();
					callResult = call.getResultSet();
					return callResult != null;
				} else if (name.equals("getResultSet")
						|| (name.equals("getObject") && args.length == 1 && args[0].equals(cursor))) {
					return callResult == null ? null : wrap(callResult);
				}
			}
			Object result;
			try {
				result = method.invoke(target, args);
			} catch (InvocationTargetException e) {
				throw e.getCause();
			}
			if (result instanceof Clob) {
				Clob clob = (Clob) result;
				return new StandInClob((ResultSet) target, args[0], clob.getSubString(1, (int) clob.length()));
			}
			return result instanceof Statement || result instanceof ResultSet ? wrap(result) : result;
		}
	}

	@Override
	public boolean acceptsURL(String url) {
		return url != null && url.startsWith(PREFIX);
	}

	@Override
	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		return new DriverPropertyInfo[0];
	}

	@Override
	public int getMajorVersion() {
		return 1;
	}

	@Override
	public int getMinorVersion() {
		return 0;
	}

	@Override
	public boolean jdbcCompliant() {
		return false;
	}

	@Override
	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}
}
