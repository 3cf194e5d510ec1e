/*
 * Cancels the dialog passed in at construction when the view it is attached to is clicked, and
 * keeps a reference to the tracker activity.
 */
package com.belbevik.job;

import android.app.Dialog;
import android.view.View;

class DialogCancelListener implements View.OnClickListener {
	final PersonalTrackerActivity activity;
	private final Dialog dialog;

	DialogCancelListener(PersonalTrackerActivity this$0, Dialog dialog2) {
		activity = this$0;
		this.dialog = dialog2;
	}

	@Override
	public void onClick(View v) {
		dialog.cancel();
	}
}
