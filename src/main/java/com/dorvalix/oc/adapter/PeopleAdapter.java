/*
 * Shows PeopleInfo people as rows with an avatar, name, account, a new-work count and an
 * unfinished-work count. Each row can open MyWorkDetails for a result or, in edit mode, delete the
 * person on the server. SWITCH_DEL, set through showEditView, decides whether delete buttons show.
 * A confirmed delete runs DelAsyncThread through MyAsyncThread: setData posts the request and
 * stores the reply in the shared static MyAsyncThread.RESPONDING, which isExecute and getData then
 * read. On success the item leaves the list, MyWork.instance.userListCount drops by one, and
 * checkClickListener is told once it reaches zero.
 */
package com.dorvalix.oc.adapter;

import android.app.Activity;
import android.app.Dialog;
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.dorvalix.oc.adapterinfo.PeopleInfo;
import com.dorvalix.oc.app.ArrangeWork;
import com.dorvalix.oc.app.MyWork;
import com.dorvalix.oc.app.MyWorkDetails;
import com.dorvalix.oc.app.R;
import com.dorvalix.oc.custom.view.CustomDialog;
import com.dorvalix.oc.feedback.FeedbackStatus;
import com.dorvalix.oc.thread.async.DataInterface;
import com.dorvalix.oc.thread.async.ExecuteInterface;
import com.dorvalix.oc.thread.async.MyAsyncThread;
import com.dorvalix.oc.util.Util_G;
import com.dorvalix.oc.util.Util_HttpClient;
import com.dorvalix.oc.util.Util_JsonParse;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PeopleAdapter extends BaseAdapter {

	private LayoutInflater mInflater; 
	public ArrayList<PeopleInfo> itemList;

	private Context context;
	private Activity activity;

	public String unFinish;

	public PeopleAdapter(Context context, ArrayList<PeopleInfo> itemList, final ListView listView){
		mInflater = LayoutInflater.from(context);
		this.context = context;
		// Requires an Activity context, because startActivityForResult is later called on this
		// cast value.
		this.activity =(Activity)context;
		this.itemList = itemList;

		// Read once here, so every row's prefix comes from the resources as they were at
		// construction.
		unFinish = context.getResources().getString(R.string.unFinish);
	}

	/**
	 * Swaps in the new list and marks the old data set invalid, so the ListView rebuilds its rows
	 * rather than just refreshing them.
	 */
	public void setItemList(ArrayList<PeopleInfo> itemList)
	{
		this.itemList = itemList;
		this.notifyDataSetInvalidated();
	}


	public int getCount() {
		return itemList.size();
	}

	public Object getItem(int position) {
		return itemList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}


	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null){
			convertView = mInflater.inflate(R.layout.list_item_personal, null);
			holder = new ViewHolder();

			holder.img_badge = (ImageView) convertView.findViewById(R.id.list_personal_img_badge);
			holder.btn_select = (Button) convertView.findViewById(R.id.list_personal_btn_select);
			holder.btn_delete = (Button) convertView.findViewById(R.id.list_personal_btn_delete);
			holder.text_name = (TextView) convertView.findViewById(R.id.list_personal_text_name);
			holder.text_phone = (TextView) convertView.findViewById(R.id.list_personal_text_phone);
			holder.text_workNewsCount = (TextView) convertView.findViewById(R.id.list_personal_text_num);
			holder.text_workResultCount = (TextView) convertView.findViewById(R.id.list_personal_text_msg);

			convertView.setTag(holder);

		}else {
			holder = (ViewHolder)convertView.getTag();
		}

		final PeopleInfo info = itemList.get(position);

		// The flag is reapplied on each bind, so after showEditView calls notifyDataSetChanged
		// every visible row shows or hides its delete button.
		if (SWITCH_DEL == true) {
			holder.btn_delete.setVisibility(View.VISIBLE);
		}else {
			holder.btn_delete.setVisibility(View.GONE);
		}
		// 添加显示动画
		final ViewHolder iconHolder = holder;
		// The placeholder is set when loading starts so a reused row shows it instead of the
		// previous person's avatar; on completion the image fades in, and a failed or cancelled
		// load leaves the placeholder.
		ImageLoader.getInstance().displayImage(info.getUserIcon(), holder.img_badge, new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {
				iconHolder.img_badge.setImageResource(R.drawable.sss);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				Animation anim = AnimationUtils.loadAnimation(context, R.anim.fade_in);
				iconHolder.img_badge.setAnimation(anim);
				anim.start();
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
		});
		holder.text_name.setText(info.getUserName());
		holder.text_phone.setText(info.getAccount());

		// The new-work badge shows only for a count other than 0; a count of 2 shows the badge
		// with that count, a count of 0 hides it.
		if (Integer.valueOf(info.getWorkNewsCount()) != 0) {
			holder.text_workNewsCount.setVisibility(View.VISIBLE);
			holder.text_workNewsCount.setText(info.getWorkNewsCount());
		}else {
			holder.text_workNewsCount.setVisibility(View.GONE);
		}
		// Joins the prefix and the count with nothing between them, so prefix P and count 3 give
		// P3; String.valueOf turns a null prefix into the text null.
		holder.text_workResultCount.setText(new StringBuilder(String.valueOf(unFinish)).append(info.getWorkResultCount()).toString());

		holder.btn_select.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(context, MyWorkDetails.class);
				intent.putExtra("userId", info.getUserID());
				intent.putExtra("userName", info.getUserName());
				// The row position travels with the request so the result handler, matched by
				// ArrangeWork.REQUEST_DETAILS, can find the row.
				intent.putExtra("position", position);
				activity.startActivityForResult(intent, ArrangeWork.REQUEST_DETAILS);
			}
		});

		holder.btn_delete.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				final Dialog dialog = new Dialog(context, R.style.AliDialog);
				final CustomDialog builder = new CustomDialog(context);
				builder.setTitle(R.string.alert_07);
				builder.setIcon(R.drawable.ic_warning);
				builder.setMessage(R.string.alert_15);
				builder.setPositiveButton(R.string.confirm, new View.OnClickListener() {

					public void onClick(View v) {
						// The dialog closes before the request starts, so it is gone while the
						// request runs.
						dialog.cancel();
						// Uses the user id and item of the row that was bound.
						DelAsyncThread delAsyncThread = new DelAsyncThread(info.getUserID(), info);
						new MyAsyncThread(context, delAsyncThread, delAsyncThread).execute();
					}
				});
				builder.setNegativeButton(R.string.cancel, new View.OnClickListener() {

					public void onClick(View v) {
						dialog.cancel();
					}
				});
				dialog.setContentView(builder);
				dialog.show();
			}
		});

		return convertView;
	}

	private class ViewHolder{

		ImageView img_badge;

		TextView text_name;
		TextView text_phone;
		TextView text_workNewsCount;
		TextView text_workResultCount;

		Button btn_select;
		Button btn_delete;
	}

	public void goIntents(Intent it, Class<?> cls){
		it.setClass(context, cls);
		context.startActivity(it);
	}

	/**
	 * Read by getView on each bind; change it through showEditView so the rows are redrawn.
	 */
	public boolean SWITCH_DEL = false;
	
	public void showEditView(boolean SWITCH_DEL)
	{
		this.SWITCH_DEL = SWITCH_DEL;
		notifyDataSetChanged();
	}
	
	/**
	 * Holds one delete request: the id sent to the server and the item removed from itemList when
	 * the server accepts it.
	 */
	class DelAsyncThread implements DataInterface, ExecuteInterface {
		private String friendsId;
		private PeopleInfo info;

		public DelAsyncThread(String friendsId, PeopleInfo info) {
			this.friendsId = friendsId;
			this.info = info;
		}

		public void getData() {
			try {
				// The list changes only when friendsUpdate accepts the responseStatus field; a
				// rejected status changes nothing, and a JSON parse failure is printed and
				// ignored.
				if (FeedbackStatus.friendsUpdate(Util_JsonParse.getSingleObj(MyAsyncThread.RESPONDING, "responseStatus"))) {
					itemList.remove(info);
					notifyDataSetChanged();
					Util_G.DisplayToast(R.string.alert_16, Toast.LENGTH_SHORT);
					// MyWork.instance.userListCount is a string and must parse as an int, or
					// NumberFormatException escapes the JSONException catch. It drops by one, and
					// at 0 or below the check listener fires.
					MyWork.instance.userListCount = new StringBuilder(String.valueOf(Integer.valueOf(MyWork.instance.userListCount)-1)).toString();
					if (Integer.valueOf(MyWork.instance.userListCount) <= 0) {
						checkClickListener.check();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		public void setData() {
			Util_HttpClient client = new Util_HttpClient();
			JSONObject body = new JSONObject();
			try {
				// A failed put is only printed, so the post still goes out with whatever fields
				// were added.
				body.put("friendId", friendsId);
				body.put("status", 14);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The reply goes into a static field shared by every MyAsyncThread user, so isExecute
			// and getData read whatever the most recent setData stored.
			MyAsyncThread.RESPONDING = client.getPostResult("http://api.example/1.3/friend_update.php", body);
		}

		public boolean isExecute() {
			// Only a reply equal to the literal text "null" stops the run.
			return !MyAsyncThread.RESPONDING.equals("null");
		}

	}
	/**
	 * Defaults to a listener that does nothing, so getData can call check() even when
	 * setOnCheckListener was never called.
	 */
	public OnCheckClickListener checkClickListener = new OnCheckClickListener() {
		public void check() {
		}
	};

	public void setOnCheckListener(OnCheckClickListener listener) {
		this.checkClickListener = listener;
	}

	/**
	 * Called when MyWork.instance.userListCount falls to zero or below after a delete.
	 */
	public interface OnCheckClickListener {
		public void check();
	}
	
}
