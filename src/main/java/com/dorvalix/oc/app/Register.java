/*
 * Collects account, name and password in a registration form and, on confirm, runs a background
 * loader that posts them as JSON and turns the returned status code into a toast. The right title
 * button checks that three fields are filled and that both password entries match, then restarts
 * loader id 1. AsyncLoaders builds the request off the UI thread and handles its outcome back on
 * it. A status of 200 stores the user's details, sets RESULT_OK and closes the screen, while the
 * left button closes with result 0.
 */
package com.dorvalix.oc.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.dorvalix.oc.custom.view.TitleCustom;
import com.dorvalix.oc.safe.Util_UserInfo;
import com.dorvalix.oc.util.AsyncLoader;
import com.dorvalix.oc.util.AsyncLoaderWithDialog;
import com.dorvalix.oc.util.Util_G;
import com.dorvalix.oc.util.Util_JsonResultParese;

import org.json.JSONException;
import org.json.JSONObject;

public class Register extends FragmentActivity {

	/**
	 * Loader callbacks reused by every confirm press; they are created in onCreate before any
	 * button can use them.
	 */
	AsyncLoaders asyncLoaders;

	private EditText edit_account, edit_name, edit_pwd, edit_pwd_confirm;
	private TitleCustom titleCustom;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.register_layout);
		// Must exist before getWidget wires the confirm button, which hands this object to
		// initLoader.
		asyncLoaders = new AsyncLoaders(this);
		getWidget();
	}

	public void getWidget() {
		titleCustom = (TitleCustom) findViewById(R.id.register_titleBar);

		edit_account = (EditText) findViewById(R.id.register_edit_account);
		edit_name = (EditText) findViewById(R.id.register_edit_name);
		edit_pwd = (EditText) findViewById(R.id.register_edit_pwd);
		edit_pwd_confirm = (EditText) findViewById(R.id.register_edit_pwd_confirm);

		titleCustom.setTitle(R.string.titlebar_register);

		titleCustom.setText(R.string.confirm, titleCustom.btn_right);

		titleCustom.setBackground(R.drawable.custom_btn_back,
				titleCustom.btn_left);
		titleCustom.setBackground(R.drawable.custom_btn_confirm,
				titleCustom.btn_right);

		titleCustom.setLeftBtnOnClickListener(new TitleCustom.OnButtomClickListener() {

			@Override
			public void onClick() {
				// Result 0 differs from RESULT_OK (-1), so the caller can tell a cancel from a
				// successful registration.
				setResult(0);
				finish();
			}
		});

		titleCustom.setRightBtnOnClickListener(new TitleCustom.OnButtomClickListener() {

			@Override
			public void onClick() {
				// The confirmation field is not part of this test, so an empty confirmation passes
				// here and then fails the match below, showing alert_31.
				if (TextUtils.isEmpty(edit_account.getText())
						|| TextUtils.isEmpty(edit_name.getText())
						|| TextUtils.isEmpty(edit_pwd.getText())) {
					Util_G.DisplayToast(R.string.alert_30,
							Toast.LENGTH_SHORT);
					return;
				}
				if (edit_pwd.getText().toString()
						.equals(edit_pwd_confirm.getText().toString())) {
					try {
						// Destroying first makes initLoader build a fresh loader on each press;
						// initLoader alone would reuse the finished loader with id 1 and redeliver
						// its old result instead of sending the form again.
						getSupportLoaderManager().destroyLoader(1);
						getSupportLoaderManager().initLoader(1, null,
								asyncLoaders);
					} catch (Exception e) {
					}
				} else
					Util_G.DisplayToast(R.string.alert_31,
							Toast.LENGTH_SHORT);
			}
		});
	}

	class AsyncLoaders extends AsyncLoaderWithDialog<Integer> {

		/**
		 * Created lazily on the first load and kept for later presses.
		 */
		Util_JsonResultParese jsonResultParese;

		public AsyncLoaders(FragmentActivity context) {
			super(context);
		}

		@Override
		protected Loader<Integer> onCreateLoaderWithDialog(int arg0, Bundle arg1) {
			return new AsyncLoader<Integer>(Register.this) {

				@Override
				public Integer loadInBackground() {
					JSONObject jsonObject = new JSONObject();
					Integer responseStatus;
					try {
						jsonObject.put("account", edit_account.getText()
								.toString());
						// The password is taken from the confirmation field, which equals edit_pwd
						// here because a load only starts after the two match.
						jsonObject.put("password", edit_pwd_confirm.getText()
								.toString());
						jsonObject.put("username", edit_name.getText()
								.toString());
						if (jsonResultParese == null)
							jsonResultParese = new Util_JsonResultParese();
						responseStatus = jsonResultParese.getResult(
								"https://mobile.example/1.3/register.php", jsonObject);
					} catch (JSONException e) {
						e.printStackTrace();
						// -1 matches no case in onLoadFinishedWithDialog, so a failure to build
						// the JSON shows nothing and leaves the form open.
						responseStatus = -1;
					}
					return responseStatus;
				}
			};
		}

		@Override
		protected void onLoadFinishedWithDialog(Loader<Integer> arg0,
				Integer responseStatus) {
			// Each 3xx code shows its own message and keeps the form open for another try; any
			// other value, such as -1, does nothing.
			switch (responseStatus) {
			case 200:
				setResult(RESULT_OK);
				// The two empty strings fill slots this form does not collect; the password again
				// comes from the confirmation field.
				Util_UserInfo.SaveUserInfo(edit_account.getText().toString(),
						"", edit_name.getText().toString(), "", edit_pwd_confirm
								.getText().toString());
				Util_G.DisplayToast(
						getString(R.string.response_array10),
						Toast.LENGTH_LONG);
				finish();
				break;
			case 301:
				Util_G.DisplayToast(
						getString(R.string.response_array11),
						Toast.LENGTH_SHORT);
				break;
			case 302:
				Util_G.DisplayToast(
						getString(R.string.response_array12),
						Toast.LENGTH_SHORT);
				break;
			case 303:
				Util_G.DisplayToast(
						getString(R.string.response_array13),
						Toast.LENGTH_SHORT);
				break;
			case 304:
				Util_G.DisplayToast(
						getString(R.string.response_array14),
						Toast.LENGTH_SHORT);
				break;
			case 305:
				Util_G.DisplayToast(
						getString(R.string.response_array15),
						Toast.LENGTH_SHORT);
				break;
			}
		}

		@Override
		public void onLoaderReset(Loader<Integer> arg0) {
		}

	}

}
