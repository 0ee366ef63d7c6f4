/*
 * Runs a DataInterface in the same two steps as MyAsyncThread behind an indeterminate
 * ProgressDialog, with no network check or status handling. The loader is created once in the
 * constructor, and AsyncTask throws IllegalStateException on a second execute, so each instance
 * runs only once.
 */
package com.dorvalix.oc.thread.async;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.dorvalix.oc.logic.MyApplication;

/**
 * SQLite 线程
 */
public class SqliteThread {
	/**
	 * title and content are read in onPreExecute, so the setters take effect only if called before
	 * execute.
	 */
	private String title = DEFAULT_TITLE;
	private String content = DEFAULT_CONTENT;
	private DataInterface dataInterface;
	public AsyncLoader asyncLoader;

	public static final String DEFAULT_TITLE="查找数据库";
	public static final String DEFAULT_CONTENT = "数据连接中...";

	private Context context;

	/**
	 * 
	 * @param context
	 *            上下文
	 * @param dSetGet
	 *            数据处理库
	 */
	public SqliteThread(Context context, DataInterface dSetGet) {

		this.context = context;
		dataInterface = dSetGet;
		asyncLoader = new AsyncLoader();
	}

	public void execute() {

		asyncLoader.execute(new Integer[] {0 });

	}

	public void setDialogTitle(String title) {
		this.title = title;
	}

	public void setDialogContent(String content) {
		this.content = content;
	}

	public void setDialogTitle(int title) {
		this.title = MyApplication.context.getResources().getString(title);
	}

	public void setDialogContent(int content) {
		this.content = MyApplication.context.getResources().getString(content);
	}

	/**
	 * 异步线程通知
	 */
	class AsyncLoader extends AsyncTask<Integer, Void, String> {
		ProgressDialog mProgressDialog;

		@Override
		protected String doInBackground(Integer... params) {
			dataInterface.setData();
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// getData runs on the UI thread before the dialog closes.
			dataInterface.getData();
			mProgressDialog.dismiss();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			mProgressDialog = ProgressDialog.show(context, title, content,
					true);
			// Back closes the dialog but does not cancel the task, so onPostExecute still calls
			// getData and dismiss.
			mProgressDialog.setCancelable(true);
		}

	}
}
