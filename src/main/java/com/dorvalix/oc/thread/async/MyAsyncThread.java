/*
 * Runs a DataInterface in two steps, behind a modal wait dialog, only when
 * Config.ifNetworkConnection is true; otherwise it shows a toast. setData runs on a background
 * thread, and getData runs afterward on the UI thread. Once setData returns, the static RESPONDING
 * text's responseStatus decides whether HomeMain's relogin or update window is shown. The static
 * CHECK_ASYNCTHREAD flag lets only one loader show its dialog at a time: a loader started while
 * another's dialog is up cancels itself.
 */
package com.dorvalix.oc.thread.async;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.Toast;

import com.dorvalix.oc.app.HomeMain;
import com.dorvalix.oc.app.R;
import com.dorvalix.oc.custom.view.CustomDialogUpload;
import com.dorvalix.oc.device.DeviceInformation;
import com.dorvalix.oc.logic.Config;
import com.dorvalix.oc.logic.MyApplication;
import com.dorvalix.oc.util.Util_G;
import com.dorvalix.oc.util.Util_JsonParse;

import org.json.JSONException;

/**
 * MyAsyncThread
 */
public class MyAsyncThread {
	private String title = "网络连接";
	private String content = "网络连接中...";
	private Context context;
	private DataInterface dataInterface;
	private ExecuteInterface executeInterface;
	public AsyncLoader asyncLoader;

	/**
	 * Static and shared by all loaders, so onPostExecute checks whichever value was assigned last.
	 */
	public static String RESPONDING = null;
	/**
	 * True when no loader dialog is showing. onPreExecute clears it and onPostExecute sets it
	 * back.
	 */
	public static boolean CHECK_ASYNCTHREAD = true;
	/**
	 * Set false by the dismiss listener when it cancels a pending or running task; onPostExecute
	 * then shows a toast instead of calling getData.
	 */
	boolean isNeedSetData = true; // 是需设置数据
	public int MAX = 0;

	public MyAsyncThread(Context context, DataInterface dSetGet) {
		this(context, dSetGet, null);
	}

	public MyAsyncThread(Context context, DataInterface dSetGet,
			ExecuteInterface executeInterface) {
		
		this.context = context;
		dataInterface = dSetGet;
		this.executeInterface = executeInterface;
		// Replaces the field's initial content text with string resource alert_99.
		content = context.getResources().getString(R.string.alert_99);
	}

	/**
	 * 执行 异步线程
	 */
	public void execute() {
		if (Config.ifNetworkConnection) {
			asyncLoader = new AsyncLoader();
			// Each call makes a new loader, and the dismiss listener checks the status of this
			// latest one.
			asyncLoader.execute(new Integer[] { 0 });
		} else
			Util_G.DisplayToast(R.string.alert_20, Toast.LENGTH_SHORT);
	}

	/**
	 * 设置 对话框 标题
	 * 
	 * @param title
	 *            String 标题
	 */
	public void setDialogTitle(String title) {
		this.title = title;
	}

	/**
	 * 
	 * @param content
	 *            String 内容
	 */
	public void setDialogContent(String content) {
		this.content = content;
	}

	public void setDialogTitle(int title) {
		this.title = MyApplication.context.getResources().getString(title);
	}

	public void setDialogContent(int content) {
		this.content = MyApplication.context.getResources().getString(content);
	}

	public void setMax(int max) {
		MAX = max;
	}

	/**
	 * 异步线程通知
	 */
	class AsyncLoader extends AsyncTask<Integer, Void, String> {
		Dialog mProgressDialog;

		@Override
		protected String doInBackground(Integer... params) {
			// Runs off the UI thread, so setData must not touch views.
			dataInterface.setData();
			isNeedSetData = true;
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			if (Integer.valueOf(HomeMain.download) != 0) {
				// 需要 强制跟新
				HomeMain.updateWindows.setMessage(R.string.update_alert01);
				HomeMain.updateWindows.setWidth(DeviceInformation.WIDTHPIXELS
						- 30);
				HomeMain.updateWindows.showWindows();
			}

			// 服务器 返回状态
			try {
				// A responseStatus of 102 shows the relogin window and 101 shows the update
				// window; any other value shows neither. cancel(true) does not end this method, so
				// getData below still runs. A JSONException skips getData and goes straight to
				// closing the dialog.
				switch (Integer.valueOf(Util_JsonParse.getSingleObj(
						RESPONDING, "responseStatus"))) {
				case 102:
					HomeMain.reloginWindows
							.setWidth(DeviceInformation.WIDTHPIXELS - 20);
					HomeMain.reloginWindows.showWindows();
					cancel(true);
					break;

				// 此版本 相对于服务器版本 太低 需要替换成 服务器版本
				case 101:
					HomeMain.updateWindows.setMessage(R.string.update_alert02);
					HomeMain.updateWindows
							.setWidth(DeviceInformation.WIDTHPIXELS - 30);
					HomeMain.updateWindows.showWindows();
					cancel(true);
					break;
				}

				// 存在 异操作之后 进行数据设置
				// 数据不存在 没有网络 超时
				if (isNeedSetData) {
					try {
						// Exceptions from getData are swallowed so that the dialog dismissal and
						// flag reset below still run.
						dataInterface.getData();
					} catch (Exception e) {
					}
				} else
					Util_G.DisplayToast("网络异常", Toast.LENGTH_SHORT);

			} catch (JSONException e) {
				e.printStackTrace();
			}

			// Also reached after a JSONException, so the dialog closes and CHECK_ASYNCTHREAD is
			// restored.
			if (mProgressDialog.isShowing())
				mProgressDialog.dismiss();
			CHECK_ASYNCTHREAD = true;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Created even when it is not shown, so mProgressDialog is never null in
			// onPostExecute.
			mProgressDialog = new Dialog(context,
					R.style.AliDialog);
			// 判断只有 等待框没有显示 才能 进行 显示对话框 操作
			if (CHECK_ASYNCTHREAD) {
				CustomDialogUpload dialog = new CustomDialogUpload(context);
				dialog.setMessage(content);
				mProgressDialog.setContentView(dialog);
				// Back cannot close it, so it is normally dismissed only by onPostExecute.
				mProgressDialog.setCancelable(false);
				mProgressDialog
						.setOnDismissListener(new DialogInterface.OnDismissListener() {

							@Override
							public void onDismiss(DialogInterface dialog) {
								if (asyncLoader.getStatus() == AsyncTask.Status.PENDING
										|| asyncLoader.getStatus() == AsyncTask.Status.RUNNING) {
									asyncLoader.cancel(true);
									isNeedSetData = false;
								}
							}
						});
				mProgressDialog.show();
				CHECK_ASYNCTHREAD = false;
			} else {
				// Once cancelled, onPostExecute is not called for this loader, so getData does not
				// run. CHECK_ASYNCTHREAD stays with the loader whose dialog is showing.
				cancel(true);
			}
		}

	}
}
