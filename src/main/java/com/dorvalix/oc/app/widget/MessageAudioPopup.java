/*
 * Shows a message in a banner across the top of the screen in a system alert window while playing
 * its audio clip, downloading the clip first when the local file is missing. Background threads do
 * the download and the timing, then post codes to a handler that does the view and player work on
 * the thread that built the popup: 4 shows and plays, 1 hides the banner, 0 and 3 remove the
 * window, and 5 plays without showing anything. setParameter must run before showWindows or
 * alertPlaying, because both read path and url. Progress goes out through OnRemoveListener, which
 * defaults to no-ops.
 */
package com.dorvalix.oc.app.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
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

import com.dorvalix.oc.app.HomeMain;
import com.dorvalix.oc.app.R;
import com.dorvalix.oc.logic.MyApplication;
import com.dorvalix.oc.util.Util_File;
import com.dorvalix.oc.util.Util_HttpClient;

import java.io.File;

public class MessageAudioPopup {

	private WindowManager wm;
	private View view;
	private Button button;
	private RelativeLayout layout;
	private WindowManager.LayoutParams wmParams;
	private TextView tv_msg;
	private static final int WINDOWS_WIDTH = 420, WINDOWS_HEIGHT = 60;

	private String msg;
	private String path;
	// the message's own clip; HomeMain.recordFile moves on with the next message
	private String url;

	private MediaPlayer player;
	/**
	 * Starts at 8000 ms and is replaced with the clip length in milliseconds each time a clip is
	 * prepared.
	 */
	private int DURATION = 8000;

	/**
	 * Guards addView and removeView so the window is added at most once between removals.
	 */
	private boolean isHidden = true;
	private Context context;

	/**
	 * Created without a Looper argument, so it binds to the thread that constructs the popup; that
	 * thread needs a Looper.
	 */
	private Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message mssg) {
			switch (mssg.what) {

			case 0:
				removeWindows();
				break;
			case 1:
				layout.startAnimation(hideAnimation());
				layout.setVisibility(View.GONE);
				break;
			// Sent by the close button; it hides and removes at once instead of waiting for the
			// timer's code 0.
			case 3:
				layout.startAnimation(hideAnimation());
				layout.setVisibility(View.GONE);
				removeWindows();
				break;
			case 4:
				alertPlayer(path);
				tv_msg.setText(msg);
				layout.setVisibility(View.VISIBLE);
				// The view is added only here, after the download step has finished, so the banner
				// never shows before its clip is on disk.
				wm.addView(view, wmParams);
				layout.startAnimation(showAnimation());

				isHidden = false;
				break;
			case 5:
				// Code 5 plays the clip without touching the window.
				removeListener.onAudioStart();
				alertPlayer(path);
				break;
			}
		}
	};

	public MessageAudioPopup() {

		context = MyApplication.context;
		wm = (WindowManager) context.getApplicationContext().getSystemService(
				Context.WINDOW_SERVICE);

		wmParams = new WindowManager.LayoutParams();

		// TYPE_SYSTEM_ALERT draws above other apps; the two flags keep the banner from taking
		// focus and let touches outside it reach the windows below.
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
				// Releasing the player before removal means closing the banner also stops the
				// clip.
				player.release();
				handler.sendEmptyMessage(3);
			}
		});
	}

	public void setParameter(String msg, String path) {
		this.msg = msg;
		this.path = path;
		this.url = HomeMain.recordFile;
	}

	public void showWindows() {
		if (isHidden) {
			removeListener.onStart();
			new Thread(new Runnable() {

				public void run() {
					try {
						// The clip is downloaded only when no file exists at path, and it is
						// written to path, which is what alertPlayer then reads.
						if (!Util_File.isFiles(path))
							Util_HttpClient.downloadFile(url,
									new File(MessageAudioPopup.this.path));
						handler.sendEmptyMessage(4);
						// DURATION is read only after this first second, so a clip length set by
						// code 4 in the meantime is used. With a 5000 ms clip the banner hides at
						// 1000 + 4000 = 5000 ms and is removed 6000 ms later; max keeps the wait
						// at 0 for clips under one second.
						Thread.sleep(1000);
						Thread.sleep(Math.max(DURATION - 1000, 0));
						handler.sendEmptyMessage(1);
						Thread.sleep(DURATION + 1000);
						handler.sendEmptyMessage(0);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
	}

	public void removeWindows() {
		// Code 3 followed later by the timer's code 0 removes the view and calls onRemove only
		// once.
		if (!isHidden) {
			wm.removeView(view);
			isHidden = true;
			removeListener.onRemove();
		}
	}

	public void alertPlaying() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (!Util_File.isFiles(path))
					Util_HttpClient.downloadFile(url,
							new File(MessageAudioPopup.this.path));
				handler.sendEmptyMessage(5);
			}
		}).start();
	}

	public void alertPlayer(String path) {
		// A new player on every call; the completion and error listeners release the one that
		// actually played.
		player = new MediaPlayer();
		try {
			player.reset();
			player.setDataSource(path);
			player.prepare();
		} catch (Exception e) {
			// a clip that cannot be played ends at once
			e.printStackTrace();
			player.release();
			removeListener.onAudioEnd();
			return;
		}
		// getDuration gives milliseconds, which the show timer then reads.
		DURATION = player.getDuration();
		player.start();
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.release();
				removeListener.onAudioEnd();
			}
		});
		player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				mp.release();
				removeListener.onAudioEnd();
				return false;
			}
		});
	}

	public static Animation showAnimation() {
		// Slides down from one full height above its place after an 800 ms delay, over 800 ms.
		Animation showAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				-1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		showAction.setStartOffset(800);
		showAction.setDuration(800);
		return showAction;
	}

	public static Animation hideAnimation() {
		// Slides up by its own height over 800 ms; the handler sets GONE right after starting it.
		Animation hideAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
		hideAction.setDuration(800);
		return hideAction;
	}

	/**
	 * A no-op default, so callbacks never need a null check before setOnRemoveListener replaces
	 * it.
	 */
	public OnRemoveListener removeListener = new OnRemoveListener() {

		@Override
		public void onStart() {
		}

		@Override
		public void onRemove() {
		}

		@Override
		public void onAudioStart() {
		}

		@Override
		public void onAudioEnd() {
		}

	};

	public void setOnRemoveListener(OnRemoveListener removeListener) {
		this.removeListener = removeListener;
	}

	public interface OnRemoveListener {
		public void onStart();

		public void onRemove();

		public void onAudioStart();

		public void onAudioEnd();
	}
}
