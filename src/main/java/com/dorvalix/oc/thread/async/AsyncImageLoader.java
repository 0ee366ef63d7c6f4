/*
 * Fetches an image on a one-off background thread and delivers it through ImageCallback on the
 * main thread, using a handler bound to the main looper.
 */
package com.dorvalix.oc.thread.async;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.dorvalix.oc.util.Util_HttpClient;

/**
 * Downloads an image on a worker thread and hands it to the callback on the UI thread.
 */
public class AsyncImageLoader {
	private Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * Util_HttpClient.getBitmap also saves the image as Config.ImageCachePath + name +
	 * Config.format. The callback is not called when nothing could be downloaded.
	 */
	public void loadDrawable(final String name, final String imageUrl, final ImageCallback imageCallback) {
		new Thread() {
			public void run() {
				final Bitmap bitmap = Util_HttpClient.getBitmap(imageUrl, name);
				// A null bitmap is dropped here, so a caller cannot tell a failed download from
				// one that is still running.
				if (bitmap != null) {
					handler.post(new Runnable() {
						public void run() {
							imageCallback.imageLoaded(bitmap, imageUrl);
						}
					});
				}
			}
		}.start();
	}

	public interface ImageCallback {
		public void imageLoaded(Bitmap bitmap, String imageUrl);
	}
}
