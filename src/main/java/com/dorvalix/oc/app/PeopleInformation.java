/*
 * Shows a searchable, pull-to-refresh list of people fetched from a friend-list endpoint. onCreate
 * wires the widgets in getWidget and starts a MyAsyncThread built with this activity in all three
 * callback slots. setData posts the request, parses the user list and counts into fields, and
 * stores the raw reply in the static MyAsyncThread.RESPONDING; isExecute and getData read that
 * reply back. getData binds a fresh AllPeopleAdapter over arrayList and clears the search box, and
 * the EditLinstener watcher filters arrayList into a new adapter on each edit. The static instance
 * field lets other screens reach this activity and its adapter.
 */
package com.dorvalix.oc.app;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvalix.oc.adapter.AllPeopleAdapter;
import com.dorvalix.oc.adapterinfo.PeopleInfo;
import com.dorvalix.oc.app.widget.MyListView;
import com.dorvalix.oc.custom.view.TitleCustom;
import com.dorvalix.oc.feedback.FeedbackStatus;
import com.dorvalix.oc.resolver.JsonListResolver;
import com.dorvalix.oc.resolver.JsonParse_people;
import com.dorvalix.oc.thread.async.DataInterface;
import com.dorvalix.oc.thread.async.ExecuteInterface;
import com.dorvalix.oc.thread.async.MyAsyncThread;
import com.dorvalix.oc.util.Util_HttpClient;
import com.dorvalix.oc.util.Util_JsonParse;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PeopleInformation extends Activity implements DataInterface, ExecuteInterface {
	private TitleCustom titleCustom;
	private MyListView listView;
	private TextView text_counts;
	private EditText edit_search;
	private Button btn_clear;
	public MyAsyncThread myAsyncThread;
	/**
	 * Set in onCreate; the inner listeners and PeopleInformationDetails reach the current adapter
	 * through it.
	 */
	public static PeopleInformation instance;
	/**
	 * Replaced in getData and on each search edit; the clear button rebinds whatever it holds at
	 * that moment.
	 */
	public AllPeopleAdapter adapter;
	

	/**
	 * Full list from the last parse; search filters copy items out of it but never modify it.
	 */
	public ArrayList<PeopleInfo> arrayList;
	public String total;
	/**
	 * Counts parsed from the reply's data object; searchCount feeds the total label.
	 */
	public int searchCount;
	public int friendListCount;
	public String people;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_allpeople_layout);

		// Assigned before getWidget, whose back listener finishes through this reference.
		instance = this;
		getWidget();
		myAsyncThread = new MyAsyncThread(this, this, this);
		myAsyncThread.execute();

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		// Refreshes the bar owned by MoreGroup, so MoreGroup.instance must already exist when this
		// screen resumes.
		MoreGroup.instance.barCustom.refreshInfomation();
		super.onResume();
	}

	public void getWidget() {
		listView = (MyListView) findViewById(R.id.more_allpeople_listView);

		titleCustom = (TitleCustom) findViewById(R.id.more_allpeople_titleBar);
		titleCustom.setTitle(R.string.titlebar_allpeople_information);
		titleCustom.setBackground(R.drawable.custom_btn_back,
				titleCustom.btn_left);
		titleCustom.setVisibility(View.GONE, titleCustom.btn_right);
		titleCustom
				.setLeftBtnOnClickListener(new TitleCustom.OnButtomClickListener() {

					@Override
					public void onClick() {
						PeopleInformation.instance.finish();
						
					}
				});
		
		text_counts = (TextView)findViewById(R.id.more_allpeople_text_counts);
		edit_search = (EditText)findViewById(R.id.more_allpeople_edit_search);
		edit_search.addTextChangedListener(new EditLinstener());
		btn_clear = (Button)findViewById(R.id.more_allpeople_btn_search_clear);
		btn_clear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clearing the text fires the watcher, which filters by the empty string and so
				// keeps every name; the next line then rebinds the stored adapter.
				edit_search.setText("");
				listView.setAdapter(adapter);
			}
		});
		listView.setonRefreshListener(new MyListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Waits 300 ms off the UI thread, then reruns the same MyAsyncThread from the UI
				// thread and ends the refresh animation.
				new AsyncTask<Void, Void, Void>() {
					@Override
					protected Void doInBackground(Void... params) {
						try {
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

		// Starts empty so the search watcher has a list to iterate before the first load finishes.
		arrayList = new ArrayList<PeopleInfo>();
		total = getResources().getString(R.string.total);
		people = getResources().getString(R.string.people);
		
	}

	@Override
	public void getData() {
		try {
			// Reads responseStatus from the reply setData stored; FeedbackStatus decides whether
			// it counts as success.
			String responseStatus = Util_JsonParse.getSingleObj(
					MyAsyncThread.RESPONDING, "responseStatus");
		
			if (FeedbackStatus.allPeople(responseStatus)) {
				// Shows the server's searchCount rather than arrayList.size().
				text_counts.setText("共"+searchCount+"人");
				adapter = new AllPeopleAdapter(this,arrayList);
				listView.setAdapter(adapter);
				MoreGroup.instance.barCustom.refreshInfomation();
				// Resetting the box fires the watcher once more, which rebinds the same full list
				// through another new adapter.
				edit_search.setText("");
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void setData() {
		Util_HttpClient utHttpClient = new Util_HttpClient();
		// The reply text goes into the static RESPONDING field, which PeopleInformationDetails
		// also writes, so it holds only the most recent request's result.
		MyAsyncThread.RESPONDING = utHttpClient.getPostResult("http://mobile.api.example/1.3/friend_list.php", new JSONObject());
		String json_data;
		try {
			json_data = Util_JsonParse.getSingleObj(MyAsyncThread.RESPONDING, "data");
			// JsonParse_people turns the userList JSON into PeopleInfo items; the cast assumes
			// getLists returns that type.
			arrayList = (ArrayList<PeopleInfo>) new JsonListResolver(new JsonParse_people(
							Util_JsonParse.getSingleObj(json_data, "userList"))).getLists();
			// Integer.valueOf throws NumberFormatException, which this catch does not cover, if a
			// count is not a decimal integer.
			searchCount = Integer.valueOf(Util_JsonParse.getSingleObj(json_data,"searchCount"));
			friendListCount = Integer.valueOf(Util_JsonParse.getSingleObj(json_data, "friendListCount"));
			// The unread counts sit under the top-level newsMessageCount object and are copied
			// into static HomeMain fields for other screens.
			json_data = Util_JsonParse.getSingleObj(MyAsyncThread.RESPONDING, "newsMessageCount");
			//Message数据写入
			HomeMain.workListAdminCount = Util_JsonParse.getSingleObj(json_data, "workListAdminCount");
			HomeMain.workListUserCount= Util_JsonParse.getSingleObj(json_data, "workListUserCount");
			HomeMain.friendListCount= Util_JsonParse.getSingleObj(json_data, "friendListCount");
			HomeMain.noticeListCount= Util_JsonParse.getSingleObj(json_data, "noticeListCount");
			
		} catch (JSONException e) {
			e.printStackTrace();

		}
	}

	@Override
	public boolean isExecute() {
		// Compares with the literal text "null", so any other reply, including an empty one,
		// returns true.
		if (!MyAsyncThread.RESPONDING.equals("null")) {
			return true;
		}
		return false;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK reply to ArrangeWork.REQUEST_DETAILS is handled: it passes RESULT_OK
		// with a RESPONSE extra of 0 back to the caller and closes this screen.
		switch(resultCode){
		case Activity.RESULT_OK:
			switch (requestCode) {
			case ArrangeWork.REQUEST_DETAILS:
				Intent intent = new Intent(this,More.class);
				intent.putExtra(ArrangeWorkDetails.RESPONSE, 0);
				setResult(RESULT_OK, intent);
				finish();
				break;
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	class EditLinstener implements TextWatcher 
	{
		@Override
		public void afterTextChanged(Editable s) 
		{
			// Case-sensitive substring match on user names; for example typing "an" keeps "Dan"
			// but not "Ann", and each edit builds a new list and adapter.
			ArrayList<PeopleInfo> curList = new ArrayList<PeopleInfo>();
			for (int i = 0; i < arrayList.size(); i++) {
				if (arrayList.get(i).getUserName().contains(edit_search.getText().toString())) {
					curList.add(arrayList.get(i));
				}
			}
			adapter = new AllPeopleAdapter(PeopleInformation.instance, curList);
			listView.setAdapter(adapter);
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
		
	}

}
