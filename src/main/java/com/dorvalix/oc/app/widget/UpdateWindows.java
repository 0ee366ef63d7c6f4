/*
 * Shows an update prompt as a system alert window and drives the download and install of a new
 * APK. The update button asks for the download address on a worker thread and stores it in
 * DOWNLOAD_ADD. Back on the UI thread it starts downFile, which streams the file to
 * Config.rootPath, updates the shared progress bar and, when finished, calls down to install the
 * file on the handler. A watchdog thread reads the downLoad flag after a minute. updateDialog is a
 * second AlertDialog path that reads DOWNLOAD_ADD, so it depends on the address having been
 * fetched already.
 */
package com.dorvalix.oc.app.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvalix.oc.app.R;
import com.dorvalix.oc.device.DeviceInformation;
import com.dorvalix.oc.logic.Config;
import com.dorvalix.oc.logic.MyApplication;
import com.dorvalix.oc.thread.async.MyAsyncThread;
import com.dorvalix.oc.util.Util_File;
import com.dorvalix.oc.util.Util_G;
import com.dorvalix.oc.util.Util_HttpClient;
import com.dorvalix.oc.util.Util_JsonParse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateWindows {

	private View view ;
	private LinearLayout layout ;
	private RelativeLayout layout_main ;
	private TextView tv_title ;
	private TextView tv_msg ;
	private Button btn_update ;
	private Button btn_ignore ;
	private Button btn_cancel ;
	/**
	 * progressBar is static, so every instance shares the one inflated by the most recent
	 * viewInitialized.
	 */
	private static ProgressBar progressBar ;
	/**
	 * new Handler() binds to the looper of the thread that first initializes this class, so every
	 * posted runnable runs on that thread.
	 */
	private static Handler handler = new Handler() ;
	private Context context ;
	private WindowManager wm ;
	private WindowManager.LayoutParams wmParams ;
	private static final int WINDOWS_WIDTH = 420 ;
	private static final int WINDOWS_HEIGHT = 500 ;
	/**
	 * Written by the update button's worker thread; it stays null until that request has
	 * succeeded.
	 */
	private static String DOWNLOAD_ADD ;
	/**
	 * 窗口未显示时为true
	 */
	private boolean isHidden = true ;

	public UpdateWindows(){
		context = MyApplication.context ;
		wm = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);  
		wmParams = new WindowManager.LayoutParams();  
		wmParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		wmParams.format = PixelFormat.RGBA_8888;
	    wmParams.flags =  WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN | WindowManager.LayoutParams.FLAG_BLUR_BEHIND ;
	    wmParams.width = WINDOWS_WIDTH ;
	    wmParams.height = WINDOWS_HEIGHT ;
	    viewInitialized() ;
	}

	/**
	 * When tag is true the skip button is hidden, which leaves only update or cancel.
	 */
	public void setMustUpdate(boolean tag){
		if (tag) {
			btn_ignore.setVisibility(View.GONE);
		} else {
			btn_ignore.setVisibility(View.VISIBLE);
		}
	}

	public void setMessage(String msg){
		tv_msg.setText(msg);
	}

	/**
	 * The int form treats msg as a string resource id, and it also resets the title and both
	 * button labels to their resource texts.
	 */
	public void setMessage(int msg){
		tv_msg.setText(msg);
		tv_title.setText(R.string.alert_07);
		btn_update.setText(R.string.update_now);
		btn_ignore.setText(R.string.skip);
	}

	private void viewInitialized(){
		view = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.z_windows_infomation, null) ;
		layout_main = (RelativeLayout) view.findViewById(R.id.windows_info_layout_main) ;
		tv_title = (TextView) view.findViewById(R.id.windows_info_text_title) ;
		tv_msg = (TextView) view.findViewById(R.id.windows_info_msg) ;
		btn_update = (Button) view.findViewById(R.id.windows_info_btn_left) ;
		btn_ignore = (Button) view.findViewById(R.id.windows_info_btn_right) ;
		btn_cancel = (Button) view.findViewById(R.id.windows_info_btn_cancel) ;
		progressBar = (ProgressBar) view.findViewById(R.id.windows_info_bar) ;
		layout = (LinearLayout) view.findViewById(R.id.windows_info_layout_bar) ;
		btn_update.setText(R.string.update_now);
		btn_ignore.setText(R.string.skip);
		btn_update.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The choice bar is swapped for the progress bar and cancel button; showWindows
				// swaps them back the next time the window is attached.
				layout.setVisibility(View.GONE);
				progressBar.setVisibility(View.VISIBLE) ;
				btn_cancel.setVisibility(View.VISIBLE) ;
				// The apk address is asked for on a worker thread; the download starts back on the UI thread.
				new Thread(new Runnable() {

					public void run() {
						try {
							JSONObject jsonObject = new JSONObject() ;
							jsonObject.put("param", "apkUrl") ;
							// The raw response is stored in the shared MyAsyncThread.RESPONDING
							// field, and the address is read from its data.htmlStr value. Only
							// JSONException is caught in this thread.
							MyAsyncThread.RESPONDING = new Util_HttpClient().getPostResult("https://mobile.example/1.3/about_us.php", jsonObject) ;
							DOWNLOAD_ADD = Util_JsonParse.getSingleObj(Util_JsonParse.getSingleObj(MyAsyncThread.RESPONDING, "data"), "htmlStr") ;
							handler.post(new Runnable() {

								public void run() {
									curDownLoad() ;
									// The flag is cleared after curDownLoad has started the
									// download thread; down sets it to true on the handler once
									// the file has been written.
									downLoad = false ;
									// 60秒后仍未下载完成则提示并关闭窗口
									new Thread(new Runnable() {

										public void run() {
											// The wait is sixty one-second sleeps. An interrupt
											// only cuts short the current second, and the flag is
											// checked once at the end, so a download that finishes
											// later still installs.
											for (int i = 0; i < 60; i++) {
												try {
													Thread.sleep(1000) ;
												} catch (InterruptedException e) {
													e.printStackTrace();
												}
											}
											if (!downLoad) {
												handler.post(new Runnable() {

													public void run() {
														Util_G.DisplayToast(R.string.alert_27, Toast.LENGTH_LONG) ;
														removeWindows() ;
													}
												}) ;
											}
										}
									}).start();
								}
							}) ;
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}).start();
			}
		}) ;
		btn_ignore.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				removeWindows() ;
				// The callback runs at most once, because it is cleared after it is called.
				if (loginCallback != null) {
					loginCallback.OnCallback();
					loginCallback = null ;
				}
			}
		}) ;
		btn_cancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				removeWindows();
			}
		});
	}

	OnLoginCallback loginCallback ;

	public void setLoginCallback(OnLoginCallback loginCallback) {
		this.loginCallback = loginCallback;
	}

	public interface OnLoginCallback{
		void OnCallback() ;
	}

	public void showWindows(){
		if (isHidden) {
			// Before attaching, the views are reset to the choice state. The isHidden guard keeps
			// the view from being added twice.
			layout.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE) ;
			btn_cancel.setVisibility(View.GONE);
			wm.addView(view, wmParams) ;
			isHidden =false ;
		}
	}

	public void removeWindows(){
		if (!isHidden) {
			// Detaching leaves the views in the progress state; showWindows resets them before the
			// next add.
			layout.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE) ;
			btn_cancel.setVisibility(View.VISIBLE);
			wm.removeView(view);
			isHidden = true ;
		}
	}

	public void setWidth(int width){
		// Both the inner layout and the window take the new width. The height depends on the
		// screen height: 800 pixels tall gives 500, and 480 or less gives 280.
		layout_main.setLayoutParams(new WindowManager.LayoutParams(width, WindowManager.LayoutParams.WRAP_CONTENT)); ;
		wmParams.width = width ;
		if (DeviceInformation.HEIGHTPIXELS > 480) {
			wmParams.height = WINDOWS_HEIGHT ;
		} else {
			wmParams.height = 280 ;
		}
	}

	public static final String APP_NAME = "OnCall.apk" ;
	private boolean downLoad ;
	private void downFile(final String url) {
		new Thread(){
			public void run(){
				HttpClient client = new DefaultHttpClient();  
				// 参数为下载地址 (fetched over https from the same host)
				HttpGet get = new HttpGet(url.replaceFirst("^http://", "https://"));  
				HttpResponse response;  
				try {  
					//下载
					response = client.execute(get);  
					HttpEntity entity = response.getEntity();  
					// getContentLength is -1 when the server sends no length. In that case the
					// length > 0 check below skips progress updates.
					long length = entity.getContentLength();  
					// 需要定义进度条总大小
					progressBar.setMax((int)length);
					InputStream is = entity.getContent();  
					FileOutputStream fileOutputStream = null ;  
					if (is != null) {  
						File file = new File(
								Config.rootPath, APP_NAME) ;
						Log.d("loadFile", "loadFile==>>" + url + "   " + Config.rootPath + APP_NAME);
						fileOutputStream = new FileOutputStream(file);  
						// The file is copied in 1024-byte chunks and count keeps the running
						// total. For a 3000-byte file the progress goes 1024, 2048, then 3000.
						byte[] buf = new byte[1024] ;  
						int ch = -1 ;
						int count = 0 ;
						while ((ch = is.read(buf)) != -1) {  
							fileOutputStream.write(buf, 0, ch);  
							count += ch ;  
							if (length > 0) {  
								// 更新进度条进度
								progressBar.setProgress(count) ;
							}  
						}  
					}    
					if (fileOutputStream != null) {  
						fileOutputStream.flush() ;  
						fileOutputStream.close() ;  
					}  
					// down runs after any response that completes without an exception, including
					// one that has no content stream.
					down() ;
				} catch (ClientProtocolException e) {  
					e.printStackTrace();  
				} catch (IOException e) {  
					e.printStackTrace();  
				}  
			}
		}.start() ;
	}

	/**
	 * The work is posted to the handler so the toast, the install intent and the downLoad flag are
	 * handled on the handler's thread. Setting the flag stops the watchdog from closing the
	 * window.
	 */
	public void down() {  
		handler.post(new Runnable() {  
			public void run() {  
				Util_G.DisplayToast("下载完成!", Toast.LENGTH_SHORT) ;
				update();  
				downLoad = true ;
			}  
		});  
	}  

	//安装程序
	public void update() {  
		// The installer must read the same file that downFile wrote with new File(Config.rootPath,
		// APP_NAME). The plain string join here gives the same path only when rootPath ends with a
		// separator.
		removeWindows();;
		String fileName = Config.rootPath + APP_NAME;  
		Uri uri = Uri.fromFile(new File(fileName));    
		Intent intent = new Intent(Intent.ACTION_VIEW);    
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK) ;
		intent.setDataAndType(uri, "application/vnd.android.package-archive");    
		MyApplication.context.startActivity(intent) ;
	}  

	// 定义常量用于标识对话框
	public static final int DIALOG_UPDATE_01 = 1;
	public static final int DIALOG_UPDATE_02 = 2;
	/**
	 * DIALOG_UPDATE_01 shows the caller's message with only a confirm button. DIALOG_UPDATE_02
	 * shows fixed text and adds a cancel button. Any other value shows nothing, and both confirm
	 * buttons download from DOWNLOAD_ADD.
	 */
	public void updateDialog(final int dialog, final String message){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);  //先得到构造器  
		builder.setCancelable(false);  
		builder.setTitle(R.string.update_now);  
		switch (dialog) {
		case DIALOG_UPDATE_01:
			builder.setMessage(message);  
			//为对话框设置一个确定按钮
			builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					if (Util_File.isSDCardExit()) {
						downFile(DOWNLOAD_ADD);
					} else {
						Util_G.DisplayToast("未知1", Toast.LENGTH_LONG) ;
					}
				}
			});
			builder.show();  //让弹出框显示
			break;
		case DIALOG_UPDATE_02:
			builder.setMessage("未知2");  
			//为对话框设置一个确定按钮
			builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					if (Util_File.isSDCardExit()) {
						downFile(DOWNLOAD_ADD);
					} else {
						Util_G.DisplayToast("未知2", Toast.LENGTH_LONG) ;
					}
				}
			});
			//为对话框设置一个取消按钮
			builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Cancel ends the whole app process instead of just closing the dialog.
					android.os.Process.killProcess(android.os.Process.myPid());
				}
			});
			builder.setCancelable(false) ;
			builder.show();  //让弹出框显示
			break;
		}
	}

	/**
	 * The download starts only if Util_File reports that the SD card is present; otherwise a toast
	 * is shown and nothing is fetched.
	 */
	public void curDownLoad(){
		if (Util_File.isSDCardExit()) {
			downFile(DOWNLOAD_ADD);
		} else {
			Util_G.DisplayToast("未知3", Toast.LENGTH_LONG) ;
		}
	}

}
