/*
 * Checks the conversion, arithmetic, comparison and row helpers that translated expressions call
 * through RuntimeUtils. It pins down the lenient cases: unreadable numbers become zero, unreadable
 * dates become the current time, and a null operand makes ordering checks false. BigDecimal
 * comparisons keep scale, so 1.0 and 1.00 differ.
 */
package com.path.expression.translator;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class RuntimeUtilsTest {
	private static BigDecimal bd(String value) {
		return new BigDecimal(value);
	}

	/**
	 * A LinkedHashMap keeps ID at index 0 and NAME at index 1.
	 */
	private static Map<String, Object> row(Object id, Object name) {
		Map<String, Object> row = new LinkedHashMap<>();
		row.put("ID", id);
		row.put("NAME", name);
		return row;
	}

	@Test
	void convertsNumbersTextAndBooleans() throws Exception {
		assertEquals(bd("3"), RuntimeUtils.toBigDecimal(3));
		assertEquals(bd("4"), RuntimeUtils.toBigDecimal(4L));
		assertEquals(bd("1.5"), RuntimeUtils.toBigDecimal(1.5d));
		assertEquals(bd("2.25"), RuntimeUtils.toBigDecimal("2.25"));
		// Text that is not a number converts to zero rather than failing.
		assertEquals(BigDecimal.ZERO, RuntimeUtils.toBigDecimal("abc"));
		assertEquals(BigDecimal.ZERO, RuntimeUtils.toBigDecimal(null));
		assertEquals(bd("3"), RuntimeUtils.toBigDecimalStrong(3));
		assertEquals(BigDecimal.ZERO, RuntimeUtils.toBigDecimalStrong(null));
		// The strict variant accepts numbers and null but rejects text, even numeric text.
		assertThrows(Exception.class, () -> RuntimeUtils.toBigDecimalStrong("3"));
		// Numbers print in plain notation: 1E+3 becomes "1000".
		assertEquals("1000", RuntimeUtils.toString(bd("1E+3")));
		assertEquals("", RuntimeUtils.toString(null));
		assertFalse(RuntimeUtils.toBoolean("FALSE"));
		assertFalse(RuntimeUtils.toBoolean(BigDecimal.ZERO));
		assertFalse(RuntimeUtils.toBoolean(""));
		assertFalse(RuntimeUtils.toBoolean(null));
		// Text is not read as a number, so "0.0" is true although numeric zero is false.
		assertTrue(RuntimeUtils.toBoolean("0.0"));
	}

	@Test
	void convertsDates() {
		Date midnight = new GregorianCalendar(2026, 11, 14).getTime();
		// The time of day is dropped, both from a Timestamp and from text with a time part.
		assertEquals(midnight, RuntimeUtils.toDate(Timestamp.valueOf("2026-12-14 10:20:30")));
		assertEquals(midnight, RuntimeUtils.toDate("2026-12-14 10:20"));
		Date date = new Date(12345L);
		// A plain Date comes back as the same instance, with its time kept.
		assertSame(date, RuntimeUtils.toDate(date));
		// Unparseable text, a number and null each fall back to the current time, which must lie
		// between the clock readings taken around the call.
		for (Object unreadable : new Object[] { "14/12/2026", 5, null }) {
			long before = System.currentTimeMillis();
			long now = RuntimeUtils.toDate(unreadable).getTime();
			assertTrue(now >= before && now <= System.currentTimeMillis(), "now for " + unreadable);
		}
	}

	@Test
	void arithmetic() {
		// If either side is text, the operands are joined as strings, and null counts as empty.
		assertEquals("12", RuntimeUtils.add("1", 2));
		assertEquals("a1000", RuntimeUtils.add("a", bd("1E+3")));
		assertEquals("x", RuntimeUtils.add(null, "x"));
		assertEquals(bd("3.5"), RuntimeUtils.add(1, bd("2.5")));
		// 1/3 is rounded to 100 decimal places, while 1/4 keeps its exact scale of 2.
		assertEquals(bd("0." + "3".repeat(100)), RuntimeUtils.div(BigDecimal.ONE, bd("3")));
		assertEquals(bd("0.25"), RuntimeUtils.div(BigDecimal.ONE, bd("4")));
		assertThrows(ArithmeticException.class, () -> RuntimeUtils.div(BigDecimal.ONE, BigDecimal.ZERO));
		// Trailing zeros are stripped: 2.50 × 4 = 10.00 becomes 1E+1.
		assertEquals(bd("1E+1"), RuntimeUtils.mul(bd("2.50"), bd("4")));
	}

	@Test
	void compares() {
		assertTrue(RuntimeUtils.equals(null, null));
		assertFalse(RuntimeUtils.equals(null, "a"));
		assertTrue(RuntimeUtils.notEquals(bd("1.0"), bd("1.00")));
		assertTrue(RuntimeUtils.less(bd("2"), bd("10")));
		// Two strings compare as text, so "10" sorts before "2".
		assertTrue(RuntimeUtils.less("10", "2"));
		// Integer, Long, Double and BigDecimal operands compare numerically when mixed.
		assertTrue(RuntimeUtils.less(9, 10L) && RuntimeUtils.more(10.5, bd("9")) && RuntimeUtils.between(5, 1, 10));
		assertTrue(RuntimeUtils.less(new Date(1), new Date(2)));
		assertFalse(RuntimeUtils.less(null, bd("1")));
		assertFalse(RuntimeUtils.more(bd("1"), null));
		// Neither less nor equal holds for 1.0 and 1.00, because equality keeps scale.
		assertFalse(RuntimeUtils.lessOrEquals(bd("1.0"), bd("1.00")));
		assertTrue(RuntimeUtils.more(bd("3"), bd("2")));
		assertTrue(RuntimeUtils.moreOrEquals(bd("2"), bd("2")));
		// Both bounds are inclusive.
		assertTrue(RuntimeUtils.between(bd("5"), bd("1"), bd("5")));
		assertFalse(RuntimeUtils.between(null, bd("1"), bd("5")));
		assertTrue(RuntimeUtils.notBetween(bd("6"), bd("1"), bd("5")));
		assertTrue(RuntimeUtils.in(null, new Object[] { "a", null }));
		assertFalse(RuntimeUtils.in("b", new Object[] { "a", null }));
		assertTrue(RuntimeUtils.notIn("b", new Object[] { "a" }));
		assertFalse(RuntimeUtils.notIn("a", new Object[] { "a" }));
	}

	@Test
	void rowsAndColumns() throws Exception {
		Map<String, Object> first = row(1, "x"), second = row(1, "x"), third = row(2, "x");
		List<Map<String, Object>> rows = List.of(first, second, third);
		// Rows are matched by identity: second has the same content as first, yet only first is
		// returned.
		assertEquals(List.of(first), RuntimeUtils.getRowsBefore(second, rows));
		// A row that is not in the list yields every row.
		assertEquals(rows, RuntimeUtils.getRowsBefore(row(9, "z"), rows));

		// Column names match without regard to case.
		assertEquals("x", RuntimeUtils.getColumnByName(first, "name"));
		Exception byName = assertThrows(Exception.class, () -> RuntimeUtils.getColumnByName(first, "AGE"));
		assertEquals("Invalid column name \"AGE\"", byName.getMessage());
		assertEquals("x", RuntimeUtils.getColumnByIndex(first, 1));
		Exception byIndex = assertThrows(Exception.class, () -> RuntimeUtils.getColumnByIndex(first, 2));
		// Indexes count from 0, but the message reports the index plus one, so index 2 appears as
		// "3".
		assertEquals("Invalid column index \"3\"", byIndex.getMessage());

		// The key list mixes #n column indexes with names, which are trimmed and matched without
		// regard to case.
		assertTrue(RuntimeUtils.equalsForSrring(first, second, "#0, name"));
		assertFalse(RuntimeUtils.equalsForSrring(first, third, "NAME,#0"));
		// Keys that name no column, such as #x and AGE, are skipped, so only NAME is compared.
		assertTrue(RuntimeUtils.equalsForSrring(first, third, "NAME,#x,AGE"));
		// A null key list makes any two rows equal.
		assertTrue(RuntimeUtils.equalsForSrring(first, third, null));
	}
}
