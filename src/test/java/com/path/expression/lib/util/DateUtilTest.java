/*
 * Checks DateUtil's parse and format round trip, its empty result for a null date or a bad
 * pattern, and correct formatting while another thread formats concurrently.
 */
package com.path.expression.lib.util;

import static org.junit.jupiter.api.Assertions.*;

import java.text.ParseException;
import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.jupiter.api.Test;

class DateUtilTest {
	@Test
	void parsesAndFormats() throws Exception {
		Date date = DateUtil.parseDate("14/12/2026 16:30", "dd/MM/yyyy HH:mm");
		assertEquals(new GregorianCalendar(2026, 11, 14, 16, 30).getTime(), date);
		assertEquals("2026-12-14 16:30", DateUtil.format(date, "yyyy-MM-dd HH:mm"));
		assertEquals("", DateUtil.format(null, "yyyy"));
		// An unclosed quote makes the pattern invalid, and format returns "" instead of throwing.
		assertEquals("", DateUtil.format(date, "'unclosed"));
		assertThrows(ParseException.class, () -> DateUtil.parseDate("2026-12-14", "dd/MM/yyyy"));
	}

	@Test
	void formatsFromTwoThreads() throws Exception {
		Date date = new GregorianCalendar(2026, 11, 14).getTime();
		// A different pattern runs at the same time, so formatter state shared between threads
		// would corrupt the asserted text.
		Thread other = new Thread(() -> { for (int i = 0; i < 20000; i++) DateUtil.format(date, "HH:mm:ss dd/MM/yyyy"); });
		other.start();
		for (int i = 0; i < 20000; i++) assertEquals("2026-12-14", DateUtil.format(date, "yyyy-MM-dd"));
		other.join();
	}
}
