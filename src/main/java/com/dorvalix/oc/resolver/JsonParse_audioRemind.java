/*
 * Parses a JSON array of reminder audio records into AudioInfo objects. It reads the same three
 * fields as JsonParse_audio, plus soundID and status.
 */
package com.dorvalix.oc.resolver;

import com.dorvalix.oc.adapterinfo.AudioInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParse_audioRemind implements JsonDataInterface{
	
	private List<AudioInfo> list;
	private String json;
	public JsonParse_audioRemind(String json){
		this.json=json;
	}

	@Override
	public void dataResolver() {
		// The list is rebuilt on each call. An empty array gives an empty list, and getLists
		// returns null before any call.
		list=new ArrayList<AudioInfo>();
		try {
			JSONArray array=new JSONArray(json);
			for(int i = 0; i < array.length(); i++){
				JSONObject temp =array.getJSONObject(i);
				AudioInfo audioinfo=new AudioInfo();
				audioinfo.setRecordData(temp.getString("recordData"));
				audioinfo.setDate(temp.getString("recordCreatedDate"));	
				audioinfo.setTime(temp.getString("recordLength"));	
				// soundID and status are required too. An entry missing either one ends the loop
				// at that entry.
				audioinfo.setSoundID(temp.getString("soundID"));	
				audioinfo.setStatus(temp.getString("status"));	
				list.add(audioinfo);
			}
		} catch (JSONException e) {
			// The exception is only printed, so the caller cannot tell a partial list from a
			// complete one.
			e.printStackTrace();
		}
		
	}

	@Override
	public List<?> getLists() {
		return list;
	}

}
