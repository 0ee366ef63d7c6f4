/*
 * Parses a JSON array of map pins into MapsInfo objects. Each pin's name, remark and coordinates
 * are read as strings.
 */
package com.dorvalix.oc.resolver;

import com.dorvalix.oc.adapterinfo.MapsInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParse_maps implements JsonDataInterface{
	
	private List<MapsInfo> list;
	private String json;

	public JsonParse_maps(String json){
		this.json=json;
	}



	public void dataResolver() {
	
		// The list is rebuilt each call, so getLists is null until dataResolver has run once.
		list=new ArrayList<MapsInfo>();
		try {
			JSONArray array=new JSONArray(json);
			for(int i = 0; i < array.length(); i++){
				JSONObject temp =array.getJSONObject(i);
				MapsInfo mapinfo=new MapsInfo();
				mapinfo.setName(temp.getString("pinName"));
				// The address is filled from pinName as well, so name and address hold the same
				// text.
				mapinfo.setAddress(temp.getString("pinName"));
				mapinfo.setRemark(temp.getString("pinRemark"));
				// Latitude and longitude stay as strings. No numeric conversion is done.
				mapinfo.setLatitude(temp.getString("pinLatitude"));
				mapinfo.setLongitude(temp.getString("pinLongitude"));
				list.add(mapinfo);
			}
		} catch (JSONException e) {
			// A missing key stops parsing, and pins already added stay in the list.
			e.printStackTrace();
		}
	}




	public List<?> getLists() {
		return list;
	}

}
