/*
 * Splash screen that records display size, device id and app version in static fields, then routes
 * the user after a fixed delay. With a network connection, it reads the saved account from the
 * "user" preferences. 3000 ms later, on a Timer thread, it opens HomeMain if both that account and
 * the saved password are non-empty, and Login otherwise. Without a connection, it shows a toast
 * and closes after the same delay. A loader field posts the saved account and password as a login
 * request and acts on the responseStatus of the reply.
 */
package com.dorvalix.oc.app;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.dorvalix.oc.adapterinfo.UserInfo;
import com.dorvalix.oc.device.DeviceInformation;
import com.dorvalix.oc.safe.Update;
import com.dorvalix.oc.safe.UserData;
import com.dorvalix.oc.util.AsyncLoader;
import com.dorvalix.oc.util.AsyncLoaderWithDialog;
import com.dorvalix.oc.util.Util_APN;
import com.dorvalix.oc.util.Util_G;
import com.dorvalix.oc.util.Util_HttpClient;
import com.dorvalix.oc.util.Util_JsonParse;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动页面
 */
public class Logo extends FragmentActivity {
	public static boolean BOOT_AUTO = true;
	// 设置一个Logo显示的时间，以毫秒为单位(设定完成登陆之后的跳转时间)
	private final int SPLASH_DISPLAY_LENGHT = 3000;
	private ProgressBar progressBar ;
	

	/** 创建启动页面 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉title
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.logo);

		getWidget();

		// 根据网络情况执行跳转

		initialize();
		// initialize runs first, so the device statics and the "0" user id are set before any
		// routing.
		if (Util_APN.checkNetConnect(this)) {
			// 如果有网络链接
		    final String account = this.getSharedPreferences("user",MODE_PRIVATE).getString("account", null);
		    // Copied into the static UserInfo before the delay, so it is set whichever screen
		    // opens.
		    UserInfo.account = account;
			Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					// Runs off the main thread after 3000 ms. Both values must be non-empty, so a
					// saved account with an empty password goes to Login.
					if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(UserData.getUserPassword())) {
						Intent mainIntent = new Intent(Logo.this, HomeMain.class);
						Logo.this.startActivity(mainIntent);
						Logo.this.finish();

					} else {

						Logo.this.startActivity(new Intent(Logo.this, Login.class));
						Logo.this.finish();
					}
				}
			}, SPLASH_DISPLAY_LENGHT);
		} else {
			// 如果没有网络链接
			Util_G.DisplayToast(R.string.alert_20, Toast.LENGTH_LONG);

			Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					Logo.this.finish();
				}
			}, SPLASH_DISPLAY_LENGHT);
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
	}



	/** 获取各组件 */
	public void getWidget() {
		progressBar =(ProgressBar) this.findViewById(R.id.logo_progressBar);
		progressBar.setIndeterminate(true);
	}

	/** 初始化 */
	public void initialize() {
		// 程序初始化时将USER_ID置为0，表示没有用户登入！
		UserInfo.userID = "0";
		// 获取设备信息
		DisplayMetrics dm = new DisplayMetrics();
		// Width and height are raw pixels of the default display; for example, 720 and 1280 give
		// SCREEN "720*1280".
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// 获取屏幕信息
		DeviceInformation.SCREEN = dm.widthPixels + "*" + dm.heightPixels;
		DeviceInformation.WIDTHPIXELS = dm.widthPixels;
		DeviceInformation.HEIGHTPIXELS = dm.heightPixels;


		// 设备token
		DeviceInformation.TOKEN = Settings.Secure.getString(getContentResolver(),
				Settings.Secure.ANDROID_ID);
		// 设备版本
		DeviceInformation.APP_VERSION = DeviceInformation
				.getVersionName(Logo.this);
		// HomeMain's static page index is reset here, as it is in Login.
		HomeMain.page = 0;
	}

	/** 判断是否登入 */

	public boolean hasSavedLogin() {
		// 获取用户账号密码sp文件
		SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
		String userAccount = sp.getString("account", "0");
		String userPWD = sp.getString("pwd", "0");
		if ((userAccount != "0" && userPWD != "0")) {
			// 有登入用户数据，进自动登入验证

			return true;
		} else {
			// 没有登入用户数据，不进自动登入验证
			return false;
		}
	}



	/**
	 *自动登陆
	 * */
	private static String responding; 
	AsyncLoaderWithDialog< String> loaderWithDialog = new AsyncLoaderWithDialog<String>(this) {


		protected void onLoadFinishedWithDialog(Loader<String> arg0, String data) {
			// 取得responseStatus

			if (!TextUtils.isEmpty(data)) {
				// Parsed from the reply's responseStatus field; a JSONException from parsing is
				// printed and nothing else happens.
				String responseStatus = "0";
				try {
					responseStatus = Util_JsonParse.getSingleObj(
							data, "responseStatus");
					switch (Integer.valueOf(responseStatus)) {
					case 100:
						// Case 100 reads apkUrl from the delivered data but promptMessage from the
						// static responding, which holds the same reply text once the load
						// returns.
						String apkUrl = Util_JsonParse.getSingleObj(data, "apkUrl");
						Update update = new Update(Logo.this, apkUrl);
						String promptMessage = Util_JsonParse.getSingleObj(responding,
								"promptMessage");

						update.updateDialog(1, promptMessage);

						break;
					case 200:
						// Same routing as onCreate, but after 1000 ms and with the account read
						// fresh from preferences.
						final String account = getSharedPreferences("user",MODE_PRIVATE).getString("account", null);
					    UserInfo.account = account;
						Timer timer = new Timer();
						timer.schedule(new TimerTask() {
							@Override
							public void run() {
								if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(UserData.getUserPassword())) {
									Intent mainIntent = new Intent(Logo.this, HomeMain.class);
									Logo.this.startActivity(mainIntent);
									Logo.this.finish();

								}else {
									Logo.this.startActivity(new Intent(Logo.this, Login.class));
									Logo.this.finish();
								}

							}
						}, 1000);
						break;
					// 101 and 102 only show messages and do not navigate; any other code does
					// nothing.
					case 101:// 過去版本
						HomeMain.updateWindows.setMessage(R.string.update_alert02);
						HomeMain.updateWindows.setWidth(DeviceInformation.WIDTHPIXELS
								- 30);
						HomeMain.updateWindows.showWindows();
						break;
					case 102:
						Util_G.DisplayToast("head附带的版本格式不正确，格式应如：1.0.0", Toast.LENGTH_SHORT);
						break;
					default:
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}

		@Override
		public void onLoaderReset(Loader<String> arg0) {
		}

		@Override
		protected Loader<String> onCreateLoaderWithDialog(int arg0, Bundle arg1) {
			return new AsyncLoader<String>(Logo.this) {

				@Override
				public String loadInBackground() {
					// The reply goes to the static field, which case 100 reads, and is returned; it
					// stays null if building the JSON fails.
					responding = null;
					Util_HttpClient util_HttpClient = new Util_HttpClient();
					JSONObject jsonObject = new JSONObject();
					// 获取用户账号密码sp文件
					SharedPreferences sp = getSharedPreferences("user",MODE_PRIVATE);
					// The account comes from the "user" preferences and the password from
					// UserData; with org.json, putting a null account removes that key from the
					// request.
					String userAccount = sp.getString("account", null);
					UserInfo.account = userAccount;
					// 执行HTTP请求
					try {
						jsonObject.put("account", userAccount);
						jsonObject.put("password", UserData.getUserPassword());
						responding = util_HttpClient.getPostResult("https://mobile.service.example/1.3/login.php", jsonObject);

					} catch (JSONException e) {
						e.printStackTrace();
					}

					return responding;
				}
			};
		}

	};
}
