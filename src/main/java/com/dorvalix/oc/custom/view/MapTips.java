/*
 * A map hint bar with a line of text and a progress spinner; construction sets a prompt in the
 * text and shows the spinner. Changes go through a handler, so searching can be called from any
 * thread. On an INFORMATION message, the handler writes the String in obj to the text line after a
 * label and hides the spinner.
 */
package com.dorvalix.oc.custom.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorvalix.oc.app.R;

public class MapTips extends LinearLayout {
	private TextView tv_info;
	private ProgressBar progressBar;
	
	private final int INFORMATION=0,SEARCHING=1;
	private Handler handler=new Handler(){
		public void dispatchMessage(Message msg) {
           switch (msg.what) {
			case INFORMATION:
				tv_info.setText("位置: "+(String)msg.obj);
				progressBar.setVisibility(View.GONE);
				break;
			case SEARCHING:
				progressBar.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		};
	};
	public MapTips(Context context) {
		this(context,null);
	}
	public MapTips(Context context,AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.z_custom_map_tips,this,true);
		tv_info=(TextView)findViewById(R.id.custom_map_tips_tv);
		tv_info.setText("移动可搜索位置.");
		progressBar=(ProgressBar)findViewById(R.id.custom_map_tips_progressBar);
		progressBar.setVisibility(View.VISIBLE);
		
	}
	public void setInformation(String information){
	}
	/**
	 * This only shows the spinner; the text line keeps its last value.
	 */
	public void searching(){
		handler.sendEmptyMessage(SEARCHING);
	}
}
