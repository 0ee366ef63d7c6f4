/*
 * Static helpers that inspect the device's network: whether any connection is up, whether Wi-Fi
 * has an address, the active network's extra info in lower case, and the preferred carrier proxy.
 * getNetProxy combines the Wi-Fi and extra-info checks and records the result in the shared
 * netConnectType field.
 */
package com.dorvalix.oc.util;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.dorvalix.oc.logic.MyApplication;

public class Util_APN {
	/**
	 * Keeps its previous value when getNetProxy finds neither Wi-Fi nor an extra-info string
	 * containing wap or net.
	 */
	public static String netConnectType = "";

	/**
	 * 检测是否有可用网络
	 */
	public static boolean checkNetConnect(Context context) {
		ConnectivityManager connManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if ((connManager == null)) {
			return false;
		} else {
			NetworkInfo activeNetwork = connManager.getActiveNetworkInfo();
			if (activeNetwork != null && activeNetwork.isAvailable()
					&& activeNetwork.getState() == NetworkInfo.State.CONNECTED) {
				// connected
				return true;
			} else {
				// Not connected
				return false;
			}
		}
	}

	/**
	 * 检测wifi设置
	 */
	public static boolean checkWifi() {
		WifiManager mWifiManager = (WifiManager) MyApplication.getInstance()
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
		// Missing connection info counts as address zero, so Wi-Fi that is enabled but not
		// connected still returns false.
		int ipAddress = wifiInfo == null ? 0 : wifiInfo.getIpAddress();
		return (mWifiManager.isWifiEnabled() && ipAddress != 0);
	}

	/**
	 * 获取网络连接类型
	 */
	public static String getCurAPN() {
		Context context = MyApplication.getInstance();
		String strNetworkType = null;
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		// Returns null when there is no active network or it has no extra info.
		if (networkInfo != null && networkInfo.getExtraInfo() != null) {
			strNetworkType = networkInfo.getExtraInfo().toLowerCase();
		}
		return strNetworkType;
	}

	/**
	 * 网络连接
	 */
	public static boolean getNetProxy() {
		boolean flag = false;
		if (checkWifi()) {
			netConnectType = "wifi";
		} else {
			String str = getCurAPN();
			if (str != null) {
				// The wap test runs first, so a string holding both wap and net is classed as wap
				// and returns true.
				if (str.indexOf("wap") != -1) {
					flag = true;
					netConnectType = "wap";
				} else {
					if (str.indexOf("net") != -1) {
						netConnectType = "net";
					}
				}
			}
		}
		return flag;
	}

	public static String getNetProxyStr() {
		// Returned unchanged when the query throws or yields no cursor.
		String str = "10.0.0.200";
		try {
			Uri uri = Uri
					.parse("content://telephony/carriers/preferapn");
			Cursor mCursor = MyApplication.getInstance().getContentResolver()
					.query(uri, null, null, null, null);
			if (mCursor != null) {
				mCursor.moveToNext();
				str = mCursor.getString(mCursor.getColumnIndex("proxy"));
			}
			mCursor.close();
		} catch (Exception e) {
		}
		return str;
	}
}
