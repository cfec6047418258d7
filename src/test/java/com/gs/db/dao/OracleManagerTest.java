/*
 * Runs DaoUtil's procedure and CLOB jobs with the oracle pool type, which still gives a
 * ProxoolJDBCDataManager, on pool alias standin. The procedures live in schema PKG_TEST, set in
 * SERVER_DATABASE_PROCEDURE_PACKAGE. Each procedure ends with a message OUT and a cursor OUT whose
 * rows carry an SQLMSG column. createPackage uses plain CREATE once per class, so it needs a
 * database that lacks these objects.
 */
package com.gs.db.dao;

import static org.junit.Assert.*;

import com.gs.db.ProxoolConnectionManager;
import com.gs.db.database.BizDBResult;
import com.gs.db.database.JDBCDataManager;
import com.gs.db.database.ProxoolJDBCDataManager;
import com.gs.db.util.DBUtil;

import java.sql.Connection;
import java.sql.Statement;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * DaoUtil with the default manager on Oracle: the stand-in driver of stubs/ over HSQLDB.
 */
public class OracleManagerTest {

	/**
	 * Runs setup SQL on a raw pool connection, outside DaoUtil; SqlServerManagerTest reuses it.
	 */
	static void execute(String... sqls) throws Exception {
		Connection conn = ProxoolConnectionManager.getInstance().getConnection("standin");
		Statement stmt = conn.createStatement();
		for (String sql : sqls) {
			stmt.execute(sql);
		}
		stmt.close();
		conn.close();
	}

	@BeforeClass
	public static void createPackage() throws Exception {
		execute("CREATE SCHEMA PKG_TEST",
				"CREATE TABLE PKG_TEST.O_ITEM (ID INT PRIMARY KEY, NAME VARCHAR(20))",
				"INSERT INTO PKG_TEST.O_ITEM VALUES (1, 'one'), (2, 'two'), (3, 'three')",
				"CREATE PROCEDURE PKG_TEST.P_ITEMS(IN P_MIN INT, OUT P_MSG VARCHAR(64), OUT P_CUR INT) "
						+ "READS SQL DATA DYNAMIC RESULT SETS 1 BEGIN ATOMIC "
						+ "DECLARE R CURSOR WITH RETURN FOR SELECT ID, NAME, '' AS SQLMSG FROM PKG_TEST.O_ITEM WHERE ID >= P_MIN ORDER BY ID; "
						+ "SET P_MSG = 'items'; OPEN R; END",
				"CREATE PROCEDURE PKG_TEST.P_RENAME(IN P_ID INT, IN P_NAME VARCHAR(20), OUT P_MSG VARCHAR(64), OUT P_CUR INT) "
						+ "MODIFIES SQL DATA DYNAMIC RESULT SETS 1 BEGIN ATOMIC "
						+ "DECLARE R CURSOR WITH RETURN FOR SELECT TRIM(CASE WHEN COUNT(*) = 0 THEN 'no item' ELSE '' END) AS SQLMSG "
						+ "FROM PKG_TEST.O_ITEM WHERE ID = P_ID; "
						+ "UPDATE PKG_TEST.O_ITEM SET NAME = P_NAME WHERE ID = P_ID; "
						+ "SET P_MSG = 'rename ' || P_ID; OPEN R; END",
				"CREATE TABLE O_DOC (ID INT PRIMARY KEY, BODY CLOB)",
				"INSERT INTO O_DOC VALUES (1, NULL)",
				"CREATE TABLE O_NOTE (ID INT PRIMARY KEY, BODY CLOB(10))",
				"INSERT INTO O_NOTE VALUES (1, 'old')");
	}

	@Before
	public void useOracle() {
		JDBCDataManager.SERVER_DATABASE_PROCEDURE_PACKAGE = "PKG_TEST";
		DefaultManagerTest.useManager("oracle", "standin", ProxoolJDBCDataManager.class);
	}

	@Test
	public void queryReturnsTheCursorRows() {
		// Only the IN value is passed; the rows with ID 2 and 3 are read from the cursor.
		BizDBResult dr = DaoUtil.dbQuery("P_ITEMS", new Object[] { 2 });
		assertTrue(dr.getInfo(), dr.getResult());
		List<Object> rows = dr.getRecordset();
		assertEquals(2, rows.size());
		assertEquals("two", DBUtil.getDBString(rows.get(0), "NAME"));
		assertEquals(Integer.valueOf(3), DBUtil.getDBInt(rows.get(1), "ID"));
	}

	@Test
	public void exeSucceedsWhenSqlmsgIsEmpty() {
		BizDBResult done = DaoUtil.dbExe("P_RENAME", new Object[] { 1, "uno" });
		assertTrue(done.getResult());
		assertEquals("rename 1", done.getInfo());
		assertEquals(1, DaoUtil.dbQuery("uno", "SELECT * FROM PKG_TEST.O_ITEM WHERE NAME = 'uno'").getRecordset().size());

		// ID 9 makes the cursor's SQLMSG 'no item', so the job fails, yet info is still the
		// message OUT.
		BizDBResult failed = DaoUtil.dbExe("P_RENAME", new Object[] { 9, "nine" });
		assertFalse(failed.getResult());
		assertEquals("rename 9", failed.getInfo());
	}

	@Test
	public void clobIsWrittenAndReadBack() {
		// A Chinese first line plus 5000 ASCII characters tests multibyte text and a long value
		// through the CLOB write.
		String text = "第一行\n" + new String(new char[5000]).replace('\0', 'x');
		// Arguments are table, where clause, CLOB column and text; row 1 starts with a NULL body.
		assertTrue(DaoUtil.dbExe("O_DOC", "ID = 1", "BODY", text).getResult());
		BizDBResult dr = DaoUtil.dbQuery("doc", "SELECT BODY FROM O_DOC WHERE ID = 1");
		assertEquals(text, DBUtil.getDBClob(dr.getRecordset().get(0), "BODY"));

		// No row has ID 9, yet the write succeeds with the record-not-found message.
		BizDBResult none = DaoUtil.dbExe("O_DOC", "ID = 9", "BODY", text);
		assertTrue(none.getResult());
		assertEquals("记录不存在，请检查！", none.getInfo());

		// O_NOTE's BODY holds at most 10 characters, and the failed write must leave 'old' in
		// place.
		assertFalse("the text does not fit", DaoUtil.dbExe("O_NOTE", "ID = 1", "BODY", "more than ten characters").getResult());
		assertEquals("old", DBUtil.getDBClob(DaoUtil.dbQuery("note", "SELECT BODY FROM O_NOTE WHERE ID = 1").getRecordset().get(0), "BODY"));
	}
}
