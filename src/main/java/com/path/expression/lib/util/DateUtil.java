package com.path.expression.lib.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

	/**
	 * One shared SimpleDateFormat whose pattern is changed on each call; SimpleDateFormat is not
	 * thread-safe, so format is synchronized.
	 */
	private static SimpleDateFormat sdf = new SimpleDateFormat();	

	/**
	 * to parse strtodate function from string format to standard date format
	 * */
	
	public static Date parseDate(String date, String pattern) throws Exception {

		SimpleDateFormat df = new SimpleDateFormat(pattern);
		try {
			return df.parse(date);
		} catch (ParseException e) {

			e.printStackTrace();
			// The stack trace is printed and the ParseException is still thrown to the caller.
			throw e;
		}


	}
	
	/**
	 * to perform datetostr function , converts date to string .
	 */
	
	public static synchronized String format(Date date, String pattern) {
	        try {
	            sdf.applyPattern(pattern);
	            // A null date gives the empty string, and so does any formatting error, such as a
	            // bad pattern.
	            if (date == null)
	                return "";
	            return sdf.format(date);
	        } catch (Exception ex) {            
	            ex.printStackTrace();
	            return "";
	        }
	    }

}
