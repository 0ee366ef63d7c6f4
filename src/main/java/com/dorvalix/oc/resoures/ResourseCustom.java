/*
 * Static resource constants: an avatar height, five empty button-image arrays, a default avatar
 * drawable, and two six-entry instruction drawable arrays whose entries correspond by index.
 */
package com.dorvalix.oc.resoures;

import com.dorvalix.oc.app.R;

public class ResourseCustom {
	/**
	 * Not final, so any code can reassign it at runtime and every later reader sees the new value.
	 */
	public static int AVATAR_HEIGHT = 60;

	/**
	 * Holds no entries, so its length is zero.
	 */
	public static final int[] BUTTON_MEMOS_SELECT = {};

	public static final int[] BUTTON_MEMOS_GROUP = {};


	public static final int[] BUTTON_GROUP = {};
	
	public static final int[] BUTTON_GROUP_SELECT = {};
	
	public static final int[] BUTTON_GROUP_NORMAL = {};
	public static final int AVATAR_DETAULT = R.drawable.icon_personal_15;
	
	public static final int[] INSTRUCTIONS_CN = {
		R.drawable.z_instructions_array01,
		R.drawable.z_instructions_array02,
		R.drawable.z_instructions_array03,
		R.drawable.z_instructions_array04,
		R.drawable.z_instructions_array05,
		R.drawable.z_instructions_array06,
	};
	
	/**
	 * Same order as INSTRUCTIONS_CN, so one index selects the matching page in either array.
	 */
	public static final int[] INSTRUCTIONS_EN = {
		R.drawable.z_instructions_array01_en,
		R.drawable.z_instructions_array02_en,
		R.drawable.z_instructions_array03_en,
		R.drawable.z_instructions_array04_en,
		R.drawable.z_instructions_array05_en,
		R.drawable.z_instructions_array06_en,
	};
}
