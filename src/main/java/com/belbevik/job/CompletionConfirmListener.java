/*
 * Click handler that asks the user to confirm a job's completion before anything is sent. It
 * builds a cancelable dialog: its "Yes" button passes the stored option on to
 * CompletionConfirmYesListener, and its "No" button only dismisses it.
 */
package com.belbevik.job;

import android.app.AlertDialog;
import android.view.View;

class CompletionConfirmListener implements View.OnClickListener {

	private final int option;
	final JobActivity activity;

	CompletionConfirmListener(JobActivity activity, int option) {
		this.activity = activity;
		this.option = option;
	}

	@Override
	public void onClick(View v) {
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(
				activity.context);
		alertBuilder
				.setMessage("Do you wish to confirm completion of this job");
		alertBuilder.setCancelable(true);
		alertBuilder.setPositiveButton("Yes",
				new CompletionConfirmYesListener(this, option));
		alertBuilder.setNegativeButton("No",
				new CompletionCancelListener(this));
		AlertDialog objectDialog = alertBuilder.create();
		objectDialog.show();
	}

}
