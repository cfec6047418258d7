package com.gs.db.util;

import com.gs.db.DBExecuter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringWriter;
import java.sql.SQLException;
import java.util.Date;

import oracle.sql.CLOB;

public class DBUtil {
	/**
	 * get database object
	 * 
	 * @return DataBase Object
	 */
	public static Object getDBObject(Object o, String colnm) {
		try {
			return DBExecuter.GetValue(o, colnm);
		} catch (NoSuchMethodException e) {
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * get database string
	 * 
	 * @return DataBase String if it can not convert to string data It will
	 *         return NULL
	 */
	public static String getDBString(Object o, String colnm) {
		try {
			// A null value becomes "null" and then "". So a missing column yields "" rather than
			// null, and so does a stored "NULL" string.
			return toString(String.valueOf(getDBObject(o, colnm)));
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * get database clob
	 * 
	 * @return DataBase clob
	 */
	public static String getDBClob(Object o, String colnm) {

		CLOB clob = null;
		BufferedReader in = null;
		// Stays "" for a null column or a NullPointerException. It becomes null on an IO or SQL
		// error.
		String val = "";
		try {
			// A value that is not a CLOB throws ClassCastException, which is not caught here.
			clob = (CLOB) getDBObject(o, colnm);
			if (clob != null) {
				// 创建BufferedReader读取CLOB中的字符流
				in = new BufferedReader(clob.getCharacterStream());
				// 利用StringWriter拷贝字符流
				StringWriter out = new StringWriter();
				int c;
				// 循环读取字符流
				while ((c = in.read()) != -1) {
					out.write(c);
				}
				// 此时StringWriter中保存的就是CLOB中存储的字符串
				val = out.toString();
			}

		} catch (NullPointerException ex) {

		} catch (IOException e) {
			val = null;
		} catch (SQLException e) {
			val = null;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (clob != null) {
					clob.close();
				}
			} catch (IOException | SQLException e) {
				e.printStackTrace();
			}
		}
		return val;
	}

	/**
	 * get database integer
	 * 
	 * @return DataBase integer if it can not convert to integer it will return
	 *         NULL
	 */
	public static Integer getDBInt(Object o, String colnm) {
		Object tmp = getDBObject(o, colnm);
		try {
			// A null value becomes "null", which fails to parse, so null is returned. The same
			// happens for non-integer text such as "1.5".
			return Integer.parseInt(String.valueOf(tmp));
		} catch (NumberFormatException e) {
		}
		return null;
	}

	/**
	 * get database long
	 * 
	 * @return DataBase long if it can not convert to long it will return NULL
	 */
	public static Long getDBLong(Object o, String colnm) {
		Object tmp = getDBObject(o, colnm);
		try {
			return new Long(String.valueOf(tmp));
		} catch (NumberFormatException e) {
		}
		return null;
	}

	/**
	 * get database double
	 * 
	 * @return DataBase double if it can not convert to double it will return
	 *         NULL
	 */
	public static Double getDBDouble(Object o, String colnm) {
		Object tmp = getDBObject(o, colnm);
		try {
			return new Double(String.valueOf(tmp));
		} catch (NumberFormatException e) {
		}
		return null;
	}

	/**
	 * get database date
	 * 
	 * @return DataBase date if it can not convert to date by given format it
	 *         will return NULL
	 */
	public static Date getDBDate(Object o, String colnm, String format) {
		Object tmp = getDBObject(o, colnm);
		// Unparseable text gives null, including the "null" produced for a missing value.
		return DateUtil.parseDate(String.valueOf(tmp), format);
	}

	/**
	 * get database date
	 * 
	 * @return DataBase date by default format
	 */
	public static Date getDBDate(Object o, String colnm) {
		return getDBDate(o, colnm, DBConstants.DEF_DATE_FORMAT);
	}

	/**
	 * get database date string by given format
	 * 
	 * @return DataBase date string if it can not convert to date by given
	 *         format it will return an empty string
	 */
	public static String getDBDateStr(Object o, String colnm, String format) {
		Date d = getDBDate(o, colnm, format);
		return d == null ? "" : DateUtil.formatDate(d, format);
	}

	/**
	 * get database date string by default format
	 * 
	 * @return DataBase date string if it can not convert to date by default
	 *         format it will return an empty string
	 */
	public static String getDBDateStr(Object o, String colnm) {
		return getDBDateStr(o, colnm, DBConstants.DEF_DATE_FORMAT);
	}

	public static String toString(String o) {
		return o == null || o.equalsIgnoreCase("null") ? "" : o;
	}

	public static void print(String o) {
		System.out.println(o == null ? "null" : o);
	}

}
