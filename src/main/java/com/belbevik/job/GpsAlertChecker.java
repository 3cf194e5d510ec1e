/*
 * Runnable that reschedules itself on the given handler and shows the shared alert message
 * whenever the session's gps_alert flag reads "true" in any case.
 */
package com.belbevik.job;

import android.os.Handler;

import com.belbevik.job.dialog.AppUtils;

class GpsAlertChecker implements Runnable {
    final JobActivity activity;

    private final Handler handler;

    GpsAlertChecker(final JobActivity activity, final Handler handler) {
        this.activity = activity;

        this.handler = handler;
    }

    @Override
    public void run() {

        final String rts = activity.sessionPreferences.getString(
                activity, "", "gps_alert");
        if (rts.equalsIgnoreCase("true")) {
            if (AppUtils.alertMessage != "") {
                AppUtils.showAlert("Alert",
                        AppUtils.alertMessage,
                        "ok", activity);

            }
        }
        // Reposted on every run, whether or not an alert was shown, with alertPopup_min as the
        // delay in milliseconds.
        handler.postDelayed(this, activity.alertPopup_min);
    }

}
