/*
 * Picks a JDBCDataManager implementation from a type name, matched case-insensitively, creating a
 * new instance on every call. The no-argument form uses the configured pool type. Null, "default",
 * "oracle" and any unrecognised name all yield the Proxool manager; "hsql", "msql" or "sqlserver",
 * and "sqlite" yield their own managers, each built with a null argument.
 */
package com.gs.db.database;

public final class JDBCDataFactory
{
	public static JDBCDataManager getJDBCDataManager()
	{
		return getJDBCDataManager(JDBCDataManager.SERVER_JDBC_POOL_TYPE);
	}

	public static JDBCDataManager getJDBCDataManager(String type)
	{

		if (type == null)
		{
			return new ProxoolJDBCDataManager();
		}
		if (type.equalsIgnoreCase("default"))
		{
			return new ProxoolJDBCDataManager();
		}
		if (type.equalsIgnoreCase("oracle"))
		{
			return new ProxoolJDBCDataManager();
		}
		if (type.equalsIgnoreCase("hsql"))
		{
			return new HsqlJDBCDataManager(null);
		}
		if (type.equalsIgnoreCase("msql"))
		{
			return new MSqlJDBCDataManager(null);
		}
		if (type.equalsIgnoreCase("sqlserver"))
		{
			return new MSqlJDBCDataManager(null);
		}
		if (type.equalsIgnoreCase("sqlite"))
		{
			return new SqliteJDBCDataManager(null);
		}

		return new ProxoolJDBCDataManager();
	}

}
