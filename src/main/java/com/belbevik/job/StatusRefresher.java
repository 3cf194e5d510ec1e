/*
 * Refreshes the status line of the job screen once a minute. Each run refreshes location state,
 * turns the location mode letter and GPRS state into text fields on the activity, and counts the
 * rows in the periodic data table. It then writes the version, GPRS text, location text and
 * pending count into textTestView and reposts itself.
 */
package com.belbevik.job;

import android.database.Cursor;
import android.os.Handler;

import com.belbevik.job.database.PatrolDatabase;
import com.belbevik.job.dialog.AppUtils;

class StatusRefresher implements Runnable {
    final JobActivity activity;

    private final Handler handler;

    StatusRefresher(final JobActivity activity, final Handler handler) {
        this.activity = activity;

        this.handler = handler;
    }

    @Override
    public void run() {
        // Runs first so the letter checks below see refreshed location state.
        AppUtils.refreshLocation(activity.context);
        // Letters match in any case, so "g" and "G" both give the GPS-only text; an empty or
        // unknown letter falls through to the searching message.
        if (AppUtils.locationModeLetter.equalsIgnoreCase("H")) {
            activity.locationModeText = "GPS or Network Location, ";
        } else if (AppUtils.locationModeLetter.equalsIgnoreCase("B")) {
            activity.locationModeText = "Only Network Location, ";
        } else if (AppUtils.locationModeLetter.equalsIgnoreCase("G")) {
            activity.locationModeText = "Only GPS Location, ";
        } else if (AppUtils.locationModeLetter.equalsIgnoreCase("N")) {
            activity.locationModeText = "Location Mode Not Available, ";
        } else if (AppUtils.locationModeLetter.equalsIgnoreCase("X")) {
            activity.locationModeText = "Location Mode OFF, Please Enable Location Mode Settings, ";
        } else {
            activity.locationModeText = "searching for locaion details, please wait..., ";
        }

        // The GPRS text begins with a comma, so the shown line reads the version name followed by
        // ", GPRS OFF," or just ", ".
        final boolean gprsOn = AppUtils.isGprsOn(activity.context);
        if (!gprsOn) {
            activity.gprsStatusText = ", GPRS OFF,";
        } else {
            activity.gprsStatusText = ", ";
        }
        final PatrolDatabase db = new PatrolDatabase(activity);
        db.open();
        final Cursor res = db.queryTable("Table_Perodic_Data");
        // Only the row count is kept; the cursor and database are closed at once.
        final int count = res.getCount();
        res.close();
        db.close();
        activity.historyPendingText = "History Pending: " + count;
        final String currentdate = activity.sessionPreferences.getString(activity,
                "", "Currentdate");
        final String latval = activity.sessionPreferences.getString(activity, "",
                "lastlatvalue");
        final String lonval = activity.sessionPreferences.getString(activity, "",
                "lastlonvalue");
        final String status = activity.sessionPreferences.getString(activity, "",
                "status");
        final String lastTrack = "Last Track :- " + currentdate + ","
                + latval + "," + lonval + "," + status;
        // Example: version name X, GPRS on, mode "G" and 3 pending rows give "VersionX,  Only GPS
        // Location,   History Pending: 3".
        final String versionDescription = "Version"
                + AppUtils.getVersionName(activity.context) + activity.gprsStatusText + " "
                + activity.locationModeText + "  " + activity.historyPendingText;
        activity.textTestView.setText(versionDescription);
        // Reposted after 60000 ms, one minute; an exception thrown earlier in the run skips this
        // line and ends the cycle.
        handler.postDelayed(this, 60000);
    }

}
