/*
 * Shows one user's task list, fetched in pages of 50 from the task-list endpoint, with
 * pull-to-refresh, keyword search and a load-more footer. Each request stores its raw reply in the
 * static MyAsyncThread.RESPONDING and parses it into arrayList and the count strings. The matching
 * getData then builds a new EventsAdapter for the list view. The first page, a refresh and a
 * search all replace the adapter, while LoadAsyncTask appends to the current one and advances the
 * static pageId. On destroy, the screen writes its result and unread counts back into the row at
 * peoplePosition of MyWork's adapter.
 */
package com.dorvalix.oc.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvalix.oc.adapter.EventsAdapter;
import com.dorvalix.oc.adapterinfo.EventsInfo;
import com.dorvalix.oc.app.widget.MyListView;
import com.dorvalix.oc.app.widget.OnScrollChangeListener;
import com.dorvalix.oc.custom.view.BottomBarCustom;
import com.dorvalix.oc.custom.view.TitleCustom;
import com.dorvalix.oc.feedback.FeedbackStatus;
import com.dorvalix.oc.logic.MyApplication;
import com.dorvalix.oc.resolver.JsonListResolver;
import com.dorvalix.oc.resolver.JsonParse_events;
import com.dorvalix.oc.thread.async.DataInterface;
import com.dorvalix.oc.thread.async.ExecuteInterface;
import com.dorvalix.oc.thread.async.MyAsyncThread;
import com.dorvalix.oc.util.Util_G;
import com.dorvalix.oc.util.Util_HttpClient;
import com.dorvalix.oc.util.Util_JsonParse;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 指派工作清单界面
 */
public class MyWorkDetails extends Activity implements DataInterface,
		ExecuteInterface, OnScrollChangeListener {

	/**
	 * Set in onCreate so listeners and other screens can reach the current screen; a later
	 * instance overwrites it.
	 */
	public static MyWorkDetails instance; // 单例

	/** 下拉刷新组件 */
	private MyListView listView;
	/** 标题条组件 */
	private TitleCustom titleCustom;
	/** 底部条组件 */
	public BottomBarCustom barCustom;

	/** 搜索输入框 */
	private EditText edit_search;
	/** 搜索按钮 */
	private ImageView btn_search;

	/** 每页条数 */
	private static final int pageSize = 50;

	/** 已加载的更多页数 */
	public int taskPage = 0;

	public static String RESPONSE = "RESPONSE";
	
	/**
	 * Replaced whenever a first page or a search result arrives, and only appended to by
	 * LoadAsyncTask. onScrollStateChanged and changeResultCounts dereference it without a null
	 * check.
	 */
	public EventsAdapter adapter;

	/** 界面是否处于前台 */
	public static boolean TAG_PUSH = false;

	public Intent gIntent;
	public String userId;
	/**
	 * Index of this user's row in MyWork's adapter list, where changeResultCounts writes; it is 0
	 * when the extra is absent.
	 */
	public int peoplePosition;

	/**
	 * Holds only the most recently fetched page or search result, because every request replaces
	 * it, so it is not the full list on screen.
	 */
	public ArrayList<EventsInfo> arrayList;

	/**
	 * Kept as the server's strings. taskListCount goes through Integer.valueOf to decide the
	 * footer, so a missing or non-numeric value throws NumberFormatException there.
	 */
	public String taskListCount;
	public String workNewsAllCount;
	public String workResultCount;

	private View loadMoreView;

	private TextView loadMoreButton;

	/**
	 * Both values are refreshed by onScrollChange, and LoadAsyncTask uses them to restore the
	 * scroll position after appending.
	 */
	private int visibleLastIndex = 0; // 最后的可视项索引

	private int visibleItemCount; // 当前窗口可见项总数

	/**
	 * Points at the arrayList of the last successful first-page load; onDestroy builds its adapter
	 * from it.
	 */
	public ArrayList<EventsInfo> list;

	public MyAsyncThread myAsyncThread;
	public SearchAsyncThread searchAsyncThread;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.arrangework02_layout);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		instance = this;
		getWidget();
		// pageId is static, so it is reset here so that the first load-more asks for page 2.
		pageId = 2;
		// Starts the first-page request; pull-to-refresh runs this same MyAsyncThread object
		// again.
		myAsyncThread = new MyAsyncThread(this, this, this);
		myAsyncThread.execute();

	}

	@Override
	protected void onStart() {
		// Static flag that is true from onStart to onStop, reflecting whichever instance last
		// started or stopped.
		TAG_PUSH = true;
		super.onStart();
	}

	@Override
	protected void onResume() {
		barCustom.refreshInfomation();
		super.onResume();
	}

	@Override
	protected void onStop() {
		TAG_PUSH = false;
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Rebuilds the adapter over list, so changeResultCounts counts the first-page data rather
		// than a search result shown at that moment.
		adapter = new EventsAdapter(this, list, 2);
		changeResultCounts();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Intent home = new Intent();
		home.setAction("android.intent.action.MAIN");
		home.addCategory("android.intent.category.HOME");
		// Only a first, non-repeated HOME press opens the home screen and clears
		// MyApplication.isApplication; every key still gets the default handling.
		if (keyCode == KeyEvent.KEYCODE_HOME && event.getRepeatCount() == 0) {
			startActivity(home);
			MyApplication.isApplication = false;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void getWidget() {
		gIntent = getIntent();
		// userId is sent as adminId in every request this screen makes.
		userId = gIntent.getStringExtra("userId");

		peoplePosition = getIntent().getIntExtra("position", 0);

		listView = (MyListView) findViewById(R.id.aw02_listView);

		titleCustom = (TitleCustom) findViewById(R.id.aw02_titleBar);
		titleCustom.setBackground(R.drawable.custom_btn_back,titleCustom.btn_left);
		// The right button is hidden, so the create-event listener set below runs only if that
		// button is shown again.
		titleCustom.setVisibility(View.GONE, titleCustom.btn_right);
		titleCustom.setTitle(gIntent.getStringExtra("userName"));
		titleCustom.setLeftBtnOnClickListener(new TitleCustom.OnButtomClickListener() {

			@Override
			public void onClick() {
				finish();
			}
		});
		titleCustom.setRightBtnOnClickListener(new TitleCustom.OnButtomClickListener() {

			@Override
			public void onClick() {
				Intent intent = new Intent(MyWorkDetails.instance,
						EventsCreate.class);
				intent.putExtra("userId", userId);
				startActivity(intent);
			}
		});

		barCustom = (BottomBarCustom) findViewById(R.id.aw02_bottomBar);
		barCustom.setResultActivity(MyWork.class);
		barCustom.setPosition(1);

		edit_search = (EditText) findViewById(R.id.aw02_edit_search);
		btn_search = (ImageView) findViewById(R.id.aw02_btn_search);
		btn_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each search uses a fresh MyAsyncThread with searchAsyncThread as both handlers,
				// so the request takes the current text of the search box.
				new MyAsyncThread(instance, searchAsyncThread, searchAsyncThread).execute();
			}
		});

		// 下拉刷新
		listView.setonRefreshListener(new MyListView.OnRefreshListener() {
			public void onRefresh() {
				new AsyncTask<Void, Void, Void>() {
					protected Void doInBackground(Void... params) {
						// 下拉刷新
						try {
							// Waits 300 ms in the background, then on the UI thread reruns the
							// shared myAsyncThread and closes the refresh header.
							Thread.sleep(300);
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

		// Footer row holding the load-more button; each result removes it or re-adds it, depending
		// on whether more rows remain.
		loadMoreView = getLayoutInflater().inflate(R.layout.load_more, null);

		loadMoreButton = (TextView) loadMoreView
				.findViewById(R.id.loadMoreButton);

		loadMoreButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each click starts a new LoadAsyncTask for the page in pageId; the string
				// argument is not read.
				new LoadAsyncTask(instance).execute(new String[] {""});
			}
		});

		listView.addFooterView(loadMoreView);// 设置列表底部视图

		listView.setScrollChangeListener(this);

		arrayList = new ArrayList<EventsInfo>();

		/** 搜索请求处理 */
		searchAsyncThread = new SearchAsyncThread();
		// Counts the pages appended by load-more; zero means only the first page is loaded.
		taskPage = 0;
	}

	@Override
	public void onAttachedToWindow() {
		// the keyguard window type can be set only before the window is added: up to Android 3.2
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			getWindow().setType(WindowManager.LayoutParams.TYPE_KEYGUARD);
		super.onAttachedToWindow();
	}

	/** 更新上级列表中的结果数和新消息数 */
	public void changeResultCounts() {
		// Nothing is written back when the last fetched arrayList is empty.
		if (arrayList.size() > 0) {
			int curCounts = 0;
			int newCounts = 0;
			// Items whose status is neither "1" nor "5" count as results, and items whose
			// isChecked is "0" count as new. For example, statuses 1,3,5,2 with isChecked 0,1,0,1
			// give 2 results and 2 new.
			for (int i = 0; i < adapter.getList().size(); i++) {
				if (!adapter.getList().get(i).getStatus().equals("1")
						&& !adapter.getList().get(i).getStatus().equals("5")) {
					curCounts++;

				}
				if (adapter.getList().get(i).getIsChecked().equals("0")) {
					newCounts++;
				}
			}
			// Writes both counts into MyWork's row and redraws it, which needs MyWork.instance and
			// its adapter to exist.
			MyWork.instance.adapter.itemList.get(peoplePosition)
					.setWorkResultCount(String.valueOf(curCounts));
			MyWork.instance.adapter.itemList.get(peoplePosition)
					.setWorkNewsCount(String.valueOf(newCounts));
			MyWork.instance.adapter.notifyDataSetChanged();
		}
	}

	/** 实现 DataInterface */
	@Override
	public void getData() {
		try {
			// Status "1203" shows alert_25 and finishes the screen, and the method still goes on
			// to the check below.
			if (Util_JsonParse.getSingleObj(MyAsyncThread.RESPONDING,
					"responseStatus").equals("1203")) {
				Util_G.DisplayToast(R.string.alert_25, Toast.LENGTH_LONG);
				finish();
			}

			// When the status is accepted, the list gets a new adapter, the search box is cleared,
			// the title shows workResultCount/taskListCount and paging restarts.
			if (FeedbackStatus.personalEvents(Util_JsonParse.getSingleObj(
					MyAsyncThread.RESPONDING, "responseStatus"))) {
				list = arrayList;
				adapter = new EventsAdapter(this, list, 2);
				listView.setAdapter(adapter);
				barCustom.refreshInfomation();
				edit_search.setText("");
				titleCustom.setNumber(workResultCount + "/" + taskListCount);
				pageId = 2;
				taskPage = 0;
				// The footer is removed before it is re-added, so it appears once. With 120 tasks
				// it stays, and with 40 it is removed.
				if (Integer.valueOf(taskListCount) > pageSize) {
					listView.removeFooterView(loadMoreView);
					listView.addFooterView(loadMoreView);
				} else
					listView.removeFooterView(loadMoreView);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** 实现 DataInterface */
	@Override
	public void setData() {
		try {
			Util_HttpClient httpClient = new Util_HttpClient();
			JSONObject jObject = new JSONObject();
			jObject.put("adminId", userId);
			// Always asks for page 1; later pages are fetched by LoadAsyncTask with pageId.
			jObject.put("pageNow", 1);
			jObject.put("pageSize", pageSize);
			// The raw reply goes into the static RESPONDING, which isExecute and getData read
			// afterwards.
			MyAsyncThread.RESPONDING = httpClient.getPostResult(
					"http://api.app.example/1.3/get_tasks_list.php", jObject);
			// If a JSONException is thrown, the fields not yet reached keep their previous values.
			String data = Util_JsonParse.getSingleObj(
					MyAsyncThread.RESPONDING, "data");
			// 事件表集合
			arrayList = (ArrayList<EventsInfo>) new JsonListResolver(
					new JsonParse_events(Util_JsonParse.getSingleObj(data,
							"taskList"))).getLists();
			taskListCount = Util_JsonParse.getSingleObj(data, "taskListCount");
			workNewsAllCount = Util_JsonParse.getSingleObj(data,
					"workNewsCount");
			workResultCount = Util_JsonParse.getSingleObj(data,
					"workResultCount");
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

	@Override
	public void onScrollChange(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.visibleItemCount = visibleItemCount;
		// For example, a first visible position of 10 with 8 rows visible gives a last index of
		// 17.
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The footer row follows the data, so the last position equals adapter.getCount().
		// Reaching it while idle only logs, because loading is left to the footer button.
		int itemsLastIndex = adapter.getCount() - 1; // 数据集最后一项的索引
		int lastIndex = itemsLastIndex + 1; // 加上底部的loadMoreView项，加1操作
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& visibleLastIndex == lastIndex) {
			Log.i("LOADMORE", "loading...");
		}
	}

	/**
	 * Static, so every instance shares it; reset to 2 on each first-page load and raised after
	 * each load-more.
	 */
	private static int pageId = 2;

	/**
	 * Fetches the page in pageId off the UI thread behind a progress dialog and appends it through
	 * publishProgress. It then restores the scroll position, advances taskPage and pageId, and
	 * shows or hides the footer.
	 */
	class LoadAsyncTask extends AsyncTask<String, Integer, String> {
		ProgressDialog pdialog;

		public LoadAsyncTask(Context c) {
			pdialog = new ProgressDialog(c);
			pdialog.setMessage("正在加载更多事件,请稍后...");
		}

		protected String doInBackground(String... params) {
			try {
				Util_HttpClient httpClient = new Util_HttpClient();
				JSONObject jObject = new JSONObject();
				jObject.put("adminId", userId);
				jObject.put("pageNow", pageId);
				jObject.put("pageSize", pageSize);
				MyAsyncThread.RESPONDING = httpClient.getPostResult(
						"http://api.app.example/1.3/get_tasks_list.php", jObject);
				String data = Util_JsonParse.getSingleObj(
						MyAsyncThread.RESPONDING, "data");
				// 事件表集合
				arrayList = (ArrayList<EventsInfo>) new JsonListResolver(
						new JsonParse_events(Util_JsonParse.getSingleObj(data,
								"taskList"))).getLists();
				taskListCount = Util_JsonParse.getSingleObj(data,
						"taskListCount");
				workNewsAllCount = Util_JsonParse.getSingleObj(data,
						"workNewsCount");
				workResultCount = Util_JsonParse.getSingleObj(data,
						"workResultCount");
				// onProgressUpdate appends arrayList on the UI thread; nothing is appended when
				// parsing throws before this call.
				publishProgress(); // 列表数据在 UI 线程中加入

			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}

		protected void onCancelled() {
			super.onCancelled();
		};

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			adapter.notifyDataSetChanged();
			// Keeps the first previously visible row at the top: a last index of 17 with 8 rows
			// visible selects position 10.
			listView.setSelection(visibleLastIndex - visibleItemCount + 1);
			taskPage = taskPage + 1;
			// Subtracts loaded pages from the total: after one load-more, 120 tasks leave 70 and
			// the footer stays, while 90 leave 40 and it is removed.
			if ((Integer.valueOf(taskListCount) - taskPage * pageSize) < pageSize) {
				listView.removeFooterView(loadMoreView);
			} else {
				listView.removeFooterView(loadMoreView);
				listView.addFooterView(loadMoreView);
			}
			// pageId stops at 11; from then on each load-more refetches page 11 and shows the
			// toast.
			if (pageId <= 10)
				pageId = pageId + 1;
			else
				Util_G.DisplayToast("没有更多事件了!", Toast.LENGTH_SHORT);
			pdialog.dismiss();
		};

		protected void onPreExecute() {
			super.onPreExecute();
			pdialog.show();
		};

		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			adapter.addItemList(arrayList);
		};
	}

	/** 实现 DataInterface、ExecuteInterface */
	private class SearchAsyncThread implements DataInterface, ExecuteInterface {

		/** 实现 DataInterface */
		@Override
		public void getData() {
			try {
				if (Util_JsonParse.getSingleObj(MyAsyncThread.RESPONDING,
						"responseStatus").equals("1202")) {
					Util_G.DisplayToast(R.string.alert_36, Toast.LENGTH_SHORT);
				} else {
					adapter = new EventsAdapter(instance, arrayList, 2);
					listView.setAdapter(adapter);
					barCustom.refreshInfomation();
					// 搜索结果一次全部返回，加载更多只翻未过滤的列表
					if (Integer.valueOf(taskListCount) > arrayList.size()) {
						listView.removeFooterView(loadMoreView);
						listView.addFooterView(loadMoreView);
					} else
						listView.removeFooterView(loadMoreView);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		/** 实现 DataInterface */
		@Override
		public void setData() {

			try {
				Util_HttpClient httpClient = new Util_HttpClient();
				JSONObject jObject = new JSONObject();
				jObject.put("adminId", userId);
				// Sends no paging fields, unlike the first-page and load-more requests.
				jObject.put("searchTitle", edit_search.getText().toString());
				MyAsyncThread.RESPONDING = httpClient.getPostResult(
						"http://api.app.example/1.3/get_tasks_list.php", jObject);

				String data = Util_JsonParse.getSingleObj(
						MyAsyncThread.RESPONDING, "data");
				// 事件表集合
				arrayList = (ArrayList<EventsInfo>) new JsonListResolver(
						new JsonParse_events(Util_JsonParse.getSingleObj(data,
								"taskList"))).getLists();
				taskListCount = Util_JsonParse.getSingleObj(data,
						"taskListCount");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		/** 实现 ExecuteInterface */
		@Override
		public boolean isExecute() {
			// Same rule as the outer isExecute: only the stored text "null" returns false.
			if (MyAsyncThread.RESPONDING.equals("null"))
				return false;
			else
				return true;
		}

	}

}
