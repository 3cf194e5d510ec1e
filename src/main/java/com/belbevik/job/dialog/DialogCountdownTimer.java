/*
 * Countdown that shows whole seconds left in a text view and, at the end, clears it, dismisses the
 * dialog and finishes the owning activity.
 */
package com.belbevik.job.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

class DialogCountdownTimer extends CountDownTimer {
	private final TextView countdownText;
	private final Dialog dialog;
	private final Context context;
	DialogCountdownTimer(long millisInFuture, long countDownInterval, TextView countdownText, Dialog dialog, Context context) {
		super(millisInFuture, countDownInterval);
		this.context = context;
		this.countdownText = countdownText;
		this.dialog = dialog;
	}

	@Override
	public void onFinish() {
		countdownText.setText("");
		try{
			// The dialog is dismissed before the cast, so with a non-Activity context it still
			// closes and only the finish step ends in the catch.
			dialog.dismiss();
			((Activity) context).finish();
		}catch(Exception e){
			e.printStackTrace();
			countdownText.setText("");
		}
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// Integer division truncates, so 4500 ms left shows "4".
		String dur = millisUntilFinished / 1000 + "";
		countdownText.setText(dur);
	}

}
