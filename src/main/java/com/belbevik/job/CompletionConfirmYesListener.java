/*
 * Runs when the user confirms completion and decides whether the done status can be sent now. When
 * the static track setting is "N", location services must be on. If they are off, the user gets a
 * prompt whose button leads to the location settings screen, and nothing is sent. Any other track
 * setting sends the done status without a location check.
 */
package com.belbevik.job;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.belbevik.job.dialog.AppUtils;

class CompletionConfirmYesListener implements DialogInterface.OnClickListener {

	final CompletionConfirmListener parent;
	private final int option;

	CompletionConfirmYesListener(CompletionConfirmListener parent, int option) {
		this.parent = parent;
		this.option = option;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The comparison ignores case, so "n" also triggers the location check.
		if (JobActivity.trackSetting.equalsIgnoreCase("N")) {
			if (AppUtils.isLocationEnabled(parent.activity)) {
				// Completion sends selectedJobNo with "d" appended, e.g. "12" becomes "12d".
				parent.activity.sendDoneStatus(parent.activity.dialog, parent.activity.selectedJobNo + "d",
						option, parent.activity.selectedJobItem);
			} else {
				AlertDialog.Builder alertBuilder = new AlertDialog.Builder(
						parent.activity);
				alertBuilder.setMessage("Please Start Locationmode!");
				alertBuilder.setCancelable(true);
				alertBuilder.setPositiveButton("Ok",
						new CompletionLocationSettingsListener(this));
				AlertDialog objectDialog = alertBuilder.create();
				objectDialog.show();
			}

		} else {
			parent.activity.sendDoneStatus(parent.activity.dialog, parent.activity.selectedJobNo + "d",
					option, parent.activity.selectedJobItem);
		}
	}
}
