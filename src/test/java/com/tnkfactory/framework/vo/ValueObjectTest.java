/*
 * Tests ValueObject as a list of rows, where a single-key read takes row zero and a read of a
 * missing key gives null, zero or the given default. Stored values convert between Integer, Long
 * and numeric String on read, and a row taken out by index shares its data with the list.
 */
package com.tnkfactory.framework.vo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class ValueObjectTest {

	/**
	 * Builds a one-row object; the tests then add further rows to it.
	 */
	private static ValueObject row(String key, Object value) {
		ValueObject vo = new ValueObject();
		vo.set(key, value);
		return vo;
	}

	@Test
	public void singleKeyReadsTakeRowZeroAndFallBackWhenMissing() {
		ValueObject list = row("app_nm", "first");
		// add appends the other object's row as row 1, so the size becomes 2.
		list.add(row("app_nm", "second"));

		assertEquals(2, list.size());
		assertEquals("first", list.getString("app_nm"));
		assertNull(list.getString("header_msg"));
		assertEquals("default", list.getString("header_msg", "default"));
		assertEquals(7, list.getInt("badge_tag", 7));

		ValueObject empty = new ValueObject();
		assertNull(empty.get("app_nm"));
		assertEquals("default", empty.getString("app_nm", "default"));
		assertEquals(0, empty.getLong("app_id"));
	}

	@Test
	public void numbersConvertBetweenIntegerLongAndString() {
		ValueObject ad = row("pnt_amt", 300);
		ad.set("inst_amt", "150");
		ad.set("app_id", 9000000001L);
		// Both values exceed the int range, so they must survive as long.
		ad.set("updt_dt", "1700000000000");

		assertEquals("300", ad.getString("pnt_amt"));
		assertEquals(150, ad.getInt("inst_amt"));
		assertEquals(9000000001L, ad.getLong("app_id"));
		assertEquals(1700000000000L, ad.getLong("updt_dt"));
		// Non-numeric text makes getInt fall back to the given default.
		ad.set("inst_amt", "none");
		assertEquals(-1, ad.getInt("inst_amt", -1));
	}

	@Test
	public void rowsReadByIndexAndRowObjectsShareTheirRow() {
		ValueObject list = row("app_id", 1L);
		list.add(row("app_id", 2L));

		assertEquals(2L, list.getLong(1, "app_id"));
		// Index 5 is past the last row and reads as 0 rather than throwing.
		assertEquals(0L, list.getLong(5, "app_id"));

		ValueObject second = list.getRowAsVo(1);
		// Writing through the row object changes the list's row 1, while row 0 stays without the
		// key.
		second.set("etc_mkt_info", "market://details?id=x");
		assertEquals("market://details?id=x", list.getRowAsVo(1).getString("etc_mkt_info"));
		assertNull(list.getString("etc_mkt_info"));
	}
}
