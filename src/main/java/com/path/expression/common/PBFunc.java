package com.path.expression.common;

import com.path.expression.lib.util.DateUtil;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;

/**
 * String and date functions of the expression language; positions count from 1.
 */
public class PBFunc {

	public static class BaseException extends Exception {
		public BaseException(String message) {
			super(message);
		}
	}

	// 1-based position of the first occurrence of search in text; 0 when absent.
	public static BigDecimal pos(String text, String search) {
		// An empty search gives 1; pos("abcb", "b") gives 2.
		return BigDecimal.valueOf(text.indexOf(search) + 1);
	}

	// The first count characters; the whole text when count is at least its length.
	public static String left(String text, BigDecimal count) {
		// intValue drops any fraction, so a count of 2.9 takes 2 characters.
		int iCount = count.intValue();
		if (iCount <= 0) return "";
		return iCount >= text.length() ? text : text.substring(0, iCount);
	}

	public static String mid(String text, BigDecimal start) {
		// The text length always reaches the end, so mid("abcde", 3) gives "cde".
		return mid(text, start, BigDecimal.valueOf(text.length()));
	}

	// At most length characters from the 1-based start; "" when start is before 1 or past the end.
	public static String mid(String text, BigDecimal start, BigDecimal length) {
		int iStart = start.intValue();
		int iLength = length.intValue();
		if (iStart < 1 || iStart > text.length() || iLength <= 0) return "";
		// The end is held to the text length, so mid("abcde", 4, 10) gives "de".
		return text.substring(iStart - 1, Math.min(text.length(), iStart - 1 + iLength));
	}

	// A Date subclass gives that day at 00:00; a String is read as yyyy-MM-dd.
	public static Date date(Object value) throws Exception {
		if (value instanceof Date) {
			// Midnight is taken in the default time zone of the JVM.
			Calendar cal = Calendar.getInstance();
			cal.setTime((Date) value);
			cal.set(Calendar.HOUR_OF_DAY, 0);
			cal.set(Calendar.MINUTE, 0);
			cal.set(Calendar.SECOND, 0);
			cal.set(Calendar.MILLISECOND, 0);
			return cal.getTime();
		}
		if (value instanceof String) {
			return DateUtil.parseDate((String) value, "yyyy-MM-dd");
		}
		// Any other type, null included, ends here.
		throw new BaseException("Wrong data type, date expected.");
	}
}
