/*
 * Subclasses implement work(), which AsyncTask runs through doInBackground, between onPreExecute
 * and onPostExecute on the main thread. An overriding onPostExecute must call super to dismiss the
 * dialog.
 */
package com.belbevik.job.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

/**
 * Runs work() in the background, with a progress dialog over the calling screen meanwhile.
 */
public abstract class ProgressTask extends AsyncTask<Object, Void, Object> {

	private final Context context;
	private final String title;
	private final String message;
	private final boolean cancelable;
	/**
	 * Stays null when no dialog was shown, which onPostExecute checks.
	 */
	private ProgressDialog progressDialog;

	public ProgressTask(Context context, String title, String message, boolean cancelable) {
		this.context = context;
		this.title = title;
		this.message = message;
		this.cancelable = cancelable;
	}

	public abstract Object work(Object... params);

	@Override
	protected void onPreExecute() {
		// A service has no window to show a dialog in.
		if (context instanceof Activity && !((Activity) context).isFinishing()) {
			// An indeterminate dialog; cancelable only decides whether the dialog itself can be
			// cancelled.
			progressDialog = ProgressDialog.show(context, title, message, true, cancelable);
		}
	}

	@Override
	protected Object doInBackground(Object... params) {
		// Runs off the main thread, so work() must not touch views.
		return work(params);
	}

	@Override
	protected void onPostExecute(Object result) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
}
