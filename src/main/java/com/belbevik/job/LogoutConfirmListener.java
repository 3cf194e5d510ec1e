/*
 * Dialog click handler that, whichever button is pressed, calls the activity's
 * loadTrackingSettings and prints the stack trace of any ParseException it throws.
 */
package com.belbevik.job;

import android.content.DialogInterface;

import java.text.ParseException;

class LogoutConfirmListener implements DialogInterface.OnClickListener {
	final PersonalTrackerActivity activity;

	LogoutConfirmListener(PersonalTrackerActivity this$0) {
		activity = this$0;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		try {
			activity.loadTrackingSettings();
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}
}
