/*
 * Parses a JSON array of personal summaries into PeopleInfo objects. Each holds identity fields
 * plus work news and result counts.
 */
package com.dorvalix.oc.resolver;

import com.dorvalix.oc.adapterinfo.PeopleInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParse_personal implements JsonDataInterface{
	
	private List<PeopleInfo> list;
	private String json;
	public JsonParse_personal(String json){
		this.json=json;
	}



	public void dataResolver() {
		// A fresh list is made per call. getLists returns null until dataResolver runs.
		list=new ArrayList<PeopleInfo>();
		try {
			JSONArray array=new JSONArray(json);
			for(int i = 0; i < array.length(); i++){
				JSONObject temp =array.getJSONObject(i);
				PeopleInfo peopleinfo=new PeopleInfo();
				peopleinfo.setUserID(temp.getString("UserID"));
				peopleinfo.setUserIcon(temp.getString("UserIcon"));				
				peopleinfo.setUserName(temp.getString("UserName"));
				peopleinfo.setAccount(temp.getString("Account"));	
				// Both counts are stored as the strings getString returns. No number parsing
				// happens here.
				peopleinfo.setWorkNewsCount(temp.getString("workNewsCount"));	
				peopleinfo.setWorkResultCount(temp.getString("workResultCount"));	
				list.add(peopleinfo);
			}
		} catch (JSONException e) {
			// A missing key ends the loop, and the summaries read before it stay in the list.
			e.printStackTrace();
		}
	}




	public List<?> getLists() {
		return list;
	}

}
