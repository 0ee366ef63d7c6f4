/*
 * A bottom bar with three tab buttons, each with its own badge, for screens opened from the home
 * screen. setPosition records and highlights the current tab. refreshInfomation reads badge counts
 * from HomeMain's static string fields. A click finishes the hosting Activity, and when the
 * clicked tab differs from the current one it first sets RESULT_OK with the tab index under
 * ArrangeWorkDetails.RESPONSE. setResultActivity must be called before any click, because each
 * click builds an Intent for toActivity.
 */
package com.dorvalix.oc.custom.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvalix.oc.app.ArrangeWorkDetails;
import com.dorvalix.oc.app.HomeMain;
import com.dorvalix.oc.app.R;

public class BottomBarCustom extends LinearLayout implements View.OnClickListener {
	public Class<?> toActivity;
	private Activity activity;
	private Button btn_arrangeWork;
	private Button btn_myWork;
	private Button btn_more;
	private TextView text_arrangeWork;
	private TextView text_myWork;
	private TextView text_more;
	private int position;

	public BottomBarCustom(Context context) {
		this(context, null);
	}

	/**
	 * The context must be an Activity, since onClick uses it to set the result and finish.
	 */
	public BottomBarCustom(Context context, AttributeSet attrs) {
		super(context, attrs);
		activity = (Activity) context;
		LayoutInflater.from(context).inflate(R.layout.z_custom_bottombar_layout, this, true);
		btn_arrangeWork = (Button) findViewById(R.id.custom_bottombar_btn_array01);
		btn_myWork = (Button) findViewById(R.id.custom_bottombar_btn_array02);
		btn_more = (Button) findViewById(R.id.custom_bottombar_btn_array03);
		text_arrangeWork = (TextView) findViewById(R.id.custom_bottombar_text_array01);
		text_myWork = (TextView) findViewById(R.id.custom_bottombar_text_array02);
		text_more = (TextView) findViewById(R.id.custom_bottombar_text_array03);
		btn_arrangeWork.setOnClickListener(this);
		btn_myWork.setOnClickListener(this);
		btn_more.setOnClickListener(this);
	}

	/**
	 * Indexes 0 to 2 set the selected background on one button and the default on the others; any
	 * other index is stored but leaves the backgrounds unchanged.
	 */
	public void setPosition(int index) {
		position = index;
		switch (index) {
		case 0:
			btn_arrangeWork.setBackgroundResource(R.drawable.tabbar01_select);
			btn_myWork.setBackgroundResource(R.drawable.custom_btn_tabbar02);
			btn_more.setBackgroundResource(R.drawable.custom_btn_tabbar03);
			break;

		case 1:
			btn_arrangeWork.setBackgroundResource(R.drawable.custom_btn_tabbar01);
			btn_myWork.setBackgroundResource(R.drawable.tabbar02_select);
			btn_more.setBackgroundResource(R.drawable.custom_btn_tabbar03);
			break;

		case 2:
			btn_arrangeWork.setBackgroundResource(R.drawable.custom_btn_tabbar01);
			btn_myWork.setBackgroundResource(R.drawable.custom_btn_tabbar02);
			btn_more.setBackgroundResource(R.drawable.tabbar03_select);
			break;
		}
	}

	/* 刷新角标 */
	public void refreshInfomation() {
		// Counts are strings parsed with Integer.valueOf, so each must hold a number. The third
		// badge sums friend and notice counts: "2" and "3" show "5".
		int countFriendList = Integer.valueOf(HomeMain.friendListCount);
		int countNoticeList = Integer.valueOf(HomeMain.noticeListCount);
		int countMore = countFriendList + countNoticeList;

		int countWorkListAdmin = Integer.valueOf(HomeMain.workListAdminCount);
		int countWorkListUser = Integer.valueOf(HomeMain.workListUserCount);

		// A zero count hides its badge; a non-zero one shows the original string.
		if (countWorkListAdmin != 0) {
			text_arrangeWork.setVisibility(View.VISIBLE);
			text_arrangeWork.setText(HomeMain.workListAdminCount);
		} else {
			text_arrangeWork.setVisibility(View.GONE);
		}

		if (countWorkListUser != 0) {
			text_myWork.setVisibility(View.VISIBLE);
			text_myWork.setText(HomeMain.workListUserCount);
		} else {
			text_myWork.setVisibility(View.GONE);
		}

		if (countMore != 0) {
			text_more.setVisibility(View.VISIBLE);
			text_more.setText(countMore + "");
		} else {
			text_more.setVisibility(View.GONE);
		}
	}

	/* 返回 */
	public void setResultActivity(Class<?> clas) {
		toActivity = clas;
	}

	@Override
	public void onClick(View v) {
		// Built before the switch for every click, even when it is not used, so toActivity must
		// already be set.
		Intent intent = new Intent(activity, toActivity);
		switch (v.getId()) {
		case R.id.custom_bottombar_btn_array01:
			// Tapping the current tab only finishes; another tab also returns its index, e.g. the
			// third button from position 0 returns 2.
			if (position == 0) {
				activity.finish();
			} else {
				intent.putExtra(ArrangeWorkDetails.RESPONSE, 0);
				activity.setResult(Activity.RESULT_OK, intent);
				activity.finish();
			}
			break;

		case R.id.custom_bottombar_btn_array02:
			if (position == 1) {
				activity.finish();
			} else {
				intent.putExtra(ArrangeWorkDetails.RESPONSE, 1);
				activity.setResult(Activity.RESULT_OK, intent);
				activity.finish();
			}
			break;

		case R.id.custom_bottombar_btn_array03:
			if (position == 2) {
				activity.finish();
			} else {
				intent.putExtra(ArrangeWorkDetails.RESPONSE, 2);
				activity.setResult(Activity.RESULT_OK, intent);
				activity.finish();
			}
			break;

		default:
			break;
		}
	}

}
