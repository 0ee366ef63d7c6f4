/*
 * Lists the user's people in two views: a normal list and a drag-to-reorder list (tlv) shown while
 * edit mode is on. The first load runs through MyAsyncThread, which gets this class as both its
 * data and execute callbacks. setData fetches the list into arrayList and the shared static
 * MyAsyncThread.RESPONDING, isExecute tests that reply, and getData builds both adapters from it.
 * Pull-to-refresh does the same fetch in its own AsyncTask and keeps its results local until they
 * are applied. Typing in the search box filters arrayList, dragging reorders it, and leaving edit
 * mode posts the new order through SortAsync.
 */
package com.dorvalix.oc.app;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvalix.oc.adapter.PeopleAdapter;
import com.dorvalix.oc.adapter.PeopleGroupsAdapter;
import com.dorvalix.oc.adapterinfo.PeopleInfo;
import com.dorvalix.oc.app.widget.MyListView;
import com.dorvalix.oc.app.widget.TouchInterceptor;
import com.dorvalix.oc.custom.view.TitleCustom;
import com.dorvalix.oc.feedback.FeedbackStatus;
import com.dorvalix.oc.logic.Config;
import com.dorvalix.oc.logic.MyApplication;
import com.dorvalix.oc.resolver.JsonListResolver;
import com.dorvalix.oc.resolver.JsonParse_personal;
import com.dorvalix.oc.thread.async.DataInterface;
import com.dorvalix.oc.thread.async.ExecuteInterface;
import com.dorvalix.oc.thread.async.MyAsyncThread;
import com.dorvalix.oc.util.Util_G;
import com.dorvalix.oc.util.Util_HttpClient;
import com.dorvalix.oc.util.Util_JsonParse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyWork extends Activity implements DataInterface, ExecuteInterface
{
	/**
	 * Compared with the request code in onActivityResult.
	 */
	public static int REQUEST_DETAILS = 0;
	private TitleCustom titleCustom;
	private Button btn_clear;
	private MyListView listView;
	public TouchInterceptor tlv; // 分组排序ListView
	public PeopleAdapter adapter;
	public PeopleGroupsAdapter groupsAdapter;
	private EditText edit_search;
	public MyAsyncThread myAsyncThread;
	/**
	 * Kept as the server's text and parsed with Integer.valueOf to decide between showing the list
	 * and showing the no-people message.
	 */
	public String userListCount;
	public ArrayList<PeopleInfo> arrayList = new ArrayList<PeopleInfo>(); // empty until the first load, so a search before it shows nothing
	/**
	 * True while the reorder list is shown; the left title button flips it.
	 */
	public boolean SWITCH_EDIT;
	public static MyWork instance;
	private TextView tv_noPeople;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mywork01_layout);
		instance = MyWork.this;
		getWidget();
		// HomeMain.instance, not this activity, is passed as the first argument.
		myAsyncThread = new MyAsyncThread(HomeMain.instance, this, this);
	}
	
	protected void onStart()
	{
		super.onStart();
	}
	
	public void getWidget()
	{
		listView = (MyListView)findViewById(R.id.mw01_listView);
		tlv = (TouchInterceptor) findViewById(android.R.id.list);
		titleCustom = (TitleCustom)findViewById(R.id.mw01_titleBar);
		titleCustom.setTitle(R.string.titlebar_myWork);
		titleCustom.setBackground(R.drawable.custom_btn_edit, titleCustom.btn_left);
		titleCustom.setText(R.string.edit, titleCustom.btn_left);
		titleCustom.setVisibility(View.GONE, titleCustom.btn_right);
		// Hidden until a load reports a count above zero, so edit mode cannot start on an empty
		// list.
		titleCustom.setVisibility(View.GONE, titleCustom.btn_left);
		titleCustom.setLeftBtnOnClickListener(new TitleCustom.OnButtomClickListener()
		{
			@Override
			public void onClick()
			{
				SWITCH_EDIT = !SWITCH_EDIT;
				if(SWITCH_EDIT)
				{
					listView.setVisibility(View.GONE);
					tlv.setVisibility(View.VISIBLE);
				}
				else
				{
					// Leaving edit mode posts the new order; the normal list comes back only in
					// SortAsync.getData, after the server accepts it.
					new MyAsyncThread(MyWork.instance, new SortAsync()).execute();
				}
			}
		});
		tv_noPeople = (TextView)findViewById(R.id.mw01_text_noPeople);
		edit_search = (EditText)findViewById(R.id.mw01_edit_search);
		edit_search.addTextChangedListener(new EditLinstener());
		btn_clear = (Button)findViewById(R.id.mw01_btn_search_clear);
		btn_clear.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// An empty query matches every entry, because contains("") is true, so clearing
				// the box reshows the full list.
				edit_search.setText("");
			}
		});
		listView.setonRefreshListener(new MyListView.OnRefreshListener()
		{
			public void onRefresh()
			{
				new AsyncTask<Void, Void, Void>()
				{
					// This refresh's reply, list and count stay here, not in the shared static or the
					// screen's fields, until onPostExecute applies them on the UI thread.
					String responding;
					// These fields start from the current data, so a failed parse leaves the
					// previous list and count in place.
					ArrayList<PeopleInfo> list = arrayList;
					String count = userListCount;

					@Override
					protected Void doInBackground(Void... params)
					{
						// With no network, responding stays unset and onPostExecute shows a toast
						// instead of parsing.
						if(Config.ifNetworkConnection == true)
						{
							Util_HttpClient util_httpClient = new Util_HttpClient();
							responding = util_httpClient.getPostResult("http://server.example/1.3/work_list_user.php", new JSONObject());
							try
							{
								// The list comes from data.userList and the count from
								// data.userListCount in the reply.
								String dataJson = Util_JsonParse.getSingleObj(responding, "data");
								list = (ArrayList<PeopleInfo>) new JsonListResolver(new JsonParse_personal(Util_JsonParse.
										getSingleObj(dataJson, "userList"))).getLists();
								count = Util_JsonParse.getSingleObj(dataJson, "userListCount");
							}
							
							catch (JSONException e)
							{
								e.printStackTrace();
							}
						}
						return null;
					}
					
					@Override
					protected void onPostExecute(Void result)
					{
						if(Config.ifNetworkConnection == true)
						{
							// (2)构造网络数据适配器
							try
							{
								if(FeedbackStatus.personal(Util_JsonParse.getSingleObj(responding, "responseStatus")))
								{
									// This replaces the list reference, so later searches and
									// drops work on the refreshed list.
									arrayList = list;
									userListCount = count;
									// 1.listView
									adapter = new PeopleAdapter(instance, arrayList, listView);
									listView.setAdapter(adapter);
									// 2.tlv
									groupsAdapter = new PeopleGroupsAdapter(instance, arrayList);
									tlv.setAdapter(groupsAdapter);
									tlv.setDropListener(onDrop);
									tlv.setStartDrag(true);
									initSort();
									HomeMain.instance.refreshInfomation();
									SWITCH_EDIT = false;
									if(Integer.valueOf(userListCount) <= 0)
									{
										titleCustom.setVisibility(View.GONE, titleCustom.btn_left);
										tv_noPeople.setVisibility(View.VISIBLE);
									}
									else
									{
										titleCustom.setVisibility(View.VISIBLE, titleCustom.btn_left);
										tv_noPeople.setVisibility(View.GONE);
									}
									// Clearing the box also resets any active filter, because
									// EditLinstener rebuilds the adapter from the full list.
									edit_search.setText("");
								}
							}
							
							catch (JSONException e)
							{
								e.printStackTrace();
							}
							// 回调 (no adapter before the first load succeeds)
							if(groupsAdapter != null)
							groupsAdapter.setOnCheckListener(new PeopleGroupsAdapter.OnCheckClickListener()
							{
								@Override
								public void check()
								{
									titleCustom.setVisibility(View.GONE, titleCustom.btn_left);
									tv_noPeople.setVisibility(View.VISIBLE);
									listView.setVisibility(View.VISIBLE);
									tlv.setVisibility(View.GONE);
								}
							});
						}
						else
						{
							Util_G.DisplayToast(R.string.alert_20, Toast.LENGTH_SHORT);
						}
						// Runs on every branch, so the pull header always resets, even after a
						// failure.
						listView.onRefreshComplete();
					}
				}.execute();
			}
		});
		SWITCH_EDIT = false;
	}
	
	/**
	 * Unlike More, only BACK is handled here, and it also clears the in-use flag.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{
			startActivity(intent);
			MyApplication.isApplication = false;
		}
		return false;
	}

	@Override
	public void getData()
	{
		try
		{
			// Reads the reply that setData left in the shared static, not a per-call value.
			if(FeedbackStatus.personal(Util_JsonParse.getSingleObj(MyAsyncThread.RESPONDING, "responseStatus")))
			{
				// 1.listView
				adapter = new PeopleAdapter(this, arrayList, listView);
				listView.setAdapter(adapter);
				// 2.tlv
				groupsAdapter = new PeopleGroupsAdapter(this, arrayList);
				tlv.setAdapter(groupsAdapter);
				tlv.setDropListener(onDrop);
				tlv.setStartDrag(true);
				initSort();
				// 回调
				groupsAdapter.setOnCheckListener(new PeopleGroupsAdapter.OnCheckClickListener()
				{
					@Override
					public void check()
					{
						titleCustom.setVisibility(View.GONE, titleCustom.btn_left);
						tv_noPeople.setVisibility(View.VISIBLE);
						listView.setVisibility(View.VISIBLE);
						tlv.setVisibility(View.GONE);
					}
				});
				HomeMain.instance.refreshInfomation();
				SWITCH_EDIT = false;
				if(Integer.valueOf(userListCount) <= 0)
				{
					titleCustom.setVisibility(View.GONE, titleCustom.btn_left);
					tv_noPeople.setVisibility(View.VISIBLE);
				}
				else
				{
					titleCustom.setVisibility(View.VISIBLE, titleCustom.btn_left);
					tv_noPeople.setVisibility(View.GONE);
				}
				
			}
		}
		
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void setData()
	{
		Util_HttpClient util_httpClient = new Util_HttpClient();
		// Writes a static shared by every MyAsyncThread user; SortAsync.setData also overwrites
		// it.
		MyAsyncThread.RESPONDING = util_httpClient.getPostResult("http://server.example/1.3/work_list_user.php", new JSONObject());
		try
		{
			String dataJson = Util_JsonParse.getSingleObj(MyAsyncThread.RESPONDING, "data");
			arrayList = (ArrayList<PeopleInfo>) new JsonListResolver(new JsonParse_personal(Util_JsonParse.
					getSingleObj(dataJson, "userList"))).getLists();
			userListCount = Util_JsonParse.getSingleObj(dataJson, "userListCount");
		}
		
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean isExecute()
	{
		// True unless the stored reply is exactly the text "null".
		return !MyAsyncThread.RESPONDING.equals("null");
	}
	
	class EditLinstener implements TextWatcher
	{
		@Override
		public void afterTextChanged(Editable s)
		{
			// Matching is a case-sensitive substring test on name or account; for example, "ab"
			// matches "cab" but not "Cab". Only the normal list is rebuilt, and the reorder list
			// keeps every entry.
			ArrayList<PeopleInfo> curList = new ArrayList<PeopleInfo>();
			for(int i = 0; i < arrayList.size(); i++)
			{
				if(arrayList.get(i).getUserName().contains(edit_search.getText().toString()) ||
						arrayList.get(i).getAccount().contains(edit_search.getText().toString()))
				{
					curList.add(arrayList.get(i));
				}
			}
			adapter = new PeopleAdapter(instance, curList, listView);
			listView.setAdapter(adapter);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
		}
	}
	
	public class SortAsync implements DataInterface
	{
		@Override
		public void getData()
		{
			try
			{
				// On an accepted sort, the normal adapter takes the reorder adapter's current
				// order.
				if(FeedbackStatus.listSort(Util_JsonParse.getSingleObj(MyAsyncThread.RESPONDING, "responseStatus")))
				{
					listView.setVisibility(View.VISIBLE);
					tlv.setVisibility(View.GONE);
					adapter.setItemList(groupsAdapter.getItemList());
				}
			}
			
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		
		@Override
		public void setData()
		{
			// User IDs are sent in the order shown in the reorder list.
			ArrayList<String> array = new ArrayList<String>();
			for(PeopleInfo info : groupsAdapter.getItemList())
			{
				array.add(info.getUserID());
			}
			try
			{
				Util_HttpClient util_httpClient = new Util_HttpClient();
				JSONObject jsonObj = new JSONObject();
				// The request body has the ordered "friendIds" array plus "type" 1.
				jsonObj.put("friendIds", new JSONArray(array));
				jsonObj.put("type", 1);
				MyAsyncThread.RESPONDING = util_httpClient.getPostResult("http://server.example/1.3/friend_order.php", jsonObj);
			}
			
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
	}
	
	//DROP
	private TouchInterceptor.OnDropListener onDrop = new TouchInterceptor.OnDropListener()
	{
		@Override
		public void onDrop(int from, int to)
		{
			// The item is found through the adapter but moved inside arrayList. With [A,B,C,D], a
			// drop from 0 to 2 removes A to give [B,C,D], then inserts it at 2 to give [B,C,A,D].
			PeopleInfo info = (PeopleInfo) groupsAdapter.getItem(from);
			arrayList.remove(info);
			arrayList.add(to, info);
			groupsAdapter.notifyDataSetChanged();
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// 返回工化处理
		if(requestCode == REQUEST_DETAILS && resultCode == RESULT_OK)
		{
			HomeMain.instance.myViewPager.setCurrentItem(data.getIntExtra(ArrangeWorkDetails.RESPONSE, 0));
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Called after the adapters are set, in both the first load and the refresh path.
	 */
	public void initSort()
	{
		int position = titleCustom.getHeight() + edit_search.getHeight();
	}
}
