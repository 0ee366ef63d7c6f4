/*
 * An activity that lists work members fetched from a remote service, filters them as the user
 * types, and offers a drag mode for reordering them, which is posted back to the service. Loading
 * runs through the DataInterface pair: setData posts the request, stores the raw reply in the
 * shared static MyAsyncThread.RESPONDING and parses arrayList and userListCount, then getData
 * reads that reply's status and builds the adapters. setData must therefore finish before getData
 * runs. Pull-to-refresh does the same work in its own AsyncTask, keeping its results local until
 * the UI thread applies them. SortAsync reuses the static reply slot for the reorder request.
 */
package com.dorvalix.oc.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvalix.oc.adapter.MemberAdapter;
import com.dorvalix.oc.adapter.MemberGroupsAdapter;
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

/**
 * The activity serves as its own loader (DataInterface) and gate (ExecuteInterface); the inner
 * SortAsync is a second DataInterface for the reorder request.
 */
public class ArrangeWork extends Activity implements DataInterface,ExecuteInterface{
	public MyListView listView;
	public TouchInterceptor tlv;
	public EditText edit_search;
	public Button btn_clear;
	public MemberGroupsAdapter groupsAdapter;
	public MemberAdapter adapter;
	public TitleCustom titleCustom;
	public String userListCount;
	public TextView text_member,tv_noPeople;
	/**
	 * Set in onCreate and used as the Context by listeners, inner classes and the refresh task,
	 * where "this" would refer to the inner object.
	 */
	public static ArrangeWork instance;
	public static final int REQUEST_DETAILS = 0;
	/**
	 * The full member list in its current order: drag drops reorder it in place, while search
	 * builds filtered copies and leaves it unchanged.
	 */
	public ArrayList<PeopleInfo> arrayList;
	/**
	 * True while the drag list (tlv) is shown instead of the normal list.
	 */
	public boolean SWITCH_EDIT=false;
	
	public MyAsyncThread myAsyncThread;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.arrangework01_layout);
		instance = this;
		getWidget();
		
		myAsyncThread = new MyAsyncThread(this,this,this);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
	    Intent intent = new Intent();
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
        	startActivity(intent);
        	MyApplication.isApplication = false;
        }else if(keyCode == KeyEvent.KEYCODE_HOME && event.getRepeatCount() == 0) {
        	startActivity(intent);
        	MyApplication.isApplication = false;
        	
        }
        return false;
    } 

    
    @Override
    public void onAttachedToWindow() {
        // window type 2004 (keyguard), which can be set only before the window is added: up to Android 3.2
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            this.getWindow().setType(WindowManager.LayoutParams.TYPE_KEYGUARD);
        super.onAttachedToWindow();
    }
	 
	/**
	 * Binds every view and listener that getData and the refresh task later use. It ends by giving
	 * arrayList an empty list, so a search typed before the first load finds nothing instead of
	 * failing on null.
	 */
	public void getWidget(){
		listView = (MyListView)this.findViewById(R.id.aw01_listView);
		tlv = (TouchInterceptor)findViewById(android.R.id.list);
		titleCustom = (TitleCustom)this.findViewById(R.id.aw01_titleBar);
		titleCustom.setTitle(R.string.titlebar_arrangeWork);
		titleCustom.setBackground(R.drawable.custom_btn_edit, titleCustom.btn_left);
		titleCustom.setBackground(R.drawable.custom_btn_add_member, titleCustom.btn_right);
		titleCustom.setText(R.string.edit, titleCustom.btn_left);
		titleCustom.setText(R.string.titlebar_search_member, titleCustom.btn_right);
		// The edit button stays hidden until a load reports at least one member.
		titleCustom.setVisibility(View.GONE,titleCustom.btn_left);
		
		titleCustom.setLeftBtnOnClickListener(new TitleCustom.OnButtomClickListener(){

			@Override
			public void onClick() {
				// Entering edit mode swaps in the drag list and hides the add button. Leaving it
				// posts the new order through SortAsync, whose getData restores the normal views
				// only when the server accepts the order.
				SWITCH_EDIT = !SWITCH_EDIT;
				if(SWITCH_EDIT){
					listView.setVisibility(View.GONE);
					tlv.setVisibility(View.VISIBLE);			
					titleCustom.setVisibility(View.GONE,titleCustom.btn_right);
				}else{
					new MyAsyncThread(instance,new SortAsync()).execute();
				}
			}
			
		});
		
		titleCustom.setRightBtnOnClickListener(new TitleCustom.OnButtomClickListener(){

			@Override
			public void onClick() {
				Intent intent = new Intent(instance,FriendSearch.class);
				startActivity(intent);
			}
			
		});
		
		text_member = (TextView)this.findViewById(R.id.aw01_text_member);
		tv_noPeople = (TextView)this.findViewById(R.id.aw01_text_noPeople);
		//搜索
		edit_search = (EditText)this.findViewById(R.id.aw01_edit_search);
		
		edit_search.addTextChangedListener(new EditLinstener());
		
		btn_clear = (Button)this.findViewById(R.id.aw01_btn_search_clear);
		
		btn_clear.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View view) {
				// Emptying the field fires afterTextChanged with an empty query. Since every
				// string contains "", the whole list is shown again.
				edit_search.setText("");
			}
			
		});

		listView.setonRefreshListener(new MyListView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				new AsyncTask<Void, Void, Void>() {
					// This refresh's reply, list and count stay here, not in the shared static or the
					// screen's fields, until onPostExecute applies them on the UI thread.
					String responding;
					// These start as the current values, so a parse failure in doInBackground
					// leaves the previous list and count in place.
					ArrayList<PeopleInfo> list = arrayList;
					String count = userListCount;

					@Override
					protected Void doInBackground(Void... params) {
						// Offline, no request is made, and onPostExecute shows a toast instead.
						if (Config.ifNetworkConnection) {
							Util_HttpClient httpClient = new Util_HttpClient();
							String urlStr = "http://mobile.service.example/1.3/work_list_admin.php";
							JSONObject requestJsonObject = new JSONObject();
							responding = httpClient.getPostResult(urlStr, requestJsonObject);

							try {
								String dataStr = Util_JsonParse.getSingleObj(responding, "data");
								list = (ArrayList<PeopleInfo>) new JsonListResolver(new JsonParse_personal(Util_JsonParse.getSingleObj(dataStr, "userList"))).getLists();
								count = Util_JsonParse.getSingleObj(dataStr, "userListCount");
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						if (Config.ifNetworkConnection) {

							try {
								// A reply without a status throws JSONException, which is caught;
								// nothing changes, but onRefreshComplete below still runs.
								String status = Util_JsonParse.getSingleObj(responding, "responseStatus");
								if (FeedbackStatus.member(status)) {
									arrayList = list;
									userListCount = count;
									text_member.setText(getResources().getString(R.string.member) + "(" + userListCount + ")");

									adapter = new MemberAdapter(instance,arrayList, listView);
									groupsAdapter = new MemberGroupsAdapter(instance, arrayList);
									tlv.setAdapter(groupsAdapter);
									tlv.setDropListener(onDrop);
									tlv.setStartDrag(true);
									initSort();
									listView.setAdapter(adapter);

									/**
									 * 通知主界面成员更新
									 */
									HomeMain.instance.refreshInfomation();

									SWITCH_EDIT = false;

									// The count comes back as text: for example, "0" hides the
									// edit button and shows the no-members text, while "3" shows
									// the button and hides that text.
									if (Integer.valueOf(userListCount) <= 0) {
										titleCustom.setVisibility(View.GONE, titleCustom.btn_left);
										tv_noPeople.setVisibility(View.VISIBLE);
									} else {
										titleCustom.setVisibility(View.VISIBLE, titleCustom.btn_left);
										tv_noPeople.setVisibility(View.GONE);
									}
									//搜索
									edit_search.setText("");
								}
								} catch (JSONException e) {
								e.printStackTrace();
								}
							// When the groups adapter signals a check, the screen falls back to
							// the empty state and leaves drag mode. There is no adapter before the
							// first load succeeds.
							if (groupsAdapter != null)
							groupsAdapter.setOnCheckListener(new MemberGroupsAdapter.OnCheckClickListener() {

								@Override
								public void check() {
									text_member.setText("暂无成员");
									titleCustom.setVisibility(View.GONE, titleCustom.btn_left);
									tv_noPeople.setVisibility(View.VISIBLE);
									listView.setVisibility(View.VISIBLE);

									tlv.setVisibility(View.GONE);
									titleCustom.setVisibility(View.VISIBLE, titleCustom.btn_right);
								}

							});
						}else{
							Util_G.DisplayToast(R.string.alert_20, Toast.LENGTH_SHORT);
						}
						// Runs on every path (offline, failed parse or success), so the
						// pull-to-refresh header always stops.
						listView.onRefreshComplete();
					}
				}.execute();

			}
		});
		arrayList = new ArrayList<PeopleInfo>();
	}
	
	
	@Override
	public void getData() {
		try {
			// Reads the reply that setData left in the shared static; arrayList and userListCount
			// were filled from that same reply.
			String status = Util_JsonParse.getSingleObj(MyAsyncThread.RESPONDING, "responseStatus");
			if (FeedbackStatus.member(status)) {
				text_member.setText(getResources().getString(R.string.member) + "(" + userListCount + ")");

				adapter = new MemberAdapter(this,arrayList, listView);
				listView.setAdapter(adapter);
				groupsAdapter = new MemberGroupsAdapter(this, arrayList);
				tlv.setAdapter(groupsAdapter);
				tlv.setDropListener(onDrop);
				tlv.setStartDrag(true);
				initSort();

				groupsAdapter.setOnCheckListener(new MemberGroupsAdapter.OnCheckClickListener() {

					@Override
					public void check() {
						text_member.setText("暂无成员");
						
						titleCustom.setVisibility(View.GONE, titleCustom.btn_left);
						titleCustom.setVisibility(View.VISIBLE, titleCustom.btn_right);

						tv_noPeople.setVisibility(View.VISIBLE);
						listView.setVisibility(View.VISIBLE);
						
						tlv.setVisibility(View.GONE);
						titleCustom.setVisibility(View.VISIBLE, titleCustom.btn_right);
						
					}
					
				});
				/**
				 * 通知主界面成员更新
				 */
				HomeMain.instance.refreshInfomation();
				
				SWITCH_EDIT = false;
				
				if(Integer.valueOf(userListCount) <= 0){
					titleCustom.setVisibility(View.GONE,titleCustom.btn_left);
					tv_noPeople.setVisibility(View.VISIBLE);
				}else{
					titleCustom.setVisibility(View.VISIBLE,titleCustom.btn_left);
					tv_noPeople.setVisibility(View.GONE);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setData() {
		Util_HttpClient httpClient = new Util_HttpClient();
		String urlStr = "http://mobile.service.example/1.3/work_list_admin.php";
		JSONObject requestJsonObject = new JSONObject();
		MyAsyncThread.RESPONDING = httpClient.getPostResult(urlStr, requestJsonObject);

		try {
			String dataStr = Util_JsonParse.getSingleObj(MyAsyncThread.RESPONDING, "data");
			arrayList = (ArrayList<PeopleInfo>) new JsonListResolver(new JsonParse_personal(Util_JsonParse.getSingleObj(dataStr, "userList"))).getLists();
			userListCount = Util_JsonParse.getSingleObj(dataStr, "userListCount");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean isExecute() {
		// Lets the load go ahead unless the stored reply is the literal text "null".
		return !MyAsyncThread.RESPONDING.equals("null") ? true:false;
	}

	/**
	 * Keeps members whose user name or account contains the query (case-sensitive), and shows them
	 * through a fresh adapter over a new list. For example, the query "li" keeps a member named
	 * "Alice" and one with account "li01".
	 */
	class EditLinstener implements TextWatcher{

		@Override
		public void afterTextChanged(Editable s) {
			ArrayList<PeopleInfo> curList = new ArrayList<PeopleInfo>();
			for(int i=0;i<arrayList.size();i++){
				if(arrayList.get(i).getUserName().contains(edit_search.getText().toString())||arrayList.get(i).getAccount().contains(edit_search.getText().toString())){
					curList.add(arrayList.get(i));
				}
			}
			adapter = new MemberAdapter(instance, curList, listView);
			listView.setAdapter(adapter);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
		
	}
	
	/**
	 * Overrides dispatchMessage, so every message lands here directly. what 0 toggles the soft
	 * keyboard, what 1 hides it from the search field's window, and other values do nothing.
	 */
	public Handler handler = new Handler(){

		@Override
		public void dispatchMessage(Message msg) {
			InputMethodManager m = (InputMethodManager) 
					edit_search.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			switch (msg.what) {
			case 0:
				m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				break;
			
			case 1:
				m.hideSoftInputFromWindow(edit_search.getWindowToken(), 0);
				break;
			}
		}
		
	};

	/**
	 * Returns the live list rather than a copy, so callers see later reorders and reloads.
	 */
	public ArrayList<PeopleInfo> getMember(){
		return arrayList;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// When the details screen returns OK, its RESPONSE extra selects the page in HomeMain's
		// pager, defaulting to page 0.
		if(requestCode == REQUEST_DETAILS && resultCode == RESULT_OK){
			HomeMain.instance.myViewPager.setCurrentItem(data.getIntExtra(ArrangeWorkDetails.RESPONSE, 0));
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Moves the dragged member within arrayList: with [A,B,C] and from 0, to 2, A is removed to
	 * give [B,C], then inserted at 2 to give [B,C,A]. remove(Object) drops the first equal
	 * element.
	 */
	private TouchInterceptor.OnDropListener onDrop =
		new TouchInterceptor.OnDropListener() {
			@Override
			public void onDrop(int from, int to) {
				PeopleInfo item = (PeopleInfo) groupsAdapter.getItem(from);
				arrayList.remove(item);
				arrayList.add(to, item);
				groupsAdapter.notifyDataSetChanged();
		}
	};

	public void initSort(){
		int height = titleCustom.getHeight()+edit_search.getHeight();

	}

	/**
	 * Sends the drag order to the server; on an accepted reply, it leaves drag mode and gives the
	 * list adapter the same order.
	 */
	public class SortAsync implements DataInterface{

		@Override
		public void getData() {
			try {
				String status = Util_JsonParse.getSingleObj(MyAsyncThread.RESPONDING, "responseStatus");
				if (FeedbackStatus.listSort(status)) {
					listView.setVisibility(View.VISIBLE);

					tlv.setVisibility(View.GONE);

					titleCustom.setVisibility(View.VISIBLE, titleCustom.btn_right);

					// Copies the drag list's order into the normal list so both show the same
					// sequence.
					adapter.setItemList(groupsAdapter.getItemList());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}


		@Override
		public void setData() {
			// User IDs go in the order the drag list currently shows.
			ArrayList<String> ids = new ArrayList<>();
			for (PeopleInfo peopleInfo : groupsAdapter.getItemList()){
				ids.add(peopleInfo.getUserID());
			}
			try {
				Util_HttpClient httpClient = new Util_HttpClient();
				String urlStr = "http://mobile.service.example/1.3/friend_order.php";
				JSONObject requestJsonObject = new JSONObject();
				requestJsonObject.put("friendIds",new JSONArray(ids));
				//0是我的工作成员界面的拖拽分类
				requestJsonObject.put("type",0);
				// The reply takes the shared static slot that getData reads. If building the
				// request throws first, the slot keeps the previous reply, and getData checks that
				// one.
				MyAsyncThread.RESPONDING = httpClient.getPostResult(urlStr, requestJsonObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
