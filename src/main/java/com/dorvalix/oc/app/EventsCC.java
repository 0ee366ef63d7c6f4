/*
 * Lets the user pick people to copy on an event from ArrangeWork's member list, with the executor
 * chosen in EventsCreate left out. Leaving by the back key or the left title button writes the
 * checked people into EventsCreate's peopleInfos, closes this screen and calls setCC there. When
 * the member list has at most one entry, the screen closes at once with a toast and still calls
 * setCC.
 */
package com.dorvalix.oc.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvalix.oc.adapter.PickerCCAdapter;
import com.dorvalix.oc.adapter.PickerCCAdapter.OnCheckListener;
import com.dorvalix.oc.adapterinfo.PeopleInfo;
import com.dorvalix.oc.custom.view.TitleCustom;
import com.dorvalix.oc.custom.view.TitleCustom.OnButtomClickListener;
import com.dorvalix.oc.util.Util_G;

import java.util.ArrayList;

public class EventsCC extends Activity{


	private TitleCustom titleCustom;
	private ListView listView;
	private TextView textView;
	private PickerCCAdapter adapter;
	private ArrayList<PeopleInfo> list;
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.events_cc_layout);
		getWidget();
	}
	protected void onStart() {
		super.onStart();
	}
	protected void onStop() {
		// The screen closes whenever it is hidden, so it is never returned to.
		finish();
		super.onStop();
	}
	protected void onDestroy() {
		super.onDestroy();
	}
	

	/**
	 * 返回键：保存选中的抄送人并返回
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
	     // A repeat count of 0 makes a held key act only once; the method returns false on every
	     // path.
	     if(keyCode==KeyEvent.KEYCODE_BACK&&event.getRepeatCount()==0){
	    	 // The earlier selection is cleared first, so the result holds exactly the people
	    	 // checked now.
	    	 EventsCreate.instance.peopleInfos.clear();
			 // without the member list nothing was offered, so nobody is copied
			 ArrayList<PeopleInfo> peopleInfos=adapter == null ? list : adapter.getItemList();
			 for (int i = 0; i < peopleInfos.size(); i++) {
					if (peopleInfos.get(i).isCheck()) {
						EventsCreate.instance.peopleInfos.add(peopleInfos.get(i));
					}
				}
				finish();
				EventsCreate.instance.setCC();
	         return false;
	     }else{
	    	 return false;
	     }
	}


	public void getWidget(){
		listView=(ListView) findViewById(R.id.events_cc_listView);
		textView=(TextView) findViewById(R.id.events_cc_textView);
		titleCustom=(TitleCustom) findViewById(R.id.events_cc_titleBar);
		titleCustom.setTitle(R.string.titlebar_cc);
		titleCustom.setText(R.string.confirm, titleCustom.btn_right);
		titleCustom.setBackground(R.drawable.custom_btn_back, titleCustom.btn_left);
		titleCustom.setBackground(R.drawable.custom_btn_confirm, titleCustom.btn_right);
		// The confirm button stays hidden and gets no listener; the choice is saved only on
		// leaving.
		titleCustom.setVisibility(View.GONE,titleCustom.btn_right);
		
		titleCustom.setLeftBtnOnClickListener(new OnButtomClickListener() {	
			public void onClick() {
				EventsCreate.instance.peopleInfos.clear();
				ArrayList<PeopleInfo> peopleInfos=adapter == null ? list : adapter.getItemList();
				for (int i = 0; i < peopleInfos.size(); i++) {
					if (peopleInfos.get(i).isCheck()) {
						EventsCreate.instance.peopleInfos.add(peopleInfos.get(i));
					}
				}
				finish();
				EventsCreate.instance.setCC();
			}
		});
		list=new ArrayList<PeopleInfo>();
		// With no ArrangeWork instance the list stays empty and nothing is shown.
		if (ArrangeWork.instance != null) {
			// At most one member means nobody besides the executor could be offered.
			if (ArrangeWork.instance.arrayList.size()>1) {
				ArrayList<PeopleInfo> peopleInfos=ArrangeWork.instance.arrayList;
				for(int i=0;i<peopleInfos.size();i++){
					// The executor is left out so they cannot also be copied.
					if (!peopleInfos.get(i).getUserID().equals(EventsCreate.instance.executorId)) {
						list.add(peopleInfos.get(i));
					}
				}
				textView.setText("成员 "+list.size()+" 人");
				adapter=new PickerCCAdapter(this,list);
				listView.setAdapter(adapter);
				// The listener does nothing; the checks are read from the adapter only when
				// leaving.
				adapter.setOnCheckListener(new OnCheckListener() {
					
					public boolean onCheck() {
						
						return false;
					}
				});
			}else {
				// Leaves straight away and still calls setCC, as the leaving paths do.
				finish();
				Util_G.DisplayToast(R.string.alert_33, Toast.LENGTH_LONG);
				EventsCreate.instance.setCC();
			}
		} 
	}
	
}
