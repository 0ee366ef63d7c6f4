/*
 * On any broadcast, a background thread checks whether saved user data exists and, only then,
 * posts a message to a Handler. The Handler, created on the thread that constructed the receiver,
 * stores the device's ANDROID_ID under "deviceID" in the "DemoPushService" preferences and then
 * starts PushService.
 */
package com.dorvalix.oc.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;

import com.dorvalix.oc.logic.MyApplication;
import com.dorvalix.oc.push.PushService;
import com.dorvalix.oc.util.Util_File;

/**
 * 开机自启动广播类定义
 */
public class AutoStartReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(final Context context, final Intent intent) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				if (Util_File.isUserDateExists()) {
					handler.sendEmptyMessage(0);
				}
			}
		}).start();
	}

	private static final int DELAYED_TIME = 30 * 1000;
	private Handler handler = new Handler() {
		// dispatchMessage is overridden, so every message runs this body whatever its what value;
		// the super call then forwards to handleMessage, which is not overridden.
		public void dispatchMessage(Message msg) {
			/* DeviceId保存 */
			String mDeviceID = Settings.Secure.getString(MyApplication.instance.getContentResolver(),
					Settings.Secure.ANDROID_ID);
			SharedPreferences.Editor editor = MyApplication.instance.getSharedPreferences("DemoPushService", Context.MODE_PRIVATE).edit();
			editor.putString("deviceID", mDeviceID);
			// commit() writes synchronously, so the device id is stored before actionStart runs.
			editor.commit();

			PushService.actionStart(MyApplication.instance.getApplicationContext());
			super.dispatchMessage(msg);
		}
	};
}
