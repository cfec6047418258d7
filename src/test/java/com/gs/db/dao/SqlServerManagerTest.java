/*
 * Runs DaoUtil's and DBExecuter's procedure calls with the sqlserver pool type, which gives an
 * MSqlJDBCDataManager, on pool alias standin. Each procedure starts with OUT P_RET for the return
 * status, then its IN values and, for the DaoUtil jobs, an OUT status and message. Status '1'
 * means success. Setup reuses OracleManagerTest.execute once per class.
 */
package com.gs.db.dao;

import static org.junit.Assert.*;

import com.gs.db.DBExecuter;
import com.gs.db.ProxoolConnectionManager;
import com.gs.db.SpParam;
import com.gs.db.database.BizDBResult;
import com.gs.db.database.MSqlJDBCDataManager;
import com.gs.db.util.DBUtil;

import java.sql.Connection;
import java.sql.Types;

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
						+ "END IF; END",
				"CREATE PROCEDURE S_AMOUNT(OUT P_RET INT, IN P_AMOUNT DECIMAL(12,2), OUT P_TOTAL DECIMAL(12,2)) "
						+ "BEGIN ATOMIC SET P_RET = 0; SET P_TOTAL = P_AMOUNT; END");
	}

	@Before
	public void useSqlServer() {
		DefaultManagerTest.useManager("sqlserver", "standin", MSqlJDBCDataManager.class);
	}

	@Test
	public void queryReturnsTheProcedureRows() {
		// Only the IN name is passed. NAME > 'p' keeps 'two' and drops 'one', which sorts before
		// 'p'.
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
		// The same id again takes the procedure's 'exists' branch, which comes back as a failure
		// with that message.
		BizDBResult again = DaoUtil.dbExe("S_ADD", new Object[] { 3, "three" });
		assertFalse(again.getResult());
		assertEquals("exists", again.getInfo());
	}

	@Test
	public void decimalOutputAndProcedure2OnACallersConnection() throws Exception {
		Connection conn = ProxoolConnectionManager.getInstance().getConnection("standin");
		try {
			// The array holds only the amount and the total. getOutputParam(1) is the total
			// because the return status takes output 0.
			SpParam[] params = { new SpParam(Types.DECIMAL, "1234567.89"), new SpParam(1, Types.DECIMAL, "") };
			assertEquals("1234567.89", DBExecuter.ExecStoreProcedure("S_AMOUNT", params, conn, DBExecuter.DATABASE_DRIVER_TYPE_SQLSERVER).getOutputParam(1));

			// Id 5 and 'five' with two outputs; again the return status needs no entry.
			DBExecuter.ExecStoreProcedure2("S_ADD", new SpParam[] { new SpParam(Types.INTEGER, "5"), new SpParam(Types.VARCHAR, "five"),
					new SpParam(1, Types.VARCHAR, ""), new SpParam(1, Types.VARCHAR, "") }, conn, DBExecuter.DATABASE_DRIVER_TYPE_SQLSERVER);
			assertEquals(1, DaoUtil.dbQuery("five", "SELECT * FROM S_ITEM WHERE NAME = 'five'").getRecordset().size());
		} finally {
			conn.close();
		}
	}
}
