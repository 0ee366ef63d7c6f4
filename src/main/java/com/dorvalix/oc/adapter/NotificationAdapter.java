/*
 * Binds a list of NotificationInfo items to list_item_notify rows, one row per element in list
 * order. getView inflates a new row or reuses one, shows the status image only for status 0, fills
 * the notice name and time, and makes the row button open NotifyDetails with the notice id. The
 * list is held by reference, so changes to it appear after the caller notifies the adapter.
 */
package com.dorvalix.oc.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvalix.oc.adapterinfo.NotificationInfo;
import com.dorvalix.oc.app.NotifyDetails;
import com.dorvalix.oc.app.R;
import com.dorvalix.oc.thread.async.AsyncImageLoader;
import com.dorvalix.oc.util.Util_APN;

import java.util.ArrayList;

public class NotificationAdapter extends BaseAdapter{

	private LayoutInflater mInflater; 
	private ArrayList<NotificationInfo> itemList;
	private Context context;
	private Activity activity;
	private AsyncImageLoader imageLoader = new AsyncImageLoader();
	private boolean proxy = false;

	public NotificationAdapter(Context context, ArrayList<NotificationInfo> itemList){
		mInflater = LayoutInflater.from(context);
		this.context = context;
		// The cast means the context passed in must be an Activity; any other Context throws
		// ClassCastException here.
		this.activity =(Activity)context;
		this.itemList = itemList;
		this.proxy = Util_APN.getNetProxy();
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
		// Row ids are plain positions, so an id names a different notice once the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();

		if (convertView == null){
			convertView = mInflater.inflate(R.layout.list_item_notify, null);

			holder.btn_select = (Button) convertView.findViewById(R.id.list_notify_btn_press);
			holder.img_status = (ImageView) convertView.findViewById(R.id.list_notify_img_status);
			holder.text_msg = (TextView) convertView.findViewById(R.id.list_notify_text_msg);
			holder.text_time = (TextView) convertView.findViewById(R.id.list_notify_text_time);
			
			convertView.setTag(holder);
		}else {
			// A reused row carries the holder stored as its tag when it was first inflated.
			holder = (ViewHolder)convertView.getTag();
		}

		final NotificationInfo info = itemList.get(position);
		if (Integer.valueOf(info.getStatus())==0) {
			holder.img_status.setVisibility(View.VISIBLE);
		}else {
			holder.img_status.setVisibility(View.GONE);
		}
		holder.text_msg.setText(info.getNoticeName());
		holder.text_time.setText(info.getNoticeTime());

		// A fresh listener is set on each bind, so a reused row's button opens the notice it now
		// shows rather than its earlier one.
		holder.btn_select.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(context, NotifyDetails.class);
				intent.putExtra("NOTICEID", info.getNoticeID());
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	private class ViewHolder{

		ImageView img_status;

		TextView text_msg;
		TextView text_time;

		Button btn_select;

	}

	/**
	 * Points the given intent at cls and starts it from the adapter's context, keeping any extras
	 * already on the intent.
	 */
	public void goIntents(Intent it, Class cls){
		it.setClass(context, cls);
		context.startActivity(it);
	}

}
