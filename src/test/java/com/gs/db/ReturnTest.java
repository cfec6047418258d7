/*
 * Gives SqlReturn and SpReturn a result set that is already closed, together with its connection,
 * and expects each of them to throw a RuntimeException rather than keep or drop the rows.
 */
package com.gs.db;

import static org.junit.Assert.*;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import org.junit.Test;

public class ReturnTest {

	@Test
	public void aResultSetThatCannotBeReadIsAnError() throws Exception {
		Connection conn = DriverManager.getConnection("jdbc:hsqldb:mem:returns", "SA", "");
		ResultSet rs = conn.createStatement().executeQuery("VALUES(1)");
		rs.close();
		conn.close();
		try {
			new SqlReturn().addResultSet(rs);
			fail("SqlReturn kept an empty result");
		} catch (RuntimeException e) {
		}
		try {
			new SpReturn().addResultSet(rs);
			fail("SpReturn dropped the result");
		} catch (RuntimeException e) {
		}
	}
}
