/*
 * Binds a list of EventsInfo records to list_item_events rows, showing the name, creation time,
 * unread and attachment markers, and a colored status text. The item mode passed to the
 * constructor decides what fills the status text: either status alone, or status2 with status as
 * the fallback. Tapping a row's button marks the record read and lowers the shared unread counter
 * on HomeMain for the current page. It then opens EventsDetails with the row position and task id.
 * Callers can append records with addItemList or change one record's status with
 * changeEventsStatus.
 */
package com.dorvalix.oc.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvalix.oc.adapterinfo.EventsInfo;
import com.dorvalix.oc.app.EventsDetails;
import com.dorvalix.oc.app.HomeMain;
import com.dorvalix.oc.app.R;
import com.dorvalix.oc.thread.async.AsyncImageLoader;

import java.util.ArrayList;

public class EventsAdapter extends BaseAdapter {
	/**
	 * Label prefixes are read from resources once in the constructor, with ": " appended, so each
	 * row only has to concatenate.
	 */
	public String createTime;// 创建时间
	public String cc;// 抄送
	private Context context;
	private Activity activity;
	private LayoutInflater mInflater;
	public ArrayList<EventsInfo> itemList;
	private AsyncImageLoader imageLoader = new AsyncImageLoader();
	private int item;
	
	public EventsAdapter(Context context, ArrayList<EventsInfo> itemList,int item) {
		this.mInflater = LayoutInflater.from(context);
		this.context = context;
		// The cast requires the context to be an Activity; any other Context throws
		// ClassCastException here.
		this.activity = (Activity) context;
		this.itemList = itemList;
		this.item = item;
		this.createTime=context.getResources().getString(R.string.create_time) + ": ";
		this.cc=context.getResources().getString(R.string.cc) + ": ";
	}

	public ArrayList<EventsInfo> getList(){
		return itemList;
	}
	@Override
	public int getCount() {
		return itemList.size();
	}

	@Override
	public Object getItem(int position) {
		return itemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Appends the records in order to the list the adapter holds. It does not notify, so the
	 * caller must call notifyDataSetChanged for the rows to redraw.
	 */
	public void addItemList(ArrayList<EventsInfo> itemList){
		for(int i=0;i<itemList.size();i++){
			this.itemList.add(itemList.get(i));
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A reused row replaces this new holder with the one stored in its tag, so findViewById
		// runs only when a row is first inflated.
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_item_events, null);

			holder.btn_press = (Button) convertView
					.findViewById(R.id.list_events_btn_press);
			holder.img_status = (ImageView) convertView
					.findViewById(R.id.list_events_img_status);
			holder.img_attach = (ImageView) convertView
					.findViewById(R.id.list_events_img_attach);
			holder.text_name = (TextView) convertView
					.findViewById(R.id.list_events_text_name);
			holder.text_status = (TextView) convertView
					.findViewById(R.id.list_events_text_status);
			holder.text_time = (TextView) convertView
					.findViewById(R.id.list_events_text_time);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final EventsInfo info = itemList.get(position);
		
		
		// An isChecked value of "0" means unread and shows the marker; any other value hides it.
		if(info.getIsChecked().equals("0")){
			holder.img_status.setVisibility(View.VISIBLE);
		}else{
			holder.img_status.setVisibility(View.GONE);
		}
		
		if(info.getOtherFile().equals("0")){
			holder.img_attach.setVisibility(View.GONE);
		}else{
			holder.img_attach.setVisibility(View.VISIBLE);
		}
		
		// A nonzero parent task id puts the cc label before the name; a non-numeric id makes
		// Integer.valueOf throw NumberFormatException.
		if(Integer.valueOf(info.getpTaskID())!=0){
			holder.text_name.setText(cc+info.getTaskName());
		}else{
			holder.text_name.setText(info.getTaskName());
		}
		
		holder.text_time.setText(createTime + info.getTaskTime());
		
		// Mode 1 shows status. Mode 2 shows status2 and falls back to status only when getStatus2
		// returns true, which happens when status2 is 0. Any other mode leaves the text as it was.
		switch (item) {
		case 1:
			setStatus(info.getStatus(), holder.text_status);
			break;
		case 2:
			if(getStatus2(info.getStatus2(), holder.text_status))setStatus(info.getStatus(), holder.text_status);
			break;
		}
		
		holder.btn_press.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Counters are kept as strings, so each decrement parses, subtracts and rebuilds,
				// for example "3" becomes "2". Only unread records lower the count, and setting
				// them to "1" stops a second tap from lowering it again. When the count reaches 0,
				// the page's flag is set.
				switch (HomeMain.page) {
				case 0:
					if (info.getIsChecked().equals("0")) {
						HomeMain.workListAdminCount = new StringBuilder(
								String.valueOf(Integer
										.valueOf(HomeMain.workListAdminCount) - 1))
								.toString();
						info.setIsChecked("1");
						if (Integer.valueOf(HomeMain.workListAdminCount) == 0) {
							HomeMain.TAG_ARRANGEWORK = true;
						}
					}
					break;
				case 1:
					if (info.getIsChecked().equals("0")) {
						HomeMain.workListUserCount = new StringBuilder(
								String.valueOf(Integer.valueOf(HomeMain.workListUserCount) - 1))
								.toString();
						info.setIsChecked("1");
						// On the user page, an unread record whose status is 0 also moves to
						// status "2", which setStatus shows as the already-read text.
						if (Integer.valueOf(info.getStatus()) == 0) {
							info.setStatus("2");// 标记为已阅读
						}

						if (Integer.valueOf(HomeMain.workListUserCount) == 0) {
							HomeMain.TAG_MYWORK = true;
						}
					}
					break;
				}

				Intent intent = new Intent(context, EventsDetails.class);
				intent.putExtra("position", position);
				intent.putExtra("taskId",info.getTaskID());
				context.startActivity(intent);
				// Redraws the list so the hidden unread marker and any changed status show.
				notifyDataSetChanged();
			}
		});

		return convertView;
	}
	/**
	 * The position indexes itemList directly, the same index sent as the position extra to
	 * EventsDetails.
	 */
	public void changeEventsStatus(int position,String status){
		itemList.get(position).setStatus(status);
		notifyDataSetChanged();
	}

	public void goIntents(Intent intent, Class activity) {
		intent.setClass(context, activity);
		context.startActivity(intent);
	}
	
	/**
	 * 显示相应状态
	 * 
	 * @param status
	 * @param text
	 */
	public void setStatus(String status, TextView text) {
		// Codes 0, 3 and 4 get red text; codes 1, 2 and 5 get the green color resource. Any other
		// code keeps the old color and passes null to setText.
		String string = null;
		switch (Integer.valueOf(status)) {
		case 5:
			string = context.getResources().getString(R.string.already_abolish);
			text.setTextColor(context.getResources().getColor(R.drawable.green));
			break;
		case 0:
			string = context.getResources().getString(R.string.unRead);
			text.setTextColor(Color.RED);
			break;
		case 2:
			string = context.getResources().getString(R.string.already_read);
			text.setTextColor(context.getResources().getColor(R.drawable.green));
			break;
		case 1:
			string = context.getResources()
					.getString(R.string.already_finish);
			text.setTextColor(context.getResources().getColor(R.drawable.green));
			break;
		case 3:
			string = context.getResources()
					.getString(R.string.already_remind);
			text.setTextColor(Color.RED);
			break;
		case 4:
			string = context.getResources().getString(
					R.string.already_timeout);
			text.setTextColor(Color.RED);
			break;
		}
		text.setText(string);
	}
	
	/**
	 * Returns true only for code 0, telling the caller to show the main status instead. Codes 1
	 * and 2 show a red reminder label, any other code sets empty text, and all of these return
	 * false.
	 */
	public boolean getStatus2(String status, TextView text) {
		String string = "";
		switch (Integer.valueOf(status)) {
		case 0:
			return true;
		case 1:
			string = context.getResources().getString(
					R.string.remind_custom);
			text.setTextColor(Color.RED);
			break;
		case 2:
			string = context.getResources().getString(
					R.string.remind_loop);
			text.setTextColor(Color.RED);
			break;
		}
		text.setText(string);
		return false;
	}

	private class ViewHolder {
		Button btn_press;
		ImageView img_status;
		ImageView img_attach;
		TextView text_name;
		TextView text_status;
		TextView text_time;
	}

}
