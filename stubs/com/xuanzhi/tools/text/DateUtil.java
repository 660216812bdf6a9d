package com.xuanzhi.tools.text;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Stand-in for the maker's tool library (not served by any registry):
 * only the member that this program calls.
 */
public class DateUtil {

	public static String formatDate(Date date, String format) {
		return new SimpleDateFormat(format).format(date);
	}

}
