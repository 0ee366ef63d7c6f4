/*
 * A list adapter that shows one row per PeopleInfo: a loaded avatar, an icon for the two-way
 * value, the name, and, only while isChecked is 0, a status icon, a date and a status label. Each
 * row's button builds an intent for PeopleInformationDetails. If status is 0, or the row is
 * already checked, it opens that screen at once. Otherwise it first posts friendId and status
 * through a CheckAsyncThread run by MyAsyncThread. On a positive reply, the row is updated or
 * dropped from itemList, and then the screen opens. The list passed to the constructor is kept by
 * reference, so changeCheck and remove edit the caller's list too.
 */
package com.dorvalix.oc.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.dorvalix.oc.adapterinfo.PeopleInfo;
import com.dorvalix.oc.app.PeopleInformationDetails;
import com.dorvalix.oc.app.R;
import com.dorvalix.oc.feedback.FeedbackStatus;
import com.dorvalix.oc.thread.async.DataInterface;
import com.dorvalix.oc.thread.async.ExecuteInterface;
import com.dorvalix.oc.thread.async.MyAsyncThread;
import com.dorvalix.oc.util.Util_HttpClient;
import com.dorvalix.oc.util.Util_JsonParse;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AllPeopleAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context context;
	private Activity activity;
	private ArrayList<PeopleInfo> itemList;
	public CheckAsyncThread checkAsyncThread;

	public AllPeopleAdapter(Context context, ArrayList<PeopleInfo> itemList) {
		this.mInflater = LayoutInflater.from(context);
		this.context = context;// 取得上下文
		// The context must be an Activity, or this cast throws ClassCastException.
		this.activity = (Activity) context;
		this.itemList = itemList;
		// Each click that goes through the server gets a new instance for its intent, ids and
		// listener, so a second click cannot overwrite those of a request still running.
		checkAsyncThread = new CheckAsyncThread();
	}

	@Override
	public int getCount() {
		return itemList.size();
	}

	@Override
	public Object getItem(int position) {
		return itemList.get(position);
	}

	/**
	 * Ids are just positions, so they shift after remove().
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated only when there is no view to recycle; its child views are cached
		// once in a ViewHolder stored as the view's tag.
		if (convertView == null) {
		    convertView = mInflater.inflate(R.layout.list_item_allpeople, null);
		    holder = new ViewHolder();
			holder.btn_select = (Button) convertView.findViewById(R.id.list_allpeople_btn_select);
			holder.img_badge = (ImageView) convertView.findViewById(R.id.list_allpeople_img_badge);
			holder.img_status = (ImageView) convertView.findViewById(R.id.list_allpeople_img_status);
			holder.img_way = (ImageView) convertView.findViewById(R.id.list_allpeople_img_way);
			holder.text_name = (TextView) convertView.findViewById(R.id.list_allpeople_text_name);
			holder.text_msg = (TextView) convertView.findViewById(R.id.list_allpeople_text_msg);
			holder.text_date = (TextView) convertView.findViewById(R.id.list_allpeople_text_date);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		final PeopleInfo info = itemList.get(position);
		final ViewHolder holderFinal = holder;
		// The placeholder is set when loading starts and nothing replaces it on failure or cancel,
		// so a failed load leaves the placeholder showing.
		ImageLoader.getInstance().displayImage(info.getUserIcon(), holder.img_badge, new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				holderFinal.img_badge.setImageResource(R.drawable.sss);
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
				Animation am = AnimationUtils.loadAnimation(context, R.anim.fade_in);
	            holderFinal.img_badge.setAnimation(am);
	            am.start();
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				
			}
		});
		// twoWay, isChecked and status hold numbers as strings; a value that is not a decimal
		// integer makes Integer.valueOf throw NumberFormatException during binding.
		setTwoWay(Integer.valueOf(info.getTwoWay()),holder.img_way);
		// Status icon, date and label are always set visible or gone here, so a recycled row never
		// keeps the previous row's visibility.
		if (Integer.valueOf(info.getIsChecked()) == 0) {
			holder.img_status.setVisibility(View.VISIBLE);
			holder.text_date.setText(info.getUpdateTime());
			holder.text_date.setVisibility(View.VISIBLE);
			holder.text_msg.setText(getStatus(Integer.valueOf(info.getStatus())));
			holder.text_msg.setVisibility(View.VISIBLE);
		}else {
			holder.img_status.setVisibility(View.GONE);
			holder.text_date.setVisibility(View.GONE);
			holder.text_msg.setVisibility(View.GONE);
		}
		holder.text_name.setText(info.getUserName());
		
		// A new listener is set on every bind, so a recycled button acts on the info and position
		// of the row it now shows.
		holder.btn_select.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,PeopleInformationDetails.class);
				intent.putExtra("userId", info.getUserID());
				intent.putExtra("userName", info.getUserName());
				intent.putExtra("account", info.getAccount());
				intent.putExtra("email", info.getEmail());
				intent.putExtra("status", info.getStatus());
				intent.putExtra("content", getStatus(Integer.valueOf(info.getStatus())));
				intent.putExtra("userIcon", info.getUserIcon());
				intent.putExtra("isChecked", info.getIsChecked());
				// This is the position at bind time; it can be stale if rows were removed since.
				intent.putExtra("position", position);
				intent.putExtra("acceptWay", Integer.valueOf(info.getTwoWay()));
				
				// For example, status "0" opens the details screen directly. Status "11" with
				// isChecked "0" goes to the server and, on success, stays in the list as checked.
				// Status "2" with isChecked "0" is removed on success. Any nonzero status with
				// isChecked "1" opens the screen directly.
				if (Integer.valueOf(info.getStatus()) == 0) {
					activity.startActivity(intent);
				}else {
					if (Integer.valueOf(info.getIsChecked()) == 0) {
						checkAsyncThread = new CheckAsyncThread();
						checkAsyncThread.setIntent(intent);
						checkAsyncThread.friendId = info.getUserID();
						checkAsyncThread.status = info.getStatus();
						checkAsyncThread.setOnCheckLinstener(new OnCheckLinstener() {
							
							@Override
							public void check() {
								// Status 11 keeps the row and marks it checked; every other status
								// drops it. The row is this click's own item, wherever it is now.
								if (Integer.valueOf(info.getStatus()) != 11) {
									itemList.remove(info);
								}else {
									info.setIsChecked("1");
								}
								notifyDataSetChanged();
							}
						});
						// The same object serves as both the data step and the execute step of the
						// async task.
						new MyAsyncThread(context,checkAsyncThread,checkAsyncThread).execute();
					}else {
						activity.startActivity(intent);
					}
				}
			}
		});
		
		
		return convertView;
	}
	/**
	 * Values other than 0, 1 and 2 leave the image untouched, so a recycled row keeps whatever
	 * icon it had before.
	 */
	public void setTwoWay(int way,ImageView imageView) {
		switch (way) {
		case 0://发送者
			imageView.setImageResource(R.drawable.ic_events_sender);
			break;
		case 1://执行者
			imageView.setImageResource(R.drawable.ic_events_executor);
			break;
		case 2://全部
			imageView.setImageResource(R.drawable.ic_events_all);
			break;
		default:
			break;
		}
	}
	/**
	 * Setting both fields to "1" means a later click on this row skips the server and opens the
	 * details screen directly.
	 */
	public void changeCheck(int position) {
		itemList.get(position).setIsChecked("1");
		itemList.get(position).setStatus("1");
		notifyDataSetChanged();
	}
	/**
	 * Removal by index shifts every later row up by one, so positions stored earlier in intents no
	 * longer match.
	 */
	public void remove(int position) {
		itemList.remove(position);
		notifyDataSetChanged();
	}
	/**
	 * Overwrites the intent's target with class c and starts it from the stored context.
	 */
	public void goIntents(Intent intent,Class c){
        intent.setClass(context, c);
        context.startActivity(intent);
    }

	private class ViewHolder {
		Button btn_select;// 选择此人执行按钮
		ImageView img_badge;// 头像
		ImageView img_status;// 状态图标
		ImageView img_way;//接收方式
		TextView text_name;// 姓名
		TextView text_msg;// 状态信息
		TextView text_date;// 时间
	}
	/**
	 * Called after the server accepts a check, before the details screen is started.
	 */
	public interface OnCheckLinstener{
		void check();
	}
	/**
	 * Holds one request's ids, intent and listener. The request and its reply travel through the
	 * shared static MyAsyncThread.RESPONDING.
	 */
	class CheckAsyncThread implements DataInterface ,ExecuteInterface{
		public String friendId;
		public String status;
		public OnCheckLinstener checkLinstener;
		public  Intent intent;
		public void setIntent(Intent i){
			intent = i;
		}
		/**
		 * Reads responseStatus from the stored reply, so the reply must already be there. The
		 * listener must be set, as in getView, because it is called before the activity starts. On
		 * a negative status or a JSON error, nothing changes and nothing opens.
		 */
		@Override
		public void getData() {
			try {
				if (FeedbackStatus.friendView(Util_JsonParse.getSingleObj(MyAsyncThread.RESPONDING, "responseStatus"))) {
					checkLinstener.check();
					activity.startActivity(intent);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		/**
		 * Posts a JSON body with friendId and status, then stores the raw reply string in
		 * RESPONDING for getData and isExecute.
		 */
		@Override
		public void setData() {
			try {
				Util_HttpClient httpClient = new Util_HttpClient();
				JSONObject json = new JSONObject();
				json.put("friendId", friendId);
				json.put("status", status);
				MyAsyncThread.RESPONDING = httpClient.getPostResult("http://mobile.server.example/1.3/friend_view.php",json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		/**
		 * Returns false only when the stored reply is the literal text "null".
		 */
		@Override
		public boolean isExecute() {
			if (MyAsyncThread.RESPONDING.equals("null")) {
				return false;
			}
			return true;
		}
		public void setOnCheckLinstener(OnCheckLinstener checkLinstener){
			this.checkLinstener = checkLinstener;
		}
	}

	/**
	 * Maps a status code to a string resource; codes 14 and 24 share the same label, and any
	 * unlisted code gives an empty string.
	 */
	public String getStatus(int status){
    	String label = "";
		switch (status) {
		case 0:
			label = context.getResources().getString(R.string.text_group06_array01);
			break;
		case 1:
			label = context.getResources().getString(R.string.text_group06_array02);
			break;
		case 2:
			label = context.getResources().getString(R.string.text_group06_array03);
			break;
		case 4:
			label = context.getResources().getString(R.string.text_group06_array04);
			break;
		case 5:
			label = context.getResources().getString(R.string.text_group06_array05);
			break;
		case 10:
			label = context.getResources().getString(R.string.text_group06_array06);
			break;
		case 11:
			label = context.getResources().getString(R.string.text_group06_array07);
			break;
		case 12:
			label = context.getResources().getString(R.string.text_group06_array08);
			break;
		case 14:
			label = context.getResources().getString(R.string.text_group06_array09);
			break;
		case 15:
			label = context.getResources().getString(R.string.text_group06_array10);
			break;
		case 24:
			label = context.getResources().getString(R.string.text_group06_array09);
			break;
		default:
			break;
		}
		return label;
	}

}
