/*
 * Checks that both singleton connection managers hand out working pooled connections by alias. For
 * an alias that no pool has, C3P0 returns null, while Proxool throws a DBException that wraps an
 * SQLException.
 */
package com.gs.db;

import static org.junit.Assert.*;

import java.sql.Connection;
import java.sql.ResultSet;

import org.junit.Test;

public class ConnectionManagerTest {

	/**
	 * VALUES(1) is HSQLDB syntax, so every alias used here must point at HSQLDB; the connection is
	 * closed before the value returns.
	 */
	private static int selectOne(Connection conn) throws Exception {
		ResultSet rs = conn.createStatement().executeQuery("VALUES(1)");
		rs.next();
		int value = rs.getInt(1);
		conn.close();
		return value;
	}

	@Test
	public void c3p0GivesPooledConnectionsByAlias() throws Exception {
		C3P0ConnectionManager manager = C3P0ConnectionManager.getInstance();
		assertEquals(1, selectOne(manager.getConnection("tnits")));
		assertEquals(1, selectOne(manager.getConnection("demo")));
		assertNull(manager.getConnection("unknown"));
	}

	@Test
	public void proxoolGivesPooledConnectionsByAlias() throws Exception {
		ProxoolConnectionManager manager = ProxoolConnectionManager.getInstance();
		assertEquals(1, selectOne(manager.getConnection("cqs")));
		try {
			manager.getConnection("unknown");
			fail("no pool has this alias");
		} catch (DBException e) {
			assertTrue(e.getCause() instanceof java.sql.SQLException);
		}
	}
}
