/*
 * Shows PeopleInfo members in list_item_personal_edit rows for an editing screen, each with an
 * avatar, name, account, new-work badge and unfinished count. The drag grabber is always shown.
 * Each row's delete button asks for confirmation and then runs a DelAsyncThread through
 * MyAsyncThread, which posts the friend update and stores the reply in the static
 * MyAsyncThread.RESPONDING. When FeedbackStatus accepts the reply, the task removes the member and
 * lowers the count and label on ArrangeWork.instance. Callers read the current list through
 * getItemList and learn through OnCheckClickListener when the count reaches zero or below.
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
import com.dorvalix.oc.app.ArrangeWork;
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

public class MemberGroupsAdapter extends BaseAdapter {
	private Context context;
	LayoutInflater inflater;
	public ArrayList<PeopleInfo> itemList;

	public MemberGroupsAdapter(Context context, ArrayList<PeopleInfo> itemList) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.itemList = itemList;
	}

	public void setStartDrag() {
		// Only invalidates the list so rows are drawn again; no drag flag is kept, since the
		// grabber is always visible here.
		notifyDataSetInvalidated();
	}

	/**
	 * Returns the live list, so removals made by DelAsyncThread show up in it.
	 */
	public ArrayList<PeopleInfo> getItemList() {
		return itemList;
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// The holder is built only for a newly inflated row; reused rows take theirs from the
			// tag.
			holder = new ViewHolder();
			convertView = inflater
					.inflate(R.layout.list_item_personal_edit, null);
			holder.img_badge = (ImageView) convertView
					.findViewById(R.id.list_personal_e_img_badge);
			holder.btn_select = (Button) convertView
					.findViewById(R.id.list_personal_e_btn_select);
			holder.btn_delete = (Button) convertView
					.findViewById(R.id.list_personal_e_btn_delete);
			holder.btn_grabber = (Button) convertView
					.findViewById(R.id.list_personal_e_grabber);
			holder.text_name = (TextView) convertView
					.findViewById(R.id.list_personal_e_text_name);
			holder.text_phone = (TextView) convertView
					.findViewById(R.id.list_personal_e_text_phone);
			holder.text_workNewsCount = (TextView) convertView
					.findViewById(R.id.list_personal_e_text_num);
			holder.text_workResultCount = (TextView) convertView
					.findViewById(R.id.list_personal_e_text_msg);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final PeopleInfo info = itemList.get(position);

		final ViewHolder imageHolder = holder;
		// The sss placeholder shows while loading, and the image fades in on success. Failure and
		// cancellation add nothing here.
		ImageLoader.getInstance().displayImage(info.getUserIcon(),
				holder.img_badge, new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
						imageHolder.img_badge.setImageResource(R.drawable.sss);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						Animation anim = AnimationUtils.loadAnimation(context,
								R.anim.fade_in);
						imageHolder.img_badge.setAnimation(anim);// 设置动画
						anim.start();// 启动动画
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});
		holder.text_name.setText(info.getUserName());
		holder.text_phone.setText(info.getAccount());
		// The badge shows only for a nonzero count; a non-numeric workNewsCount makes
		// Integer.valueOf throw.
		if (Integer.valueOf(info.getWorkNewsCount()) != 0) {
			holder.text_workNewsCount.setVisibility(View.VISIBLE);
			holder.text_workNewsCount.setText(info.getWorkNewsCount());
		} else {
			holder.text_workNewsCount.setVisibility(View.GONE);
		}
		holder.text_workResultCount.setText("未完成 " + info.getWorkResultCount());
		// The grabber is made visible on every row, with no mode check.
		holder.btn_grabber.setVisibility(View.VISIBLE);

		holder.btn_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The confirmation uses a CustomDialog as the content of a plain Dialog in the
				// AliDialog style, and each button cancels the dialog first.
				final Dialog dialog = new Dialog(context, R.style.AliDialog);
				CustomDialog builder = new CustomDialog(context);

				builder.setTitle(R.string.alert_07);
				builder.setIcon(R.drawable.ic_warning);
				builder.setMessage(R.string.alert_22);

				builder.setPositiveButton(R.string.confirm,
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								dialog.cancel();
								// Removal takes this row's own item, wherever the list has
								// moved it by the time the reply arrives.
								DelAsyncThread delAsyncThread = new DelAsyncThread(
										info.getUserID(), info);
								// MyAsyncThread receives the same task object as both its data
								// handler and its execute handler.
								new MyAsyncThread(context, delAsyncThread,
										delAsyncThread).execute();
							}
						});
				builder.setNegativeButton(R.string.cancel,
						new View.OnClickListener() {

							@Override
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

	private class ViewHolder {
		ImageView img_badge;
		Button btn_select;
		Button btn_delete;
		Button btn_grabber;
		TextView text_name;
		TextView text_phone;
		TextView text_workNewsCount;
		TextView text_workResultCount;
	}

	/**
	 * Called after a deletion leaves the member count at zero or below.
	 */
	public interface OnCheckClickListener {
		void check();
	}

	/**
	 * A no-op default, so getData can call check() before any listener is set.
	 */
	public OnCheckClickListener checkClickListener = new OnCheckClickListener() {

		@Override
		public void check() {
		}
	};

	public void setOnCheckListener(OnCheckClickListener listener) {
		this.checkClickListener = listener;
	}

	/**
	 * Holds the request side and result side of one deletion in one object, sharing friendsId and
	 * info.
	 */
	class DelAsyncThread implements DataInterface, ExecuteInterface {

		private String friendsId;
		private PeopleInfo info;

		public DelAsyncThread(String friendsId, PeopleInfo info) {
			this.friendsId = friendsId;
			this.info = info;
		}

		@Override
		public void getData() {
			try {
				// Reads the reply that setData left in the static RESPONDING, so setData must have
				// run before this.
				boolean flag = FeedbackStatus.friendsUpdate(Util_JsonParse.getSingleObj(
						MyAsyncThread.RESPONDING, "responseStatus"));
				// Only an accepted responseStatus changes anything; otherwise the list, count and
				// label stay as they were.
				if (flag) {
					itemList.remove(info);
					MemberGroupsAdapter.this.notifyDataSetChanged();

					// The string counter is parsed, reduced by one and written back, so "5"
					// becomes "4", and the label then shows that number in parentheses.
					ArrangeWork.instance.userListCount = new StringBuilder(
							String.valueOf(Integer
									.valueOf(ArrangeWork.instance.userListCount) - 1))
							.toString();
					ArrangeWork.instance.text_member
							.setText("成员("
									+ ArrangeWork.instance.userListCount + ")");
					Util_G.DisplayToast(R.string.alert_23, Toast.LENGTH_SHORT);
					// A count at zero or below triggers the registered listener.
					if (Integer.valueOf(ArrangeWork.instance.userListCount) <= 0) {
						checkClickListener.check();
					}
				}
			} catch (JSONException e) {
				// A JSON parse error is only printed, and the row stays in the list.
				e.printStackTrace();
			}
		}

		@Override
		public void setData() {
			Util_HttpClient client = new Util_HttpClient();
			String url = "http://mobile.app.example/1.3/friend_update.php";

			JSONObject jsonObject = new JSONObject();

			try {
				jsonObject.put("friendId", friendsId);
				// Sends the member's id as friendId together with status code 4.
				jsonObject.put("status", 4);

			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The reply is stored in the shared static field instead of being returned, which is
			// how isExecute and getData reach it.
			MyAsyncThread.RESPONDING = client.getPostResult(url, jsonObject);
		}

		@Override
		public boolean isExecute() {
			// Lets the task continue unless the reply is the literal text "null".
			return !MyAsyncThread.RESPONDING.equals("null");
		}
	}

}
