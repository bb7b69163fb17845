/*
 * Defers a reload of a SmartLinksView to the main thread. The background step only records the
 * passed Context and returns true, and onPostExecute then calls refreshList whatever that result
 * is.
 */
package com.braronix.tv.launcher.view;

import android.content.Context;
import android.os.AsyncTask;

/**
 * Reloads the links of the associated {@link SmartLinksView} on the main
 * thread.
 * 
 * @see #onPostExecute(Boolean)
 */
final class SmartLinksRefreshTask extends AsyncTask<Context, Void, Boolean> {

	final SmartLinksView links;
	private final String key;
	private Context context;

	SmartLinksRefreshTask(SmartLinksView view, String uniqueKey) {
		links = view;
		key = uniqueKey;
	}

	@Override
	protected Boolean doInBackground(Context... params) {
		context = params[0];
		return true;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		// Runs on the main thread after doInBackground finishes, so refreshList can update the
		// view's widgets directly.
		links.refreshList();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
}
