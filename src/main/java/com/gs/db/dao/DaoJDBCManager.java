/*
 * Implements every DaoManager operation by passing the call to the JDBCDataUtil static method of
 * the same name, with the shared static db from DaoManager as the first argument. The
 * result-shaping and logging all happen in JDBCDataUtil.
 */
package com.gs.db.dao;

import com.gs.db.database.BizDBResult;

import java.util.List;

/**
 * JDBC DaoManager
 */
public class DaoJDBCManager extends DaoManager {

	@Override
	public BizDBResult dbQuery(String sp, Object[] params) {
		return JDBCDataUtil.dbQuery(db, sp, params);
	}

	@Override
	public BizDBResult dbQuery(String name, String sql) {
		return JDBCDataUtil.dbQuery(db, name, sql);
	}

	@Override
	public BizDBResult dbExe(String sp, Object[] params) {
		// The (sp, params) overloads run a stored procedure, while the (name, sql) overloads run
		// plain SQL and use name only as a log label.
		return JDBCDataUtil.dbExe(db, sp, params);
	}

	@Override
	public BizDBResult dbExe(String name, String sql) {
		return JDBCDataUtil.dbExe(db, name, sql);
	}

	@Override
	public BizDBResult dbExeClob(String table, String whereStr, String clobCol, String clobValue) {
		return JDBCDataUtil.dbExeClob(db, table, whereStr, clobCol, clobValue);
	}

	@Override
	public BizDBResult dbExeDDL(String name, String sql) {
		return JDBCDataUtil.dbExeDDL(db, name, sql);
	}

	@Override
	public BizDBResult dbExe(List<String> sqls) {
		return JDBCDataUtil.dbExe(db, sqls);
	}

	@Override
	public BizDBResult dbExeUpdateParams(String sqlFormat, Object[][] params) {
		return JDBCDataUtil.dbExeUpdateParams(db, sqlFormat, params);
	}

	@Override
	public BizDBResult dbQueryBySql(String name, String sql, Object[] params) {
		return JDBCDataUtil.dbQueryBySql(db, name, sql, params);
	}

	@Override
	public BizDBResult dbExeBySql(String sql, Object[] params) {
		return JDBCDataUtil.dbExeBySql(db, sql, params);
	}

}
