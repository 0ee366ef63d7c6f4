/*
 * Posts JSON through Util_HttpClient.getPostResult and reads responseStatus, and sometimes data,
 * from the reply. Each request method stores the raw reply in totalData, so getTotalData returns
 * the reply to the most recent one.
 */
package com.dorvalix.oc.util;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Util_JsonResultParese {

	String result = null;
	String totalData = null;

	Util_HttpClient httpClient = new Util_HttpClient();

	public int getResult(String url, JSONObject jsonParam) {
		// Stays -1 when the reply is empty, is not JSON or lacks a numeric responseStatus.
		int result = -1;
		totalData = httpClient.getPostResult(url, jsonParam);
		if (!TextUtils.isEmpty(totalData)) {
			try {
				JSONObject jsonObject = new JSONObject(totalData);
				result = jsonObject.getInt("responseStatus");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Returns the status text when it is 200 and the data field otherwise. It writes the result
	 * field, so an empty reply or a parse failure returns whatever an earlier call left there,
	 * which is null at first.
	 */
	public String getResultMessage(String url, JSONObject jsonParam) {
		totalData = httpClient.getPostResult(url, jsonParam);
		if (!TextUtils.isEmpty(totalData)) {
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(totalData);
				result = jsonObject.getString("responseStatus");
				if (!result.equals("200")) {
					result = jsonObject.getString("data");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public String getTotalData() {
		return totalData;
	}
	
	/**
	 * The key comes from responseStatus, and the message from data when present. A parse failure
	 * sets key -1, and an empty reply leaves the token as it was constructed.
	 */
	public ResultToken getResultAndMessage (String url, JSONObject jsonParam) {
		ResultToken resultToken = new ResultToken ();
		totalData = httpClient.getPostResult(url, jsonParam);
		if (!TextUtils.isEmpty(totalData)) {
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(totalData);
				resultToken.setKey(jsonObject.getInt("responseStatus"));
				if (jsonObject.has("data")) {
					resultToken.setMessage(jsonObject.getString("data"));
				}
			} catch (JSONException e) {
				resultToken.setKey(-1);
				e.printStackTrace();
			}
		}
		return resultToken;
	}
}
