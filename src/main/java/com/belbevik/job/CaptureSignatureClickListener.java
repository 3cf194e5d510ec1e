/*
 * Launches the signature capture screen for the activity's selected job, returning to the activity
 * under request code 0.
 */
package com.belbevik.job;

import android.content.Intent;
import android.view.View;

class CaptureSignatureClickListener implements View.OnClickListener {
    final JobActivity activity;

    CaptureSignatureClickListener(final JobActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {

        final Intent i = new Intent(activity, CaptureSignatureActivity.class);
        // Reached jobs get a trailing "d": job 12 is sent as "12d", any other status as "12".
        if (activity.selectedJobItem.status.equalsIgnoreCase("Reached")) {
            i.putExtra("jobNo", activity.selectedJobNo + "d");
        } else {
            i.putExtra("jobNo", activity.selectedJobNo);

        }
        activity.startActivityForResult(i, 0);
    }

}
