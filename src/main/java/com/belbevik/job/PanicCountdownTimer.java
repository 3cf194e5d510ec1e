/*
 * Countdown for the panic screen: each tick lowers countdownSeconds, vibrates for 500 ms and shows
 * the new value; reaching zero sets RESULT_OK with result=ok and finishes.
 */
package com.belbevik.job;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Vibrator;

class PanicCountdownTimer extends CountDownTimer {

    final PanicActivity activity;

    PanicCountdownTimer(PanicActivity a, long b, long c) {
        super(b, c);
        this.activity = a;
    }

    public void onFinish() {
        activity.countDownTimer.cancel();
        activity.finish();
    }

    public void onTick(long arg0) {
        // Example: starting at 5, ticks show 4, 3, 2, 1, and the next reaches 0 and returns OK. If
        // the timer expires first, onFinish closes with no result set.
        activity.countdownSeconds = activity.countdownSeconds - 1;
        if (activity.countdownSeconds == 0) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("result", "ok");
            activity.setResult(activity.RESULT_OK, returnIntent);
            onFinish();
        } else {
            Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(500);
            activity.countdownText.setText(String.valueOf(activity.countdownSeconds));
        }
    }
}
