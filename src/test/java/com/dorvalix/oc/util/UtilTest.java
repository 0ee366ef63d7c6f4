package com.dorvalix.oc.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rule every reply is read by: values come back as text, and any failure as a JSONException. */
@RunWith(RobolectricTestRunner.class)
public class UtilTest {

	@Test
	public void repliesAreReadAsTextAndFailuresAsJsonExceptions() throws Exception {
		// a request that got no answer is the text "null", which the screens compare with
		assertEquals("null", Util_G.utf8Decode(null));
		String reply = "{\"responseStatus\":200,\"data\":{\"userList\":[],\"userListCount\":3}}";
		assertEquals("200", Util_JsonParse.getSingleObj(reply, "responseStatus"));
		assertEquals("3", Util_JsonParse.getSingleObj(Util_JsonParse.getSingleObj(reply, "data"), "userListCount"));
		assertEquals("[]", Util_JsonParse.getSingleObj(Util_JsonParse.getSingleObj(reply, "data"), "userList"));
		for (String failed : new String[] { null, "null", "{}" }) {
			try {
				Util_JsonParse.getSingleObj(failed, "data");
				fail("read data from " + failed);
			} catch (JSONException expected) {
			}
		}
	}
}
