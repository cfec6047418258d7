/*
 * Holds the outcome of one SQL statement: the rows copied from a query's ResultSet, their count,
 * and an affected-row count that the caller sets itself. addResultSet and setAffectRowCount work
 * independently, so a query leaves AffectRowCount at 0 and an update leaves the row list null.
 */
package com.gs.db;

import java.io.Serializable;
import java.sql.ResultSet;
import java.util.ArrayList;

import org.apache.commons.beanutils.RowSetDynaClass;

/**
 * 对sql语句执行的返回结果
 */
public class SqlReturn implements Serializable {
	private static final long serialVersionUID = 7941328983217025648L;

	/**
	 * 查询出来的结果集合
	 */
	@SuppressWarnings("unchecked")
	private ArrayList<Object> result = null;

	/**
	 * 结果数量
	 */
	private int RowCount = 0;

	/**
	 * 更新或删除
	 */
	private int AffectRowCount = 0;

	/**
	 * 默认构造函数
	 */
	public SqlReturn() {
	}

	/**
	 * 返回updelexe的影响记录的数量
	 * 
	 * @return AffectRowCount
	 */
	public int getAffectRowCount() {
		return this.AffectRowCount;
	}

	/**
	 * 设置updelexe的影响记录的数量
	 * 
	 * @param value 影响记录的数量
	 */
	public void setAffectRowCount(int value) {
		// addResultSet never changes this value, so the caller must set it after an update.
		this.AffectRowCount = value;
	}

	/**
	 * 返回结果数量
	 * 
	 * @return RowCount
	 */
	public int getRowCount() {
		return this.RowCount;
	}

	/**
	 * 返回结果数据集合
	 * 
	 * @return ArrayList
	 */
	@SuppressWarnings("unchecked")
	public ArrayList<Object> getResultSet() {
		return result;
	}

	/**
	 * 增加返回结果
	 * 
	 * @param ResultSet 结果
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void addResultSet(ResultSet value) {
		if (result == null)
			result = new ArrayList();

		try {
			RowSetDynaClass rs = new RowSetDynaClass(value);
			// Each call replaces the list instead of appending to it, so only the last result set
			// is kept and RowCount matches it. If the copy fails, the empty list made above stays
			// in place.
			result = (ArrayList) rs.getRows();
			RowCount = result.size();
		} catch (Exception e) {
			System.out.println(e);
			throw new RuntimeException(e.getMessage(), e);
		}

	}

	@Override
	public String toString() {
		StringBuffer str = new StringBuffer();
		str.append("\tAffectRowCount:" + AffectRowCount + "\n");
		str.append("\tRowCount:" + RowCount + "\n");
		return str.toString();
	}
}
