package com.gs.db.dao;

import static org.junit.Assert.*;

import com.gs.db.database.BizDBResult;
import com.gs.db.database.MSqlJDBCDataManager;
import com.gs.db.util.DBUtil;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * DaoUtil with the sqlserver manager: the stand-in driver of stubs/ over HSQLDB.
 */
public class SqlServerManagerTest {

	@BeforeClass
	public static void createProcedures() throws Exception {
		OracleManagerTest.execute("CREATE TABLE S_ITEM (ID INT PRIMARY KEY, NAME VARCHAR(20))",
				"INSERT INTO S_ITEM VALUES (1, 'one'), (2, 'two')",
				"CREATE PROCEDURE S_ITEMS(OUT P_RET INT, IN P_NAME VARCHAR(20), OUT P_STATUS VARCHAR(8), OUT P_MSG VARCHAR(64)) "
						+ "READS SQL DATA DYNAMIC RESULT SETS 1 BEGIN ATOMIC "
						+ "DECLARE R CURSOR WITH RETURN FOR SELECT ID, NAME FROM S_ITEM WHERE NAME > P_NAME ORDER BY ID; "
						+ "SET P_RET = 0; SET P_STATUS = '1'; SET P_MSG = 'listed'; OPEN R; END",
				"CREATE PROCEDURE S_ADD(OUT P_RET INT, IN P_ID INT, IN P_NAME VARCHAR(20), OUT P_STATUS VARCHAR(8), OUT P_MSG VARCHAR(64)) "
						+ "MODIFIES SQL DATA BEGIN ATOMIC "
						+ "SET P_RET = 0; "
						+ "IF EXISTS (SELECT * FROM S_ITEM WHERE ID = P_ID) THEN SET P_STATUS = '0'; SET P_MSG = 'exists'; "
						+ "ELSE INSERT INTO S_ITEM VALUES (P_ID, P_NAME); SET P_STATUS = '1'; SET P_MSG = 'added ' || P_NAME; "
						+ "END IF; END");
	}

	@Before
	public void useSqlServer() {
		DefaultManagerTest.useManager("sqlserver", "standin", MSqlJDBCDataManager.class);
	}

	@Test
	public void queryReturnsTheProcedureRows() {
		BizDBResult dr = DaoUtil.dbQuery("S_ITEMS", new Object[] { "p" });
		assertTrue(dr.getInfo(), dr.getResult());
		assertEquals(1, dr.getRecordset().size());
		assertEquals("two", DBUtil.getDBString(dr.getRecordset().get(0), "NAME"));
	}

	@Test
	public void exeGivesTheStatusAndMessage() {
		BizDBResult added = DaoUtil.dbExe("S_ADD", new Object[] { 3, "three" });
		assertTrue(added.getResult());
		assertEquals("added three", added.getInfo());
		BizDBResult again = DaoUtil.dbExe("S_ADD", new Object[] { 3, "three" });
		assertFalse(again.getResult());
		assertEquals("exists", again.getInfo());
	}
}
