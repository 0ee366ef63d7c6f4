/*
 * Collects an account and password, checks them locally, then posts them as JSON through a loader
 * and acts on the server's status code. Text changes in the password field re-evaluate whether the
 * login button is enabled. A click runs stricter checks and restarts loader 1, whose background
 * task returns the parsed reply or null. On success, the reply's user fields go to the static
 * UserInfo, the saved user data, the account history and the "user" preferences before HomeMain
 * opens, possibly after an update window. onCreate also fills device-wide static values (device
 * id, version) and warns when there is no network.
 */
package com.dorvalix.oc.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.Loader;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dorvalix.oc.adapterinfo.UserInfo;
import com.dorvalix.oc.app.widget.UpdateWindows;
import com.dorvalix.oc.custom.view.CustomDialog;
import com.dorvalix.oc.device.DeviceInformation;
import com.dorvalix.oc.logic.Config;
import com.dorvalix.oc.logic.MyApplication;
import com.dorvalix.oc.resolver.JsonParese_UserInfo;
import com.dorvalix.oc.safe.UserData;
import com.dorvalix.oc.safe.Util_UserInfo;
import com.dorvalix.oc.util.AsyncLoader;
import com.dorvalix.oc.util.AsyncLoaderWithDialog;
import com.dorvalix.oc.util.RegularExpression;
import com.dorvalix.oc.util.Util_APN;
import com.dorvalix.oc.util.Util_File;
import com.dorvalix.oc.util.Util_G;
import com.dorvalix.oc.util.Util_HttpClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登陆
 * 
 */
public class Login extends FragmentActivity {
	// 账户
	private AutoCompleteTextView edit_account;
	// 密码
	private EditText edit_pwd;
	// 登陆按钮
	private Button btn_sub;
	/**
	 * One callbacks object per activity, reused for every login attempt; its Gson and HTTP client
	 * are created on first use and then kept.
	 */
	private AsyncLoaders asyncLoaders;
	// 当前Activity实例
	private Login instance;

	// 重写onCreate方法
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉title
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		instance = this;
		// 载入登陆页面
		setContentView(R.layout.login_layout);

		// 检查网络连接情况
		if (!Util_APN.checkNetConnect(this)) {
			// 网络不可用
			Util_G.DisplayToast(R.string.alert_03, Toast.LENGTH_SHORT);
		}

		// 获取控件id
		getWidget();

		// 设备token
		DeviceInformation.TOKEN = Settings.Secure.getString(getContentResolver(),
				Settings.Secure.ANDROID_ID);

		// 设备版本
		DeviceInformation.APP_VERSION = DeviceInformation
				.getVersionName(instance);
		HomeMain.page = 0;

		// Created here but only started when the login button passes its checks.
		asyncLoaders = new AsyncLoaders(instance);

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/** 获取各组件 */
	public void getWidget() {

		// 账户
		edit_account = (AutoCompleteTextView) findViewById(R.id.login_edit_account);
		// 密码
		edit_pwd = (EditText) findViewById(R.id.login_edit_pwd);
		// 增加认证改变事件
		edit_pwd.addTextChangedListener(watcher);
		// 登陆按钮
		btn_sub = (Button) findViewById(R.id.login_btn_sub);
		// Disabled until the watcher sees at least 6 characters in both fields.
		btn_sub.setEnabled(false);
		// 自动填写账户
		autoCompleteAccout();
	}

	/** 按钮监听方法 */
	public void OnClickListener(View view) {
		switch (view.getId()) {

		// 登陆
		case R.id.login_btn_sub:

			// Login relies on the cached network flag in Config, while registration checks the
			// connection afresh.
			if (Config.ifNetworkConnection) {
				// The account must pass RegularExpression.isNumeric and be longer than 5
				// characters, so 5 characters are rejected and 6 is the minimum; the password only
				// has to be non-empty here.
				if (!RegularExpression.isNumeric(edit_account.getText()
						.toString())
						|| edit_account.getText().length() <= 5) {
					// 账号不符合规则
					Util_G.DisplayToast(R.string.alert_01, Toast.LENGTH_SHORT);
					Animation shake = AnimationUtils.loadAnimation(instance,
							R.anim.shake);
					edit_account.startAnimation(shake);
				} else if (edit_pwd.getText().length() <= 0) {
					// 密码不符合规则
					Util_G.DisplayToast(R.string.alert_02, Toast.LENGTH_SHORT);
					Animation shake = AnimationUtils.loadAnimation(instance,
							R.anim.shake);
					edit_pwd.startAnimation(shake);
				} else {
					// restartLoader drops any earlier loader with id 1 and starts a new one, so
					// every valid click sends a fresh request instead of delivering an old result.
					getSupportLoaderManager().restartLoader(1, null,
							asyncLoaders);

				}
			} else {
				Util_G.DisplayToast(R.string.alert_03, Toast.LENGTH_SHORT);
			}
			break;

		// 注册按钮
		case R.id.login_btn_register:
			if (Util_APN.checkNetConnect(this)) {
				Intent intent = new Intent();
				intent.setClass(instance, Register.class);
				// Request code 1 is what onActivityResult checks to refill the fields after
				// registration.
				startActivityForResult(intent, 1);
			} else
				Util_G.DisplayToast(R.string.alert_03, Toast.LENGTH_SHORT);
			break;

		default:
			break;
		}
	}

	// 简单的写个认证改变事件
	private TextWatcher watcher = new TextWatcher() {

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		// Attached only to the password field, so typing in the account field alone does not
		// re-evaluate the button. Both fields need 6 or more characters: 6 and 6 enable it in
		// blue, while 6 and 5 disable it in grey.
		public void afterTextChanged(Editable s) {
			if (edit_account.getText().toString().length() >= 6
					&& edit_pwd.getText().toString().length() >= 6) {
				btn_sub.setTextColor(Color.BLUE);
				btn_sub.setEnabled(true);
			} else {
				btn_sub.setTextColor(Color.GRAY);
				btn_sub.setEnabled(false);
			}
		}

	};

	/** 下拉提示 */
	public void autoCompleteAccout() {
		// 历史账号存储路径是否存在
		if (Util_File.isFiles(Config.accountsHistoryPath)) {
			// 加载用户账户
			String accounts[] = UserData.getAccountHistory();
			// 定义ArrayAdapter
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_dropdown_item_1line, accounts);
			// 设置下限阈值--表明输入几个字母之后才会提示，如果为2，就必须输入两个字母之后才出现提示。
			edit_account.setThreshold(1);
			// 设置Adapter
			edit_account.setAdapter(adapter);
		}
	}

	/** 转向其它Activity */
	public void goIntent(Class<?> activityClass, boolean isFinish) {
		// Finishes this activity only when isFinish is true, so the caller decides whether Login
		// stays on the back stack.
		Intent intent = new Intent(this, activityClass);
		startActivity(intent);
		if (isFinish) {
			finish();
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1:
			// Only a successful return from registration (request 1, RESULT_OK) copies the stored
			// account and password into the fields; other results leave them as typed.
			if (resultCode == RESULT_OK) {
				edit_account.setText(Util_UserInfo.getAccount());
				edit_pwd.setText(Util_UserInfo.getuserPassword());
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 退出
	protected void dialog() {
		// The custom dialog view becomes the content of a plain styled Dialog, and both buttons
		// dismiss that Dialog.
		final Dialog dialog = new Dialog(this, R.style.AliDialog);

		CustomDialog builder = new CustomDialog(this);
		builder.setMessage(R.string.alert_40);
		builder.setTitle(R.string.alert_07);
		builder.setPositiveButton(R.string.confirm, new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				finish();
				// Confirm ends the whole process, not just this screen, after finishing the
				// activity.
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		});
		builder.setNegativeButton(R.string.cancel, new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.setContentView(builder);
		dialog.show();
	}

	/** 重写拦截--BACK键功能 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The first BACK press asks whether to quit; the method returns false for every key and
		// does not call the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			dialog();
		}

		return false;
	}

	// 增加一个线程查询-进度条方式
	class AsyncLoaders extends
			AsyncLoaderWithDialog<JsonParese_UserInfo> {
		Util_HttpClient client;
		Gson gson;
		String jsonSting;

		public AsyncLoaders(FragmentActivity context) {
			super(context);
		}

		@Override
		protected Loader<JsonParese_UserInfo> onCreateLoaderWithDialog(
				int arg0, Bundle arg1) {
			return new AsyncLoader<JsonParese_UserInfo>(Login.this) {

				@Override
				public JsonParese_UserInfo loadInBackground() {
					JSONObject json = new JSONObject();
					JsonParese_UserInfo userInfo = null;
					// Reads both fields as they are when the load runs. If building the JSON
					// throws, the exception is printed and null is returned, which ends in the
					// alert_51 toast.
					try {
						json.put("account", edit_account.getText().toString());
						json.put("password", edit_pwd.getText().toString());

						// Created once and then reused by later loads, since these fields live on
						// the callbacks object, not on each loader.
						if (gson == null) {
							gson = new Gson();
							client = new Util_HttpClient();

						}
						jsonSting = client.getPostResult(
								"https://mobile.service.example/1.3/login.php",
								json);

						userInfo = gson.fromJson(jsonSting,
								JsonParese_UserInfo.class);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					return userInfo;
				}
			};
		}

		@Override
		public void onLoaderReset(Loader<JsonParese_UserInfo> arg0) {

		}

		@Override
		protected void onLoadFinishedWithDialog(
				Loader<JsonParese_UserInfo> arg0, JsonParese_UserInfo data) {
			// Success needs a reply, a user object and status 200. A 200 without a user object
			// falls to the switch below, which shows the same toast but does not navigate.
			if (data != null && data.getUserInfo() != null
					&& data.getResponseStatus() == 200) {
				// 显示提示信息
				Util_G.DisplayToast(R.string.response_array04, Toast.LENGTH_SHORT);

				// The typed password is saved, not one taken from the reply.
				UserData.saveUserPassword(edit_pwd.getText().toString());
				// user.xml is written from UserInfo, so it takes the reply first.
				UserInfo.userID = data.getUserInfo().getUserID();
				UserInfo.account = data.getUserInfo().getAccount();
				UserInfo.userName = data.getUserInfo().getUserName();
				UserData.saveUserData();
				// 保存历史账户
				UserData.saveAccountHistory(edit_account.getText().toString());
				// 保存用户信息
				SharedPreferences mySharedPreferences = getSharedPreferences(
						"user", Activity.MODE_PRIVATE);
				SharedPreferences.Editor editor = mySharedPreferences.edit();
				// 存入User信息
				editor.putString("userId", data.getUserInfo().getUserID());
				editor.putString("account", data.getUserInfo().getAccount());
				editor.putString("userName", data.getUserInfo().getUserName());
				editor.putString("oauthToken", data.getUserInfo().getOauthToken());
				// Besides the user fields, the oauth token and a checkOauthToken flag set to true
				// go into the "user" preferences, from which Logo later reads the account.
				editor.putBoolean("checkOauthToken", true);

				// Message
				data.getMessageCount().setNewsMessageCount();
				// 提交保存
				editor.commit();
				// A non-zero HomeMain.download shows the update window first and opens HomeMain
				// only from its login callback; zero opens HomeMain at once. Both routes use
				// NEW_TASK and CLEAR_TOP and finish Login.
				if (Integer.valueOf(HomeMain.download) != 0) {
					HomeMain.updateWindows.setMessage(R.string.update_alert01);
					HomeMain.updateWindows.setWidth(DeviceInformation.WIDTHPIXELS - 30);
					HomeMain.updateWindows.showWindows();
					HomeMain.updateWindows
							.setLoginCallback(new UpdateWindows.OnLoginCallback() {

								@Override
								public void OnCallback() {

									Intent intent = new Intent(instance,
											HomeMain.class);
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
											| Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(intent);
									finish();

								}
							});
				} else {
					// 登陆成功,跳转页面
					Intent intent = new Intent(instance, HomeMain.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
				}

			} else if (data != null) {
				// Failure codes map to messages: 201 to 204 each show their own string, 101 shows
				// the update window, and any other code still opens HomeMain and closes Login.
				switch (data.getResponseStatus()) {
				case 200:
					Util_G.DisplayToast(
							MyApplication.context.getResources().getString(
									R.string.response_array04), Toast.LENGTH_LONG);
					break;

				case 201:
					Util_G.DisplayToast(
							MyApplication.context.getResources().getString(
									R.string.response_array05), Toast.LENGTH_SHORT);
					break;

				case 202:
					Util_G.DisplayToast(
							MyApplication.context.getResources().getString(
									R.string.response_array06), Toast.LENGTH_SHORT);
					break;
				case 203:
					Util_G.DisplayToast(
							MyApplication.context.getResources().getString(
									R.string.response_array07), Toast.LENGTH_SHORT);
					break;

				case 204:
					Util_G.DisplayToast(
							MyApplication.context.getResources().getString(
									R.string.response_array08), Toast.LENGTH_SHORT);
					break;

				case 101:
					// 版本过低
					HomeMain.updateWindows.setMessage(R.string.update_alert02);
					HomeMain.updateWindows.setWidth(DeviceInformation.WIDTHPIXELS - 30);
					HomeMain.updateWindows.showWindows();
					break;
				default:

					Intent intent = new Intent(instance, HomeMain.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
					break;
				}
			} else {
				// Null reaches here when building the request JSON failed or Gson produced nothing
				// from the reply.
				Util_G.DisplayToast(MyApplication.context.getResources().getString(
						R.string.alert_51), Toast.LENGTH_SHORT);
			}
		}
	}
}
