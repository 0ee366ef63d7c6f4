/*
 * Shows a text message in a top banner in a system alert window for a fixed time, then slides it
 * away and removes the window. showWindows adds the view and starts a timer thread that posts 1 to
 * hide the banner and then 0 to remove it. The close button posts 3, which does both at once and
 * first stops MessageReceiver's shared ring and vibration if they are running. isHidden keeps the
 * window added at most once.
 */
package com.dorvalix.oc.app.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvalix.oc.app.R;
import com.dorvalix.oc.broadcast.MessageReceiver;
import com.dorvalix.oc.logic.MyApplication;

public class MessagePopup {

	private WindowManager wm;
	private View view;
	private Button button;
	private RelativeLayout layout;
	private WindowManager.LayoutParams wmParams;
	private TextView tv_msg;
	private static final int DURATION = 8000;
	private static final int WINDOWS_WIDTH = 420, WINDOWS_HEIGHT = 60;

	private boolean isHidden = true;
	private Context context;

	/**
	 * Bound to the constructing thread's Looper; all view changes posted by the timer run there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {

			case 0:
				removeWindows();
				break;
			case 1:
				layout.startAnimation(hideAnimation());
				layout.setVisibility(View.GONE);
				break;
			case 3:
				layout.startAnimation(hideAnimation());
				layout.setVisibility(View.GONE);
				removeWindows();
				break;
			}
		}
	};

	public MessagePopup() {

		context = MyApplication.context;
		wm = (WindowManager) context.getApplicationContext().getSystemService(
				Context.WINDOW_SERVICE);

		wmParams = new WindowManager.LayoutParams();

		wmParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		wmParams.format = PixelFormat.RGBA_8888;
		wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		wmParams.gravity = Gravity.TOP;
		wmParams.width = WindowManager.LayoutParams.FILL_PARENT;
		wmParams.height = WINDOWS_HEIGHT;

		viewInitialized();
	}

	public void viewInitialized() {

		view = LayoutInflater.from(context.getApplicationContext()).inflate(
				R.layout.popup_msg, null);
		layout = (RelativeLayout) view.findViewById(R.id.popup_msg_layout);
		button = (Button) view.findViewById(R.id.popup_msg_btn);
		tv_msg = (TextView) view.findViewById(R.id.popup_msg_text);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stopped only while running, so a close after the alert has ended leaves it
				// alone.
				if (MessageReceiver.vibrate.isExecute())
					MessageReceiver.vibrate.stop();
				handler.sendEmptyMessage(3);
			}
		});
	}

	public void showWindows(String msg) {
		// A second message that arrives while a banner is up is dropped, not queued; isHidden
		// turns true again only when the window is removed.
		if (isHidden) {
			tv_msg.setText(msg);
			layout.setVisibility(View.VISIBLE);
			wm.addView(view, wmParams);
			layout.startAnimation(showAnimation());
			new Thread(new Runnable() {
				public void run() {
					try {
						// Timeline: the banner hides at 8000 ms and is removed at 8000 + 9000 =
						// 17000 ms after it was shown.
						Thread.sleep(DURATION);
						handler.sendEmptyMessage(1);
						Thread.sleep(DURATION + 1000);
						handler.sendEmptyMessage(0);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}).start();
			// Set on the calling thread right after the timer starts, so any later call before
			// removal sees false.
			isHidden = false;
		}
	}

	public void removeWindows() {
		if (!isHidden) {
			// Code 3 and the timer's later code 0 both reach here; the flag turns the second call
			// into a no-op.
			wm.removeView(view);
			isHidden = true;
		}
	}

	public static Animation showAnimation() {
		// Slides down from one full height above after an 800 ms delay, over 800 ms.
		Animation showAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				-1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		showAction.setStartOffset(800);
		showAction.setDuration(800);
		return showAction;
	}

	public static Animation hideAnimation() {
		Animation hideAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
		hideAction.setDuration(800);
		return hideAction;
	}
}
