/*
 * Parses a JSON array of friend-search results into PeopleInfo objects. Each element needs UserID,
 * Account, UserName, status and UserIcon.
 */
package com.dorvalix.oc.resolver;

import com.dorvalix.oc.adapterinfo.PeopleInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParse_friendsResult implements JsonDataInterface{
	
	private List<PeopleInfo> list;
	private String json;
	public JsonParse_friendsResult(String json){
		this.json=json;
	}

	@Override
	public void dataResolver() {
		// The list is replaced per call. An empty array yields an empty list rather than null.
		list=new ArrayList<PeopleInfo>();
		try {
			JSONArray array=new JSONArray(json);
			for(int i = 0; i < array.length(); i++){
				JSONObject temp =array.getJSONObject(i);
				PeopleInfo peopleinfo=new PeopleInfo();
				peopleinfo.setUserID(temp.getString("UserID"));
				peopleinfo.setAccount(temp.getString("Account"));
				peopleinfo.setUserName(temp.getString("UserName"));
				// The lower-case status key goes to setFriendsStatus here, while JsonParse_people
				// sends it to setStatus.
				peopleinfo.setFriendsStatus(temp.getString("status"));		
				peopleinfo.setUserIcon(temp.getString("UserIcon"));
				list.add(peopleinfo);
			}
		} catch (JSONException e) {
			// Only the stack trace is printed, and the list keeps the entries read before the
			// failure.
			e.printStackTrace();
		}
	}

	@Override
	public List<?> getLists() {
		return list;
	}

}
