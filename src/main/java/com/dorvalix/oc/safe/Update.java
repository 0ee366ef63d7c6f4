/*
 * Shows a prompt that cannot be dismissed and, once the user confirms with external storage
 * mounted, downloads the APK on a background thread. The result is posted back to the main thread,
 * where HomeMain.updateWindows installs the file or a failure toast is shown. updateDialog must be
 * called first, because downFile is reached only from its confirm button.
 */
package com.dorvalix.oc.safe;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.dorvalix.oc.app.HomeMain;
import com.dorvalix.oc.app.R;
import com.dorvalix.oc.app.widget.UpdateWindows;
import com.dorvalix.oc.logic.Config;
import com.dorvalix.oc.util.Util_File;
import com.dorvalix.oc.util.Util_G;
import com.dorvalix.oc.util.Util_HttpClient;

import java.io.File;

/**
 * The update prompt of UpdateWindows.updateDialog, for an APK address that the caller already
 * has. The APK is saved where UpdateWindows saves it, and UpdateWindows installs it.
 */
public class Update {
	private Context context;
	private String apkUrl;
	/**
	 * Bound to the main looper, so the download thread can hand its result to the UI thread, where
	 * the install call and the toasts run.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	public Update(Context context, String apkUrl) {
		this.context = context;
		this.apkUrl = apkUrl;
	}

	/**
	 * dialog is UpdateWindows.DIALOG_UPDATE_01 (message, confirm) or DIALOG_UPDATE_02 (confirm, or
	 * cancel to quit the app).
	 */
	public void updateDialog(final int dialog, final String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// Back presses and outside taps cannot close the prompt, so the user has to pick one of
		// its buttons.
		builder.setCancelable(false);
		builder.setTitle(R.string.update_now);
		builder.setMessage(message);
		builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Without mounted external storage no download starts and only the alert_52 toast
				// appears; the button still closes the dialog.
				if (Util_File.isSDCardExit()) {
					downFile();
				} else {
					Util_G.DisplayToast(R.string.alert_52, Toast.LENGTH_LONG);
				}
			}
		});
		// Only the DIALOG_UPDATE_02 prompt gets a cancel button, and that button ends the whole
		// process, so declining this update does not return to the app.
		if (dialog == UpdateWindows.DIALOG_UPDATE_02) {
			builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					android.os.Process.killProcess(android.os.Process.myPid());
				}
			});
		}
		builder.show();
	}

	/**
	 * Downloads apkUrl, over https as UpdateWindows does, to Config.rootPath + UpdateWindows.APP_NAME on a worker thread, then installs
	 * it through UpdateWindows.update on the UI thread.
	 */
	private void downFile() {
		new Thread() {
			public void run() {
				final int result = Util_HttpClient.downloadFile(apkUrl.replaceFirst("^http://", "https://"), new File(Config.rootPath, UpdateWindows.APP_NAME));
				handler.post(new Runnable() {
					public void run() {
						if (result == 0) {
							HomeMain.updateWindows.update();
						} else {
							Util_G.DisplayToast(R.string.alert_27, Toast.LENGTH_LONG);
						}
					}
				});
			}
		}.start();
	}
}
