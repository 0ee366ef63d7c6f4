/*
 * Lists notices. On create and on each pull-to-refresh, it posts an empty request to the notice
 * list endpoint and parses noticeList into NotificationInfo items and several counters. When
 * FeedbackStatus accepts the response status, it shows the items through a new
 * NotificationAdapter. The raw reply is kept in the static MyAsyncThread.RESPONDING, which
 * isExecute and getData read after setData has stored it.
 */
package com.dorvalix.oc.app;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import com.dorvalix.oc.adapter.NotificationAdapter;
import com.dorvalix.oc.adapterinfo.NotificationInfo;
import com.dorvalix.oc.app.widget.MyListView;
import com.dorvalix.oc.custom.view.TitleCustom;
import com.dorvalix.oc.feedback.FeedbackStatus;
import com.dorvalix.oc.resolver.JsonListResolver;
import com.dorvalix.oc.resolver.JsonParse_notification;
import com.dorvalix.oc.thread.async.DataInterface;
import com.dorvalix.oc.thread.async.ExecuteInterface;
import com.dorvalix.oc.thread.async.MyAsyncThread;
import com.dorvalix.oc.util.Util_HttpClient;
import com.dorvalix.oc.util.Util_JsonParse;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通知公告列表界面
 */
public class NotifyInformation extends Activity implements DataInterface,
		ExecuteInterface {
	
	/** 下拉刷新组件 */
	private MyListView listView;	
	/** 标题条组件 */
	private TitleCustom titleCustom;
	
	private ArrayList<NotificationInfo> arrayList;

	/**
	 * These counters are parsed with Integer.valueOf, so a missing or non-numeric value throws
	 * NumberFormatException, which the JSONException handler in setData does not catch.
	 */
	public int noticeCount;// 公告总数
	public int workListAdminCount;// 指派任务总数
	public int workListUserCount;// 自接任务总数
	public int friendListCount;// 未加的好友

	public int noticeListCount;// 公告未查看数

	/**
	 * Kept in a field so that pull-to-refresh reruns this same task object.
	 */
	public MyAsyncThread myAsyncThread;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.more_notify_layout);

		getWidget();
		myAsyncThread = new MyAsyncThread(NotifyInformation.this,
				NotifyInformation.this, NotifyInformation.this);
		myAsyncThread.execute();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	public void getWidget() {
		listView = (MyListView) findViewById(R.id.more_notify_listView);

		titleCustom = (TitleCustom) findViewById(R.id.more_notify_titleBar);
		titleCustom.setTitle(R.string.titlebar_notification);
		titleCustom.setBackground(R.drawable.custom_btn_back,
				titleCustom.btn_left);
		titleCustom.setVisibility(View.GONE, titleCustom.btn_right);
		
		titleCustom.setLeftBtnOnClickListener(new TitleCustom.OnButtomClickListener() {

			@Override
			public void onClick() {
				finish();
			}
		});

		listView.setonRefreshListener(new MyListView.OnRefreshListener() {
			public void onRefresh() {
				new AsyncTask<Void, Void, Void>() {
					protected Void doInBackground(Void... params) {
						// 下拉刷新
						try {
							// Waits 500 ms off the UI thread, then reruns the list load and closes
							// the refresh header.
							Thread.sleep(500);
						} catch (Exception e) {
							e.printStackTrace();
						}
						return null;
					}

					protected void onPostExecute(Void result) {
						myAsyncThread.execute();
						listView.onRefreshComplete();
					}
				}.execute();
			}
		});

	}

	/** 实现 DataInterface */
	@Override
	public void getData() {
		try {
			// The adapter is replaced only when FeedbackStatus.notifyInformation accepts the
			// status; otherwise the list keeps its previous adapter.
			if (FeedbackStatus.notifyInformation(Util_JsonParse
					.getSingleObj(MyAsyncThread.RESPONDING, "responseStatus"))) {
				NotificationAdapter adapter = new NotificationAdapter(
						NotifyInformation.this, arrayList);
				listView.setAdapter(adapter);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/** 实现 DataInterface */
	@Override
	public void setData() {
		Util_HttpClient httpClient = new Util_HttpClient();
		// The request body is an empty JSON object, and the HTTP call sits outside the try, so
		// only failures while parsing the reply are caught.
		MyAsyncThread.RESPONDING = httpClient.getPostResult(
				"http://api.app.example/1.3/notice_list.php", new JSONObject());
		try {
			String data = Util_JsonParse.getSingleObj(
					MyAsyncThread.RESPONDING, "data");

			arrayList = (ArrayList<NotificationInfo>) new JsonListResolver(
					new JsonParse_notification(Util_JsonParse.getSingleObj(data,
							"noticeList"))).getLists();
			// Counters are set in order, so a JSONException at one key leaves that counter and all
			// later ones at their previous values.
			noticeCount = Integer.valueOf(Util_JsonParse.getSingleObj(data,
					"noticeCount"));
			workListAdminCount = Integer.valueOf(Util_JsonParse.getSingleObj(
					data, "workListAdminCount"));
			workListUserCount = Integer.valueOf(Util_JsonParse.getSingleObj(
					data, "workListUserCount"));
			friendListCount = Integer.valueOf(Util_JsonParse.getSingleObj(data,
					"friendListCount"));
			noticeListCount = Integer.valueOf(Util_JsonParse.getSingleObj(data,
					"noticeListCount"));

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/** 实现 ExecuteInterface */
	@Override
	public boolean isExecute() {
		// Returns false only when the stored reply is the text "null"; a null reply would throw
		// here.
		if (MyAsyncThread.RESPONDING.equals("null"))
			return false;
		else
			return true;
	}

}
