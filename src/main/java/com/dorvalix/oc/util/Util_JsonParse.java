/*
 * Pulls one top-level value out of a JSON object text, and turns a null input into the same
 * JSONException that bad text or a missing key raises.
 */
package com.dorvalix.oc.util;

import org.json.JSONException;
import org.json.JSONObject;

public class Util_JsonParse {

	/**
	 * Returns the value of key in the JSON object text json as a String; numbers, objects and
	 * arrays come back as their JSON text. A null json, a text that is not an object (such as
	 * "null" after a failed request) or a missing key throws JSONException.
	 */
	public static String getSingleObj(String json, String key) throws JSONException {
		if (json == null) {
			throw new JSONException("json is null");
		}
		return new JSONObject(json).getString(key);
	}
}
