/*
 * Posts a promotion query as a URL-encoded form with three fields: the act name, a JSON array
 * holding one object whose fields are all empty strings, and the caller's user id. It returns the
 * reply body as text.
 */
package com.dorvalix.oc.util;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Util_JsonRequest {

	/**
	 * Uses a new DefaultHttpClient with no timeouts or proxy set. A JSONException from building
	 * the object propagates to the caller. Encoding and network errors are printed and give null,
	 * and the body is returned whatever the status code.
	 */
	public static String sendRequest(String value) throws JSONException {
		String result = null;
		HttpPost httpPost = new HttpPost("http://mobile.promotion.example/1.3/");
		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
		JSONArray jsonArray = new JSONArray();
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("Platform", "");
		jsonObject.put("SourceChannel", "");
		jsonObject.put("UA", "");
		jsonObject.put("Size", "");
		jsonObject.put("Version", "");
		jsonObject.put("UserID", "");
		jsonArray.put(jsonObject);
		nameValuePair.add(new BasicNameValuePair("act", "mypromotion"));
		nameValuePair.add(new BasicNameValuePair("data", jsonArray.toString()));
		nameValuePair.add(new BasicNameValuePair("userid",value));
		try {
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair));
			HttpResponse response = new DefaultHttpClient().execute(httpPost);
			result = EntityUtils.toString(response.getEntity());
			System.out.println("resu--->"+result);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;

	}
	
	public String getDataOnline(String userId){
		List<NameValuePair> urlSuffix = new ArrayList<NameValuePair>();				
		urlSuffix.add(new BasicNameValuePair("act","mypromotion"));
		urlSuffix.add(new BasicNameValuePair("userid",userId));		
		return null;
		
	}

	Util_HttpClient httpClient = new Util_HttpClient();
}
