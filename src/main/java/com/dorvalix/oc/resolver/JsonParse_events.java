/*
 * Parses a JSON array of task events into EventsInfo objects. The task time is converted before
 * storing, and every other field is stored as the raw string.
 */
package com.dorvalix.oc.resolver;

import com.dorvalix.oc.adapterinfo.EventsInfo;
import com.dorvalix.oc.util.Util_Time;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParse_events implements JsonDataInterface{
	
	private List<EventsInfo> list;
	private String json;
	public JsonParse_events(String json){
		this.json=json;
	}



	public void dataResolver() {
		// A fresh list is made per call, so getLists returns null until dataResolver has run.
		list=new ArrayList<EventsInfo>();
		try {
			JSONArray array=new JSONArray(json);
			for(int i = 0; i < array.length(); i++){
				JSONObject temp =array.getJSONObject(i);
				EventsInfo eventsinfo=new EventsInfo();
				eventsinfo.setTaskID(temp.getString("TaskID"));
				eventsinfo.setTaskName(temp.getString("TaskName"));
				// Reads the key Tasktime, with a lower-case t. It passes the value through
				// Util_Time.convertToDate_s and then covertToDate_China, and stores the result.
				// RemindTime below stays as read.
				eventsinfo.setTaskTime(Util_Time.covertToDate_China(
										Util_Time.convertToDate_s(temp.getString("Tasktime"))));
				eventsinfo.setRemindTime(temp.getString("RemindTime"));
				eventsinfo.setStatus(temp.getString("Status"));
				eventsinfo.setStatus2(temp.getString("Status2"));		
				eventsinfo.setOtherFile(temp.getString("OtherFile"));
				eventsinfo.setIsChecked(temp.getString("IsChecked"));
				eventsinfo.setpTaskID(temp.getString("PtaskID"));
				list.add(eventsinfo);
			}
		} catch (JSONException e) {
			// Any missing key or failed parse ends the loop. Events parsed before it remain in the
			// list.
			e.printStackTrace();
		}
	}




	public List<?> getLists() {
		return list;
	}

}
