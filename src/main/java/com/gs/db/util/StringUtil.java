/*
 * String helpers for moving commands and data as text. They cover Base64 encoding of parameters,
 * reversible space and XOR-plus-Base64 substitutions, a counted ◎-delimited format for object
 * arrays, and empty or blank checks.
 */
package com.gs.db.util;

import java.io.IOException;
import java.util.Arrays;
import java.util.Base64;

/**
 * <p>
 * Title: 字符处理
 * </p>
 * 
 * <p>
 * Description: 字符处理工具类
 * </p>
 * 
 */
public class StringUtil {
	/**
	 * D_FIX delimits items in the array format; R_FIX replaces any D_FIX found inside an item so
	 * that splitting stays unambiguous.
	 */
	private static final String D_FIX = "◎";
	private static final String R_FIX = "＃";

	/**
	 * 命令参数的BASE64编码/解码
	 * 
	 * @param parm
	 * @param Encode
	 * @return
	 */
	public static String convertCommandParameter(String parm, boolean Encode) {
		// The MIME encoder breaks output into 76-character lines with CRLF, and the MIME decoder
		// skips those breaks and any other non-alphabet characters.
		Base64.Encoder encoder = Base64.getMimeEncoder();
		Base64.Decoder decoder = Base64.getMimeDecoder();
		try {
			if (Encode) {
				return new String(encoder.encode(parm.getBytes()));
			} else {
				return new String(decoder.decode(parm));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return parm;
	}

	/**
	 * 将SQL语句中的空格转换为特殊字符
	 * 
	 * @param sql
	 * @param Encode
	 * @return
	 */
	public static String convertSQLBlank(String sql, boolean Encode) {
		if (Encode) {
			// Each ASCII space becomes a full-width question mark; decoding turns every such mark
			// back into a space.
			return sql.replace(' ', '？');
		} else {
			return sql.replace('？', ' ');
		}
	}

	public static String convertBalnkAndSpliter(String cont) {
		// Example: "a, b;c" becomes "a，b；c", which holds no ASCII comma or semicolon for the
		// parameter splitters.
		return cont.replaceAll(" ", "").replaceAll(",", "，").replaceAll(";", "；");
	}

	public static String Encript(String param) {
		if (param == null) {
			return null;
		}
		byte[] bytes = param.getBytes();
		for (int i = 0; i < bytes.length; i++) {
			// Together the two XORs equal one XOR with 37, and Decript XORs with 37 and then 0.
			// Since XOR undoes itself, Decript(Encript(s)) gives back s when both run under the
			// same default charset.
			bytes[i] ^= 127;
			bytes[i] ^= 90;
		}
		Base64.Encoder encoder = Base64.getMimeEncoder();
		return new String(encoder.encode(bytes));
	}

	public static String Decript(String param) throws IOException {
		if (param == null) {
			return null;
		}
		Base64.Decoder decoder = Base64.getMimeDecoder();
		byte[] bytes = decoder.decode(param);
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] ^= 37;
			bytes[i] ^= 0;
		}
		return new String(bytes);
	}

	/**
	 * 前缀替换
	 * <p>(将特殊字符转换以免跟系统用的特殊字符混淆,转换的结果就是用原来的替换数据缓存的先关参数中的数据)
	 * 
	 * @param obj
	 * @param in
	 * @return
	 */
	private static String prefix(Object obj, boolean in) {
		// replaceAll takes a regex, but neither marker is special in regex syntax, so both match
		// literally. A null obj becomes "null".
		String s = String.valueOf(obj);
		if (in) {
			return s.replaceAll(D_FIX, R_FIX);
		} else {
			return s.replaceAll(R_FIX, D_FIX);
		}
	}

	/**
	 * 数据数组转换为字符串 数据元素个数◎数据◎数据◎数据◎数据◎...
	 * 
	 * @param objs
	 * @return
	 */
	public static String ObjectArray2String(Object[] objs) {
		if (objs == null || objs.length == 0) {
			return null;
		}
		StringBuffer sb = new StringBuffer();
		// Example: {"a", null, "x◎y"} becomes "3◎a◎null◎x＃y◎", with the count first and a trailing
		// delimiter.
		sb.append(objs.length).append(D_FIX);
		for (int i = 0; i < objs.length; i++) {
			sb.append(prefix(objs[i], true)).append(D_FIX);
		}
		return sb.toString();
	}

	/**
	 * 字符串转换为数据数组 数据元素个数◎数据◎数据◎数据◎数据◎...
	 * 
	 * @param param
	 * @return
	 */
	public static String[] String2ObjectArray(String param) {
		if (param == null || param.length() == 0) {
			return null;
		}
		// split drops trailing empty strings: "3◎a◎◎◎" gives ["3","a"], and the loop pads the
		// result to {"a","",""}. Items past the count are ignored, and a non-numeric head throws
		// NumberFormatException.
		String[] params = param.split(D_FIX);
		int len = Integer.parseInt(params[0]);
		String[] objs = new String[len];
		for (int i = 0; i < len; i++) {
			if (i + 1 > params.length - 1) {
				objs[i] = "";
			} else {
				objs[i] = prefix(params[i + 1], false);
			}
		}
		return objs;
	}

	/**
	 * 判断字符串是否为空
	 * 
	 * @param str
	 * @return true : empty false : not empty
	 */
	public static boolean isEmpty(String str) {
		if (str == null || str.length() == 0)
			return true;
		return false;
	}
	
    /**
     * Unlike isEmpty, this also treats the literal "null" as blank, the text written for null
     * items and null references; whitespace alone is not blank.
     */
    public static boolean IsBlank(String s)
    {
        if(s == null)
            return true;
        if(s.length() < 1)
            return true;
        if(s.equals("null"))
            return true;
        return false;
    }

	/**
	 * A null array encodes to null and decodes to null, so this prints "null" and then "0:null".
	 */
	public static void main(String[] args) {
		Object[] o = null;
		String s = ObjectArray2String(o);
		System.out.println(s);
		Object[] d = String2ObjectArray(s);
		System.out.println((d == null ? 0 : d.length) + ":" + Arrays.toString(d));
	}
}
