/*
 * Runs DaoUtil's SQL jobs through the manager that JDBCDataFactory picks from static settings,
 * here the default type on pool demo. DaoManager.db is static and shared, so @Before resets it for
 * each test. All tests share one database, so each test makes its own table. Results are judged by
 * BizDBResult's flag and info text.
 */
package com.gs.db.dao;

import static org.junit.Assert.*;

import com.gs.db.database.BizDBResult;
import com.gs.db.database.JDBCDataFactory;
import com.gs.db.database.JDBCDataManager;
import com.gs.db.database.ProxoolJDBCDataManager;
import com.gs.db.util.DBUtil;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/**
 * DaoUtil with the default manager: Proxool pool "demo" on HSQLDB.
 */
public class DefaultManagerTest {

	/** Sets the pool type and pool as a caller does, and takes the manager that JDBCDataFactory gives. */
	static void useManager(String type, String pool, Class<?> manager) {
		// Both statics are set before the factory call, which chooses the manager from them. The
		// assert fails fast if the type maps to another manager class.
		JDBCDataManager.SERVER_JDBC_POOL_TYPE = type;
		JDBCDataManager.SERVER_DATABASE_POOLNAME = pool;
		DaoManager.db = JDBCDataFactory.getJDBCDataManager();
		assertTrue(manager.isInstance(DaoManager.db));
	}

	@Before
	public void useDefaultManager() {
		useManager("default", "demo", ProxoolJDBCDataManager.class);
	}

	/**
	 * Fails the test with the job's info text when the query does not succeed, so a caller only
	 * ever gets the recordset of a good query.
	 */
	static List<Object> rows(String sql) {
		BizDBResult dr = DaoUtil.dbQuery("rows", sql);
		assertTrue(dr.getInfo(), dr.getResult());
		return dr.getRecordset();
	}

	@Test
	public void statementsAndQueries() {
		assertTrue(DaoUtil.dbExeDDL("ddl", "CREATE TABLE s_user (id INTEGER PRIMARY KEY, name VARCHAR(20))").getResult());
		assertTrue(DaoUtil.dbExe("insert", "INSERT INTO s_user VALUES (1, 'ann')").getResult());
		List<Object> list = rows("SELECT * FROM s_user");
		assertEquals(1, list.size());
		assertEquals("ann", DBUtil.getDBString(list.get(0), "NAME"));

		// Id 9 is absent, so no row changes, yet the result stays true and info carries the
		// record-not-found message.
		BizDBResult none = DaoUtil.dbExe("update", "UPDATE s_user SET name = 'x' WHERE id = 9");
		assertTrue(none.getResult());
		assertEquals("记录不存在，请检查！", none.getInfo());

		BizDBResult bad = DaoUtil.dbExe("insert", "INSERT INTO s_user VALUES (1, 'dup')");
		assertFalse(bad.getResult());
		assertTrue(bad.getInfo(), bad.getInfo().contains("ExecSQL(Update) Error"));
		assertFalse(DaoUtil.dbQuery("bad", "SELECT * FROM no_table").getResult());
	}

	@Test
	public void listRunsInOneTransaction() {
		DaoUtil.dbExeDDL("ddl", "CREATE TABLE s_list (id INTEGER PRIMARY KEY)");
		assertTrue(DaoUtil.dbExe(Arrays.asList("INSERT INTO s_list VALUES (1)", "INSERT INTO s_list VALUES (2)")).getResult());
		// The second insert repeats id 1. The count of 2 afterwards shows that row 3 was rolled
		// back with it, and the later single insert shows the manager still works.
		BizDBResult failed = DaoUtil.dbExe(Arrays.asList("INSERT INTO s_list VALUES (3)", "INSERT INTO s_list VALUES (1)"));
		assertFalse(failed.getResult());
		assertTrue(failed.getInfo(), failed.getInfo().startsWith("ExecSQLs(Update) Error"));
		assertEquals(2, rows("SELECT * FROM s_list").size());
		assertTrue(DaoUtil.dbExe("after", "INSERT INTO s_list VALUES (4)").getResult());
		assertEquals(3, rows("SELECT * FROM s_list").size());
	}

	@Test
	public void parameterisedSql() {
		DaoUtil.dbExeDDL("ddl", "CREATE TABLE s_param (id BIGINT, name VARCHAR(20), score DOUBLE)");
		assertTrue(DaoUtil.dbExeUpdateParams("INSERT INTO s_param VALUES (?, ?, ?)",
				new Object[][] { { 1L, "a", 1.5 }, { 2L, "b", 2.5 } }).getResult());
		// The second row puts "x" into the BIGINT column, so the batch fails, and the count of 2
		// shows that row 3 was not kept either.
		assertFalse(DaoUtil.dbExeUpdateParams("INSERT INTO s_param VALUES (?, ?, ?)",
				new Object[][] { { 3L, "c", 3.5 }, { "x", "d", 4.5 } }).getResult());
		assertEquals(2, rows("SELECT * FROM s_param").size());

		assertTrue(DaoUtil.dbExeBySql("UPDATE s_param SET name = ? WHERE id = ?", new Object[] { "bb", 2 }).getResult());
		assertTrue(DaoUtil.dbExeBySql("UPDATE s_param SET score = ? WHERE id = ?", new Object[] { new BigDecimal("1.25"), 1 }).getResult());
		// No row has id 9. Unlike plain dbExe, dbExeBySql reports an update of zero rows as a
		// failure.
		assertFalse(DaoUtil.dbExeBySql("UPDATE s_param SET name = ? WHERE id = ?", new Object[] { "z", 9 }).getResult());
		// With a null parameter array the job fails without running, so the table is not emptied.
		assertFalse("not run without parameters", DaoUtil.dbExeBySql("DELETE FROM s_param", null).getResult());
		BizDBResult dr = DaoUtil.dbQueryBySql("byName", "SELECT * FROM s_param WHERE name = ?", new Object[] { "bb" });
		assertTrue(dr.getResult());
		assertEquals(1, dr.getRecordset().size());
		assertEquals(Double.valueOf(2.5), DBUtil.getDBDouble(dr.getRecordset().get(0), "SCORE"));
	}

	@Test
	public void scanWritesQueuedInserts() throws Exception {
		DaoUtil.dbExeDDL("ddl", "CREATE TABLE s_queue (id INTEGER)");
		// insert only queues the statement; the check below expects nothing to be written before
		// scan.
		DaoUtil.insert("INSERT INTO s_queue VALUES (1)");
		DaoUtil.insert("INSERT INTO s_queue VALUES (2)");
		assertEquals(0, rows("SELECT * FROM s_queue").size());
		DaoUtil.scan(50);
		// The queued rows are written in the background, so this polls every 50 ms for up to 100
		// rounds, about 5 seconds.
		for (int i = 0; i < 100 && rows("SELECT * FROM s_queue").size() < 2; i++) {
			Thread.sleep(50);
		}
		assertEquals(2, rows("SELECT * FROM s_queue").size());
	}
}
