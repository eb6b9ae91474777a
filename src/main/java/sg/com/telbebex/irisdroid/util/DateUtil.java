/*
 * Formats a date and time, given as separate fields or as epoch milliseconds, with a
 * SimpleDateFormat pattern. The AMPM variants add an "AM" or "PM" suffix worked out from the
 * 24-hour clock. Every call builds a new Calendar and formatter, which use the default time zone
 * and locale.
 */
package sg.com.telbebex.irisdroid.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DateUtil {
	public static String getDateTimeStringWithFormat(String format, int year, int month, int day,
			int hourOfDay, int minute, int second) {
		// GregorianCalendar counts months from zero, so callers pass 0 for January and 11 for
		// December.
		Calendar cal = new GregorianCalendar(year, month, day, hourOfDay, minute, second);
		Date dateObj = cal.getTime();
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
		return simpleDateFormat.format(dateObj);
	}
	
	public static String getDateTimeStringWithFormatWithAMPM(String format, int year, int month, int day,
			int hourOfDay, int minute, int second) {
		Calendar cal = new GregorianCalendar(year, month, day, hourOfDay, minute, second);
		Date dateObj = cal.getTime();
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
		String time = simpleDateFormat.format(dateObj);
		// The hour is read again in 24-hour form so the suffix is right whatever the caller's
		// pattern holds; with pattern "hh:mm" and 13:05 the result is "01:05 PM".
		int hour = Integer.parseInt(new SimpleDateFormat("HH").format(dateObj));
		String ampm = "AM";
		// Noon (hour 12) counts as PM and midnight (hour 0) as AM.
		if(hour >= 12) {
			ampm = "PM";
		}
		time = time+" "+ampm;
		return time;
	}
	
	public static String getDateTimeStringWithFormat(String format, long millis) {
		// The calendar starts at the current time and is then moved to millis, so only the millis
		// value matters.
		Calendar cal = new GregorianCalendar();
		cal.setTimeInMillis(millis);
		Date dateObj = cal.getTime();
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
		return simpleDateFormat.format(dateObj);
	}
	
	public static String getDateTimeStringWithFormatWithAMPM(String format, long millis) {
		Calendar cal = new GregorianCalendar();
		cal.setTimeInMillis(millis);
		Date dateObj = cal.getTime();
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
		String time = simpleDateFormat.format(dateObj);
		// Same suffix rule as the field-based variant: 24-hour values from 12 to 23 give "PM", 0
		// to 11 give "AM".
		int hour = Integer.parseInt(new SimpleDateFormat("HH").format(dateObj));
		String ampm = "AM";
		if(hour >= 12) {
			ampm = "PM";
		}
		time = time+" "+ampm;
		return time;
	}
}
