/*
 * Defines the database operations that DaoUtil calls, as abstract methods. It also owns a single
 * JDBCDataManager that every subclass shares.
 */
package com.gs.db.dao;

import com.gs.db.database.BizDBResult;
import com.gs.db.database.JDBCDataFactory;
import com.gs.db.database.JDBCDataManager;

import java.util.List;

public abstract class DaoManager {

	/**
	 * This manager is fetched once, when the class loads, and is shared by all subclasses.
	 */
	public static JDBCDataManager db = JDBCDataFactory.getJDBCDataManager();

	public abstract BizDBResult dbQuery(String sp, Object[] params);

	public abstract BizDBResult dbQuery(String name, String sql);

	public abstract BizDBResult dbExe(String name, String sql);

	public abstract BizDBResult dbExeDDL(String name, String sql);

	public abstract BizDBResult dbExe(List<String> sqls);

	public abstract BizDBResult dbExeClob(String table, String whereStr, String clobCol, String clobValue);

	public abstract BizDBResult dbExe(String sp, Object[] params);

	public abstract BizDBResult dbExeUpdateParams(String sqlFormat, Object[][] params);

	public abstract BizDBResult dbQueryBySql(String name, String sql, Object[] params);

	public abstract BizDBResult dbExeBySql(String sql, Object[] params);

	/**
	 * @return true:若已连接数据库
	 */
	public static boolean isConnect() {
		// This only checks that the factory returned a manager; it does not test the connection.
		if (db != null) {
			return true;
		}
		return false;
	}

}
