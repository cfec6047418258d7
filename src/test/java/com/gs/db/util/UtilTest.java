/*
 * Pins StringUtil, PropertyBuilder, DateUtil and DBUtil to exact outputs for fixed inputs, so any
 * change of format fails here. Only the last test needs a database, an HSQLDB mem database opened
 * through DriverManager.
 */
package com.gs.db.util;

import static org.junit.Assert.*;

import com.gs.db.DBExecuter;

import java.sql.Connection;
import java.sql.DriverManager;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.Test;

public class UtilTest {

	@Test
	public void stringUtilEncodesAndDecodesBack() throws Exception {
		String longText = "select * from users where name = '测试' and id in (1,2,3,4,5,6,7,8,9,10,11,12)";
		// The text is long enough for the encoded form to break into lines, and decoding must
		// remove those breaks.
		String encoded = StringUtil.convertCommandParameter(longText, true);
		assertTrue("MIME lines of 76 characters", encoded.contains("\r\n"));
		assertEquals(longText, StringUtil.convertCommandParameter(encoded, false));

		// Plain decoding of Encript's output must not give the input back; only Decript does.
		String secret = StringUtil.Encript(longText);
		assertNotEquals(longText, StringUtil.convertCommandParameter(secret, false));
		assertEquals(longText, StringUtil.Decript(secret));
		assertNull(StringUtil.Encript(null));

		// Packed form is the count, then each value followed by ◎. A ◎ inside a value becomes ＃
		// and is restored on unpacking, and null packs as the text "null".
		String packed = StringUtil.ObjectArray2String(new Object[] { "a◎b", 7, null });
		assertEquals("3◎a＃b◎7◎null◎", packed);
		assertEquals(Arrays.asList("a◎b", "7", "null"), Arrays.asList(StringUtil.String2ObjectArray(packed)));
		// A count above the values present pads with empty strings: count 2 with only x gives x
		// and "".
		assertEquals(Arrays.asList("x", ""), Arrays.asList(StringUtil.String2ObjectArray("2◎x")));
		// An empty array packs to null, not to a count of 0.
		assertNull(StringUtil.ObjectArray2String(new Object[0]));

		// Spaces become full-width question marks and back again, and a real ? placeholder
		// survives the round trip.
		assertEquals("select？1？from？dual", StringUtil.convertSQLBlank("select 1 from dual", true));
		assertEquals("select 1 from dual", StringUtil.convertSQLBlank("select？1？from？dual", false));
		String withPlaceholder = "select * from t where id = ?";
		assertEquals(withPlaceholder, StringUtil.convertSQLBlank(StringUtil.convertSQLBlank(withPlaceholder, true), false));
		// The text "null" counts as blank, but the check is case-sensitive, so "NULL" does not.
		assertTrue(StringUtil.IsBlank("null"));
		assertTrue(StringUtil.IsBlank(""));
		assertFalse(StringUtil.IsBlank("NULL"));
	}

	@Test
	public void propertyBuilderListsKeysAndValues() throws Exception {
		DProperty[] pros = { new DProperty(" host ", "127.0.0.1"), new DProperty("port", "8080") };
		// Each pair is joined as " -key:value" with the key untrimmed, while GetKeys trims the
		// keys.
		assertEquals(" - host :127.0.0.1 -port:8080", PropertyBuilder.CommProperties(pros));
		assertEquals(PropertyBuilder.CommProperties(pros), PropertyBuilder.CommProperties(Arrays.asList(pros)));
		assertArrayEquals(new String[] { "host", "port" }, PropertyBuilder.GetKeys(pros));

		String xml = PropertyBuilder.xmlProperties("server", pros);
		assertTrue(xml, xml.contains("<argument name=\"server\">"));
		assertTrue(xml, xml.contains("<properties name=\" host \" value=\"127.0.0.1\"/>"));
		assertTrue(xml, xml.contains("<properties name=\"port\" value=\"8080\"/>"));
		assertEquals(xml, PropertyBuilder.xmlProperties("server", Arrays.asList(pros)));

		// Chinese names and values must reach the XML as they are.
		DProperty[] chinese = { new DProperty("名称", "数据库") };
		assertTrue(PropertyBuilder.xmlProperties("服务", chinese).contains("<properties name=\"名称\" value=\"数据库\"/>"));
		assertTrue(PropertyBuilder.xmlProperties("服务", Arrays.asList(chinese)).contains("<argument name=\"服务\">"));
	}

	@Test
	public void dateUtilCountsMonthsDaysAndWeeks() throws Exception {
		Date date = new GregorianCalendar(2025, Calendar.NOVEMBER, 15).getTime();
		// Months are yyyyMM: November 2025 plus 3 is 202602, and minus 11 is 202412.
		assertEquals("202602", DateUtil.getMonth(date, 3));
		assertEquals("202412", DateUtil.getMonth(date, -11));
		Date leap = new GregorianCalendar(2024, Calendar.FEBRUARY, 28).getTime();
		// 2024 is a leap year, so February 28 plus 2 days is March 1.
		assertEquals("2024-03-01", DateUtil.formatDate(DateUtil.getNextDate(leap, 2), "yyyy-MM-dd"));
		assertEquals(Calendar.SATURDAY, DateUtil.getWeek(date));
		assertEquals(date, DateUtil.parseDate("2025-11-15", "yyyy-MM-dd"));
		// Unparsable input gives null rather than throwing, both here and for getMonth.
		assertNull(DateUtil.parseDate("no date", "yyyy-MM-dd"));
		assertNull(DateUtil.getMonth("no date", 1));

		// a day that the previous month has, also on the 31st
		SimpleDateFormat strict = new SimpleDateFormat("yyyy/MM/dd");
		// Non-lenient parsing throws for a day such as February 31, so this catches an overflowing
		// day.
		strict.setLenient(false);
		strict.parse(DateUtil.getPreviousMonthCurrent());
	}

	@Test
	public void dbUtilReadsRowsOfACallersConnection() throws Exception {
		Connection conn = DriverManager.getConnection("jdbc:hsqldb:mem:util", "SA", "");
		// FROM (VALUES(0)) yields exactly one row; CREATED is a string literal, not a timestamp.
		Object row = DBExecuter.ExecSelectSQL("SELECT 42 AS ID, 2.5 AS PRICE, 'abc' AS NAME, "
				+ "CAST(NULL AS VARCHAR(8)) AS NOTE, '2026-12-11 08:30:00' AS CREATED FROM (VALUES(0))", conn)
				.getResultSet().get(0);
		conn.close();

		assertEquals(Integer.valueOf(42), DBUtil.getDBInt(row, "ID"));
		// Lower-case "id" still finds ID.
		assertEquals(Long.valueOf(42), DBUtil.getDBLong(row, "id"));
		assertEquals(Double.valueOf(2.5), DBUtil.getDBDouble(row, "PRICE"));
		assertEquals("abc", DBUtil.getDBString(row, "NAME"));
		// A SQL NULL string reads as "", not null.
		assertEquals("", DBUtil.getDBString(row, "NOTE"));
		assertEquals("2026-12-11 08:30:00", DBUtil.getDBDateStr(row, "CREATED"));
		// A text value read as a number or a date gives null, or "" for the date string, rather
		// than throwing; a missing column also gives null.
		assertNull(DBUtil.getDBInt(row, "NAME"));
		assertNull(DBUtil.getDBLong(row, "NAME"));
		assertNull(DBUtil.getDBDouble(row, "NAME"));
		assertNull(DBUtil.getDBDate(row, "NAME"));
		assertEquals("", DBUtil.getDBDateStr(row, "NAME"));
		assertNull(DBUtil.getDBObject(row, "MISSING"));
	}
}
