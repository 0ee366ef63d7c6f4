package com.dorvalix.oc.util;

import java.util.Calendar;
import java.util.TimeZone;

public class Util_TimeZone {
	
	public static String getTimeZone(){
		
		TimeZone timezone = TimeZone.getTimeZone("GMT+08:00");
		Calendar c = Calendar.getInstance(timezone);
		// Date.toString prints in the JVM default zone, not in GMT+08:00.
		String  s1=c.getTime().toString();
		return s1;
	}

}
