/*
 * Holds constants and mutable static fields shared across the app; every field is process-wide, so
 * the last writer wins and values persist until overwritten.
 */
package com.dorvalix.oc.util;

public class IntentData {

	public static final String MENTIONS_SCHEMA = "devdiv://sina_profile";
	public static final String PARAM_UID = "uid";

	public static int _position;
	public static int _sysPosition;
	public static int _user_position;
	public static long _userId;
	public static String _weiboId;
	public static int _from;
	public static String _shareIMGURL;
	public static String _shareTEXT;
	public static String _imageURL;
	public static String _commentId;
	public static String _ivId;
	public static String _userName;

}
