/*
 * Shows PeopleInfo people as editable list_item_personal_edit rows with avatar, name, account,
 * new-work and unfinished-work counts, a grabber and a delete button. Delete asks for confirmation
 * in a CustomDialog inside a Dialog, then runs DelAsyncThread through MyAsyncThread. setData posts
 * the request into the shared static MyAsyncThread.RESPONDING, which isExecute and getData read. A
 * success removes the item, decrements MyWork.instance.userListCount and calls checkClickListener
 * at zero or below. getItemList returns the adapter's own list, not a copy, so a caller's changes
 * to it show after setStartDrag or another notify.
 */
package com.dorvalix.oc.adapter;

import android.app.Dialog;
import android.content.Context;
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
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.dorvalix.oc.adapterinfo.PeopleInfo;
import com.dorvalix.oc.app.MyWork;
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

public class PeopleGroupsAdapter extends BaseAdapter {

	LayoutInflater inflater;
	public ArrayList<PeopleInfo> itemList;
	private Context context;

	public PeopleGroupsAdapter(Context context, ArrayList<PeopleInfo> itemList) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.itemList = itemList;
	}

	/**
	 * Only invalidates the data set, making the ListView rebuild its rows from itemList; no drag
	 * state is kept here.
	 */
	public void setStartDrag(){
		notifyDataSetInvalidated();
	}

	public ArrayList<PeopleInfo> getItemList()
	{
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if(convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_item_personal_edit, null);

			holder.img_badge = (ImageView) convertView.findViewById(R.id.list_personal_e_img_badge);

			holder.btn_select = (Button) convertView.findViewById(R.id.list_personal_e_btn_select);
			holder.btn_delete = (Button) convertView.findViewById(R.id.list_personal_e_btn_delete);
			holder.btn_grabber = (Button) convertView.findViewById(R.id.list_personal_e_grabber);

			holder.text_name = (TextView) convertView.findViewById(R.id.list_personal_e_text_name);
			holder.text_phone = (TextView) convertView.findViewById(R.id.list_personal_e_text_phone);
			holder.text_workNewsCount = (TextView) convertView.findViewById(R.id.list_personal_e_text_num);
			holder.text_workResultCount = (TextView) convertView.findViewById(R.id.list_personal_e_text_msg);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final PeopleInfo info = itemList.get(position);
		// 添加显示动画
		final ViewHolder iconHolder = holder;
		// The placeholder is set when loading starts so a reused row does not keep the previous
		// avatar; on completion the image fades in, and a failed or cancelled load leaves the
		// placeholder.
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

		// The badge shows only for a new-work count other than 0 and is hidden at 0.
		if (Integer.valueOf(info.getWorkNewsCount())!=0) {
			holder.text_workNewsCount.setVisibility(View.VISIBLE);
			holder.text_workNewsCount.setText(info.getWorkNewsCount());
		}else {
			holder.text_workNewsCount.setVisibility(View.GONE);
		}
		// The prefix is a fixed literal ending in a space, so a count of 3 shows the prefix, a
		// space, then 3; unlike PeopleAdapter it is not read from resources.
		holder.text_workResultCount.setText(new StringBuilder("未完成 ").append(info.getWorkResultCount()).toString());

		// Set on every bind, so the grabber shows on each row whatever state the recycled view was
		// in.
		holder.btn_grabber.setVisibility(View.VISIBLE);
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
	class DelAsyncThread implements DataInterface, ExecuteInterface {
		private String friendsId;
		private PeopleInfo info;

		public DelAsyncThread(String friendsId, PeopleInfo info) {
			this.friendsId = friendsId;
			this.info = info;
		}

		/**
		 * Runs on the reply setData stored. An accepted status removes the bound item, redraws,
		 * decrements the shared count and then shows the toast; a count of "1" becomes "0", which
		 * meets <= 0 and calls check(). The count must parse as an int, since only JSONException
		 * is caught.
		 */
		public void getData() {
			try {
				if (FeedbackStatus.friendsUpdate(Util_JsonParse.getSingleObj(MyAsyncThread.RESPONDING, "responseStatus"))) {
					itemList.remove(info);
					notifyDataSetChanged();
					MyWork.instance.userListCount = new StringBuilder(String.valueOf(Integer.valueOf(MyWork.instance.userListCount)-1)).toString();
					Util_G.DisplayToast(R.string.alert_16, Toast.LENGTH_SHORT);
					if (Integer.valueOf(MyWork.instance.userListCount) <= 0) {
						checkClickListener.check();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		/**
		 * Builds a body with the friend id and the fixed status 14, and stores the POST reply in
		 * the shared static MyAsyncThread.RESPONDING for isExecute and getData.
		 */
		public void setData() {
			Util_HttpClient client = new Util_HttpClient();
			JSONObject body = new JSONObject();
			try {
				body.put("friendId", friendsId);
				body.put("status", 14);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			MyAsyncThread.RESPONDING = client.getPostResult("http://api.example/1.3/friend_update.php", body);
		}

		/**
		 * Only a reply equal to the literal text "null" stops the run.
		 */
		public boolean isExecute() {
			return !MyAsyncThread.RESPONDING.equals("null");
		}

	}

	private class ViewHolder{

		ImageView img_badge;

		TextView text_name;
		TextView text_phone;
		TextView text_workNewsCount;
		TextView text_workResultCount;

		Button btn_select;
		Button btn_delete;
		Button btn_grabber;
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
	 * Told when the shared user count reaches zero or below after a delete.
	 */
	public interface OnCheckClickListener {
		public void check();
	}
}
