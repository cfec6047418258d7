/*
 * Tests DaoUtil's procedure jobs and DBExecuter's direct procedure calls with the msql manager on
 * pool maria. Passing an Object[] to dbQuery or dbExe names a procedure and gives only its IN
 * values. The OUT status and message that end the procedures come back as result and info.
 * createProcedures uses CREATE OR REPLACE, so a rerun on the same server starts over. @Before sets
 * the manager again because other test classes change DaoManager.db.
 */
package com.gs.db.dao;

import static org.junit.Assert.*;

import com.gs.db.DBExecuter;
import com.gs.db.ProxoolConnectionManager;
import com.gs.db.SpParam;
import com.gs.db.SpReturn;
import com.gs.db.database.BizDBResult;
import com.gs.db.database.MSqlJDBCDataManager;
import com.gs.db.util.DBUtil;

import java.sql.Connection;
import java.sql.Types;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * DaoUtil with the msql manager: procedures on the MariaDB server of scripts/with-mariadb.sh.
 */
public class MSqlManagerTest {

	@BeforeClass
	public static void createProcedures() {
		useMSqlManager();
		// Each setup statement, the INSERT included, runs through dbExeDDL, so a failure stops
		// setup with the server's info text.
		for (String ddl : new String[] {
				"CREATE OR REPLACE TABLE m_item (id INT PRIMARY KEY, name VARCHAR(20))",
				"INSERT INTO m_item VALUES (1, 'one'), (2, 'two'), (3, 'three')",
				"CREATE OR REPLACE PROCEDURE p_items(IN p_min INT, OUT p_status INT, OUT p_msg VARCHAR(64)) BEGIN "
						+ "SELECT id, name FROM m_item WHERE id >= p_min ORDER BY id; "
						+ "SET p_status = 1; SET p_msg = CONCAT('from ', p_min); END",
				"CREATE OR REPLACE PROCEDURE p_add(IN p_id INT, IN p_name VARCHAR(20), OUT p_status INT, OUT p_msg VARCHAR(64)) BEGIN "
						+ "IF p_name IS NULL THEN SET p_status = 0; SET p_msg = 'name is null'; "
						+ "ELSE INSERT INTO m_item VALUES (p_id, p_name); SET p_status = 1; SET p_msg = CONCAT('added ', p_name); "
						+ "END IF; END",
				"CREATE OR REPLACE PROCEDURE p_amount(IN p_amount DECIMAL(12,2), OUT p_total DECIMAL(12,2), OUT p_id BIGINT) BEGIN "
						+ "SET p_total = p_amount; SET p_id = 3000000000; END" }) {
			BizDBResult dr = DaoUtil.dbExeDDL("setup", ddl);
			assertTrue(dr.getInfo(), dr.getResult());
		}
	}

	@Before
	public void useMSqlManagerAgain() {
		useMSqlManager();
	}

	private static void useMSqlManager() {
		DefaultManagerTest.useManager("msql", "maria", MSqlJDBCDataManager.class);
	}

	@Test
	public void queryReturnsTheProcedureRows() {
		// Only the IN value 2 is passed, so the rows with id 2 and 3 come back in id order.
		BizDBResult dr = DaoUtil.dbQuery("p_items", new Object[] { 2 });
		assertTrue(dr.getInfo(), dr.getResult());
		List<Object> rows = dr.getRecordset();
		assertEquals(2, rows.size());
		assertEquals("two", DBUtil.getDBString(rows.get(0), "name"));
		assertEquals(Integer.valueOf(3), DBUtil.getDBInt(rows.get(1), "id"));
	}

	@Test
	public void exeGivesTheStatusAndMessage() {
		BizDBResult added = DaoUtil.dbExe("p_add", new Object[] { 10L, "ten" });
		assertTrue(added.getResult());
		assertEquals("added ten", added.getInfo());
		assertEquals(1, DaoUtil.dbQuery("ten", "SELECT * FROM m_item WHERE id = 10").getRecordset().size());

		// The null name must reach the procedure as SQL NULL, so it takes the branch that sets
		// status 0.
		BizDBResult nullName = DaoUtil.dbExe("p_add", new Object[] { 11, null });
		assertFalse(nullName.getResult());
		assertEquals("name is null", nullName.getInfo());

		// A procedure that does not exist fails, with info that names it.
		BizDBResult failed = DaoUtil.dbExe("p_missing", new Object[] { 1 });
		assertFalse(failed.getResult());
		assertTrue(failed.getInfo(), failed.getInfo().contains("p_missing"));
	}

	@Test
	public void procedureWithTimeoutOnACallersConnection() throws Exception {
		Connection conn = ProxoolConnectionManager.getInstance().getConnection("maria");
		try {
			// Parameters follow the procedure's order: the IN value 3 as NUMERIC, then two outputs
			// (type 1) with empty values. Only row 3 matches.
			SpParam[] params = { new SpParam(Types.NUMERIC, "3"), new SpParam(1, Types.INTEGER, ""), new SpParam(1, Types.VARCHAR, "") };
			SpReturn sr = DBExecuter.ExecStoreProcedure("p_items", params, conn, DBExecuter.DATABASE_DRIVER_TYPE_MYSQL, 10);
			assertEquals(1, sr.getResultCount());
			assertEquals(1, sr.getResultSet(0).size());
			// Outputs come back as strings, indexed among the outputs only: 0 is p_status and 1 is
			// p_msg.
			assertEquals("1", sr.getOutputParam(0));
			assertEquals("from 3", sr.getOutputParam(1));
		} finally {
			conn.close();
		}
	}

	@Test
	public void outputsAndProcedure2OnACallersConnection() throws Exception {
		Connection conn = ProxoolConnectionManager.getInstance().getConnection("maria");
		try {
			SpParam[] params = { new SpParam(Types.DECIMAL, "1234567.89"), new SpParam(1, Types.DECIMAL, ""), new SpParam(1, Types.BIGINT, "") };
			SpReturn sr = DBExecuter.ExecStoreProcedure("p_amount", params, conn, DBExecuter.DATABASE_DRIVER_TYPE_MYSQL);
			// 1234567.89 must keep its cents, and 3000000000 is beyond int range, so the DECIMAL
			// and BIGINT outputs must not be read as narrower types.
			assertEquals("1234567.89", sr.getOutputParam(0));
			assertEquals("3000000000", sr.getOutputParam(1));

			// The result is not checked; the inserted row must then be visible through DaoUtil's
			// own pool connection.
			DBExecuter.ExecStoreProcedure2("p_add", new SpParam[] { new SpParam(Types.INTEGER, "0"), new SpParam(Types.VARCHAR, "zero"),
					new SpParam(1, Types.INTEGER, ""), new SpParam(1, Types.VARCHAR, "") }, conn, DBExecuter.DATABASE_DRIVER_TYPE_MYSQL);
			assertEquals(1, DaoUtil.dbQuery("zero", "SELECT * FROM m_item WHERE name = 'zero'").getRecordset().size());
		} finally {
			conn.close();
		}
	}
}
