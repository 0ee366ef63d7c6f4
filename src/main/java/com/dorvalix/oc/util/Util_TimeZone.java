package com.dorvalix.oc.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class Util_TimeZone {
	
	public static String getTimeZone(){
		
		TimeZone timezone = TimeZone.getTimeZone("GMT+08:00");
		Calendar c = Calendar.getInstance(timezone);
		// Date.toString's form, printed in GMT+08:00 rather than the JVM default zone.
		SimpleDateFormat format = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US);
		format.setTimeZone(timezone);
		return format.format(c.getTime());
	}

}
