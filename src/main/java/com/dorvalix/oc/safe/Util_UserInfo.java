/*
 * Stores login details in the private SharedPreferences file "userInfo". SaveUserInfo writes all
 * five keys in one commit. Each getter reads one key with a default: "0" for the user id, null for
 * the others.
 */
package com.dorvalix.oc.safe;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorvalix.oc.logic.MyApplication;

public class Util_UserInfo {
	String account;
	String UserId;
	String userName;
	String userPassword;
	String userGrade;

	private static SharedPreferences getPreferences() {
		// Depends on MyApplication.getInstance() already returning the application object.
		return MyApplication.getInstance().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
	}

	public static void SaveUserInfo(String account, String UserId,
			String userName, String OauthToken, String password) {

		SharedPreferences.Editor mEditor = getPreferences().edit();

		mEditor.putString("account", account);
		mEditor.putString("userid", UserId);
		mEditor.putString("userName", userName);
		mEditor.putString("OauthToken", OauthToken);
		mEditor.putString("password", password);

		// commit writes synchronously, and its boolean success result is ignored.
		mEditor.commit();
	}

	public static String getUserId() {
		// Returns "0" rather than null when no user has been saved.
		return getPreferences().getString("userid", "0");
	}

	public static String getOauthToken() {
		return getPreferences().getString("OauthToken", null);
	}
	
	public static String getuserPassword() {
		return getPreferences().getString("password", null);
	}

	public static String getAccount() {
		return getPreferences().getString("account", null);
	}

	public static String getUserName() {
		return getPreferences().getString("userName", null);
	}
}
