/*
 * A dialog-style view inflated from alert_dialog_final: content views and messages are appended to
 * an inner container, two buttons get text and listeners, and a title bar hidden by default
 * appears once a title or icon is set. The negative button becomes visible only when set; the
 * positive button keeps the visibility the layout gives it. It has no show method, so callers must
 * place it in a window or parent like any other view.
 */
package com.dorvalix.oc.custom.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvalix.oc.app.R;

public class CustomDialog extends LinearLayout {
	private Context context;
	private LinearLayout layout;
	private LinearLayout layout_main;
	private RelativeLayout layout_title;
	private Button btn01;
	private Button btn02;
	private ImageView iv_icon;
	private TextView tv_title;

	public CustomDialog(Context context) {
		this(context, null);
	}

	public CustomDialog(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.alert_dialog_final, this, true);
		layout = (LinearLayout) findViewById(R.id.alert_dialog_layout_view);
		layout_main = (LinearLayout) findViewById(R.id.alert_dialog_layout);
		layout_title = (RelativeLayout) findViewById(R.id.alert_dialog_layout_title);
		btn01 = (Button) findViewById(R.id.alert_dialog_btn01);
		btn02 = (Button) findViewById(R.id.alert_dialog_btn02);
		iv_icon = (ImageView) findViewById(R.id.alert_dialog_iv_icon);
		tv_title = (TextView) findViewById(R.id.alert_dialog_tv_title);
		// Stays hidden until setTitle or setIcon is called.
		layout_title.setVisibility(View.GONE);
	}

	public void setView(View v) {
		// Views stack in call order; nothing is cleared, so repeated calls add more content.
		layout.addView(v);
	}

	/**
	 * Only text and listener change; the positive button's visibility comes from the layout.
	 */
	public void setPositiveButton(int textId, View.OnClickListener listener) {
		btn01.setText(textId);
		btn01.setOnClickListener(listener);
	}

	public void setNegativeButton(int textId, View.OnClickListener listener) {
		btn02.setText(textId);
		btn02.setOnClickListener(listener);
		// The negative button appears only after one of these setters runs.
		btn02.setVisibility(View.VISIBLE);
	}

	public void setPositiveButton(String text, View.OnClickListener listener) {
		btn01.setText(text);
		btn01.setOnClickListener(listener);
	}

	public void setNegativeButton(String text, View.OnClickListener listener) {
		btn02.setText(text);
		btn02.setOnClickListener(listener);
		btn02.setVisibility(View.VISIBLE);
	}

	public void setTitle(String title) {
		tv_title.setText(title);
		layout_title.setVisibility(View.VISIBLE);
	}

	public void setTitle(int title) {
		tv_title.setText(title);
		layout_title.setVisibility(View.VISIBLE);
	}

	/**
	 * Each call appends another white 16sp TextView after any existing content, so calling twice
	 * shows two messages.
	 */
	public void setMessage(String msg) {
		TextView text = new TextView(context);
		text.setText(msg);
		text.setTextSize(16);
		text.setTextColor(Color.WHITE);
		layout.addView(text);
	}

	/**
	 * The int is treated as a string resource id, not as text.
	 */
	public void setMessage(int msg) {
		TextView text = new TextView(context);
		text.setText(msg);
		text.setTextSize(16);
		text.setTextColor(Color.WHITE);
		layout.addView(text);
	}

	public void setIcon(int icon) {
		iv_icon.setImageResource(icon);
		layout_title.setVisibility(View.VISIBLE);
	}

	public void setWidth(int width) {
		// Replaces layout_main's params with the given pixel width and wrap_content height,
		// dropping margins or weights set in the layout file.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
		layout_main.setLayoutParams(params);
	}
}
