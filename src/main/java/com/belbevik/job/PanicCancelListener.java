/*
 * Cancel button on the panic countdown: it sets RESULT_CANCELED, stops the timer so no later tick
 * can set RESULT_OK, then closes the screen.
 */
package com.belbevik.job;

import android.content.Intent;
import android.view.View;

class PanicCancelListener implements View.OnClickListener {

    final PanicActivity activity;

    PanicCancelListener(PanicActivity a) {
        this.activity = a;
    }

    public void onClick(View v) {
        Intent returnIntent = new Intent();
        activity.setResult(activity.RESULT_CANCELED, returnIntent);
        activity.countDownTimer.cancel();
        activity.finish();
    }
}
