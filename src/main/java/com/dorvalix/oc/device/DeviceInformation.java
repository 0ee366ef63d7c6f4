/*
 * Shared static settings for requests and device state, with helpers that fill some of them.
 * getVersionName reads the app's version name from the package manager. setHeadInfo loads the
 * saved user header file into UserInfo.userID and four of the static fields here.
 */
package com.dorvalix.oc.device;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.dorvalix.oc.adapterinfo.UserInfo;
import com.dorvalix.oc.safe.UserData;

import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;

public class DeviceInformation {
	public static final String APP_ID = "yi_easywork";// 应用系统id(固定值)
	public static final String APP_PLATFORM = "android";// 来源平台
	public static final String APP_SOURCECHANNEL = "0";  //应用渠道
	public static final String TOKEN_TYPE = "1";
	public static final String UA = Build.VERSION.RELEASE;// 设备操作系统的版本号
	public static String SCREEN = null;
	public static String TOKEN = null;
	public static int WIDTHPIXELS = 480,HEIGHTPIXELS=800;
	public static String APP_VERSION;
	public static boolean TAG_DEVICE_HEIGHT=false;
    public static int  statusBarHeight;
	public static String LOCALE = "Zh-cn";
	public static String position_tag="info";
	public static String position_left="left";
	public static String position_center="center";
	public static String position_right="right";
	
	
	// 获取版本号
	public static String getVersionName(Context context) {
		String strVersionName = null;
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			strVersionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// This is null when the package lookup fails, because the exception is only logged.
		return strVersionName;
	}
	// 读取用户头信息
	public static void setHeadInfo() throws IOException{
		byte[] buf = new byte[1024];
		FileInputStream fis = new FileInputStream(UserData.USER_PATH
				+ "/head.bak");
			

			String strCache;
			try {
				// Only this one read is parsed, so at most 1024 bytes are used, decoded with the
				// platform default charset.
				int len = fis.read(buf);
				if (len == -1)
					throw new EOFException(UserData.USER_PATH + "/head.bak is empty");
				strCache = new String(buf, 0, len);
			} finally {
				fis.close();
			}
			// 先分割头信息
			String[] head = strCache.split("<~>");
			// 收集user的头信息
			UserInfo.userID=head[0];
		    SCREEN=head[1];
		    APP_VERSION=head[2];  
		    LOCALE=head[3];
		    TOKEN=head[4];
}
}
