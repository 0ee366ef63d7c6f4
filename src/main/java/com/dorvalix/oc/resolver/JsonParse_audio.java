/*
 * Parses a JSON array of audio records into AudioInfo objects, one per element. Use it through
 * JsonListResolver, or call dataResolver before getLists.
 */
package com.dorvalix.oc.resolver;

import com.dorvalix.oc.adapterinfo.AudioInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParse_audio implements JsonDataInterface{
	
	private List<AudioInfo> list;
	private String json;
	public JsonParse_audio(String json){
		this.json=json;
	}

	@Override
	public void dataResolver() {
		// The list is replaced on every call, so earlier results are dropped. getLists returns
		// null until the first call.
		list=new ArrayList<AudioInfo>();
		try {
			JSONArray array=new JSONArray(json);
			for(int i = 0; i < array.length(); i++){
				JSONObject temp =array.getJSONObject(i);
				AudioInfo audioinfo=new AudioInfo();
				audioinfo.setRecordData(temp.getString("recordData"));
				audioinfo.setDate(temp.getString("recordCreatedDate"));	
				audioinfo.setTime(temp.getString("recordLength"));		
				list.add(audioinfo);
			}
		} catch (JSONException e) {
			// A malformed array or a missing key stops the loop. Entries added before the failure
			// stay in the list.
			e.printStackTrace();
		}
		
	}

	@Override
	public List<?> getLists() {
		return list;
	}

}
