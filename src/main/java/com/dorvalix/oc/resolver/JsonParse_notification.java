/*
 * Parses a JSON array of notifications into NotificationInfo objects, storing each field as the
 * raw string read.
 */
package com.dorvalix.oc.resolver;

import com.dorvalix.oc.adapterinfo.NotificationInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParse_notification implements JsonDataInterface{
	
	private List<NotificationInfo> list;
	private String json;
	public JsonParse_notification(String json){
		this.json=json;
	}



	/**
	 * All four keys are required in each entry.
	 */
	public void dataResolver() {
		// A new list per call means an empty array gives an empty list. getLists before any call
		// returns null.
		list=new ArrayList<NotificationInfo>();
		try {
			JSONArray array=new JSONArray(json);
			for(int i = 0; i < array.length(); i++){
				JSONObject temp =array.getJSONObject(i);
				NotificationInfo notificationinfo=new NotificationInfo();
				notificationinfo.setNoticeID(temp.getString("NoticeID"));
				notificationinfo.setNoticeName(temp.getString("NoticeName"));
				notificationinfo.setNoticeTime(temp.getString("NoticeTime"));
				notificationinfo.setStatus(temp.getString("Status"));
				list.add(notificationinfo);
			}
		} catch (JSONException e) {
			// On failure the list holds only the notifications parsed before the bad entry, and
			// the caller is not told.
			e.printStackTrace();
		}
	}




	public List<?> getLists() {
		return list;
	}

}
