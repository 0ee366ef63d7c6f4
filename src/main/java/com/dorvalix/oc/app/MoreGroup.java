/*
 * Hosts one embedded info screen at a time inside a ViewFlipper, choosing it from the position
 * extra that More sends. On create, it wires the bottom bar to slot 2 with More as its result
 * activity, then loads the requested screen. The static TAG_PUSH goes true in onStart and false in
 * onStop, so other classes can tell whether this group is showing. BACK and HOME behave as in
 * More, and BACK also flips the view.
 */
package com.dorvalix.oc.app;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ViewFlipper;

import com.dorvalix.oc.custom.view.BottomBarCustom;
import com.dorvalix.oc.logic.MyApplication;

@SuppressWarnings("deprecation")
public class MoreGroup extends ActivityGroup
{
	public static boolean TAG_PUSH = false; // 是否处于前台
	public BottomBarCustom barCustom;
	public ViewFlipper viewFlipper;
	/**
	 * Set in onCreate to the latest group so other screens can reach its flipper and bottom bar.
	 */
	public static MoreGroup instance;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Keeps the soft keyboard hidden when the group first appears, even if an embedded screen
		// has a text field.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.more_group_layout);
		instance = this;
		getWidget();
	}

	protected void onStart()
	{
		// Reapplied on every start so the status bar stays visible.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		TAG_PUSH = true;
		super.onStart();
	}
	
	@Override
	protected void onStop()
	{
		TAG_PUSH = false;
		super.onStop();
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
		// BACK goes to the home screen and also flips back one view. Like HOME, it clears
		// MyApplication.isApplication.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{
			startActivity(intent);
			// After goToActivity the flipper holds exactly one child, so stepping back wraps round
			// to that same child.
			viewFlipper.showPrevious();
			MyApplication.isApplication = false;
		}
		
		else if(keyCode == KeyEvent.KEYCODE_HOME && event.getRepeatCount() == 0)
		{
			startActivity(intent);
			MyApplication.isApplication = false;
		}
		// Every key returns false, so none is marked as handled.
		return false;
	}
	

	@Override
	public void onAttachedToWindow()
	{
		// The keyguard type lets onKeyDown see HOME;
		// releases from 4.0 on throw once the window is added
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			this.getWindow().setType(WindowManager.LayoutParams.TYPE_KEYGUARD);
		super.onAttachedToWindow();
	}
	
	public void getWidget()
	{
		viewFlipper = (ViewFlipper) findViewById(R.id.more_group_viewFlipper);
		barCustom = (BottomBarCustom) findViewById(R.id.more_group_bottomBar);
		barCustom.setResultActivity(More.class);
		// Slot 2 on the bottom bar is this group's own tab.
		barCustom.setPosition(2);
		barCustom.refreshInfomation();
		// Without the extra the group opens position 0, the personal information screen.
		goToActivity(getIntent().getIntExtra(More.TAG_POSITION, 0));
	}
	
	/** 
	 * @param position
	 * 0:我的信息
	 * 1:成员信息
	 * 2:通知信息
	 * 3:说明信息
	 * 4:关于我们
	 */
	public void goToActivity(int position)
	{
		// Clearing first keeps a single child in the flipper; a position outside 0 to 4 leaves it
		// empty.
		viewFlipper.removeAllViews();
		switch(position)
		{
		case 0:
			// The string id names this embedded activity inside the group's LocalActivityManager,
			// and its window's decor view becomes the flipper's child.
			viewFlipper.addView(getLocalActivityManager().startActivity("PersonalInformation",
					new Intent(this, PersonalInformation.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView());
			break;
		
		case 1:
			viewFlipper.addView(getLocalActivityManager().startActivity("PeopleInformation",
					new Intent(this, PeopleInformation.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView());
			break;
			
		case 2:
			viewFlipper.addView(getLocalActivityManager().startActivity("NotifyInformation",
					new Intent(this, NotifyInformation.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView());
			break;

		case 3:
			viewFlipper.addView(getLocalActivityManager().startActivity("Instructions",
					new Intent(this, Instructions.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView());
			break;
		
		case 4:
			viewFlipper.addView(getLocalActivityManager().startActivity("AboutAs",
					new Intent(this, AboutAs.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView());
			break;
			
		}
	}
}
