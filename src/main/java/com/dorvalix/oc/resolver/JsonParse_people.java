/*
 * Parses a JSON array of contacts into PeopleInfo objects. Each element must carry nine keys, all
 * stored as strings.
 */
package com.dorvalix.oc.resolver;

import com.dorvalix.oc.adapterinfo.PeopleInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParse_people implements JsonDataInterface{
	
	private List<PeopleInfo> list;
	private String json;
	public JsonParse_people(String json){
		this.json=json;
	}

	@Override
	public void dataResolver() {
		// The list is replaced each call, and stays null until the first call.
		list=new ArrayList<PeopleInfo>();
		try {
			JSONArray array=new JSONArray(json);
			for(int i = 0; i < array.length(); i++){
				JSONObject temp =array.getJSONObject(i);
				PeopleInfo peopleinfo=new PeopleInfo();
				peopleinfo.setUserID(temp.getString("UserID"));
				peopleinfo.setAccount(temp.getString("Account"));
				peopleinfo.setUserName(temp.getString("UserName"));
				peopleinfo.setUserIcon(temp.getString("UserIcon"));
				peopleinfo.setEmail(temp.getString("Email"));
				// The lower-case status key goes to setStatus here, unlike
				// JsonParse_friendsResult, which uses setFriendsStatus.
				peopleinfo.setStatus(temp.getString("status"));
				
				// IsChecked, UpdateTime and TwoWay are required too. Without any of them the entry
				// is not added and the loop stops.
				peopleinfo.setIsChecked(temp.getString("IsChecked"));
				peopleinfo.setUpdateTime(temp.getString("UpdateTime"));
				peopleinfo.setTwoWay(temp.getString("TwoWay"));
				list.add(peopleinfo);
			}
		} catch (JSONException e) {
			// Only the trace is printed, so a partial list looks like a complete one to callers.
			e.printStackTrace();
		}
	}

	@Override
	public List<?> getLists() {
		return list;
	}

}
