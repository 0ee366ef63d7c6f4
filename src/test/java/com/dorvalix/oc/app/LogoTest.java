/*
 * Drives the launcher screen Logo against the test server that prepareHost sets up and checks its
 * three exits. With no saved account it hands over to Login. With a session restored from the
 * "user" preferences and UserData it opens HomeMain with the user already set. With no active
 * network it warns by toast and closes without starting anything. Each test builds its own Logo
 * after setUp, and the intents it starts are read back through the Robolectric application shadow.
 */
package com.dorvalix.oc.app;

import static com.dorvalix.oc.app.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.dorvalix.oc.adapterinfo.UserInfo;
import com.dorvalix.oc.safe.UserData;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The start: Logo, as the manifest launches it with MyApplication, goes where the saved state says. */
@RunWith(RobolectricTestRunner.class)
public class LogoTest {

	@Before
	public void setUp() {
		// Runs before every test, so each Logo starts from the host state prepared here rather
		// than from what an earlier test left.
		prepareHost();
	}

	@Test
	public void withoutSavedAccountLoginOpens() {
		Logo logo = Robolectric.buildActivity(Logo.class).setup().get();
		// Expects Login to be the next activity started, allowing up to 6000 ms for Logo to move
		// on.
		Intent next = nextStarted(Login.class, 6000);
		// Logo finishes as it hands over, so going back from Login does not return to it.
		assertTrue(logo.isFinishing());
		Login login = open(Login.class, next);
		assertNotNull(login.findViewById(R.id.login_edit_account));
	}

	@Test
	public void savedSessionOpensHomeMainWithItsPages() throws Exception {
		String account = newAccount();
		post("register.php", new JSONObject().put("account", account).put("password", "secret1").put("username", "Ann"));
		JSONObject user = post("login.php", new JSONObject().put("account", account).put("password", "secret1")).getJSONObject("data");
		// The session is made real on the server first: the UserID and OauthToken that login.php
		// returned go into the same "user" preferences Logo reads, with checkOauthToken set, and
		// the password is kept through UserData.
		RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE).edit()
				.putString("userId", user.getString("UserID")).putString("account", account)
				.putString("userName", "Ann").putString("oauthToken", user.getString("OauthToken"))
				.putBoolean("checkOauthToken", true).commit();
		UserData.saveUserPassword("secret1");

		Robolectric.buildActivity(Logo.class).setup();
		final HomeMain home = open(HomeMain.class, nextStarted(HomeMain.class, 6000));
		// The restored id reaches the static UserInfo.userID before HomeMain's pages make their
		// requests.
		assertEquals(user.getString("UserID"), UserInfo.userID);
		assertEquals(3, home.myViewPager.getAdapter().getCount());
		final TextView members = (TextView) ArrangeWork.instance.findViewById(R.id.aw01_text_member);
		// A fresh account has no members, so the label ends in "(0)" only once the page's first
		// request has answered; waiting for it also ensures that request reached the server before
		// the dump below.
		waitUntil("the member list", () -> members.getText().toString().endsWith("(0)"), 10000);
		assertEquals(View.GONE, home.findViewById(R.id.home_text_arrangeWork).getVisibility());

		// the first request of the page carried the restored user
		JSONArray users = dump().getJSONArray("users");
		// The first user matching the account decides; lastHeadUserId equal to its UserID shows
		// the request carried the restored id, and no match at all fails the test.
		for (int i = 0; i < users.length(); i++) {
			if (users.getJSONObject(i).getString("Account").equals(account)) {
				assertEquals(user.getString("UserID"), users.getJSONObject(i).getString("lastHeadUserId"));
				return;
			}
		}
		fail("account not on the server");
	}

	@Test
	public void withoutNetworkLogoWarnsAndCloses() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active NetworkInfo the ConnectivityManager reports no connection.
		shadowOf(cm).setActiveNetworkInfo(null);
		final Logo logo = Robolectric.buildActivity(Logo.class).setup().get();
		waitUntil("Logo to close", logo::isFinishing, 6000);
		assertEquals(logo.getString(R.string.alert_20), ShadowToast.getTextOfLatestToast());
		// A null next started activity shows Logo opened neither Login nor HomeMain.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
