/*
 * Runs one shared job list against the hsql and sqlite managers. Each manager is chosen only after
 * its URL field is set. runJobs creates f_item, so each test needs a fresh database: the hsql test
 * uses its own mem database name, and the sqlite test deletes its file first.
 */
package com.gs.db.dao;

import static org.junit.Assert.*;

import com.gs.db.database.BizDBResult;
import com.gs.db.database.HsqlJDBCDataManager;
import com.gs.db.database.JDBCDataManager;
import com.gs.db.database.SqliteJDBCDataManager;
import com.gs.db.util.DBUtil;

import java.io.File;
import java.math.BigDecimal;
import java.util.Arrays;

import org.junit.Test;

/**
 * DaoUtil with the hsql and sqlite managers, which open their own connections.
 */
public class FileManagerTest {

	private static void runJobs() {
		assertTrue(DaoUtil.dbExeDDL("ddl", "CREATE TABLE f_item (id INTEGER PRIMARY KEY, name VARCHAR(20))").getResult());
		assertTrue(DaoUtil.dbExe("insert", "INSERT INTO f_item VALUES (1, 'one')").getResult());
		// Unlike the default manager, these managers report an update of no row as a failure.
		assertFalse("no row updated", DaoUtil.dbExe("update", "UPDATE f_item SET name = 'x' WHERE id = 9").getResult());
		assertTrue(DaoUtil.dbExe(Arrays.asList("INSERT INTO f_item VALUES (2, 'two')", "INSERT INTO f_item VALUES (3, 'three')")).getResult());
		// Id 1 repeats, so the list fails; the later count of 3 shows that id 4 was rolled back.
		assertFalse(DaoUtil.dbExe(Arrays.asList("INSERT INTO f_item VALUES (4, 'four')", "INSERT INTO f_item VALUES (1, 'dup')")).getResult());
		assertTrue(DaoUtil.dbExeBySql("UPDATE f_item SET name = ? WHERE id = ?", new Object[] { "TWO", 2 }).getResult());
		// Ids are bound as Integer, BigDecimal and, below, Long, so each manager has to accept all
		// three.
		assertTrue(DaoUtil.dbExeBySql("UPDATE f_item SET name = ? WHERE id = ?", new Object[] { "THREE", new BigDecimal(3) }).getResult());

		BizDBResult dr = DaoUtil.dbQueryBySql("item", "SELECT name FROM f_item WHERE id > ? ORDER BY id", new Object[] { 1L });
		assertTrue(dr.getInfo(), dr.getResult());
		assertEquals(2, dr.getRecordset().size());
		assertEquals("TWO", DBUtil.getDBString(dr.getRecordset().get(0), "name"));
		assertEquals(3, DaoUtil.dbQuery("all", "SELECT * FROM f_item").getRecordset().size());

		BizDBResult bad = DaoUtil.dbExe("bad", "INSERT INTO f_nothing VALUES (1)");
		assertFalse(bad.getResult());
		assertTrue(bad.getInfo(), bad.getInfo().startsWith("ExecSQL(Update) Error"));
		assertFalse(DaoUtil.dbQuery("bad", "SELECT * FROM f_nothing").getResult());
	}

	@Test
	public void hsqlManager() {
		JDBCDataManager.SERVER_DATABASE_HSQL_URL = "jdbc:hsqldb:mem:hsqljobs";
		DefaultManagerTest.useManager("hsql", "demo", HsqlJDBCDataManager.class);
		runJobs();
	}

	@Test
	public void sqliteManager() {
		File file = new File("target/sqlite-jobs.db");
		file.delete();
		JDBCDataManager.SERVER_DATABASE_SQLITE_URL = "jdbc:sqlite:" + file.getPath();
		DefaultManagerTest.useManager("sqlite", "demo", SqliteJDBCDataManager.class);
		runJobs();
		// A non-empty file shows that sqlite wrote to that file on disk.
		assertTrue(file.length() > 0);
	}
}
