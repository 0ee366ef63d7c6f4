/*
 * Shows one person's task list, fetched page by page from a server, with keyword search,
 * pull-to-refresh and a load-more footer. Full loads run through setData, which posts the request,
 * stores the raw reply in MyAsyncThread.RESPONDING and parses it into arrayList and the count
 * fields, and getData, which binds that list to the adapter. Search and load-more use the same
 * shared RESPONDING and arrayList, so only one request should be in flight at a time. On destroy,
 * the per-person counts are written back into the ArrangeWork adapter row at peoplePosition.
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

public class ArrangeWorkDetails extends Activity implements DataInterface,
		ExecuteInterface, OnScrollChangeListener {

	/**
	 * Set in onCreate so the anonymous listeners and LoadAsyncTask can reach this activity as a
	 * Context.
	 */
	public static ArrangeWorkDetails instance = null;
	public MyAsyncThread myAsyncThread = null;
	public Intent gIntent = null;
	public BottomBarCustom barCustom = null;
	private MyListView listView = null;
	/**
	 * list is the collection bound at the last full load, while arrayList is overwritten by every
	 * request (full, search or load-more) with just that reply's items.
	 */
	public ArrayList<EventsInfo> list = null;
	public ArrayList<EventsInfo> arrayList = null;
	public EventsAdapter adapter = null;
	public String userId = null;
	public TitleCustom titleCustom = null;
	private EditText edit_search = null;
	private ImageView btn_search = null;
	public SearchAsyncThread searchAsyncThread = null;
	public String taskListCount = null;
	public String workNewsAllCount = null;
	public String workResultCount = null;
	/**
	 * Counts load-more pages appended since the last full load; getData resets it to 0.
	 */
	public int taskPage = 0;
	/**
	 * True only between onStart and onStop, letting other code tell whether this screen is in the
	 * foreground.
	 */
	public static boolean TAG_PUSH = false;
	public static String RESPONSE = "RESPONSE";
	public final static int REQUEST_REFRESH = 1;
	private View loadMoreView;
	private TextView loadMoreButton;
	/**
	 * Static, so it outlives a single activity; onCreate and getData set it back to 2 because page
	 * 1 is what setData always fetches.
	 */
	private static int pageId = 2; // 初始页码
	private int visibleLastIndex = 0; // 最后的可视项索引
	private int visibleItemCount; // 当前窗口可见项总数
	public int peoplePosition; // 所在人员位置
	private static final int pageSize = 50;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.arrangework02_layout);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		instance = this;
		getWidget();
		// Runs after getWidget so a value left from an earlier instance never carries into the
		// first load-more.
		pageId = 2;
		
		// This activity acts as both the data and execute callbacks, so the first page is loaded
		// through setData and shown by getData.
		myAsyncThread = new MyAsyncThread(this, this, this);
		myAsyncThread.execute();
	}

	protected void onStart() {
		TAG_PUSH = true;
		super.onStart();
	}

	protected void onResume() {
		barCustom.refreshInfomation();
		super.onResume();
	}

	protected void onStop() {
		TAG_PUSH = false;
		super.onStop();
	}

	protected void onDestroy() {
		// The adapter is rebuilt on list before counting, so changeResultCounts works over an
		// adapter built on that list.
		adapter = new EventsAdapter(this, list, 1);
		try {
			changeResultCounts();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	// 屏蔽HOME键
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Intent i = new Intent();
		i.setAction(Intent.ACTION_MAIN);
		i.addCategory(Intent.CATEGORY_HOME);
		if (keyCode == KeyEvent.KEYCODE_HOME
				&& event.getRepeatCount() == 0) {
			startActivity(i);
			// Runs only on the first HOME press, not repeats; super.onKeyDown still gets every
			// key.
			MyApplication.isApplication = false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onAttachedToWindow() {
		// the keyguard window type can be set only before the window is added: up to Android 3.2
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			this.getWindow().setType(
					WindowManager.LayoutParams.TYPE_KEYGUARD);
		super.onAttachedToWindow();
	}

	public void getWidget() {

		gIntent = getIntent();
		// userId drives every request below; position picks which ArrangeWork row
		// changeResultCounts updates, falling back to row 0.
		userId = gIntent.getStringExtra("userId");
		peoplePosition = getIntent().getIntExtra("position", 0);
		// 创建listView列表
		listView = (MyListView) findViewById(R.id.aw02_listView);

		titleCustom = (TitleCustom) findViewById(R.id.aw02_titleBar);
		titleCustom.setBackground(R.drawable.custom_btn_back,
				titleCustom.btn_left);
		titleCustom.setBackground(R.drawable.custom_btn_events_add,
				titleCustom.btn_right);
		titleCustom.setText(R.string.titlebar_newTasks, titleCustom.btn_right);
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
				Intent i = new Intent(instance, EventsCreate.class);
				i.putExtra("userId", userId);
				// A RESULT_OK reply under REQUEST_REFRESH makes onActivityResult reload the first
				// page.
				startActivityForResult(i, REQUEST_REFRESH);
			}
		});
		edit_search = (EditText) findViewById(R.id.aw02_edit_search);
		barCustom = (BottomBarCustom) findViewById(R.id.aw02_bottomBar);
		barCustom.setResultActivity(ArrangeWork.class);
		barCustom.setPosition(0);
		btn_search = (ImageView) findViewById(R.id.aw02_btn_search);
		btn_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The search callbacks are run with this activity as the context; their setData
				// sends searchTitle instead of page fields.
				new MyAsyncThread(instance, searchAsyncThread,
						searchAsyncThread).execute();
			}
		});
		//下拉刷新
		listView.setonRefreshListener(new MyListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				new AsyncTask<Void, Void, Void>() {
					@Override
					protected Void doInBackground(Void... params) {
						try {
							// Waits 300 ms in the background, then reloads on the UI thread;
							// onRefreshComplete is called right after starting the reload, not
							// after it finishes.
							Thread.sleep(300);
						} catch (Exception e) {
							e.printStackTrace();
						}
						return null;
					}
					@Override
					protected void onPostExecute(Void result) {
						myAsyncThread.execute();
						listView.onRefreshComplete();
					}
				}.execute();
			}
		});
		 //加载更多按钮
		loadMoreView = getLayoutInflater().inflate(R.layout.load_more, null);
	    loadMoreButton = (TextView) loadMoreView.findViewById(R.id.loadMoreButton);
	      // 设置一个单击侦听器
	    loadMoreButton.setOnClickListener(new View.OnClickListener() {
		        @Override
		        public void onClick(View v) {			     
		        	new LoadAsyncTask(instance).execute("");
		        }
	      });
	    //设置滚动侦听器
	    listView.setScrollChangeListener(this);
		// Starts empty so code that reads arrayList before the first reply arrives sees size 0
		// rather than null.
		arrayList = new ArrayList<EventsInfo>();
		searchAsyncThread = new SearchAsyncThread();
		taskPage = 0;
	}

	@Override
	public void getData() {
		try {
			// A 903 status shows a toast and calls finish(), which does not return, so the status
			// check below still runs on the same reply.
			if (Util_JsonParse.getSingleObj(MyAsyncThread.RESPONDING,
					"responseStatus").equals("903")) {
				Util_G.DisplayToast(R.string.alert_25, Toast.LENGTH_LONG);
				finish();
			}
			if (FeedbackStatus.memberEvents(Util_JsonParse.getSingleObj(
					MyAsyncThread.RESPONDING, "responseStatus"))) {
				// 创建适配器，将数据加入
				list = arrayList;
				// Binds the parsed first page to a new adapter and clears the search box, so the
				// screen again shows the unfiltered list.
				adapter = new EventsAdapter(this, list, 1);
				listView.setAdapter(adapter);
				barCustom.refreshInfomation();
				edit_search.setText("");
				// Title shows workResultCount/taskListCount, e.g. "7/120".
				titleCustom.setNumber(workResultCount + "/" + taskListCount);
				pageId = 2;
				taskPage = 0;
				// The footer is removed before it is added again so it is never attached twice;
				// e.g. 120 tasks > 50 shows it, and 30 tasks hides it.
				if (Integer.valueOf(taskListCount) > pageSize) {
					listView.removeFooterView(loadMoreView);
					listView.addFooterView(loadMoreView);
				} else {
					listView.removeFooterView(loadMoreView);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setData() {
		try {
			Util_HttpClient httpClient = new Util_HttpClient();
			JSONObject jObject = new JSONObject();
			jObject.put("friendId", userId);
			// Always page 1; later pages come only from LoadAsyncTask using pageId.
			jObject.put("pageNow", 1); // 页码
			jObject.put("pageSize", pageSize); // 每页显示数量
			MyAsyncThread.RESPONDING = httpClient.getPostResult("http://mobile.example/1.3/user_tasks_list.php",
					jObject);
			String dataObj = Util_JsonParse.getSingleObj(
					MyAsyncThread.RESPONDING, "data");
			JsonParse_events eventsParse = new JsonParse_events(
					Util_JsonParse.getSingleObj(dataObj, "taskList"));
			arrayList = (ArrayList) new JsonListResolver(
					eventsParse).getLists();
			taskListCount = Util_JsonParse.getSingleObj(dataObj,
					"taskListCount");
			workNewsAllCount = Util_JsonParse.getSingleObj(dataObj,
					"workNewsCount");
			workResultCount = Util_JsonParse.getSingleObj(dataObj,
					"workResultCount");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean isExecute() {
		// A reply equal to the string "null" is what this check treats as a failed request.
		return !MyAsyncThread.RESPONDING.equals("null");
	}

	public void changeResultCounts() {
		int curCounts = 0;
		int newCounts = 0;
		// Counts over the adapter's items, but only when the latest reply had at least one item.
		if (arrayList.size() > 0) {
			for (int i = 0; i < adapter.getList().size(); i++) {
				// An item counts as a result unless its status is "1" or "5"; an item whose
				// isChecked is "0" counts as new. E.g. statuses 1, 3, 5, 2 with isChecked 0, 1, 0,
				// 1 give 2 results and 2 new.
				if (!adapter.getList().get(i).getStatus().equals("1")
						&& !adapter.getList().get(i).getStatus().equals("5")) {
					curCounts++;
				}
				if (adapter.getList().get(i).getIsChecked().equals("0")) {
					newCounts++;
				}
			}
			// Writes both counts into the ArrangeWork row for this person and refreshes that list,
			// so the previous screen shows the new numbers.
			ArrangeWork.instance.adapter.itemList.get(peoplePosition)
					.setWorkResultCount(String.valueOf(curCounts));
			ArrangeWork.instance.adapter.itemList.get(peoplePosition)
					.setWorkNewsCount(String.valueOf(newCounts));
			ArrangeWork.instance.adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Callback pair for the search button; it shares arrayList, taskListCount and RESPONDING with
	 * the outer activity, so a search reply replaces the page data.
	 */
	private class SearchAsyncThread implements DataInterface, ExecuteInterface {

		@Override
		public void getData() {
			try {
				// Status 902 only shows a toast and leaves the current list and adapter in place.
				if (Util_JsonParse.getSingleObj(MyAsyncThread.RESPONDING,
						"responseStatus").equals("902")) {
					Util_G.DisplayToast(R.string.alert_36,
							Toast.LENGTH_SHORT);
				} else {
					adapter = new EventsAdapter(instance, arrayList, 1);
					listView.setAdapter(adapter);
					barCustom.refreshInfomation();
					// 搜索结果一次全部返回，加载更多只翻未过滤的列表
					if (Integer.valueOf(taskListCount) > arrayList.size()) {
						// The footer shows when the server total exceeds what the search returned;
						// e.g. total 120 with 15 matches keeps load-more visible.
						listView.removeFooterView(loadMoreView);
						listView.addFooterView(loadMoreView);
					} else {
						listView.removeFooterView(loadMoreView);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		@Override
		public void setData() {
			try {
				Util_HttpClient httpClient = new Util_HttpClient();
				JSONObject jObject = new JSONObject();
				jObject.put("friendId", userId);
				jObject.put("searchTitle", edit_search.getText().toString());
				MyAsyncThread.RESPONDING = httpClient.getPostResult(
						"http://mobile.example/1.3/user_tasks_list.php", jObject);
				String dataObj = Util_JsonParse.getSingleObj(
						MyAsyncThread.RESPONDING, "data");
				JsonParse_events eventsParse = new JsonParse_events(
						Util_JsonParse.getSingleObj(dataObj, "taskList"));
				arrayList = (ArrayList) new JsonListResolver(
						eventsParse).getLists();
				taskListCount = Util_JsonParse.getSingleObj(dataObj,
						"taskListCount");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public boolean isExecute() {
			return !MyAsyncThread.RESPONDING.equals("null");
		}

	}
	
	/**
	 * Appends one page per button tap: the network call runs in the background, onProgressUpdate
	 * adds the items on the UI thread, and onPostExecute updates the footer and pageId.
	 */
	class LoadAsyncTask extends AsyncTask<String, Integer, String> {
		ProgressDialog pdialog;

		public LoadAsyncTask(Context context) {
			pdialog = new ProgressDialog(context);
			pdialog.setMessage("正在加载更多事件,请稍后...");
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				Util_HttpClient httpClient = new Util_HttpClient();
				JSONObject jObject = new JSONObject();
				jObject.put("friendId", userId);
				// Requests the page in pageId, e.g. 2 on the first tap after a full load.
				jObject.put("pageNow", pageId); // 页码
				jObject.put("pageSize", pageSize); // 每页显示数量
				MyAsyncThread.RESPONDING = httpClient.getPostResult("http://mobile.example/1.3/user_tasks_list.php",
						jObject);
				String dataObj = Util_JsonParse.getSingleObj(
						MyAsyncThread.RESPONDING, "data");
				JsonParse_events eventsParse = new JsonParse_events(
						Util_JsonParse.getSingleObj(dataObj, "taskList"));
				arrayList = (ArrayList) new JsonListResolver(
						eventsParse).getLists();
				taskListCount = Util_JsonParse.getSingleObj(dataObj,
						"taskListCount");
				workNewsAllCount = Util_JsonParse.getSingleObj(dataObj,
						"workNewsCount");
				workResultCount = Util_JsonParse.getSingleObj(dataObj,
						"workResultCount");
				// 将获取到的数据加入适配器 (在 UI 线程中)
				publishProgress();
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(String result) { // 通知适配器更新
			super.onPostExecute(result);
			// The items were already added in onProgressUpdate, so here the list only has to
			// redraw.
			adapter.notifyDataSetChanged();
			// 显示加载后的当前窗口
			listView.setSelection(visibleLastIndex - visibleItemCount + 1);
			taskPage++;
			// With taskListCount 120, the first load gives 120 - 50 = 70 (footer kept) and the
			// second gives 120 - 100 = 20 < 50 (footer removed).
			if ((Integer.valueOf(taskListCount) - taskPage * pageSize) < pageSize) {
				listView.removeFooterView(loadMoreView);
			} else {
				// 判断是否还有新数据，如果有，才显示按钮
				listView.removeFooterView(loadMoreView);
				listView.addFooterView(loadMoreView);
			}
			// pageId goes up to 11 and then stops; after that each tap asks for page 11 again and
			// shows the toast.
			if (pageId <= 10) {
				pageId++;
			} else {
				Util_G.DisplayToast("没有更多事件了!",Toast.LENGTH_SHORT);
			}
			pdialog.dismiss();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pdialog.show();
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			// Runs on the UI thread because of publishProgress in doInBackground; it adds only the
			// page just fetched, since arrayList was replaced.
			adapter.addItemList(arrayList);

		}

	}

	@Override
	public void onScrollChange(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.visibleItemCount = visibleItemCount; // 当前窗口可见项总数
		// E.g. first visible 40 with 11 visible gives last index 50; LoadAsyncTask uses these two
		// values to restore the position.
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Adapter count equals the footer's index; e.g. 50 items occupy 0-49, so the footer is 50.
		int itemsLastIndex = adapter.getCount() - 1; // 数据集最后一项的索引
		int lastIndex = itemsLastIndex + 1; // 加上底部的loadMoreButton
		// Reaching the footer while idle only logs; loading starts only from the footer button.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& visibleLastIndex == lastIndex) {
			Log.i("LOADMORE", "loading...");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful return from EventsCreate reloads; cancelling keeps the current list.
		if (requestCode == REQUEST_REFRESH && resultCode == Activity.RESULT_OK) {
			myAsyncThread.execute();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
