/*
 * Shows a warning dialog in a system alert window telling the user the account was logged in
 * elsewhere; its button removes the window and restarts HomeMain with a relogin extra. showWindows
 * and removeWindows add and remove the same dialog view, and isHidden keeps each step to once per
 * cycle.
 */
package com.dorvalix.oc.app.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.view.View;
import android.view.WindowManager;

import com.dorvalix.oc.app.HomeMain;
import com.dorvalix.oc.app.R;
import com.dorvalix.oc.custom.view.CustomDialog;
import com.dorvalix.oc.device.DeviceInformation;
import com.dorvalix.oc.logic.MyApplication;

public class ReloginWindows {

	public static final String RELOGIN_TAG = "relogin";

	/**
	 * Sent under RELOGIN_TAG as the extra on the restart intent.
	 */
	public static final int RELOGIN_VALUES = 1000;

	private WindowManager wm;
	private CustomDialog view;
	private WindowManager.LayoutParams wmParams;
	private static final int WINDOWS_WIDTH = 480, WINDOWS_HEIGHT = 500;

	private boolean isHidden = true;
	private Context context;

	public ReloginWindows() {
		context = MyApplication.context;
		wm = (WindowManager) context.getApplicationContext().getSystemService(
				Context.WINDOW_SERVICE);
		wmParams = new WindowManager.LayoutParams();
		wmParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		wmParams.format = PixelFormat.RGBA_8888;
		// Unlike the banner popups, this window is focusable and blurs what lies behind it, so it
		// holds input until it is dismissed.
		wmParams.flags = WindowManager.LayoutParams.FLAG_BLUR_BEHIND
				| WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN;
		// Width follows DeviceInformation's screen width in pixels; the height is fixed at 500.
		wmParams.width = DeviceInformation.WIDTHPIXELS;
		wmParams.height = WINDOWS_HEIGHT;
		viewInitialized();
	}

	private void viewInitialized() {
		view = new CustomDialog(context);
		view.setTitle(R.string.alert_07);
		view.setIcon(R.drawable.ic_warning);
		view.setMessage("您的账号在异地登录，请重新登录!");
		view.setPositiveButton(R.string.relogin, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The window is removed before the activity starts, so the dialog does not stay
				// over it.
				removeWindows();
				Intent intent = new Intent(context, HomeMain.class);
				intent.putExtra(ReloginWindows.RELOGIN_TAG,
						ReloginWindows.RELOGIN_VALUES);
				// NEW_TASK is required when an activity is started from a non-activity context
				// such as the application context; CLEAR_TOP brings an existing HomeMain forward
				// and drops the activities above it.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(intent);
			}
		});
	}

	public void showWindows() {
		if (isHidden) {
			wm.addView(view, wmParams);
			isHidden = false;
		}
	}

	public void removeWindows() {
		if (!isHidden) {
			wm.removeView(view);
			isHidden = true;
		}
	}

	public void setWidth(int width) {
		view.setWidth(width);
	}
}
