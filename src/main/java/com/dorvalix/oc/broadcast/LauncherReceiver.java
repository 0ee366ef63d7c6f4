/*
 * Receives broadcasts but takes no action on them; TAG is a public action string that other code
 * can use.
 */
package com.dorvalix.oc.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class LauncherReceiver extends BroadcastReceiver {

	private static final int DELAYED_TIME = 1 * 60 * 1000;
	public static final String TAG = "com.dorvalix.oc.launcher";

	@Override
	public void onReceive(final Context context, final Intent intent) {
	}
}
