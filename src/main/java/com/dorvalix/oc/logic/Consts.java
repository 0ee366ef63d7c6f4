/*
 * Holds three distinct request codes, 1 to 3, for telling activity results apart.
 */
package com.dorvalix.oc.logic;

public class Consts {
	// 当前启动的 Activity 的 requestCode
	public static final int REQUEST_CODE = 0X000001;
	public static final int REQUEST_CODE2 = 0X000002;
	public static final int REQUEST_CODE3 = 0X000003;
}
