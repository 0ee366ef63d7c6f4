/*
 * Shows an app-wide notification popup as a system alert window that floats over other apps, and
 * plays the default notification sound with it. The constructor sets the window parameters, then
 * builds the dialog and prepares the sound player once. showWindows attaches the dialog only while
 * it is detached, but it sets the text and plays the sound on every call. removeWindows is called
 * by both buttons and detaches the dialog. The isHidden flag pairs each addView with one
 * removeView, so the window manager never gets the same view twice.
 */
package com.dorvalix.oc.app.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.TextView;

import com.dorvalix.oc.app.HomeMain;
import com.dorvalix.oc.app.R;
import com.dorvalix.oc.custom.view.CustomDialog;
import com.dorvalix.oc.device.DeviceInformation;
import com.dorvalix.oc.logic.MyApplication;

import java.io.IOException;

public class SysNotifyWindows {

	private WindowManager wm ;
	private WindowManager.LayoutParams wmParams ;
	private CustomDialog view ;
	private Context context ;
	private TextView tv_msg ;
	private static final int WINDOWS_WIDTH = 480 ;
	private static final int WINDOWS_HEIGHT = 500 ;
	/**
	 * 窗口未显示时为true
	 */
	private boolean isHidden = true ;
	private MediaPlayer player ;

	public SysNotifyWindows(){
		context = MyApplication.context ;
		wm = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);  
		wmParams = new WindowManager.LayoutParams();  
		// TYPE_SYSTEM_ALERT puts the panel above any activity, so it can be shown from the
		// application context taken from MyApplication.
		wmParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		wmParams.format = PixelFormat.RGBA_8888;
	    wmParams.flags =  WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN;
	    // The width spans the full screen width recorded in DeviceInformation, while the height
	    // stays at the fixed WINDOWS_HEIGHT.
	    wmParams.width = DeviceInformation.WIDTHPIXELS ;
	    wmParams.height = WINDOWS_HEIGHT ;
	    viewInitialized() ;
	}

	private void viewInitialized(){
		view = new CustomDialog(context) ;
		tv_msg = new TextView(context) ;
		tv_msg.setText("");
		tv_msg.setTextSize(16);
		tv_msg.setTextColor(Color.WHITE);
		view.setView(tv_msg);
		view.setTitle("消息通知");
		view.setIcon(R.drawable.ic_launcher);
		view.setMessage("");
		// The window is detached before the home activity starts. NEW_TASK is needed because the
		// context is not an activity, and CLEAR_TOP clears any activities above an existing
		// HomeMain.
		view.setPositiveButton("进入OnCall", new OnClickListener() {
			public void onClick(View v) {
				removeWindows() ;
				Intent i = new Intent(context, HomeMain.class);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(i);
			}
		}) ;
		view.setNegativeButton("知道了", new OnClickListener() {
			public void onClick(View v) {
				removeWindows() ;
			}
		}) ;
		// The player is prepared once here, so showWindows only has to call start. If any setup
		// step throws, the exception is printed and the player is left unprepared.
		player = new MediaPlayer() ;
		Uri alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        AudioManager audioManager = (AudioManager) MyApplication.context.getSystemService(Context.AUDIO_SERVICE);
        try {
        	player.reset();
            player.setDataSource(MyApplication.context, alert);
            // The stream type and looping are set only when the notification volume is above zero.
            if (audioManager .getStreamVolume(AudioManager.STREAM_NOTIFICATION) != 0) {
            	player.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
            	player.setLooping(false);
            }
            player.prepare();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * While the window is already showing, a call only replaces the text and replays the sound.
	 */
	public void showWindows(String msg){
		if (isHidden) {
			wm.addView(view, wmParams) ;
			isHidden =false ;
		}
		tv_msg.setText(msg);
		player.start();
	}

	public void removeWindows(){
		if (!isHidden) {
			wm.removeView(view);
			isHidden = true ;
		}
	}

}
