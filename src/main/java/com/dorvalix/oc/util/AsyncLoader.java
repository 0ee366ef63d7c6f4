/*
 * deliverResult stores every result before passing it on, and onStartLoading checks that stored
 * value to choose between redelivering it and calling forceLoad.
 */
package com.dorvalix.oc.util;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

/**
 * A loader that runs loadInBackground on a worker thread as soon as it is started. A result
 * already delivered is handed out again on a later start instead of loading anew. Used with
 * AsyncLoaderWithDialog.
 */
public abstract class AsyncLoader<T> extends AsyncTaskLoader<T> {
	private T result;

	public AsyncLoader(Context context) {
		super(context);
	}

	@Override
	public void deliverResult(T data) {
		result = data;
		super.deliverResult(data);
	}

	@Override
	protected void onStartLoading() {
		// A null result is never kept as loaded, so a loader whose loadInBackground returns null
		// loads again on every start.
		if (result != null) {
			deliverResult(result);
		} else {
			forceLoad();
		}
	}
}
