/*
 * Date and time helpers built around an offset, TIME_DIFF_IN_MS, that converts device time to a
 * standard time (standard = device + offset) and back. Other helpers compute whole-hour,
 * whole-second and calendar-day differences and format and parse dates with patterns. Others test
 * the current local time against sleep windows, randomized check hours and a five-minute interval.
 * Day comparisons cut both times to local midnight by formatting and reparsing them as yyyy-MM-dd.
 */
package com.brilerix.sdk.utils;

import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.atomic.AtomicLong;

public final class DateTimeUtil 
{
	private static final String TAG = "DateTimeUtil";
	/**
	 * Public and mutable; while it is 0, standard and device time are equal.
	 */
	public static long TIME_DIFF_IN_MS = 0;
	
	public static void resetTimeDiff()
	{
		TIME_DIFF_IN_MS = 0;
	}
	
	public static long getLocalTimeMills()
	{
		return System.currentTimeMillis();
	}
	
	public static long getLocalTimeSeconds()
	{
		return System.currentTimeMillis() / 1000;
	}
	
	public static long getLocalTimeMills(long standardTimeMills)
	{
		// Undoes the offset: standard 10000 with an offset of 2000 gives local 8000.
		return standardTimeMills - TIME_DIFF_IN_MS;
	}
	
	public static long getStandardCurrentTimeMillis()
	{
		return System.currentTimeMillis() + TIME_DIFF_IN_MS;
	}
	
	public static long getStandardCurrentTimeSeconds()
	{
		return getStandardCurrentTimeMillis() / 1000;
	}
	
	/**
	 * 获取小时差
	 * 
	 * @param dateA
	 * @param dateB
	 * @return
	 */
	public static int getHourDiff(long dateA, long dateB) {
		long hour = 0;
		long hourLimit = DateUtils.HOUR_IN_MILLIS; //3600000;
		long diff = dateA - dateB;
		try {
			// Long division truncates toward zero: 1 h 59 min gives 1 and minus 90 min gives -1.
			hour = diff / hourLimit;
		} catch (Exception e) {
			Log.e("getHourDiff", e.toString());
		}
		return (int) hour;
	}
	
	
	/**
	 * 获取秒的差
	 * 
	 * @param dateA
	 * @param dateB
	 * @return
	 */
	public static int getSecondDiff(long dateA, long dateB) {
		long second = 0;
		long diff = dateA - dateB;
		try {
			// Truncates like getHourDiff, so 1999 ms gives 1; the cast to int wraps for gaps
			// beyond about 68 years.
			second = diff / 1000;
		} catch (Exception e) {
			Log.e("DateTimeUtil::getSecondDiff", e.toString());
		}
		return (int) second;
	}
	
	public static String date2String(Date date, String pattern)
	{
		if(date == null)
		{
			return null;
		}
		else
		{
			SimpleDateFormat format = new SimpleDateFormat(pattern);
			return format.format(date);
		}
	}
	
	public static String date2String(long timeStamp, String pattern)
	{
		return DateFormat.format(pattern, timeStamp).toString();
	}
	
	public static boolean isNowSleepingTime(long sleepStartSecond, long sleepEndSecond, AtomicLong intervalSecond)
	{
		boolean isSleepTime = false;
		Date date = new Date(System.currentTimeMillis());
		// Seconds since local midnight.
		long now = date.getHours() * 60 * 60 + date.getMinutes() * 60 + date.getSeconds();
		
		if(now >= sleepStartSecond && now <= sleepEndSecond)
		{
			isSleepTime = true;
		}
		else
		{
			// Shifting by a day lets windows that run past midnight match: start 79200 and end
			// 111600 cover 22:00 to 07:00, so at 01:00 now 3600 fails the first test but 90000
			// passes.
			now = now + 24 * 60 * 60;
			if(now >= sleepStartSecond && now <= sleepEndSecond)
			{
				isSleepTime = true;
			}
		}
		
		if(intervalSecond != null)
		{
			// Uses the possibly shifted now: at 23:00 this is 111600 - 82800 = 28800, while at
			// 12:00, outside the window, it is 111600 - 129600 = -18000.
			intervalSecond.set(sleepEndSecond - now);
		}
		return isSleepTime;
	}
	
	
	/**
	 * 将符合pattern格式的字符串转成时间
	 * 
	 * @param dateString
	 * @param pattern
	 * @return
	 */
	public static Date string2Date(String dateString, String pattern) {
		// Returns null for a null string or one that does not parse.
		Date result = null;
		SimpleDateFormat dateFormat=new SimpleDateFormat(pattern);
		if (dateString != null) {
			try {
				result = dateFormat.parse(dateString);
			} catch (ParseException e) {
				Log.e("DateTimeUtil::string2Date", e.toString());
			}
		}
		return result;
	}
	
	/**
	 * 获取两个时间间隔的天数差
	 * @param dateA
	 * @param dateB
	 * @return
	 */
	public static int getDayDiff(long dateA, long dateB) {
		long day = -1;
		String pattern = "yyyy-MM-dd";
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		String timeA = format.format(new Date(dateA));
		String timeB = format.format(new Date(dateB));
		try {
			long sDateA = format.parse(timeA).getTime();
			long sDateB = format.parse(timeB).getTime();
			long DAY = 24 * 60 * 60 * 1000;
			// Rounding absorbs 23- or 25-hour days around daylight-saving changes; 23:00 one day
			// against 01:00 the next gives 1 when A is the later time.
			day = Math.round((double) (sDateA - sDateB) / DAY);
		} catch (Exception e) {
			Log.e("DateTimeUtil::getDayDiff", e.toString());
		}
		return (int) day;
	}
	
	/**
	 * 是否同一天
	 * @param dateA
	 * @param dateB
	 * @return
	 */
	public static boolean isSameDate(long dateA, long dateB) {
		boolean result = false;
		String pattern = "yyyy-MM-dd";
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		String timeA = format.format(new Date(dateA));
		String timeB = format.format(new Date(dateB));
		try {
			long sDateA = format.parse(timeA).getTime();
			long sDateB = format.parse(timeB).getTime();
			if (sDateA - sDateB == 0) {
				result = true;
			} else {
				result = false;
			}
		} catch (Exception e) {
			Log.e("DateTimeUtil::isSameDate", e.toString());
		}
		return result;
	}
	
	/**
	 * 是否在规定时间的x小时内
	 * @param start
	 * @param len
	 * @return
	 */
	@SuppressWarnings("deprecation")
	public static boolean isCheckTime(int start, int len) {
		// rand runs from 0 to len - 1, so the window's start moves randomly: start 2, len 4 and
		// rand 1 accept hours 3 to 6.
		int rand = (int) (Math.random() * len);
		Date date = new Date();
		int hours = date.getHours();
		return hours >= start+rand && hours <= start+len;
	}
	
	/**
	 * 在时间区间里
	 * @param date 指定的时间
	 * @param timeInterval 时间间隔，仅检查是否大于0，实际比较固定为5分钟
	 * @return 是否超过时间间隔.0未超过时间间隔，1超过间隔，2未定义间隔参数
	 */
	public static int isOverTimeInterval(Date date, int timeInterval) {
		int result = 0;
		if (date == null || timeInterval <= 0) {
			result = 2;
		} else {
			Date currentDate = new Date();
			// Exactly five minutes, or a date in the future, still gives 0.
			if ((currentDate.getTime() - date.getTime()) > 5 * 60 * 1000)
				result = 1;
		}
		return result;
	}
	
	/**
	 * 判断两个日期的是否超过一天，不看时间
	 * @param date1 启始时间
	 * @param date2 终止时间
	 * @return true:超过，false:没超过
	 */
	public static boolean isOverOneDay(Date date1, Date date2) {
		// Compares calendar days rather than 24-hour spans: 23:59 to 00:01 of the next day is
		// true, and a date2 on the same or an earlier day is false.
		Calendar cal1 = Calendar.getInstance();
		cal1.setTime(date1);
		
		Calendar cal2 = Calendar.getInstance();
		cal2.setTime(date2);
		
		// True if date2 falls on a later calendar day. The 31st of one month to the 1st of the next
		// is true through the month.
		return cal2.get(Calendar.YEAR) != cal1.get(Calendar.YEAR)
				? cal2.get(Calendar.YEAR) > cal1.get(Calendar.YEAR)
				: cal2.get(Calendar.DAY_OF_YEAR) > cal1.get(Calendar.DAY_OF_YEAR);
	}
}
