/*
 * Runs when the user confirms reaching a job. It sends the reach status with the plain selected
 * job number, without the "d" suffix used for completion. With track setting "N", location must be
 * enabled and GPS must be on as well. If location is off, the user is prompted toward the settings
 * screen.
 */
package com.belbevik.job;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.belbevik.job.dialog.AppUtils;

class ReachConfirmYesListener implements DialogInterface.OnClickListener {

	final ReachConfirmListener parent;
	private final int option;

	ReachConfirmYesListener(ReachConfirmListener parent, int option) {
		this.parent =parent;
		this.option = option;
	}
	@Override
	public void onClick(DialogInterface d, int which) {
		if (JobActivity.trackSetting.equalsIgnoreCase("N")) {
			if (AppUtils.isLocationEnabled(parent.activity)) {

				// Unlike the completion path, a device with location on but GPS off sends nothing
				// and shows no message.
				if (AppUtils.isGpsEnabled(parent.activity)) {
					parent.activity
							.sendReachStatus(parent.activity.dialog, parent.activity.selectedJobNo,
									option, parent.activity.selectedJobItem);
				}
			} else {
				AlertDialog.Builder alertBuilder = new AlertDialog.Builder(
						parent.activity);
				alertBuilder.setMessage("Please Start Location mode!");
				alertBuilder.setCancelable(true);
				alertBuilder.setPositiveButton("Ok",	new ReachLocationSettingsListener(this));
				AlertDialog dialog = alertBuilder.create();
				dialog.show();
			}
		} else {
				parent.activity.sendReachStatus(parent.activity.dialog, parent.activity.selectedJobNo, option, parent.activity.selectedJobItem);
		}
	}
}
