/*
 * Checks PBGlobal's local text helpers: wrapping with and without a repeated prefix, removing
 * listed characters and whole-string pattern matching. The private helpers only convert ints to
 * BigDecimal.
 */
package com.path.expression.common;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;

class PBGlobalTextTest {
	private static String wrap(String value, int charPerLine, int noOfLines) throws Exception {
		return PBGlobal.f_wrap_text(value, BigDecimal.valueOf(charPerLine), BigDecimal.valueOf(noOfLines));
	}

	private static String wrapRepeat(String value, int charPerLine, int noOfLines, int startIndex, int length) throws Exception {
		return PBGlobal.f_wrap_text_repeat(value, BigDecimal.valueOf(charPerLine), BigDecimal.valueOf(noOfLines),
				BigDecimal.valueOf(startIndex), BigDecimal.valueOf(length));
	}

	@Test
	void wrapText() throws Exception {
		// Each line breaks at the last space that keeps it within 10 characters.
		assertEquals("the quick\r\nbrown fox\r\njumps", wrap("the quick brown fox jumps", 10, 3));
		// A word longer than a line is cut at exactly 10 characters.
		assertEquals("abcdefghij\r\nklm", wrap("abcdefghijklm", 10, 3));
		// A CRLF already in the input is kept as a line break.
		assertEquals("one\r\ntwo three\r\nfour", wrap("one\r\ntwo three four", 10, 5));
		assertEquals("the quick\r\nbrown fox", wrap("the quick brown fox jumps", 10, 2));
		assertEquals("", wrap("", 10, 2));
	}

	@Test
	void wrapTextRepeat() throws Exception {
		String text = "the quick brown fox jumps over";
		// A length of 0 means no prefix, whatever the start index.
		assertEquals(wrap(text, 10, 4), wrapRepeat(text, 10, 4, 0, 0));
		assertEquals(wrap(text, 10, 4), wrapRepeat(text, 10, 4, 1, 0));
		assertEquals("AB: one two", wrapRepeat("AB: one two", 12, 3, 1, 4));
		// Characters 1 to 4 ("AB: ") start each continuation line and count toward the width: "AB:
		// efghi jk" is exactly 12.
		assertEquals("AB: abcd\r\nAB: efghi jk", wrapRepeat("AB: abcd efghi jk", 12, 3, 1, 4));
		// Output stops after 6 lines, so "nine" is dropped.
		assertEquals("AB: one two\r\nAB: three\r\nAB: four\r\nAB: five six\r\nAB: seven\r\nAB: eight",
				wrapRepeat("AB: one two three four five six seven eight nine", 12, 6, 1, 4));
	}

	@Test
	void replaceChr() {
		// Every character listed in the first argument is removed: a, - and c leave "b".
		assertEquals("b", PBGlobal.f_replace_chr("a-c", "a-b-c"));
		// Characters special to regular expressions, such as ^, \, [ and &, are removed literally.
		assertEquals("ac", PBGlobal.f_replace_chr("^b", "a^b^c"));
		assertEquals("ac", PBGlobal.f_replace_chr("\\", "a\\c"));
		assertEquals("abc", PBGlobal.f_replace_chr("[&]", "a[b]&&c"));
		assertEquals("abc", PBGlobal.f_replace_chr("", "abc"));
		assertEquals("", PBGlobal.f_replace_chr("a", null));
	}

	@Test
	void matchRegExp() {
		assertTrue(PBGlobal.match_reg_exp("AB123", "[A-Z]{2}\\d+"));
		// The pattern must match the whole string, not just a part of it.
		assertFalse(PBGlobal.match_reg_exp("xAB123", "[A-Z]{2}\\d+"));
		assertFalse(PBGlobal.match_reg_exp(null, ".*"));
	}
}
