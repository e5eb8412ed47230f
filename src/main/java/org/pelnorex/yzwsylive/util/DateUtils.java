/*
 * Parses, compares and shifts date strings in two fixed patterns: a 14-digit yyyyMMddHHmmss
 * date-time and a yyyy-MM-dd date. Every method goes through the shared static formats, so parsing
 * and formatting use their default time zone. Failures are absorbed, not thrown: the range check
 * reports invalid, day counts return 0 or -1, and addDays falls back to today.
 */
package org.pelnorex.yzwsylive.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;

public class DateUtils {

	/**
	 * Default value in the same 14-digit pattern as DATETIME_FORMAT.
	 */
	public final static String DEFAULT_DATETIME = "20000101010101";

	public final static DateFormat HOUR_MINUTE_FORMAT = new SimpleDateFormat(
			"HH:mm");
	public final static DateFormat DATETIME_FORMAT = new SimpleDateFormat(
			"yyyyMMddHHmmss");
	public final static DateFormat DATE_FORMAT = new SimpleDateFormat(
			"yyyy-MM-dd");

	/**
	 * 判断日期范围是否错误
	 */
	public static boolean isInvalidRange(String begin, String end) {
		// Starts as invalid and is cleared only when both strings are non-blank, both parse, and
		// begin is not after end; equal values count as valid and any parse error leaves it true.
		boolean result = true;
		try {
			if (!StringUtils.isBlank(begin) && !StringUtils.isBlank(end)
					&& DATETIME_FORMAT.parse(begin)
							.compareTo(DATETIME_FORMAT.parse(end)) <= 0)
				result = false;
		} catch (Exception e) {

		}
		return result;
	}

	/**
	 * 计算两个日期之间的天数
	 */
	public static long daysBetween(String small, String big) {
		try {
			Date smallDate = DATE_FORMAT.parse(small);
			Date bigDate = DATE_FORMAT.parse(big);
			// Adds each date's zone offset so a daylight-saving change between the dates does not
			// take an hour off the difference and lose a day in the integer division below.
			long diff = bigDate.getTime() - smallDate.getTime()
					+ DATE_FORMAT.getTimeZone().getOffset(bigDate.getTime())
					- DATE_FORMAT.getTimeZone().getOffset(smallDate.getTime());
			long days = diff / (1000 * 60 * 60 * 24);
			// Hours, minutes and seconds only feed the printed line; they do not affect the
			// returned value.
			long hours = (diff - days * (1000 * 60 * 60 * 24))
					/ (1000 * 60 * 60);
			long minutes = (diff - days * (1000 * 60 * 60 * 24) - hours
					* (1000 * 60 * 60))
					/ (1000 * 60);
			long seconds = (diff - days * (1000 * 60 * 60 * 24) - hours
					* (1000 * 60 * 60) - minutes * (1000 * 60)) / (1000);
			System.out.println("时间相差：" + days + "天" + hours + "小时" + minutes
					+ "分钟" + seconds + "秒。");
			// Same date gives days 0 and returns 1, as does a one-day gap; larger gaps return
			// days, and a big date before small returns 0.
			if (days >= 1)
				return days;
			else if (days == 0)
				return 1;
			else
				return 0;
		} catch (ParseException e) {
			AppLog.logError(e);
			return 0;
		}
	}

	/**
	 * 在基准日期上加上天数 Calendar默认精度到天 yyyy-MM-dd
	 */
	public static String addDays(String dateStr, int days) {
		Date date;
		try {
			date = DATE_FORMAT.parse(dateStr);
		} catch (ParseException e) {
			// An unparseable string makes the shift start from the current date and time.
			date = new Date();
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// Calendar.add rolls over month and year boundaries, so days may be negative or larger
		// than a month.
		calendar.add(Calendar.DATE, days);
		return DATE_FORMAT.format(calendar.getTime());
	}

	/**
	 * 计算两个日期相差的天数 yyyy-MM-dd，即 subtrahend 的日期减去 minuend 的日期
	 */
	public static int dayDiff(String minuend, String subtrahend) {
		try {
			Calendar calendar1 = Calendar.getInstance();
			calendar1.setTime(DATE_FORMAT.parse(minuend));
			// Zeroing the time of day sets both calendars to midnight so only the date part
			// counts.
			calendar1.set(Calendar.HOUR_OF_DAY, 0);
			calendar1.set(Calendar.MINUTE, 0);
			calendar1.set(Calendar.SECOND, 0);
			calendar1.set(Calendar.MILLISECOND, 0);
			Calendar calendar2 = Calendar.getInstance();
			calendar2.setTime(DATE_FORMAT.parse(subtrahend));
			calendar2.set(Calendar.HOUR_OF_DAY, 0);
			calendar2.set(Calendar.MINUTE, 0);
			calendar2.set(Calendar.SECOND, 0);
			calendar2.set(Calendar.MILLISECOND, 0);
			// Rounds instead of truncating, so a 23- or 25-hour day across a daylight-saving
			// change still counts as one; a subtrahend earlier than minuend gives a negative
			// result.
			return (int) Math.round((calendar2.getTime().getTime() - calendar1
					.getTime().getTime()) / (1000d * 60 * 60 * 24));
		} catch (ParseException e) {
			AppLog.logError(e);
			// Either string failing to parse returns -1.
			return -1;
		}
	}

	public final static String getNowDateTime() {
		return DATETIME_FORMAT.format(new Date());
	}

	public final static String getNowDate() {
		return DATE_FORMAT.format(new Date());
	}
}
