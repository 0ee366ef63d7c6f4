package com.dorvalix.oc.resoures;

import com.dorvalix.oc.app.R;

public class ResourseCustom {
	public static int AVATAR_HEIGHT = 60;

	public static final int[] BUTTON_MEMOS_SELECT = {};

	public static final int[] BUTTON_MEMOS_GROUP = {};


	public static final int[] BUTTON_GROUP = {};
	
	public static final int[] BUTTON_GROUP_SELECT = {};
	
	public static final int[] BUTTON_GROUP_NORMAL = {};
	public static final int AVATAR_DETAULT = R.drawable.icon_personal_15;
	
	public static final int[] INSTRUCTIONS_CN = {
		R.drawable.instructions_01_cn,
		R.drawable.instructions_02_cn,
		R.drawable.instructions_03_cn,
		R.drawable.instructions_04_cn,
		R.drawable.instructions_05_cn,
		R.drawable.instructions_06_cn,
	};
	
	public static final int[] INSTRUCTIONS_EN = {
		R.drawable.instructions_01_en,
		R.drawable.instructions_02_en,
		R.drawable.instructions_03_en,
		R.drawable.instructions_04_en,
		R.drawable.instructions_05_en,
		R.drawable.instructions_06_en,
	};
}
