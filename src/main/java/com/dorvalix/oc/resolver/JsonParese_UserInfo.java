/*
 * Holds a user-info response meant for Gson: a status code, a data object read into the nested
 * UserInfo, and a newsMessageCount object. Gson fills the fields by reflection, so getters return
 * null or 0 for keys the JSON lacks.
 */
package com.dorvalix.oc.resolver;

import com.google.gson.annotations.SerializedName;
import com.dorvalix.oc.app.model.NewsMessageCount;

public class JsonParese_UserInfo {
	 int responseStatus;
	 /**
	  * Maps the JSON key data onto userInfo. responseStatus has no annotation, so it is read from
	  * a key of the same name.
	  */
	 @SerializedName("data")
	 UserInfo userInfo;
	 @SerializedName("newsMessageCount")
	 NewsMessageCount messageCount;
	
	public int getResponseStatus() {
		return responseStatus;
	}
	public UserInfo getUserInfo() {
		return userInfo;
	}
	public NewsMessageCount getMessageCount() {
		return messageCount;
	}
	@Override
	public String toString() {
		return "JsonParese_UserInfo [responseStatus=" + responseStatus
				+ ", userInfo=" + userInfo + ", messageCount=" + messageCount
				+ "]";
	}


	
public static class  UserInfo{
	 private String UserID;
	 private String Account;
	 private String UserName;
	 private String OauthToken;
	 
	public String getUserID() {
		return UserID;
	}
	public String getAccount() {
		return Account;
	}
	public String getUserName() {
		return UserName;
	}
	public String getOauthToken() {
		return OauthToken;
	}
	@Override
	public String toString() {
		return "UserInfo [UserID=" + UserID + ", Account=" + Account
				+ ", UserName=" + UserName + ", OauthToken=" + OauthToken + "]";
	}
}
	

	 
}
