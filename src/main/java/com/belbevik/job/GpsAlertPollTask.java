/*
 * Self-rescheduling poll for the personal tracker screen: it shows AppUtils.alertMessage in an
 * alert whenever the stored "gps_alert" flag reads "true", then queues itself again on the same
 * Handler.
 */
package com.belbevik.job;

import android.os.Handler;

import com.belbevik.job.dialog.AppUtils;

class GpsAlertPollTask implements Runnable {

    final PersonalTrackerActivity activity;
    private final Handler handler;

    GpsAlertPollTask(PersonalTrackerActivity a, Handler h) {
        this.activity = a;
        this.handler = h;
    }

    public void run() {
        String gpsAlertSharedPrefsKey = "gps_alert";
        String gpsMsg = activity.prefsHelper.getString2(activity,"", gpsAlertSharedPrefsKey);

        if(gpsMsg.equalsIgnoreCase("true") && AppUtils.alertMessage != "") {
            AppUtils.showAlert("Alert", AppUtils.alertMessage,"ok", activity);
        }

        // Re-posting after alertCheckInterval keeps the poll going until this Runnable is removed
        // from the Handler.
        this.handler.postDelayed(this, activity.alertCheckInterval);
    }
}
