/*
 * Starts the signed-in session and drives the three tab pages. onCreate either hands off to Login
 * for a re-login, or copies the saved session into UserInfo, stores the device ID and starts
 * PushService, then builds the pager and selects page 0. selectPage is the one place that reacts
 * to a page change: it runs on swipes, on taps through the pager and on every onResume, highlights
 * the tab, and starts a list's load only while that list's static reload flag is set. The static
 * last-push fields are written by PushService on the main thread.
 */
package com.dorvalix.oc.app;

import android.app.ActivityGroup;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.dorvalix.oc.adapterinfo.UserInfo;
import com.dorvalix.oc.app.widget.ReloginWindows;
import com.dorvalix.oc.app.widget.UpdateWindows;
import com.dorvalix.oc.push.PushService;

import java.util.ArrayList;

/**
 * Main screen after the login. Like MoreGroup it hosts child activities: ArrangeWork (page 0),
 * MyWork (page 1) and More (page 2), each as a page of myViewPager, with the badge counts on the
 * bottom bar.
 */
@SuppressWarnings("deprecation")
public class HomeMain extends ActivityGroup implements View.OnClickListener
{
	/**
	 * PushService reads this: while it is null, push messages go to a system window instead of a
	 * broadcast.
	 */
	public static HomeMain instance;
	/* 角标计数, parsed with Integer.valueOf everywhere */
	public static String workListAdminCount = "0";
	public static String workListUserCount = "0";
	public static String friendListCount = "0";
	public static String noticeListCount = "0";
	public static String download = "0";
	/** 0: ArrangeWork, 1: MyWork, 2: More */
	public static int page = 0;
	public static UpdateWindows updateWindows;
	public static ReloginWindows reloginWindows;
	/** The list of that page is reloaded the next time the page is shown. */
	public static boolean TAG_ARRANGEWORK, TAG_MYWORK;
	public static boolean TAG_ARRANGEWORK_CURRENT, TAG_MYWORK_CURRENT;
	/* 最后一条推送的数据 */
	public static String userId = "0";
	public static String taskId = "0";
	public static String recordFile = "0";

	public ViewPager myViewPager;
	public boolean tag_more;
	private Button btn_arrangeWork, btn_myWork, btn_more;
	private TextView text_arrangeWork, text_myWork, text_more;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// "Log in again" (ReloginWindows): the old session is gone, so Login opens instead of the lists.
		if (getIntent().getIntExtra(ReloginWindows.RELOGIN_TAG, 0) == ReloginWindows.RELOGIN_VALUES) {
			startActivity(new Intent(this, Login.class));
			finish();
			return;
		}
		// The no-title request has to come before setContentView, as Android only accepts window
		// features before the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.home_main);
		instance = this;
		// The session saved by Login is what every request's head carries.
		SharedPreferences sp = getSharedPreferences(UserInfo.FILE_NAME, MODE_PRIVATE);
		// Each value falls back to what UserInfo already holds when its key is missing, so a
		// missing key leaves that field unchanged.
		UserInfo.userID = sp.getString(UserInfo.TAG_UserID, UserInfo.userID);
		UserInfo.account = sp.getString(UserInfo.TAG_Account, UserInfo.account);
		UserInfo.userName = sp.getString(UserInfo.TAG_UserName, UserInfo.userName);
		UserInfo.oauthToken = sp.getString(UserInfo.TAG_OauthToken, UserInfo.oauthToken);
		UserInfo.CheckOauthToken = sp.getBoolean(UserInfo.TAG_CheckOauthToken, false);
		// The push service is started after the login as AutoStartReceiver starts it on boot.
		getSharedPreferences("DemoPushService", MODE_PRIVATE).edit().putString("deviceID",
				Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID)).commit();
		PushService.actionStart(getApplicationContext());
		getWidget();
		// Both lists start flagged, so each one loads the first time its page is shown;
		// selectPage(0) then loads ArrangeWork at once.
		TAG_ARRANGEWORK = true;
		TAG_MYWORK = true;
		selectPage(0);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Right after onCreate this finds TAG_ARRANGEWORK already cleared, so there is no second
		// load; a list reloads on return only if its flag was set meanwhile, and on page 2 More
		// refreshes every time.
		selectPage(myViewPager.getCurrentItem());
	}

	public void getWidget()
	{
		btn_arrangeWork = (Button) findViewById(R.id.home_btn_bar_arrangeWork);
		btn_myWork = (Button) findViewById(R.id.home_btn_bar_myWork);
		btn_more = (Button) findViewById(R.id.home_btn_bar_more);
		text_arrangeWork = (TextView) findViewById(R.id.home_text_arrangeWork);
		text_myWork = (TextView) findViewById(R.id.home_text_myWork);
		text_more = (TextView) findViewById(R.id.home_text_more);
		btn_arrangeWork.setOnClickListener(this);
		btn_myWork.setOnClickListener(this);
		btn_more.setOnClickListener(this);

		final ArrayList<View> views = new ArrayList<View>();
		// The order of these adds fixes the page indexes 0, 1 and 2 that selectPage and onClick
		// rely on.
		views.add(getLocalActivityManager().startActivity("ArrangeWork", new Intent(this, ArrangeWork.class)).getDecorView());
		views.add(getLocalActivityManager().startActivity("MyWork", new Intent(this, MyWork.class)).getDecorView());
		views.add(getLocalActivityManager().startActivity("More", new Intent(this, More.class)).getDecorView());
		myViewPager = (ViewPager) findViewById(R.id.viewpagerLayout);
		myViewPager.setAdapter(new PagerAdapter()
		{
			@Override
			public int getCount()
			{
				return views.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object)
			{
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position)
			{
				// The same three views are added and removed again, so a page keeps its child
				// activity's view and state when it leaves and comes back.
				container.addView(views.get(position));
				return views.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object)
			{
				container.removeView((View) object);
			}
		});
		myViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener()
		{
			@Override
			public void onPageSelected(int position)
			{
				selectPage(position);
			}
		});
		refreshInfomation();
	}

	/** Marks the page current, and reloads its list when it is flagged. */
	public void selectPage(int position)
	{
		page = position;
		TAG_ARRANGEWORK_CURRENT = position == 0;
		TAG_MYWORK_CURRENT = position == 1;
		tag_more = position == 2;
		btn_arrangeWork.setBackgroundResource(position == 0 ? R.drawable.tabbar01_select : R.drawable.custom_btn_tabbar01);
		btn_myWork.setBackgroundResource(position == 1 ? R.drawable.tabbar02_select : R.drawable.custom_btn_tabbar02);
		btn_more.setBackgroundResource(position == 2 ? R.drawable.tabbar03_select : R.drawable.custom_btn_tabbar03);
		// The flag is cleared before the load, so further selections of the page skip it until
		// other code sets the flag again; position 0 with the flag clear loads nothing.
		if (position == 0 && TAG_ARRANGEWORK) {
			TAG_ARRANGEWORK = false;
			ArrangeWork.instance.myAsyncThread.execute();
		} else if (position == 1 && TAG_MYWORK) {
			TAG_MYWORK = false;
			MyWork.instance.myAsyncThread.execute();
		} else if (tag_more) {
			More.instance.refreshInfomation();
		}
	}

	/* 刷新角标 */
	public void refreshInfomation()
	{
		// Example: friendListCount "2" and noticeListCount "3" put 5 on the More badge; a count
		// that is not a number throws NumberFormatException here.
		int countMore = Integer.valueOf(friendListCount) + Integer.valueOf(noticeListCount);
		showCount(text_arrangeWork, Integer.valueOf(workListAdminCount));
		showCount(text_myWork, Integer.valueOf(workListUserCount));
		showCount(text_more, countMore);
	}

	private void showCount(TextView textView, int count)
	{
		// Any non-zero count, negative included, shows the badge; 0 hides it but still sets the
		// text "0".
		textView.setVisibility(count != 0 ? View.VISIBLE : View.GONE);
		textView.setText(count + "");
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId()) {
		case R.id.home_btn_bar_arrangeWork:
			// A tap only moves the pager; the tab highlight and any loading come from
			// onPageSelected calling selectPage.
			myViewPager.setCurrentItem(0);
			break;
		case R.id.home_btn_bar_myWork:
			myViewPager.setCurrentItem(1);
			break;
		case R.id.home_btn_bar_more:
			myViewPager.setCurrentItem(2);
			break;
		}
	}
}
