/*
 * Shows a menu screen whose five info buttons each open MoreGroup with a position extra from 0 to
 * 4, while the setup button opens SettingsActivity directly. Member and notice count badges are
 * filled from HomeMain's shared counts whenever refreshInfomation is called. onStart marks the app
 * as in use through MyApplication.isApplication, and the first press of BACK or HOME sends the
 * user to the home screen and clears that flag. A successful details result switches HomeMain's
 * pager to the page the result names.
 */
package com.dorvalix.oc.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.dorvalix.oc.custom.view.TitleCustom;
import com.dorvalix.oc.logic.MyApplication;

public class More extends Activity implements View.OnClickListener
{
	/**
	 * Extra key that MoreGroup.getWidget reads to pick the embedded screen; a missing extra makes
	 * it open position 0.
	 */
	public static final String TAG_POSITION = "position";
	private TitleCustom titleCustom;
	private TextView text_memberCounts;
	private TextView text_notifyCounts;
	private Button btn_myInfo;
	private Button btn_peopleInfo;
	private Button btn_notify;
	private Button btn_help;
	private Button btn_about;
	private Button btn_setup;
	/**
	 * Holds the most recently created More so other screens can call refreshInfomation on it.
	 */
	public static More instance;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.more_layout);
		instance = this;
		getWidget();
	}

	protected void onStart()
	{
		// Set here and cleared only by the key handler, so returning to this screen marks the app
		// as in use again.
		MyApplication.isApplication = true;
		super.onStart();
	}
	
	protected void onDestroy()
	{
		super.onDestroy();
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		// A repeat count of 0 limits this to the first down event, so holding the key launches the
		// home screen only once.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{
			startActivity(intent);
			MyApplication.isApplication = false;
		}
		
		else if(keyCode == KeyEvent.KEYCODE_HOME && event.getRepeatCount() == 0)
		{
			startActivity(intent);
			MyApplication.isApplication = false;
		}
		// Returns false for every key, so no key is reported as handled here.
		return false;
	}
	
	public void getWidget()
	{
		titleCustom = (TitleCustom)findViewById(R.id.more_titleBar);
		titleCustom.setTitle(R.string.titlebar_more);
		titleCustom.setVisibility(View.GONE, titleCustom.btn_left);
		titleCustom.setVisibility(View.GONE, titleCustom.btn_right);
		text_memberCounts = (TextView)findViewById(R.id.more_text_counts_member);
		text_notifyCounts = (TextView)findViewById(R.id.more_text_counts_notify);
		btn_myInfo = (Button)findViewById(R.id.more_btn_selfInfo);
		btn_peopleInfo = (Button)findViewById(R.id.more_btn_peopleInfo);
		btn_notify = (Button)findViewById(R.id.more_btn_notify);
		btn_help = (Button)findViewById(R.id.more_btn_help);
		btn_about = (Button)findViewById(R.id.more_btn_about);
		btn_setup = (Button)findViewById(R.id.more_btn_setup);
		btn_myInfo.setOnClickListener(this);
		btn_peopleInfo.setOnClickListener(this);
		btn_notify.setOnClickListener(this);
		btn_help.setOnClickListener(this);
		btn_about.setOnClickListener(this);
		btn_setup.setOnClickListener(this);
	}
	
	
	/**
	 * Uses the text views found in getWidget, so it must not run before onCreate has finished.
	 */
	public void refreshInfomation()
	{	
		// A count of zero hides the badge instead of showing "0".
		if(Integer.valueOf(HomeMain.friendListCount) != 0)
		{
			text_memberCounts.setText(HomeMain.friendListCount);
			text_memberCounts.setVisibility(View.VISIBLE);
		}
		else
		{
			text_memberCounts.setVisibility(View.GONE);
		}
		
		if(Integer.valueOf(HomeMain.noticeListCount) != 0)
		{
			text_notifyCounts.setText(HomeMain.noticeListCount);
			text_notifyCounts.setVisibility(View.VISIBLE);
		}
		else
		{
			text_notifyCounts.setVisibility(View.GONE);
		}

	}

	@Override
	public void onClick(View v)
	{
		// Shared by the five info buttons; the setup button builds its own intent instead.
		Intent intent =new Intent();
  		intent.setClass(More.this,MoreGroup.class);
  		switch(v.getId())
  		{
  		case R.id.more_btn_selfInfo:
  			// These numbers match the cases in MoreGroup.goToActivity: 0 self, 1 people, 2 notify,
  			// 3 help, 4 about.
  			intent.putExtra(TAG_POSITION, 0);
  			break;
  		case R.id.more_btn_peopleInfo:
  			intent.putExtra(TAG_POSITION, 1);
  			break;
  		case R.id.more_btn_notify:
  			intent.putExtra(TAG_POSITION, 2);
  			break;
  		case R.id.more_btn_help:
  			intent.putExtra(TAG_POSITION, 3);
  			break;
  		case R.id.more_btn_about:
  			intent.putExtra(TAG_POSITION, 4);
  			break;
  		case R.id.more_btn_setup:
  			startActivity(new Intent(this, SettingsActivity.class));
  			// Returning here skips startActivityForResult, so no result comes back from settings.
  			return;
  		}
		// The request code is ArrangeWork's, and onActivityResult checks for that same code.
		startActivityForResult(intent, ArrangeWork.REQUEST_DETAILS);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// 返回工化处理
		if(requestCode == ArrangeWork.REQUEST_DETAILS && resultCode == RESULT_OK)
		{
			// The RESPONSE extra picks HomeMain's page, and page 0 is used when it is absent.
			HomeMain.instance.myViewPager.setCurrentItem(data.getIntExtra(ArrangeWorkDetails.RESPONSE, 0));
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
