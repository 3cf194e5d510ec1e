/*
 * Countdown in a wait dialog that sends the reach status automatically when it ends. Ticks show
 * the remaining whole seconds, e.g. 4999 ms displays 4; a tick with under a second left sets an OK
 * activity result instead. On finish it closes the wait dialog and sends the activity's current
 * statusCode with the plain job number.
 */
package com.belbevik.job;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.CountDownTimer;
import android.widget.TextView;

class ReachCountdownTimer extends CountDownTimer{

	final JobActivity activity;
	private final Dialog waitDialog;
	private final TextView timerText;

	ReachCountdownTimer(JobActivity activity, long millisInFuture,
			long countDownInterval, TextView timerText, Dialog waitDialog) {
		super(millisInFuture, countDownInterval);
		this.activity = activity;
		this.timerText = timerText;
		this.waitDialog = waitDialog;
	}
	@Override
	public void onFinish() {
		waitDialog.cancel();
		activity.sendReachStatus(activity.dialog, activity.selectedJobNo, activity.statusCode,
				activity.selectedJobItem);
	}

	@Override
	public void onTick(long millisUntilFinished) {
		int sec = (int) (millisUntilFinished / 1000);
		if (sec == 0) {
			Intent intent = new Intent();
			intent.putExtra("result", "ok");
			activity.setResult(Activity.RESULT_OK, intent);
		} else {
			timerText.setText(String.valueOf(sec));
		}

	}
}
