/*
 * Stops the countdown before dismissing the dialog, so the timer's onFinish never runs after the
 * dialog is gone.
 */
package com.belbevik.job.dialog;

import android.app.Dialog;
import android.os.CountDownTimer;
import android.view.View;

class DialogCancelListener implements android.view.View.OnClickListener {
	private final CountDownTimer timer;
	private final Dialog dialog;
	DialogCancelListener(CountDownTimer timer, Dialog dialog) {
		super();
		this.timer = timer;
		this.dialog = dialog;
	}
	@Override
	public void onClick(View v) {
		timer.cancel();
		dialog.dismiss();
	}

}
