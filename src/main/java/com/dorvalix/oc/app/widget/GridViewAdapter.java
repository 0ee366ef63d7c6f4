/*
 * Feeds a popup grid menu from one MenuItemData: the grid asks for count cells, and each cell
 * inflates or reuses grid_item_menu and fills in its icon and text for that position. refreshData
 * swaps in another menu and redraws.
 */
package com.dorvalix.oc.app.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvalix.oc.app.R;

/**
 * Adapter of the popup grid menus. Each cell (grid_item_menu) shows one item of a MenuItemData.
 */
public class GridViewAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private MenuItemData data;

	public GridViewAdapter(Context context, MenuItemData data) {
		mInflater = LayoutInflater.from(context);
		this.data = data;
	}

	/**
	 * Shows data from now on and redraws the grid.
	 */
	public void refreshData(MenuItemData data) {
		this.data = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// The grid size comes from data.count, not names.length, so count must not exceed
		// names.length, or names[position] throws for the extra cells.
		return data.count;
	}

	@Override
	public Object getItem(int position) {
		return data.names[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A recycled cell is reused as it is, since both the icon and the text are set again
			// below for every position.
			convertView = mInflater.inflate(R.layout.grid_item_menu, null);
		}
		ImageView imageView = (ImageView) convertView.findViewById(R.id.imageview);
		TextView textView = (TextView) convertView.findViewById(R.id.textview);
		// The level-list picks the child for this level; that child is the cell's icon.
		data.icons.setLevel(position);
		imageView.setImageDrawable(data.icons.getCurrent());
		textView.setText(data.names[position]);
		return convertView;
	}
}
