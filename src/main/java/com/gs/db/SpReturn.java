/*
 * Collects the results of one stored procedure call. Each ResultSet given to addResultSet is
 * copied into a RowSetDynaClass and kept in call order, and each output value given to
 * addOutputParam is appended to a separate list. Each counter rises with its list, so
 * getResultSet(i) and getOutputParam(i) take zero-based indexes in the order of adding. Both lists
 * stay null until their first add, so the indexed getters need at least one earlier add and
 * getOutputParamList returns null before then.
 */
package com.gs.db;

import java.io.Serializable;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.beanutils.RowSetDynaClass;

/**
 * 用来存寄存过程的返回结果的
 */
public class SpReturn implements Serializable {
	private static final long serialVersionUID = -4080057901383591120L;

	/**
	 * 结果集列表
	 */
	@SuppressWarnings("unchecked")
	private ArrayList<Object> rslist = null;

	/**
	 * 结果数
	 */
	private int ResultCount = 0;

	/**
	 * 生成的ID、返回值、返回的输出参数
	 */
	@SuppressWarnings("unchecked")
	private ArrayList<Object> OutputParamlist = null;

	/**
	 * 输出参数数
	 */
	private int OutputParamCount = 0;

	/**
	 * 首先生成此对象,然后执行addResultSet和addOutputParam
	 * 
	 */
	public SpReturn() {
	}

	/**
	 * 取得输出参数数目
	 * 
	 * @return
	 */
	public int getOutputParamCount() {
		return this.OutputParamCount;
	}

	/**
	 * 取得输出参数
	 * 
	 * @param int value
	 * @return String
	 */
	@SuppressWarnings("unchecked")
	public String getOutputParam(int value) {

		// The cast means only values added as String can be read here; other types raise
		// ClassCastException.
		return (String) OutputParamlist.get(value);
	}

	/**
	 * 取得输出参数
	 * 
	 * @return ArrayList
	 */
	@SuppressWarnings("unchecked")
	public ArrayList<Object> getOutputParamList() {
		return this.OutputParamlist;
	}

	/**
	 * 取得结果数
	 * 
	 * @return
	 */
	public int getResultCount() {
		return this.ResultCount;
	}

	/**
	 * 取得结果集列表
	 * 
	 * @param int value
	 * @return ArrayList
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public ArrayList<Object> getResultSet(int value) {
		// The rows were copied when the result set was added, so they can still be read after the
		// ResultSet itself is closed.
		RowSetDynaClass rs = (RowSetDynaClass) rslist.get(value);
		List rows = rs.getRows();
		return (ArrayList) rows;
	}

	/**
	 * 增加一个结果
	 * 
	 * @param ResultSet value
	 */
	@SuppressWarnings("unchecked")
	public void addResultSet(ResultSet value) {
		if (this.rslist == null) {
			rslist = new ArrayList();
		}
		try {
			// RowSetDynaClass reads the whole ResultSet now. ResultCount rises only after the copy
			// succeeds, so it stays equal to the list size, and a failed copy comes back as an
			// unchecked exception.
			RowSetDynaClass rsdc = new RowSetDynaClass(value);
			rslist.add(rsdc);
			ResultCount++;
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage(), e);
		}

	}

	/**
	 * 增加一个输出参数
	 * 
	 * @param Object
	 *            value
	 */
	@SuppressWarnings("unchecked")
	public void addOutputParam(Object value) {
		if (this.OutputParamlist == null) {
			OutputParamlist = new ArrayList();
		}
		OutputParamlist.add(value);
		OutputParamCount++;
	}

	@Override
	public String toString() {
		StringBuffer str = new StringBuffer();
		str.append("\tResultCount:" + ResultCount + "\n");
		str.append("\tOutputParamCount:" + OutputParamCount + "\n");
		return str.toString();
	}
}
