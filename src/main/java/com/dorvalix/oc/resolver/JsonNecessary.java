/*
 * Builds the header object shared by request payloads. It mixes fixed app values with device
 * fields and the current user's static fields from UserInfo.
 */
package com.dorvalix.oc.resolver;

import com.dorvalix.oc.adapterinfo.UserInfo;
import com.dorvalix.oc.device.DeviceInformation;
import com.dorvalix.oc.logic.MyApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonNecessary {
	
	/**
	 *各部分组成信息的头部共有部分
	 */
	public static final String PREFERENCE_HEAD="head";
	
	public static JSONObject getJsonHead() throws JSONException{
		JSONObject temp=new JSONObject();
		temp.put("debugApp", 0);
		temp.put("appId", "yi_easywork");
		temp.put("platform", "android");
		temp.put("sourceChannel", "0");
		temp.put("UA", DeviceInformation.UA);
		temp.put("size", DeviceInformation.SCREEN);
		temp.put("version", DeviceInformation.APP_VERSION);
		temp.put("userId", UserInfo.userID);
		temp.put("lang", MyApplication.context.getResources().getConfiguration().locale);
		temp.put("token", DeviceInformation.TOKEN);
		temp.put("tokenType", "1");
		// The oauthToken key is added only when UserInfo.CheckOauthToken is set. Otherwise the
		// header has no such key at all.
		if(UserInfo.CheckOauthToken){
			temp.put("oauthToken", UserInfo.oauthToken);
		}
		return temp;
	} 
	
	
}
