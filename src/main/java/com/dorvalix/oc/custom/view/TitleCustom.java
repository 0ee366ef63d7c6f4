/*
 * A title bar with a centre title, a count badge and left and right buttons. The button helpers
 * take the target Button as an argument, meant for the public btn_left or btn_right fields. The
 * listener setters wrap a callback with no arguments around each button's click.
 */
package com.dorvalix.oc.custom.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvalix.oc.app.R;

public class TitleCustom extends LinearLayout {
	private TextView title;
	private TextView tv_num;
	public Button btn_left;
	public Button btn_right;
	private Activity activity;

	public TitleCustom(Context context) {
		this(context, null);
	}

	public TitleCustom(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The cast throws ClassCastException unless the view is built with an Activity context.
		activity = (Activity) context;
		LayoutInflater.from(context).inflate(R.layout.z_custom_title_layout,
				this, true);
		title = (TextView) findViewById(R.id.custom_title_textTitle);
		tv_num=(TextView)findViewById(R.id.custom_title_tv_num);
		btn_left = (Button) findViewById(R.id.custom_title_btn_left);
		btn_right = (Button) findViewById(R.id.custom_title_btn_right);
		// The count badge stays hidden until setNumber gives it text.
		tv_num.setVisibility(View.GONE);
	}

	public void setTitle(int text) {
		title.setText(text);
	}

	public void setTitle(String text) {
		title.setText(text);
	}

	public void setBackground(int src, Button btn) {
		btn.setBackgroundResource(src);
	}

	/**
	 * This overloads the bar's own View setVisibility rather than replacing it, and changes only
	 * the given button.
	 */
	public void setVisibility(int visibility, Button btn) {
		btn.setVisibility(visibility);
	}

	public void setText(int text, Button btn) {
		btn.setText(text);
	}
	
	public void setNumber(String number) {
		tv_num.setText(number);
		tv_num.setVisibility(View.VISIBLE);
	}

	public void setLeftBtnOnClickListener(final OnButtomClickListener clickListener) {
		btn_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The clicked view is dropped, and a null callback fails only when the button is
				// clicked.
				clickListener.onClick();
			}
		});
	}

	public void setRightBtnOnClickListener(final OnButtomClickListener clickListener) {
		btn_right.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				clickListener.onClick();
			}
		});
	}
	public interface OnButtomClickListener{
		public void onClick();
	}
}
