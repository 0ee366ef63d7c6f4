/*
 * An animated indicator that shows two images one after another, then hides both, in a loop on a
 * background thread that the constructor starts. The thread only sleeps and posts the codes 0, 1
 * and 2 to the handler. The handler changes visibility on the thread that created the view.
 * Calling destory clears the shared volatile flag, which ends the loop.
 */
package com.dorvalix.oc.custom.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorvalix.oc.app.R;

public class FrequencyJumpView extends LinearLayout {

	private ImageView iv02, iv03;     //从左到右  2 3 
	public static final int JUMP_RATE = 300;//跳动频率
	/**
	 * The handler is created during construction, so it is bound to that thread's looper, which
	 * must already exist.
	 */
	private Handler handler = new Handler(){
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 0:
				iv02.setVisibility(View.VISIBLE);
				
				break;
			case 1:
				iv03.setVisibility(View.VISIBLE);
				break;
			case 2:
				iv02.setVisibility(View.INVISIBLE);
				iv03.setVisibility(View.INVISIBLE);
				break;
				
			default:
				break;
			}
		};
	};

	public volatile boolean runing = true;

	/************* 构造方法 ********************/
	public FrequencyJumpView(Context context) {
		this(context, null);
	}

	public FrequencyJumpView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.z_custom_frequency, this);
		iv02 = (ImageView) findViewById(R.id.custom_frequency_iv02);
		iv03 = (ImageView) findViewById(R.id.custom_frequency_iv03);

		// 开始跳动的线程
		JumpThread jumpThread = new JumpThread();
		jumpThread.start();
	}

	class JumpThread extends Thread{

		@Override
		public void run() {
			// One pass takes three steps of JUMP_RATE: iv02 appears at 300 ms, iv03 at 600 ms, and
			// both hide at 900 ms. After destory, the current pass still finishes, up to 900 ms
			// later.
			while (runing) {// 不间断跳动
				try {
					sleep(JUMP_RATE);
					handler.sendEmptyMessage(0);
					
					sleep(JUMP_RATE);
					handler.sendEmptyMessage(1);
					
					sleep(JUMP_RATE);
					handler.sendEmptyMessage(2);
					
					
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			super.run();
		}

	}
	
	public void destory() {
		runing = false;
	}
}
