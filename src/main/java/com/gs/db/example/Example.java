/*
 * Calls each DaoUtil job in turn, building table book step by step: the DDL, a single insert, a
 * two-statement list, a two-row parameter batch and one bound update. It then runs an unbound
 * query and a bound query and prints their rows. CREATE TABLE runs first, so a rerun against a
 * database that still has book fails at that step.
 */
package com.gs.db.example;

import com.gs.db.dao.DaoUtil;
import com.gs.db.database.BizDBResult;
import com.gs.db.util.DBUtil;

import java.util.Arrays;

/**
 * 示例: 用 db.properties 中的默认连接池建表, 写入并读出数据
 */
public class Example {

	public static void main(String[] args) {
		print("dbExeDDL", DaoUtil.dbExeDDL("book", "CREATE TABLE book (id INTEGER PRIMARY KEY, title VARCHAR(64), price DECIMAL(8,2))"));
		print("dbExe", DaoUtil.dbExe("book", "INSERT INTO book VALUES (1, 'Java', 45.50)"));
		print("dbExe(List)", DaoUtil.dbExe(Arrays.asList("INSERT INTO book VALUES (2, 'SQL', 30)",
				"UPDATE book SET price = price + 1 WHERE id = 1")));
		print("dbExeUpdateParams", DaoUtil.dbExeUpdateParams("INSERT INTO book (id, title, price) VALUES (?, ?, 20)",
				new Object[][] { { 3, "JDBC" }, { 4, "HSQLDB" } }));
		print("dbExeBySql", DaoUtil.dbExeBySql("UPDATE book SET title = ? WHERE id = ?", new Object[] { "Proxool", 4 }));

		BizDBResult all = DaoUtil.dbQuery("book", "SELECT * FROM book ORDER BY id");
		print("dbQuery", all);
		for (Object row : all.getRecordset()) {
			System.out.println(DBUtil.getDBInt(row, "ID") + " " + DBUtil.getDBString(row, "TITLE") + " " + DBUtil.getDBDouble(row, "PRICE"));
		}
		// Book 1 is 46.50 after the list's update and book 4 is now Proxool, so price < 35 returns
		// SQL (30), JDBC (20) and Proxool (20).
		BizDBResult cheap = DaoUtil.dbQueryBySql("book", "SELECT title FROM book WHERE price < ? ORDER BY id", new Object[] { 35.0 });
		print("dbQueryBySql", cheap);
		for (Object row : cheap.getRecordset()) {
			System.out.println(DBUtil.getDBString(row, "title"));
		}
	}

	private static void print(String job, BizDBResult dr) {
		System.out.println(job + ": " + dr.getResult() + (dr.getInfo() == null ? "" : " " + dr.getInfo()));
	}
}
