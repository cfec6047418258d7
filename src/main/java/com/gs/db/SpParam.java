/*
 * Holds one stored procedure parameter for DBExecuter: its direction, a java.sql.Types code and
 * its value as a string. A null value is replaced by DBExecuter.NULL when the parameter is built.
 */
package com.gs.db;

/**
 * 存储过程参数
 */
public class SpParam {
	/**
	 * 参数类型: 0 表示输入参数, 其他表示输出参数
	 */
	private int type = 0;

	/**
	 * java.sql.Types 中的数据类型
	 */
	private int sqlType;

	/**
	 * 参数值, null 保存为 DBExecuter.NULL
	 */
	private String value;

	/**
	 * 输入参数
	 */
	public SpParam(int sqlType, String value) {
		// Passes type 0, so this constructor always builds an input parameter.
		this(0, sqlType, value);
	}

	/**
	 * 输入或输出参数
	 */
	public SpParam(int type, int sqlType, String value) {
		this.type = type;
		this.sqlType = sqlType;
		this.value = value == null ? DBExecuter.NULL : value;
	}

	public int getType() {
		return type;
	}

	public int getSqlType() {
		return sqlType;
	}

	public String getValue() {
		return value;
	}
}
