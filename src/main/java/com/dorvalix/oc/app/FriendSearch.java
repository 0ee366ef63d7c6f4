/*
 * Lets the user search members by name, pick results and add them as friends, or invite someone
 * who is not a member by SMS. A tap on the search icon runs SearchThread through MyAsyncThread.
 * Its setData posts the typed name, stores the reply in the static MyAsyncThread.RESPONDING and
 * parses it into a list; its getData then reads that same reply to fill the list through
 * PickerAdapter or to show the invite panel. Checking rows reveals the title bar's confirm button,
 * which runs FriendAddThread to post the checked user IDs and close the screen when the reply is
 * accepted.
 */
package com.dorvalix.oc.app;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvalix.oc.adapter.PickerAdapter;
import com.dorvalix.oc.adapterinfo.PeopleInfo;
import com.dorvalix.oc.custom.view.TitleCustom;
import com.dorvalix.oc.feedback.FeedbackStatus;
import com.dorvalix.oc.logic.MyApplication;
import com.dorvalix.oc.resolver.JsonListResolver;
import com.dorvalix.oc.resolver.JsonParse_friendsResult;
import com.dorvalix.oc.thread.async.DataInterface;
import com.dorvalix.oc.thread.async.ExecuteInterface;
import com.dorvalix.oc.thread.async.MyAsyncThread;
import com.dorvalix.oc.util.Util_HttpClient;
import com.dorvalix.oc.util.Util_JsonParse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendSearch extends Activity implements View.OnClickListener
{
	private ListView listView;
	private ImageView btn_search;
	private EditText editText;
	private LinearLayout	layout_invite;
	private TextView	tv_invite;
	private Button		btn_invite;
	/**
	 * One instance serves every search, so each run of its setData replaces the list parsed by the
	 * previous search.
	 */
	private SearchThread searchThread;
	/**
	 * Assigned only when a search reply passes FeedbackStatus.friendSearch; FriendAddThread reads
	 * its rows, so an add depends on an earlier accepted search.
	 */
	private PickerAdapter adapter;
	private TitleCustom titleCustom;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.friendsearch_layout);
		getWidget();

		searchThread = new SearchThread();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The home intent is built on every key press but started only for HOME.
		Intent intent = new Intent();
		intent.setAction("android.intent.action.MAIN");
		intent.addCategory("android.intent.category.HOME");

		// Only the first press counts, so held-key repeats are ignored; finish() only schedules
		// closing, so editText is still attached when Hidden() uses its window token.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{
			finish();
			Hidden();
		}
		else if (keyCode == KeyEvent.KEYCODE_HOME && event.getRepeatCount() == 0)
		{
			startActivity(intent);
			
			MyApplication.isApplication = false;
		}
		// Returning false in every case lets the system handle the key as well, after these
		// actions.
		return false;
	}
	/**
	 * 隐藏软键盘
	 */
	private void Hidden(){
		// The soft-input mode keeps the keyboard from reappearing for this window, while
		// hideSoftInputFromWindow closes one that is already open for editText.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		InputMethodManager imm = (InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}
	@Override
	public void onAttachedToWindow()
	{
		// The keyguard type (2004) lets onKeyDown see HOME;
		// releases from 4.0 on throw once the window is added
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			this.getWindow().setType(WindowManager.LayoutParams.TYPE_KEYGUARD);
		super.onAttachedToWindow();
	}

	/**
	 * 获取组件方法
	 */
	public void getWidget()
	{
		listView = (ListView) findViewById(R.id.friendsearch_listView);
		btn_search = (ImageView) findViewById(R.id.friendsearch_btn_search);
		editText = (EditText) findViewById(R.id.friendsearch_editText);
		layout_invite = (LinearLayout) findViewById(R.id.friendsearch_layout);
		tv_invite = (TextView) findViewById(R.id.friendsearch_tv_invite);
		btn_invite = (Button) findViewById(R.id.friendsearc_btn_invite);
		titleCustom = (TitleCustom) findViewById(R.id.friendsearch_titleBar);
		titleCustom.setTitle(R.string.titlebar_search_member);
		titleCustom.setBackground(R.drawable.custom_btn_back, titleCustom.btn_left);
		titleCustom.setBackground(R.drawable.custom_btn_confirm, titleCustom.btn_right);
		titleCustom.setText(R.string.confirm, titleCustom.btn_right);
		// The confirm button starts hidden and is shown only once a result row is checked.
		titleCustom.setVisibility(View.GONE, titleCustom.btn_right);
		
		titleCustom.setLeftBtnOnClickListener(new TitleCustom.OnButtomClickListener() {
			@Override
			public void onClick() {
				FriendSearch.this.finish();
				FriendSearch.this.Hidden();
			}
		});
		titleCustom.setRightBtnOnClickListener(new TitleCustom.OnButtomClickListener() {
			@Override
			public void onClick() {
				// A new FriendAddThread for each tap is passed twice, as both the data callback
				// and the execute callback that MyAsyncThread takes separately.
				FriendAddThread thread = new FriendAddThread();
				MyAsyncThread asyncThread = new MyAsyncThread(FriendSearch.this, thread, thread);
				asyncThread.setDialogTitle(R.string.dialog_title03);
				asyncThread.setDialogContent(R.string.dialog_message03);
				asyncThread.execute();
			}
		});
		
		
		
		btn_search.setOnClickListener(this);
		btn_invite.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.friendsearch_btn_search:
			MyAsyncThread asyncThread = new MyAsyncThread(FriendSearch.this,
					searchThread, searchThread);
			asyncThread.setDialogTitle(R.string.dialog_title02);
			asyncThread.setDialogContent(R.string.dialog_message02);
			asyncThread.execute();
			break;
		case R.id.friendsearc_btn_invite://短信分享Intent
			// The typed search text becomes the SMS recipient, so the invite goes to whatever was
			// searched, such as a phone number that has no account.
			Uri uri = Uri.parse("smsto:"+editText.getText().toString());  
			Intent intent = new Intent(Intent.ACTION_SEND, uri);  
			intent.setDataAndType(uri, "text/plain");
			intent.putExtra(Intent.EXTRA_PHONE_NUMBER, uri);
			intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.alert_41));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(Intent.createChooser(intent, "分享"));  
			break;
		default:
			break;
		}
	}

	
	
	/**
	 * 点击搜索后，获取搜索条目
	 */
	class SearchThread implements DataInterface, ExecuteInterface
	{
		/**
		 * Filled by setData from the reply's data then userList, and handed to a new adapter in
		 * getData.
		 */
		ArrayList<PeopleInfo> arrayList;
		ArrayList<PeopleInfo> peopleInfos;
		@Override
		public void getData()
		{
			try
			{
				// The list is rebuilt only when FeedbackStatus accepts the status, and the confirm
				// button is hidden again because no row of the new list is checked yet.
				if (FeedbackStatus.friendSearch(Util_JsonParse.getSingleObj(
						MyAsyncThread.RESPONDING, "responseStatus")))
				{
					titleCustom.setVisibility(View.GONE, titleCustom.btn_right);
					// 数据解析之外的其它操作
					adapter = new PickerAdapter(FriendSearch.this, arrayList);
					adapter.setOnCheckListener(new PickerAdapter.OnCheckListener() {
						@Override
						public boolean onCheck() {
							// Every row is scanned, and the button shows if any row is checked;
							// for example, checking two rows and then unchecking one keeps it
							// visible.
							boolean isCheck = false;
							peopleInfos = adapter.getItemList();
							for (int i = 0; i < peopleInfos.size(); i++) {
								if(peopleInfos.get(i).isCheck()){
									isCheck = true;
								}
							}
							if(isCheck){
								titleCustom.setVisibility(View.VISIBLE, titleCustom.btn_right);
							}else{
								titleCustom.setVisibility(View.GONE, titleCustom.btn_right);
							}
							return false;
						}
					});
					listView.setAdapter(adapter);
				}
				// The status is read again as a number: 402 swaps the list for the invite panel
				// naming the searched text, and any other value shows the list and hides the
				// panel.
				if(Integer.valueOf(Util_JsonParse.getSingleObj(
						MyAsyncThread.RESPONDING, "responseStatus")) == 402){
					listView.setVisibility(View.GONE);
					layout_invite.setVisibility(View.VISIBLE);
					tv_invite.setText(editText.getText().toString()+"还没有注册成为On Call的会员,请邀请!");
				}else{
					listView.setVisibility(View.VISIBLE);
					layout_invite.setVisibility(View.GONE);
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}

		}

		@Override
		public boolean isExecute()
		{
			// Handling goes on only when the stored reply is not the literal text null.
			return !MyAsyncThread.RESPONDING.equals("null");
		}

		@Override
		public void setData()
		{
			Util_HttpClient client = new Util_HttpClient();
			JSONObject jsonObject = new JSONObject();

			try
			{
				jsonObject.put("searchName", editText.getText().toString());
				// The reply is kept in the static RESPONDING that getData and FriendAddThread also
				// read, so each later request overwrites it.
				MyAsyncThread.RESPONDING = client
						.getPostResult(
								"http://mobile.friends-app.example/1.3/friend_find.php",
								jsonObject);

				// JsonListResolver with JsonParse_friendsResult turns the nested userList into
				// PeopleInfo rows; on a JSONException the assignment is skipped and arrayList
				// keeps the previous search's rows.
				arrayList = (ArrayList<PeopleInfo>) new JsonListResolver(new JsonParse_friendsResult(
						Util_JsonParse.getSingleObj(
								Util_JsonParse.getSingleObj(MyAsyncThread.RESPONDING, "data"),
								"userList"))).getLists();

			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}

	}
	
	/**
	 * 点击确定后，添加多个好友
	 */
	class FriendAddThread implements DataInterface, ExecuteInterface
	{
		@Override
		public void getData()
		{
			try
			{
				// Closes the search screen only if FeedbackStatus accepts the add status;
				// otherwise the screen and its selection stay as they are.
				if (FeedbackStatus.friendAdd(Util_JsonParse.getSingleObj(
						MyAsyncThread.RESPONDING, "responseStatus")))
				{
					FriendSearch.this.finish();
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			
		}
		
		@Override
		public boolean isExecute()
		{
			// The same literal-null test as in SearchThread, applied to the add reply.
			return !MyAsyncThread.RESPONDING.equals("null");
		}
		
		@Override
		public void setData()
		{
			// Collects the user ID of each checked row; for example, rows A checked, B unchecked
			// and C checked give [A, C], and with nothing checked an empty array is sent.
			ArrayList<String> array = new ArrayList<String>();
			ArrayList<PeopleInfo> Infos = adapter.getItemList();
			for (int i = 0; i < Infos.size(); i++)
			{
				if (Infos.get(i).isCheck())
				{
					array.add(Infos.get(i).getUserID());
				}
			}
			
			Util_HttpClient client = new Util_HttpClient();
			JSONObject jsonObject = new JSONObject();

			try
			{
				jsonObject.put("friendId", new JSONArray(array));

				// The add reply replaces the search reply in the shared RESPONDING that getData
				// reads next.
				MyAsyncThread.RESPONDING = client
						.getPostResult(
								"http://mobile.friends-app.example/1.3/friend_add.php",
								jsonObject);

			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}

	}

	/**
	 * 搜索框输入时监听事件
	 */
	class EditLinstener implements TextWatcher
	{
		@Override
		public void afterTextChanged(Editable s)
		{
			// Shows the confirm button as soon as the field holds any character and hides it when
			// the field is cleared.
			if(s.length()>0){
				titleCustom.setVisibility(View.VISIBLE, titleCustom.btn_right);
			}else{
				titleCustom.setVisibility(View.GONE, titleCustom.btn_right);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after)
		{
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count)
		{
		}

	}
}
