/*
 * Shows a list of PeopleInfo members in list_item_personal rows, each with an avatar, name,
 * account, new-work badge and unfinished count. Callers can toggle drag grabbers and delete
 * buttons on and off. Selecting a member opens ArrangeWorkDetails for a result under
 * ArrangeWork.REQUEST_DETAILS. Deleting asks for confirmation and then runs a DelAsyncThread
 * through MyAsyncThread: setData posts the friend update and stores the reply in the static
 * MyAsyncThread.RESPONDING, isExecute checks that reply, and getData removes the member and
 * updates the count and label on ArrangeWork.instance. When that count falls to zero or below, the
 * registered OnCheckClickListener is called.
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
import com.dorvalix.oc.app.ArrangeWorkDetails;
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

public class MemberAdapter extends BaseAdapter {
	private Context context;
	private Activity activity;
	private LayoutInflater mInflater;
	public ArrayList<PeopleInfo> itemList;
	/**
	 * Resource text placed before each row's unfinished count, read once in the constructor.
	 */
	public String unFinish;
	/**
	 * When true, every row shows its delete button; it is set through showEditView.
	 */
	public boolean SWITCH_DEL = false;
	/**
	 * When true, every row shows its drag grabber; it is set through setStartDrag.
	 */
	boolean isstartDrag = false;

	public MemberAdapter(Context context, ArrayList<PeopleInfo> itemList,
			ListView listView) {
		this.mInflater = LayoutInflater.from(context);
		this.context = context;
		// The cast requires an Activity, which the select handler needs for
		// startActivityForResult.
		this.activity = (Activity) context;
		this.itemList = itemList;
		this.unFinish = context.getResources().getString(R.string.unFinish);
	}

	public void setStartDrag(boolean flag) {
		this.isstartDrag = flag;
		// Invalidates the list so every row is drawn again with its grabber shown or hidden.
		notifyDataSetInvalidated();
	}

	public int getCount() {
		return itemList.size();
	}

	/**
	 * Replaces the list object the adapter reads, so any later edits must go to the new list.
	 */
	public void setItemList(ArrayList<PeopleInfo> list) {
		this.itemList = list;
		notifyDataSetInvalidated();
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
			convertView = mInflater.inflate(R.layout.list_item_personal, null);
			holder = new ViewHolder();
			holder.img_badge = (ImageView) convertView
					.findViewById(R.id.list_personal_img_badge);
			holder.btn_select = (Button) convertView
					.findViewById(R.id.list_personal_btn_select);
			holder.btn_delete = (Button) convertView
					.findViewById(R.id.list_personal_btn_delete);
			holder.btn_grabber = (Button) convertView
					.findViewById(R.id.list_personal_grabber);
			holder.text_name = (TextView) convertView
					.findViewById(R.id.list_personal_text_name);
			holder.text_phone = (TextView) convertView
					.findViewById(R.id.list_personal_text_phone);
			holder.text_workNewsCount = (TextView) convertView
					.findViewById(R.id.list_personal_text_num);
			holder.text_workResultCount = (TextView) convertView
					.findViewById(R.id.list_personal_text_msg);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (!isstartDrag) {
			holder.btn_grabber.setVisibility(View.GONE);
		} else {
			holder.btn_grabber.setVisibility(View.VISIBLE);
		}

		final PeopleInfo info = itemList.get(position);

		final ViewHolder imageHolder = holder;
		// While the avatar loads, the row shows the sss placeholder, and on success the image
		// fades in. Failure and cancellation add nothing here.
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
		// The badge appears only for a nonzero count; workNewsCount must be a numeric string, or
		// Integer.valueOf throws.
		if (Integer.valueOf(info.getWorkNewsCount()) != 0) {
			holder.text_workNewsCount.setVisibility(View.VISIBLE);
			holder.text_workNewsCount.setText(info.getWorkNewsCount());
		} else {
			holder.text_workNewsCount.setVisibility(View.GONE);
		}
		holder.text_workResultCount.setText(unFinish
				+ info.getWorkResultCount());

		if (SWITCH_DEL) {
			holder.btn_delete.setVisibility(View.VISIBLE);
		} else {
			holder.btn_delete.setVisibility(View.GONE);
		}

		holder.btn_select.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The extras carry the member and its row position to ArrangeWorkDetails, and the
				// reply returns to the hosting activity under REQUEST_DETAILS.
				Intent intent = new Intent(context, ArrangeWorkDetails.class);
				intent.putExtra("userId", info.getUserID());
				intent.putExtra("userName", info.getUserName());
				intent.putExtra("workResultCount", info.getWorkResultCount());
				intent.putExtra("position", position);
				activity.startActivityForResult(intent,
						ArrangeWork.REQUEST_DETAILS);
			}
		});

		holder.btn_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The CustomDialog view becomes the content of a plain Dialog in the AliDialog
				// style, and both button handlers cancel that dialog first.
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
								// The task holds the member object rather than the position, and
								// getData removes that object.
								DelAsyncThread delAsyncThread = new DelAsyncThread(
										info.getUserID(), info);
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

	public void showEditView(boolean tag) {
		this.SWITCH_DEL = tag;
		notifyDataSetChanged();
	}

	public void goIntents(Intent intent, Class activity) {
		intent.setClass(context, activity);
		context.startActivity(intent);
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
	 * Callback for when a deletion leaves the member count at zero or below.
	 */
	public interface OnCheckClickListener {
		void check();
	}

	/**
	 * A no-op default, so getData can call check() even when no listener has been set.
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
	 * One object fills both roles that MyAsyncThread takes, the request side and the result side,
	 * and they share friendsId and info.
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
				// Reads the reply that setData stored in the static RESPONDING, so setData must
				// have run before this.
				boolean flag = FeedbackStatus.friendsUpdate(Util_JsonParse.getSingleObj(
						MyAsyncThread.RESPONDING, "responseStatus"));
				if (flag) {
					// Only a reply that friendsUpdate accepts removes the row; otherwise the list,
					// count and label stay unchanged.
					itemList.remove(info);
					MemberAdapter.this.notifyDataSetChanged();

					// userListCount is a string on the ArrangeWork instance. It is parsed, reduced
					// by one and stored back, so "5" becomes "4", and the member label then shows
					// the new value in parentheses.
					ArrangeWork.instance.userListCount = new StringBuilder(
							String.valueOf(Integer
									.valueOf(ArrangeWork.instance.userListCount) - 1))
							.toString();
					ArrangeWork.instance.text_member
							.setText("成员("
									+ ArrangeWork.instance.userListCount + ")");
					Util_G.DisplayToast(R.string.alert_23, Toast.LENGTH_SHORT);
					// A count at zero or below runs the registered listener.
					if(Integer.valueOf(ArrangeWork.instance.userListCount)<=0){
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
