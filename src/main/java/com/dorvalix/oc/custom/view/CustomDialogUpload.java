/*
 * A dialog body view that inflates its own layout and offers setters for a title, an icon, a
 * message and two buttons. The title bar starts hidden, and the title and icon setters show it
 * again, so a dialog with only a message needs no extra call. Each button setter sets the text,
 * the listener and the visibility together. btn01 is the positive action and btn02 the negative
 * one.
 */
package com.dorvalix.oc.custom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvalix.oc.app.R;

public class CustomDialogUpload extends LinearLayout {
	private RelativeLayout layout_title;
	private ImageView iv_icon;
	private TextView tv_title;
	private TextView tv_msg;
	
	private Button btn01,btn02;
	
	public CustomDialogUpload(Context context) {
		this(context, null);
	}
	
	public CustomDialogUpload(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The layout is attached to this view itself, so the findViewById lookups below search its
		// children. They must run after inflation, or they return null.
		LayoutInflater.from(context).inflate(R.layout.z_custom_dialog_upload,
				this, true);
		layout_title=(RelativeLayout)findViewById(R.id.custom_dialog_upload_layout_title);
		iv_icon=(ImageView)findViewById(R.id.custom_dialog_upload_iv_icon);
		tv_title=(TextView)findViewById(R.id.custom_dialog_upload_tv_title);
		tv_msg=(TextView)findViewById(R.id.custom_dialog_upload_tv_msg);
		btn01=(Button)findViewById(R.id.alert_dialog_btn01);
		btn02=(Button)findViewById(R.id.alert_dialog_btn02);
		
		// The title bar stays hidden until setTitle or setIcon runs, and each of those makes it
		// visible again.
		layout_title.setVisibility(View.GONE);
	}

	public void setView(View view) {

	}

	

	/**
	 * The int overloads take a string resource id, which the button resolves to text. The String
	 * overloads set the text as given.
	 */
	public void setPositiveButton(int textId, OnClickListener onClickListener) {
		this.btn01.setText(textId);
		this.btn01.setOnClickListener(onClickListener);
		this.btn01.setVisibility(View.VISIBLE);
	}

	/**
	 * Both buttons stay hidden, as the loading dialog shows them, until they are set.
	 */
	public void setNegativeButton(int textId, OnClickListener onClickListener) {
		this.btn02.setText(textId);
		this.btn02.setOnClickListener(onClickListener);
		this.btn02.setVisibility(View.VISIBLE);
	}

	public void setPositiveButton(String content, OnClickListener listener) {
		this.btn01.setText(content);
		this.btn01.setOnClickListener(listener);
		this.btn01.setVisibility(View.VISIBLE);
	}

	public void setNegativeButton(String content, OnClickListener listener) {
		this.btn02.setText(content);
		this.btn02.setOnClickListener(listener);
		this.btn02.setVisibility(View.VISIBLE);
	}

	public void setTitle(String content) {
		this.tv_title.setText(content);
		layout_title.setVisibility(View.VISIBLE);
	}
	public void setTitle(int content){
		this.tv_title.setText(content);
		layout_title.setVisibility(View.VISIBLE);
	}

	public void setMessage(String message) {
		this.tv_msg.setText(message);
	}
	public void setMessage(int message) {
		this.tv_msg.setText(message);
	}

	public void setIcon(int resource) {
		iv_icon.setImageResource(resource);
		layout_title.setVisibility(View.VISIBLE);
	}
}
