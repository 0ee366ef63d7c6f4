/*
 * Static helpers for date-time strings in two fixed layouts: dashed "yyyy-MM-dd HH:mm:ss" text and
 * compact 14-digit "yyyyMMddHHmmss" text. getOffsetTime and getCurrentTime shift an hour by a time
 * zone's whole-hour raw offset and carry the change into day, month and year by hand, calling
 * getMonthLastDay for month lengths. The converters switch between the compact and dashed layouts
 * with SimpleDateFormat and return an empty string when parsing fails. TimeResolver and
 * getMiddleDate compare or average two dashed times, and getDate and getTime build unpadded
 * strings from numbers.
 */
package com.dorvalix.oc.util;

import android.widget.Toast;

import com.dorvalix.oc.app.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class Util_Time {
	/**
	 * 获取当月的 天数
	 * */
	public static int getMonthLastDay(int year, int month) {
		// The month is 1-based here and is turned into Calendar's 0-based month; rolling DATE back
		// by one from day 1 wraps within the same month to its last day without changing the
		// month, so year 2024, month 2 gives 29.
		Calendar a = Calendar.getInstance();
		a.set(Calendar.YEAR, year);
		a.set(Calendar.MONTH, month - 1);
		a.set(Calendar.DATE, 1);// 把日期设置为当月第一天
		a.roll(Calendar.DATE, -1);// 日期回滚一天，也就是最后一天
		return a.get(Calendar.DATE);
	}

	/**
	 * Turns a wall-clock time in the named zone into GMT by subtracting the zone's offset; minutes
	 * pass through unchanged. For example, 2023-1-1 03:10 in a +8 zone gives hour -5, which
	 * becomes 19 on 2022-12-31.
	 */
	public static String getOffsetTime(int year, int month, int day,
			int hourOfDay, int minute, String myTimeZone) {

		TimeZone tz = TimeZone.getTimeZone(myTimeZone);
		// getRawOffset is in milliseconds and leaves out daylight saving, and integer division
		// drops any fractional hour, so a +05:30 zone counts as 5.
		int offset = tz.getRawOffset() / 3600 / 1000;
		int currentHours = hourOfDay - offset;

		int resultYear = year;
		int resultMonth = month;
		int resultDay = day;
		int resultHour = currentHours;

		if (currentHours < 0) {

			resultHour = resultHour + 24;

			resultDay = resultDay - 1;
			if (resultDay < 1) {

				resultMonth = resultMonth - 1;
				if (resultMonth < 1) {
					resultYear = resultYear - 1;
					resultMonth = 12;
				}
				resultDay = getMonthLastDay(resultYear, resultMonth);
			}

		}

		if (currentHours > 23) {

			resultHour = resultHour - 24;

			resultDay = resultDay + 1;

			// At most one day is added and the month is still the input month here, so comparing
			// against the input month's length is enough to detect the rollover.
			if (resultDay > getMonthLastDay(year, month)) {
				resultMonth = resultMonth + 1;
				resultDay=1;
				if (resultMonth > 12) {
					resultYear = resultYear + 1;
					resultMonth = 1;
				}

			}

		}

		return resultYear + "-" + resultMonth + "-" + resultDay + " "
				+ resultHour + ":" + minute + ":00";

	}

	/**
	 * Expects a space between date and time, with the time holding at least hour and minute. It
	 * adds the device default zone's raw offset to the hour, the opposite direction of
	 * getOffsetTime, and drops seconds. For example, "2023-12-31 20:05:00" on a +8 device gives
	 * hour 28, and the result is "2024-1-1 4:5:00".
	 */
	public static String getCurrentTime(String dateTime) {

		String str[] = dateTime.split(" ");
		String date[] = str[0].split("-");
		String detailTime[] = str[1].split(":");

		int minute = Integer.valueOf(detailTime[1]);
		TimeZone tz = TimeZone.getDefault();
		int hour = Integer.valueOf(detailTime[0])+ ( tz.getRawOffset() / 3600 / 1000);

		int day = Integer.valueOf(date[2]);
		int month = Integer.valueOf(date[1]);
		int year = Integer.valueOf(date[0]);


		if (hour < 0) {

			hour = hour + 24;
			day = day - 1;
			if (day < 1) {	
				month = month - 1;
				if (month < 1) {
					year = year - 1;
					month = 12;
				}
				day = getMonthLastDay(year, month);
			}

		}

		if (hour > 23) {
			hour = hour - 24;
			day = day + 1;
			if (day > getMonthLastDay(year, month)) {
				month = month + 1;
				day=1;
				if (month > 12) {
					year = year + 1;
					month = 1;
				}
			}
		}

		return year + "-" + month + "-" + day + " " + hour + ":" + minute
				+ ":00";

	}

	public static boolean TimeResolver(String startTime, String endTime)
			throws ParseException {

		// Returns true only when both strings parse and the end is strictly earlier than the
		// start, so equal times give false. An empty start shows a toast and returns false without
		// parsing, and unparseable input throws ParseException to the caller.
		boolean isEndBeforeStart = false;

		if (startTime.equals("")) {
			Util_G.DisplayToast(R.string.alert_09, Toast.LENGTH_SHORT);

		} else {

			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date begin = new Date();
			Date end = new Date();
			begin = sdf.parse(startTime);
			end = sdf.parse(endTime);

			// 比较時間，设定好日期格式，传入time为String字串,判断比较大小
			if (end.before(begin)) {
				isEndBeforeStart = true;
			}
		}
		return isEndBeforeStart;

	}

	/**
	 * 
	 * @return:返回获取当前系统时间
	 */
	public static String getSysCurrentsTime() {

		// Builds the compact 14-digit form from the device's current local time, the form the
		// compact-input converters below read.
		Calendar ca = Calendar.getInstance();// 得到一个Calendar的实例
		int mYear = ca.get(Calendar.YEAR); // 获取年份
		int mMonth = ca.get(Calendar.MONTH); // 获取月份
		int mDay = ca.get(Calendar.DATE); // 获取日
		int mHour = ca.get(Calendar.HOUR_OF_DAY); // 获取时
		int mMinute = ca.get(Calendar.MINUTE); // 分
		int mSeconds = ca.get(Calendar.SECOND); // 秒

		// 整理时间数据
		String sMonth = "";
		String sDay = "";
		String sHour = "";
		String sMinute = "";
		String sSeconds = "";
		// Calendar.MONTH is 0-based, so January arrives as 0 and must become 1 before padding.
		mMonth++;

		// Each field is padded to two digits so the string keeps a fixed width, so a month of 5
		// becomes "05".
		if (mMonth < 10) {

			sMonth = "0" + mMonth;
		} else {
			sMonth = mMonth + "";
		}
		if (mDay < 10) {

			sDay = "0" + mDay;
		} else {
			sDay = mDay + "";
		}
		if (mHour < 10) {
			sHour = "0" + mHour;
		} else {
			sHour = mHour + "";
		}
		if (mMinute < 10) {
			sMinute = "0" + mMinute;
		} else {
			sMinute = mMinute + "";
		}
		if (mSeconds < 10) {
			sSeconds = "0" + mSeconds;
		} else {
			sSeconds = mSeconds + "";
		}
		// 组成时间参数
		String sSysCurrentsTime = mYear + sMonth + sDay + sHour + sMinute
				+ sSeconds;

		return sSysCurrentsTime;
	}

	/**
	 * 
	 * @param:时间参数
	 * @return：返回格式化的时间
	 */
	public static String covertToDate_China(String strDate) {

		String convertedTime = "";
		SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMddHHmmss");
		Date pTime = null;
		try {
			pTime = fmt.parse(strDate);
		} catch (ParseException e1) {
			e1.printStackTrace();
			return convertedTime;
		}
		// The output carries the weekday name abbreviated in the default locale, with two spaces
		// before the hour and no seconds.
		fmt = new SimpleDateFormat("yyyy-MM-dd EE  HH:mm");
		convertedTime = fmt.format(pTime);

		return convertedTime;

	}

	/**
	 * 
	 * @param:时间参数
	 * @return：返回格式化的时间
	 */
	public static String convertToDate_Default(String strDate) {

		String convertedTime = "";
		SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMddHHmmss");
		Date pTime = null;
		try {
			pTime = fmt.parse(strDate);
		} catch (Exception e1) {
			e1.printStackTrace();
			return convertedTime;
		}
		fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		convertedTime = fmt.format(pTime);

		return convertedTime;

	}

	/**
	 * 
	 * @param strTime
	 *            时间参数
	 * @return 参数对应的时间
	 */
	public static String convertToDate(String strTime) {

		SimpleDateFormat inputTimeFormat = new SimpleDateFormat(
				"yyyyMMddHHmmss", Locale.CHINA);

		Date inputTime = null;
		try {
			inputTime = inputTimeFormat.parse(strTime);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}

		// The layout comes from the default locale's toLocaleString form, so it varies from device
		// to device.
		return inputTime.toLocaleString();
	}

	/**
	 * 
	 * @param strTime
	 *            参数字符串
	 * @return 对应的时间 eg： 2009-05-05 15:08:00
	 */
	public static String convertToDate_S(String strTime) {

		String convertedTime = "";

		SimpleDateFormat inputTimeFormat = new SimpleDateFormat(
				"yyyyMMddHHmmss", Locale.CHINA);

		Date inputTime = null;
		try {
			inputTime = inputTimeFormat.parse(strTime);
		} catch (ParseException e1) {
			e1.printStackTrace();
			return convertedTime;
		}

		// Gives the same output as convertToDate_Default, but it parses with Locale.CHINA and
		// catches only ParseException.
		SimpleDateFormat outputFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");

		convertedTime = outputFormat.format(inputTime);

		return convertedTime;

	}

	/**
	 * 
	 * @param date
	 *            为-------2009-05-05 15:08:00
	 * @return 对应的时间 eg：20090505150800
	 */
	public static String convertToDate_s(String date) {

		String convertedDate = "";
		SimpleDateFormat utcFmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		try {
			Date FDate = utcFmt.parse(date);
			SimpleDateFormat utcsFmt = new SimpleDateFormat("yyyyMMddHHmmss");
			convertedDate = utcsFmt.format(FDate);
		} catch (ParseException e) {

			e.printStackTrace();

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Stays empty when the dashed input cannot be parsed, so "2009-05-05 15:08:00" gives
		// "20090505150800" and bad text gives "".
		return convertedDate;
	}

	/**
	 * 
	 * @param date1
	 *            开始时间 eg: 2009-05-05 15:08:00
	 * @param date2
	 *            结束时间
	 * @return 返回时间之间的中间值 ，eg: 2009-05-05 16:19:35
	 */
	public static String getMiddleDate(String date1, String date2) {

		String MiddleDate = "";
		SimpleDateFormat format1 = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		try {
			long millionDiffSecords = format1.parse(date2).getTime()
					- format1.parse(date1).getTime();
			// Adds half the millisecond difference to the start, so 15:08:00 and 17:31:10 differ
			// by 8590 s, half of that is 1h11m35s, and the result is 16:19:35. A leftover half
			// second is dropped by the seconds-only format.
			long longMiddleDate = format1.parse(date1).getTime() + millionDiffSecords
					/2;

			Date middle = new Date(longMiddleDate);
			MiddleDate = format1.format(middle);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return MiddleDate;
	}
	
	
	/**
	 * 
	 * @param year
	 *            年
	 * @param monthOfYear
	 *            月
	 * @param dayOfMonth
	 *            日
	 * @return 返回天，eg 2010-9-10
	 */
	public static String getDate(int year, int monthOfYear, int dayOfMonth) {
		// The fields are joined unpadded and written exactly as passed, so (2010, 9, 10) gives
		// 2010-9-10.
		return new StringBuilder()
		.append(year)
		.append("-")
		.append(monthOfYear)
		.append("-")
		.append(dayOfMonth)
		.toString();

	}

	/**
	 * 
	 * @param hourOfDay
	 *            小时
	 * @param minute
	 *            分钟
	 * @return 以小时为单位，如：下午六点：18:0:00;
	 */
	public static String getTime(int hourOfDay, int minute) {
		// The parts are unpadded and the seconds are always "00", so (18, 0) gives "18:0:00".
		return new StringBuilder().append(hourOfDay).append(":")
				.append(minute).append(":").append("00").toString();

	}

}
