/*
 * Shows the preferences from the settings XML on a white list with image dividers, and clears the
 * application-wide flag each time the screen stops.
 */
package com.dorvalix.oc.app;

import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import com.dorvalix.oc.logic.MyApplication;

public class SettingsActivity extends PreferenceActivity {
	/** Called when the activity is first created. */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.setting);
		getListView().setBackgroundColor(Color.WHITE);
		// A fully transparent cache colour hint stops the list from drawing a default-coloured
		// background over the white one while scrolling.
		getListView().setCacheColorHint(Color.parseColor("#00000000"));
		getListView().setDivider(
				new BitmapDrawable(BitmapFactory.decodeResource(getResources(),
						R.drawable.ic_line)));

	}

	@Override
	protected void onStop() {
		// Runs on every stop, including when the user only switches away, not just when the screen
		// closes.
		MyApplication.isApplication = false;
		super.onStop();
	}

	public void setUp() {
		getPreferenceManager();
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		prefs.getString("check_notify", null);
	}

}
