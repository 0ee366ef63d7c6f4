/*
 * Shows a loading dialog when a loader is created and dismisses it when the load finishes, passing
 * each callback on to the two abstract hooks that subclasses implement. If the dialog is cancelled
 * while a back-pressed listener is set, that listener runs and the next finished result is
 * dropped, after which delivery resumes. The listener is cleared on every finish and every cancel,
 * so it must be set again for each load.
 */
package com.dorvalix.oc.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.dorvalix.oc.app.R;
import com.dorvalix.oc.custom.view.CustomDialogUpload;

public abstract class AsyncLoaderWithDialog<T> implements
		LoaderManager.LoaderCallbacks<T> {
	Context context;
	Dialog dialog;
	LoaderManager loaderManager;
	boolean isShowLoadingDialog = true;// 是否显示加载对话框
	boolean isLoadingDialogCancel = true;// 加载时对话框可否取消
	/**
	 * Only a cancel that had a listener sets this to false; it is reset to true at every loader
	 * creation and after every finish.
	 */
	boolean isUpdateData = true;
	onBackPressedListener backPressedListener;

	public AsyncLoaderWithDialog(Fragment fragment) {
		context = fragment.getActivity();
		loaderManager = fragment.getLoaderManager();
	}

	public AsyncLoaderWithDialog(FragmentActivity context) {
		this.context = context;
		loaderManager = context.getSupportLoaderManager();
	}

	@Override
	public final void onLoadFinished(Loader<T> loader, T data) {
		// Dismiss first so the dialog goes away even when the result is dropped.
		hildenDialog();
		backPressedListener = null;
		// False here means the user cancelled this load, so the data is discarded.
		if (isUpdateData) {
			onLoadFinishedWithDialog(loader, data);
		}
		isUpdateData = true;
	}

	@Override
	public final Loader<T> onCreateLoader(int id, Bundle args) {
		isUpdateData = true;
		if (isShowLoadingDialog) {
			if (isLoadingDialogCancel) {
				LoadingDilalog(context, true).show();
			} else {
				LoadingDilalog(context, false).show();
			}
		}
		return onCreateLoaderWithDialog(id, args);
	}

	public Dialog LoadingDilalog(Context context, boolean isCancel) {
		// Each call replaces the stored dialog, so hildenDialog only dismisses the most recent
		// one.
		dialog = new Dialog(context, R.style.AliDialog);
		dialog.setCancelable(isCancel);
		CustomDialogUpload customDialog = new CustomDialogUpload(context);
		customDialog.setMessage(R.string.alert_99);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
				// Without a listener a cancel only closes the dialog and the result is still
				// delivered.
				if (backPressedListener != null) {
					backPressedListener.onBackPressed();
					isUpdateData = false;
				}
				backPressedListener = null;
			}
		});
		dialog.setContentView(customDialog);
		return dialog;
	}

	public void hildenDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	protected abstract Loader<T> onCreateLoaderWithDialog(int id, Bundle args);

	protected abstract void onLoadFinishedWithDialog(Loader<T> loader, T data);

	public void setShowLoadingDialog(boolean isShowLoadingDialog) {
		this.isShowLoadingDialog = isShowLoadingDialog;
	}

	public void setLoadingDialogCancel(boolean isLoadingDialogCancel) {
		this.isLoadingDialogCancel = isLoadingDialogCancel;
	}

	public void setBackPressedListener(onBackPressedListener backPressedListener) {
		this.backPressedListener = backPressedListener;
	}

	public interface onBackPressedListener {
		public void onBackPressed();
	}

}
