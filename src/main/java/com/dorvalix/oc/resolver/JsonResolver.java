/*
 * Parses one user object into UserInfo's shared static fields. JsonNecessary later reads userID
 * and oauthToken from there.
 */
package com.dorvalix.oc.resolver;

import com.dorvalix.oc.adapterinfo.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析json数据。
 */
public class JsonResolver {
	
	/**
	 * 解析用户信息并保存到{@link UserInfo}的静态字段中
	 * @param json
	 */
	public static void getUserData(String json) throws JSONException{  
		JSONObject temp=new JSONObject(json);
		// A missing key throws to the caller after the earlier fields were already overwritten.
		UserInfo.userID=temp.getString("UserID");
		UserInfo.account=temp.getString("Account");
		UserInfo.userName=temp.getString("UserName");
		UserInfo.oauthToken=temp.getString("OauthToken");
	}
	
	
	
}
