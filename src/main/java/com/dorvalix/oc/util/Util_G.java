/*
 * Groups toasts, debug logging and UTF-8 helpers. Both DisplayToast overloads post to one static
 * main-looper handler, so they can be called from any thread, and the toast appears only after the
 * call has returned.
 */
package com.dorvalix.oc.util;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.dorvalix.oc.logic.MyApplication;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

/**
 * General helpers: toasts, debug logging and UTF-8 conversion.
 */
public class Util_G {
	private static final String TAG = "Util_G";
	/**
	 * Created when the class loads; Looper.getMainLooper works from any thread, so that first use
	 * need not be on the UI thread.
	 */
	private static Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * Shows text with MyApplication.context. Callers also run on worker threads, so the toast is
	 * posted to the main looper.
	 */
	public static void DisplayToast(final String text, final int duration) {
		handler.post(new Runnable() {
			public void run() {
				Toast.makeText(MyApplication.context, text, duration).show();
			}
		});
	}

	/**
	 * Works like the text overload but takes a string resource id, which is resolved when the
	 * toast is built on the main thread.
	 */
	public static void DisplayToast(final int resId, final int duration) {
		handler.post(new Runnable() {
			public void run() {
				Toast.makeText(MyApplication.context, resId, duration).show();
			}
		});
	}

	public static void debug(String msg) {
		Log.d(TAG, msg);
	}

	/**
	 * A null array gives the text "null", because callers test the response with equals("null").
	 */
	public static String utf8Decode(byte[] data) {
		if (data == null) {
			return "null";
		}
		try {
			return new String(data, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Every Java platform supports UTF-8, so this fallback to the platform charset is not
			// reached.
			return new String(data);
		}
	}

	/**
	 * The strings are joined in order and encoded as UTF-8.
	 */
	public static byte[] stringArray2byteArray(String[] strArray) {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		for (int i = 0; i < strArray.length; i++) {
			try {
				// Each string is encoded separately with no separator between them, so {"ab","c"}
				// and {"a","bc"} give the same bytes; a null element throws NullPointerException.
				byte[] b = strArray[i].getBytes("UTF-8");
				bo.write(b, 0, b.length);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return bo.toByteArray();
	}

	/**
	 * Replaces every occurrence of target in src.
	 */
	public static String replace(String src, String target, String replacement) {
		// String.replace is literal, not a regex, so characters such as '.' or '*' in target match
		// only themselves.
		return src.replace(target, replacement);
	}
}
