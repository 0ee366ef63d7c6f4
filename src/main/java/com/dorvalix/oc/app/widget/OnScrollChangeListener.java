/*
 * A pair of callbacks matching AbsListView's scroll events: one for scroll state, one for the
 * visible item range.
 */
package com.dorvalix.oc.app.widget;

import android.widget.AbsListView;

public interface OnScrollChangeListener {

	public void onScrollStateChanged(AbsListView view, int state);

	public void onScrollChange(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount);

}
