/*
 * Shows a paged guide in which each image in a language-specific resource array becomes the
 * background of one full-page LinearLayout inside the custom scroll layout, and the last page
 * carries a button that closes the screen. The title bar's left button also closes it, and its
 * right button is hidden. getWidget must run after setContentView because it looks up both views
 * in that layout. A first HOME press opens the launcher and clears a shared static flag.
 */
package com.dorvalix.oc.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dorvalix.oc.custom.layout.ScrollLayout_S;
import com.dorvalix.oc.custom.view.TitleCustom;
import com.dorvalix.oc.logic.MyApplication;
import com.dorvalix.oc.resoures.ResourseCustom;

/**
 * 指南
 * 
 */
public class Instructions extends Activity {
	// 自定义滚动Layout
	private ScrollLayout_S layoutS;
	// 自定义标题栏
	private TitleCustom titleCustom;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉title
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Inflated before getWidget, which finds its views by id in this layout; the no-title
		// request has to come before it as well.
		setContentView(R.layout.more_instruction_layout);
		getWidget();

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/** 重写拦截--HOME键功能，将HOME 键转换成其它后台运行的形式 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Intent intent = new Intent();
		intent.setAction("android.intent.action.MAIN");
		intent.addCategory("android.intent.category.HOME");
		// Only the first event of a press counts (repeat count 0), so holding HOME does not start
		// the home screen repeatedly. The method returns false for every key, HOME included, and
		// never calls the superclass.
		if (keyCode == KeyEvent.KEYCODE_HOME
				&& event.getRepeatCount() == 0) {
			startActivity(intent);// 转向主界面
			MyApplication.isApplication = false;// 设置为false
		}

		return false;
	}

	@Override
	public void onAttachedToWindow() {
		// The keyguard window type lets onKeyDown see KEYCODE_HOME. Releases from 4.0 on throw when
		// the type changes after the window is added, so it is set only before them.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			this.getWindow().setType(WindowManager.LayoutParams.TYPE_KEYGUARD);
		super.onAttachedToWindow();
	}

	/** 获取控件id */
	public void getWidget() {
		// Both casts assume the views with these ids in the layout are of these custom types.
		layoutS = (ScrollLayout_S) this
				.findViewById(R.id.more_instruction_scrollLayout);

		titleCustom = (TitleCustom) this
				.findViewById(R.id.more_instruction_titleBar);
		titleCustom.setTitle(R.string.titlebar_instructions);
		titleCustom.setBackground(R.drawable.custom_btn_back,
				titleCustom.btn_left);

		// Only the left button stays visible; it and the last-page button both just finish the
		// activity.
		titleCustom.setVisibility(View.GONE, titleCustom.btn_right);
		titleCustom.setLeftBtnOnClickListener(new TitleCustom.OnButtomClickListener() {
			@Override
			public void onClick() {
				finish();
			}
		});
		// 指南ScrollLayout添加高视图
		Button button = new Button(this);
		button.setBackgroundResource(R.drawable.custom_btn_style02); 
		button.setTextColor(getResources().getColor(R.color.white));
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Any locale whose language code contains "en" gets the English text and images; every
		// other language uses the Chinese set.
		if (this.getResources().getConfiguration().locale.getLanguage()
				.contains("en")) {
			button.setText("  Start On Call  ");
			// 英文
			/** 资源数组--图片 */
			int[] pageImages = ResourseCustom.INSTRUCTIONS_EN;
			// The last page shows the start button. An empty array adds no pages and never shows
			// the button.
			for (int i = 0; i < pageImages.length; i++) {
				if (i == pageImages.length - 1) {
					LinearLayout pageLayout = new LinearLayout(this);
					pageLayout.setBackgroundResource(pageImages[i]);
					// The button sits at the bottom centre of the last page, raised by 50 pixels
					// of bottom padding. For example, with three images, pages 0 and 1 are plain
					// backgrounds and page 2 carries the button.
					pageLayout.setGravity(Gravity.CENTER_HORIZONTAL
							| Gravity.BOTTOM);
					pageLayout.setPadding(0, 0, 0, 50);
					pageLayout.addView(button);
					layoutS.addView(pageLayout);
				} else {
					LinearLayout pageLayout = new LinearLayout(this);
					pageLayout.setBackgroundResource(pageImages[i]);
					layoutS.addView(pageLayout);
				}
			}
		} else {
			// 中文
			button.setText("  开始 On Call  ");
			/** 资源数组--图片 */
			int[] pageImages = ResourseCustom.INSTRUCTIONS_CN;
			// Same paging as the English branch: only the index equal to length minus one gets the
			// button.
			for (int i = 0; i < pageImages.length; i++) {
				if (i == pageImages.length - 1) {
					LinearLayout pageLayout = new LinearLayout(this);
					pageLayout
							.setBackgroundResource(R.drawable.z_instructions_array06);
					pageLayout.setGravity(Gravity.CENTER_HORIZONTAL
							| Gravity.BOTTOM);
					pageLayout.setPadding(0, 0, 0, 50);
					pageLayout.addView(button);
					layoutS.addView(pageLayout);
				} else {
					LinearLayout pageLayout = new LinearLayout(this);
					pageLayout.setBackgroundResource(pageImages[i]);
					layoutS.addView(pageLayout);
				}
			}
		}

	}

}
