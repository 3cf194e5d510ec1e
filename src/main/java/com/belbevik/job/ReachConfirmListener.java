/*
 * Click handler that asks the user to confirm reaching a job. It shows a cancelable dialog: its
 * "Yes" button hands the stored option to ReachConfirmYesListener, and its "No" button just
 * cancels it.
 */
package com.belbevik.job;

import android.app.AlertDialog;
import android.view.View;

class ReachConfirmListener implements View.OnClickListener {

	private final int option;
	final JobActivity activity;

	ReachConfirmListener(JobActivity activity, int option) {
		this.activity = activity;
		this.option = option;
	}
	@Override
	public void onClick(View v) {
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activity);
		alertBuilder.setMessage("Do you want to confirm reach");
		alertBuilder.setCancelable(true);

		alertBuilder.setPositiveButton("Yes", new ReachConfirmYesListener(this,
				option));
		alertBuilder.setNegativeButton("No", new ReachCancelListener(this));
		AlertDialog dialog = alertBuilder.create();
		dialog.show();
	}
}
