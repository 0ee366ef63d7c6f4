/*
 * Shows PeopleInfo people as selectable list_item_picker rows. People whose friends status is "1"
 * get a friend icon, and every other person gets a checkbox. Ticking a box writes the check flag
 * into that list item and then calls the listener set through setOnCheckListener. The selection
 * therefore lives in the items themselves, and getItemList returns that same list for reading it.
 */
package com.dorvalix.oc.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.dorvalix.oc.adapterinfo.PeopleInfo;
import com.dorvalix.oc.app.R;
import com.dorvalix.oc.util.Util_APN;

import java.util.ArrayList;

public class PickerAdapter extends BaseAdapter{

	private LayoutInflater mInflater;
	private ArrayList<PeopleInfo> itemList;
	private ListView listView;

	private boolean proxy = false;
	Context context;

	public PickerAdapter(Context context,ArrayList<PeopleInfo> itemList){
		mInflater = LayoutInflater.from(context);
		this.itemList = itemList;
		this.context = context;
		proxy = Util_APN.getNetProxy();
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
		ViewHolder holder;

		if (convertView == null){
			convertView = mInflater.inflate(R.layout.list_item_picker, null);
			holder = new ViewHolder();

			holder.img_badge = (ImageView) convertView.findViewById(R.id.list_picker_img_badge);
			holder.img_friends = (ImageView) convertView.findViewById(R.id.list_picker_img_icon);
			holder.text_name = (TextView) convertView.findViewById(R.id.list_picker_text_name);
			holder.text_telphone = (TextView) convertView.findViewById(R.id.list_picker_text_phone);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.list_picker_checkBox);

			convertView.setTag(holder);
		}else {
			holder = (ViewHolder)convertView.getTag();
		}

		final PeopleInfo info = itemList.get(position);
		// 添加显示动画
		final ViewHolder iconHolder = holder;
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
		// Compared as text, so any status other than exactly "1", such as "0" or "2", shows the
		// checkbox and hides the friend icon.
		if (info.getFriendsStatus().equals("1")) {
			holder.img_friends.setVisibility(View.VISIBLE);
			holder.checkBox.setVisibility(View.GONE);
		}else {
			holder.img_friends.setVisibility(View.GONE);
			holder.checkBox.setVisibility(View.VISIBLE);
		}
		holder.text_name.setText(info.getUserName());
		holder.text_telphone.setText(info.getAccount());

		// The listener is attached before setChecked below, so on a recycled row a state change
		// fires this new listener. It writes the row's own stored value back to its item and calls
		// onCheck, leaving the previous row's item untouched.
		holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					itemList.get(position).setCheck(true);
				} else {
					itemList.get(position).setCheck(false);
				}
				// checkListener starts null, so setOnCheckListener must be called before any box
				// can change; the boolean onCheck returns is not used.
				checkListener.onCheck();
			}
		});
		// Restores the box from the item's stored flag, since a recycled box still holds the
		// previous row's state.
		holder.checkBox.setChecked(itemList.get(position).isCheck());

		return convertView;
	}

	private class ViewHolder{

		ImageView img_badge;
		ImageView img_friends;

		TextView text_name;
		TextView text_telphone;

		CheckBox checkBox;
	}

	public void setOnCheckListener(OnCheckListener listener) {
		this.checkListener = listener;
	}

	/**
	 * Set only through setOnCheckListener, with no default listener.
	 */
	private OnCheckListener checkListener;
	public interface OnCheckListener {
		public boolean onCheck();
	}

}
