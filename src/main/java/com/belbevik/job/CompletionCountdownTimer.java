/*
 * Countdown shown in a wait dialog before a completion is sent automatically. Each tick writes the
 * remaining whole seconds into the given text view. On finish it closes the wait dialog and sends
 * the done status with the activity's current statusCode, not a dialog option.
 */
package com.belbevik.job;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.CountDownTimer;
import android.widget.TextView;

class CompletionCountdownTimer extends CountDownTimer{
	final JobActivity activity;
	private final Dialog waitDialog;
	private final TextView timerText;

	CompletionCountdownTimer(JobActivity activity, long millisInFuture,
			long countDownInterval, TextView timerText, Dialog waitDialog) {
		super(millisInFuture, countDownInterval);
		this.activity = activity;
		this.timerText = timerText;
		this.waitDialog = waitDialog;
	}
	
	@Override
	public void onFinish() {
		waitDialog.cancel();
		// selectedJobNo gets "d" appended, matching the confirmed completion path.
		activity.sendDoneStatus(activity.dialog, activity.selectedJobNo
				+ "d", activity.statusCode, activity.selectedJobItem);
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// Integer division truncates, e.g. 2500 ms left shows 2. A tick with under 1000 ms left
		// sets an OK activity result instead of updating the text.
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
