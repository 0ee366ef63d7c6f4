/*
 * Full-screen picture viewer: it shows the Bitmap passed in the Intent extra "bmp" and closes when
 * the return area is tapped.
 */
package com.dorvalix.oc.app;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

/**
 * Shows the Bitmap extra "bmp" full screen; the return button closes it.
 */
public class ImageViewActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Both the no-title request and the full-screen flag are set before setContentView, which
		// Android needs for window features, so the picture gets the whole screen.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.layout_imageviewer);

		ImageView imageView = (ImageView) findViewById(R.id.imageviewer_multitouchimageview);
		imageView.setImageBitmap((Bitmap) getIntent().getParcelableExtra("bmp"));
		findViewById(R.id.imageviewer_linearlayout_return).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
