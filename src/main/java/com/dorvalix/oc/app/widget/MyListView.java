/*
 * Runs pull-to-refresh as a small state machine: onTouchEvent moves it through DONE, PULL, RELEASE
 * and REFRESHING, and setState turns each step into header padding, arrow animation and tip text.
 * firstItemIndex, kept current by the internal scroll listener, lets a pull begin only at the top.
 * Pulling works only after setonRefreshListener, and after each onRefresh the caller must call
 * onRefreshComplete, or the list stays in REFRESHING and ignores further pulls.
 */
package com.dorvalix.oc.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorvalix.oc.app.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Pull-to-refresh ListView. Its first header is R.layout.head, hidden by a negative top padding.
 * A drag down while the list is at its top pulls the header in (half the finger distance); a
 * release once the header is fully shown calls OnRefreshListener.onRefresh on the UI thread, and
 * onRefreshComplete hides the header again. Scroll events go on to the OnScrollChangeListener.
 */
public class MyListView extends ListView {

	private static final int DONE = 0, PULL = 1, RELEASE = 2, REFRESHING = 3;
	/**
	 * The header moves half as far as the finger: a 120 px drag with a 60 px header gives pull 60,
	 * which already counts as RELEASE.
	 */
	private static final int RATIO = 2;

	private View headView;
	private ImageView arrowImageView;
	private ProgressBar progressBar;
	private TextView tipsTextView, lastUpdatedTextView;
	private Animation animation, reverseAnimation;
	private int headHeight;
	private int state = DONE;
	/**
	 * -1 means no pull is being tracked for this gesture.
	 */
	private int startY = -1;
	/**
	 * Index of the first visible row; 0 means the header row is on screen.
	 */
	private int firstItemIndex;

	private OnRefreshListener refreshListener;
	private com.dorvalix.oc.app.widget.OnScrollChangeListener scrollListener;

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		headView = LayoutInflater.from(context).inflate(R.layout.head, null);
		arrowImageView = (ImageView) headView.findViewById(R.id.head_arrowImageView);
		progressBar = (ProgressBar) headView.findViewById(R.id.head_progressBar);
		tipsTextView = (TextView) headView.findViewById(R.id.head_tipsTextView);
		lastUpdatedTextView = (TextView) headView.findViewById(R.id.head_lastUpdatedTextView);

		// The height is taken from a measure before the first layout, so the header can start
		// hidden.
		headView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headHeight = headView.getMeasuredHeight();
		headView.setPadding(0, -headHeight, 0, 0);
		// Added in the constructor, so the header is in place before any adapter is set; false
		// makes the header row unselectable.
		addHeaderView(headView, null, false);

		animation = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(250);
		animation.setFillAfter(true);
		reverseAnimation = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		reverseAnimation.setDuration(250);
		reverseAnimation.setFillAfter(true);
		setState(DONE);

		// This takes the list's only scroll-listener slot; outside code gets scroll events through
		// setScrollChangeListener, since another setOnScrollListener would stop firstItemIndex
		// from updating.
		setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollListener != null) {
					scrollListener.onScrollStateChanged(view, scrollState);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				firstItemIndex = firstVisibleItem;
				if (scrollListener != null) {
					scrollListener.onScrollChange(view, firstVisibleItem,
							visibleItemCount, totalItemCount);
				}
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (refreshListener != null) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A press away from the top starts no pull; the move branch can still start one
				// once the list reaches the top.
				startY = firstItemIndex == 0 ? (int) event.getY() : -1;
				break;
			case MotionEvent.ACTION_MOVE:
				// A drag that reaches the top of the list starts the pull from there.
				if (startY < 0 && firstItemIndex == 0) {
					startY = (int) event.getY();
				}
				if (startY >= 0 && state != REFRESHING) {
					int pull = ((int) event.getY() - startY) / RATIO;
					if (pull > 0) {
						setState(pull >= headHeight ? RELEASE : PULL);
						// With a 60 px header, pull 20 gives padding -40 and shows 40 px of it;
						// pull 90 gives +30 and leaves a gap above the header.
						headView.setPadding(0, pull - headHeight, 0, 0);
						setSelection(0);
					} else if (state != DONE) {
						setState(DONE);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				startY = -1;
				// Only a release in RELEASE refreshes, and onRefresh runs right here on the UI
				// thread; a release in PULL just hides the header.
				if (state == RELEASE) {
					setState(REFRESHING);
					refreshListener.onRefresh();
				} else if (state == PULL) {
					setState(DONE);
				}
				break;
			}
		}
		// The event always reaches ListView too, so normal scrolling and clicks still work during
		// a pull.
		return super.onTouchEvent(event);
	}

	private void setState(int newState) {
		switch (newState) {
		case DONE:
			headView.setPadding(0, -headHeight, 0, 0);
			progressBar.setVisibility(View.GONE);
			arrowImageView.clearAnimation();
			arrowImageView.setVisibility(View.VISIBLE);
			tipsTextView.setText(R.string.refresh_pull);
			break;
		case PULL:
			// The arrow flips back only when coming down from RELEASE; from DONE the header
			// already shows the pull text.
			if (state == RELEASE) {
				arrowImageView.startAnimation(reverseAnimation);
				tipsTextView.setText(R.string.refresh_pull);
			}
			break;
		case RELEASE:
			// This guard starts the flip animation once per crossing rather than on every move
			// event.
			if (state != RELEASE) {
				arrowImageView.startAnimation(animation);
				tipsTextView.setText(R.string.refresh_release);
			}
			break;
		case REFRESHING:
			headView.setPadding(0, 0, 0, 0);
			progressBar.setVisibility(View.VISIBLE);
			arrowImageView.clearAnimation();
			arrowImageView.setVisibility(View.GONE);
			tipsTextView.setText(R.string.refreshing);
			break;
		}
		state = newState;
	}

	public void setonRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	public void setScrollChangeListener(
			com.dorvalix.oc.app.widget.OnScrollChangeListener scrollListener) {
		this.scrollListener = scrollListener;
	}

	/** Hides the header after a refresh and shows the time of this one. */
	public void onRefreshComplete() {
		setState(DONE);
		lastUpdatedTextView.setText(getContext().getString(R.string.update_last)
				+ new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
	}

	public interface OnRefreshListener {
		public void onRefresh();
	}
}
