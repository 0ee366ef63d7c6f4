/*
 * Runs the account screens end to end under Robolectric against the replacement server. One test
 * registers through Register, passes its result to Login, logs in to HomeMain, then checks Login's
 * history and the user the server stored. The other checks that a duplicate account, an empty
 * password, a wrong password and a malformed account are each refused with their own toast and
 * open no new screen. Every test starts from freshDevice, and newAccount supplies random accounts
 * so runs do not collide on the shared server.
 */
package com.dorvalix.oc.app;

import static com.dorvalix.oc.app.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.dorvalix.oc.custom.view.TitleCustom;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Register and log in, from the start, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	@Before
	public void setUp() {
		// Clears the saved login data before every test, so an account stored by one test cannot
		// pre-fill Login in the next.
		freshDevice();
	}

	/** Login's register button opens Register; its confirm sends the fields. */
	private Register registerOnScreen(Login login, String account, String password) {
		login.findViewById(R.id.login_btn_register).performClick();
		// Register is built by hand from the intent Login started, since Robolectric records
		// started activities instead of launching them.
		Register register = open(Register.class, nextStarted(Register.class, 2000));
		((TextView) register.findViewById(R.id.register_edit_account)).setText(account);
		((TextView) register.findViewById(R.id.register_edit_name)).setText("Bea");
		((TextView) register.findViewById(R.id.register_edit_pwd)).setText(password);
		((TextView) register.findViewById(R.id.register_edit_pwd_confirm)).setText(password);
		((TitleCustom) register.findViewById(R.id.register_titleBar)).btn_right.performClick();
		return register;
	}

	private static String toastAfter(long ms) {
		// Callers reset ShadowToast first; otherwise a toast left over from an earlier step would
		// end the wait at once.
		waitUntil("a toast", () -> ShadowToast.getTextOfLatestToast() != null, ms);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void registerThenLogIn() throws Exception {
		String account = newAccount();
		Login login = startLogin();
		final Register register = registerOnScreen(login, account, "secret1");
		// Register finishing is taken as the sign that the server accepted the account.
		waitUntil("Register to close", register::isFinishing, 10000);
		// The line from the server log is used as the assertion message, so a failure shows the
		// address the app actually used.
		assertTrue(lastRequest("register.php"), lastRequest("register.php").contains(" https://"));
		// Robolectric does not route Register's result back, so it is delivered to Login by hand
		// with Register's result code and null data; the fields checked below therefore come from
		// Login itself, not from the intent.
		shadowOf(login).receiveResult(new Intent(login, Register.class), shadowOf(register).getResultCode(), null);
		assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
		assertEquals(account, ((TextView) login.findViewById(R.id.login_edit_account)).getText().toString());
		assertEquals("secret1", ((TextView) login.findViewById(R.id.login_edit_pwd)).getText().toString());

		login.findViewById(R.id.login_btn_sub).performClick();
		open(HomeMain.class, nextStarted(HomeMain.class, 15000));
		final TextView members = (TextView) ArrangeWork.instance.findViewById(R.id.aw01_text_member);
		// A new account has no members, so a label ending in "(0)" shows that ArrangeWork has
		// finished loading.
		waitUntil("the member list", () -> members.getText().toString().endsWith("(0)"), 10000);
		// the next Login offers the account from its history
		ListAdapter history = ((AutoCompleteTextView) open(Login.class, new Intent()).findViewById(R.id.login_edit_account)).getAdapter();
		// The account just used is expected as the last item of the history adapter.
		assertEquals(account, history.getItem(history.getCount() - 1));
		JSONArray users = dump().getJSONArray("users");
		for (int i = 0; i < users.length(); i++) {
			JSONObject user = users.getJSONObject(i);
			if (user.getString("Account").equals(account)) {
				assertEquals("Bea", user.getString("UserName"));
				// A new user's lastHeadUserId is expected to equal its own UserID.
				assertEquals(user.getString("UserID"), user.getString("lastHeadUserId"));
				return;
			}
		}
		fail("account not on the server");
	}

	@Test
	public void refusedRegistrationAndLogins() throws Exception {
		String account = newAccount();
		// The account is created directly on the server, so the register attempt on screen below
		// is a duplicate.
		register(account, "secret1", "Cid");
		Login login = startLogin();

		ShadowToast.reset();
		Register again = registerOnScreen(login, account, "secret1");
		// The duplicate gets the response_array11 toast, and Register stays open; it is finished
		// by hand so the next step can open a new one.
		assertEquals(login.getString(R.string.response_array11), toastAfter(10000));
		assertFalse(again.isFinishing());
		again.finish();

		// an empty password is refused before anything is sent
		ShadowToast.reset();
		registerOnScreen(login, newAccount(), "").finish();
		assertEquals(login.getString(R.string.alert_30), toastAfter(2000));

		ShadowToast.reset();
		typeAndLogin(login, account, "wrong99");
		assertEquals(login.getString(R.string.response_array06), toastAfter(10000));
		// No started activity means the failed login left the user on Login.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		ShadowToast.reset();
		// A non-digit account gets alert_01 and, like the wrong password, starts nothing.
		typeAndLogin(login, "abcdefg", "secret1");
		assertEquals(login.getString(R.string.alert_01), toastAfter(2000));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
