/*
 * Checks the helpers the screens rely on, one area per test: reading JSON replies, converting
 * times and zones, the stored user and account files, and the loading dialog of
 * AsyncLoaderWithDialog. UserInfo fields and the default time zone are static, shared state; the
 * zone test restores the zone in a finally block so that later tests keep their own.
 */
package com.dorvalix.oc.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.Loader;

import com.dorvalix.oc.adapterinfo.UserInfo;
import com.dorvalix.oc.device.DeviceInformation;
import com.dorvalix.oc.ljp.ani.Record;
import com.dorvalix.oc.logic.Config;
import com.dorvalix.oc.safe.UserData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.TimeZone;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules the screens rest on: replies read as text (failures as JSONException), times, the
 * stored user and its files, the loading dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilTest {

	@Test
	public void repliesAreReadAsTextAndFailuresAsJsonExceptions() throws Exception {
		// a request that got no answer is the text "null", which the screens compare with
		assertEquals("null", Util_G.utf8Decode(null));
		String reply = "{\"responseStatus\":200,\"data\":{\"userList\":[],\"userListCount\":3}}";
		// getSingleObj returns every value as text, so a nested object can be passed back in to
		// read one of its keys, and numbers come back as strings.
		assertEquals("200", Util_JsonParse.getSingleObj(reply, "responseStatus"));
		assertEquals("3", Util_JsonParse.getSingleObj(Util_JsonParse.getSingleObj(reply, "data"), "userListCount"));
		assertEquals("[]", Util_JsonParse.getSingleObj(Util_JsonParse.getSingleObj(reply, "data"), "userList"));
		// null, the text "null" and an object with no data key must each throw JSONException and
		// never return.
		for (String failed : new String[] { null, "null", "{}" }) {
			try {
				Util_JsonParse.getSingleObj(failed, "data");
				fail("read data from " + failed);
			} catch (JSONException expected) {
			}
		}
	}

	@Test
	public void timesAreConvertedAndOnesThatDoNotParseGiveEmptyText() {
		// The fourteen digits are read as year, month, day, hour, minute and second.
		assertEquals("2024-03-05 09:07:03", Util_Time.convertToDate_S("20240305090703"));
		assertEquals("", Util_Time.convertToDate_S(""));
		// Text that does not parse as a time gives an empty string, not an exception.
		assertEquals("", Util_Time.convertToDate_Default("voice.m4a"));
		assertEquals("", Util_Time.covertToDate_China(""));
		TimeZone zone = TimeZone.getDefault();
		// Even with UTC as the default zone, the result still names GMT+08:00.
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		try {
			assertTrue(Util_TimeZone.getTimeZone(), Util_TimeZone.getTimeZone().contains("GMT+08:00"));
		} finally {
			TimeZone.setDefault(zone);
		}
		// nearer either edge scores higher, the middle lowest
		assertEquals(10, new Record().getDegrees(5, 400));
		assertEquals(2, new Record().getDegrees(200, 400));
		assertEquals(10, new Record().getDegrees(395, 400));
	}

	@Test
	public void theStoredUserPasswordAndAccountHistoryReadBack() throws IOException {
		// An empty password is saved and read back unchanged.
		UserData.saveUserPassword("");
		assertEquals("", UserData.getUserPassword());
		// a save that fails partway leaves the last saved user
		UserInfo.userID = "7";
		UserInfo.account = "13800000001";
		UserInfo.userName = "Ann";
		UserInfo.status = "1";
		UserData.saveUserData();
		UserInfo.email = null;
		UserData.saveUserData();
		// These fields are blanked before the read so that the assertion shows setUserData
		// restored status from the saved file.
		UserInfo.email = "";
		UserInfo.status = "";
		UserData.setUserData();
		assertEquals("1", UserInfo.status);
		// the account history lies in the project's folder on the storage
		UserData.saveAccountHistory("13800000001");
		// The history file lies under Config.rootPath at ew/accounts.bak.
		assertTrue(new File(Config.rootPath, "ew/accounts.bak").exists());
		assertArrayEquals(new String[] { "13800000001" }, UserData.getAccountHistory());
		// an empty head file is an I/O error, as the method declares
		new File(UserData.USER_PATH).mkdirs();
		try {
			// Creates a zero-length head.bak, which setHeadInfo must then fail to read.
			new FileOutputStream(UserData.USER_PATH + "/head.bak").close();
			DeviceInformation.setHeadInfo();
			fail("read an empty head file");
		} catch (IOException expected) {
		}
	}

	@Test
	public void aLoadingDialogSetNotCancelableCannotBeCancelled() {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		AsyncLoaderWithDialog<String> loader = new AsyncLoaderWithDialog<String>(activity) {
			@Override
			protected Loader<String> onCreateLoaderWithDialog(int id, Bundle args) {
				// No loader is needed, because the test only looks at the dialog.
				return null;
			}

			@Override
			protected void onLoadFinishedWithDialog(Loader<String> loader, String data) {
			}

			@Override
			public void onLoaderReset(Loader<String> loader) {
			}
		};
		// The setting must come before onCreateLoader, which is where the dialog checked below is
		// made.
		loader.setLoadingDialogCancel(false);
		loader.onCreateLoader(0, null);
		assertFalse(shadowOf(loader.dialog).isCancelable());
	}
}
