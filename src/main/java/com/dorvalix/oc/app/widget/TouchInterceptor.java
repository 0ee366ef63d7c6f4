/*
 * Splits a reorder gesture between its touch methods: onInterceptTouchEvent starts a drag only
 * when setStartDrag(true) and a drop listener are both set and the press lands on a visible
 * grabber, and takes a snapshot of that row; onTouchEvent then moves the snapshot, scrolls near
 * the edges and reports from and to on release. The list moves no rows itself, so the listener has
 * to change the adapter.
 */
package com.dorvalix.oc.app.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.dorvalix.oc.app.R;

/**
 * ListView whose rows are reordered by dragging their grabber (R.id.list_personal_e_grabber).
 * While a row is dragged, a picture of it follows the finger; on release the row under the finger
 * is the target, and OnDropListener.onDrop gets both adapter positions. Near the top or bottom
 * edge the list scrolls along.
 */
public class TouchInterceptor extends ListView {

	private OnDropListener dropListener;
	private boolean startDrag;
	private int dragFrom = INVALID_POSITION;
	private Bitmap dragBitmap;
	/**
	 * The snapshot is drawn at dragY - dragOffset so the finger keeps its place in the row:
	 * grabbed 30 px below the row top with the finger at 200, the picture's top is at 170.
	 */
	private int dragY, dragOffset;
	private Paint paint = new Paint();

	public TouchInterceptor(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setAlpha(180);
	}

	public void setDropListener(OnDropListener dropListener) {
		this.dropListener = dropListener;
	}

	public void setStartDrag(boolean startDrag) {
		this.startDrag = startDrag;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (startDrag && dropListener != null
				&& event.getAction() == MotionEvent.ACTION_DOWN) {
			int x = (int) event.getX(), y = (int) event.getY();
			int position = pointToPosition(x, y);
			if (position != INVALID_POSITION) {
				// getChildAt counts only the shown rows, hence the adapter position minus the
				// first visible one.
				View row = getChildAt(position - getFirstVisiblePosition());
				View grabber = row.findViewById(R.id.list_personal_e_grabber);
				if (grabber != null && grabber.getVisibility() == View.VISIBLE) {
					Rect rect = new Rect();
					grabber.getDrawingRect(rect);
					// The grabber's rectangle is moved into the list's coordinates so it can be
					// compared with the touch point.
					offsetDescendantRectToMyCoords(grabber, rect);
					if (rect.contains(x, y)) {
						dragFrom = position;
						dragY = y;
						dragOffset = y - row.getTop();
						dragBitmap = Bitmap.createBitmap(row.getWidth(), row.getHeight(),
								Bitmap.Config.ARGB_8888);
						row.draw(new Canvas(dragBitmap));
						invalidate();
						// The whole gesture now comes to onTouchEvent, not to the grabber.
						return true;
					}
				}
			}
		}
		return super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (dragFrom == INVALID_POSITION) {
			return super.onTouchEvent(event);
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			dragY = (int) event.getY();
			// On a 600 px list, a finger above 100 or below 500 scrolls by 60 px over 50 ms, once
			// per move event.
			if (dragY < getHeight() / 6) {
				smoothScrollBy(-getHeight() / 10, 50);
			} else if (dragY > getHeight() * 5 / 6) {
				smoothScrollBy(getHeight() / 10, 50);
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			int from = dragFrom;
			int to = targetPosition((int) event.getY());
			stopDrag();
			if (to != from) {
				dropListener.onDrop(from, to);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			stopDrag();
			break;
		}
		// While a drag runs every event is consumed, so ListView never scrolls by the finger
		// itself.
		return true;
	}

	/**
	 * The row under y, found with pointToPosition; a point on a divider counts for the row below
	 * it, and a point above or below all rows for the first or last shown row.
	 */
	private int targetPosition(int y) {
		int position = pointToPosition(getWidth() / 2, y);
		if (position == INVALID_POSITION) {
			int last = getChildCount() - 1;
			position = getFirstVisiblePosition() + last;
			// The last shown row is the default and is never tested: with row bottoms 100, 200 and
			// 300, y 101 in the gap below the first row gives the second, and y 350 gives the
			// third.
			for (int i = 0; i < last; i++) {
				if (y < getChildAt(i).getBottom()) {
					position = getFirstVisiblePosition() + i;
					break;
				}
			}
		}
		return position;
	}

	private void stopDrag() {
		dragFrom = INVALID_POSITION;
		dragBitmap.recycle();
		dragBitmap = null;
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (dragBitmap != null) {
			canvas.drawBitmap(dragBitmap, 0, dragY - dragOffset, paint);
		}
	}

	public interface OnDropListener {
		public void onDrop(int from, int to);
	}
}
