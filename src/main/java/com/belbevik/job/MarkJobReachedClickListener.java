/*
 * Dialog button handler that records a reached job in the local history table with
 * AppUtils.reachedCode instead of sending it to the server, then marks the row reached. It opens
 * and closes its own PatrolDatabase for the one insert, clears the shared image path, writes the
 * item back into the activity's list at position, refreshes the adapter and dismisses the job
 * dialog.
 */
package com.belbevik.job;

import android.app.Dialog;
import android.content.DialogInterface;

import com.belbevik.job.database.PatrolDatabase;
import com.belbevik.job.dialog.AppUtils;
import com.jobs.model.JobItem;

class MarkJobReachedClickListener implements DialogInterface.OnClickListener {
    final JobActivity activity;

    private final String mobileNumber;
    private final String jobNo;
    private final String comment;
    private final String dateTime;
    private final String clientId;
    private final String signatureImage;
    private final String cameraImage;
    private final JobItem jobItem;
    private final int position;
    private final Dialog jobDialog;

    /**
     * Unlike the done listener, this constructor takes mobileNumber before jobNo, so callers must
     * pass them in this order.
     */
    MarkJobReachedClickListener(
            final JobActivity activity,
            final String mobileNumber, final String jobNo,
            final String comment, final String dateTime,
            final String clientId, final String signatureImage,
            final String cameraImage, final JobItem item,
            final int position, final Dialog jobDialog) {
        this.activity = activity;

        this.mobileNumber = mobileNumber;
        this.jobNo = jobNo;
        this.comment = comment;
        this.dateTime = dateTime;
        this.clientId = clientId;
        this.signatureImage = signatureImage;
        this.cameraImage = cameraImage;
        jobItem = item;

        this.position = position;
        this.jobDialog = jobDialog;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {

        final PatrolDatabase db = new PatrolDatabase(activity);
        db.open();
        // Unlike the done path, mobileNumber is stored as given, with any "d" left in place.
        db.insertHistoryJobDetails(mobileNumber, jobNo, AppUtils.reachedCode,
                comment,
                activity.latitude, activity.longitude, dateTime,
                clientId, signatureImage, cameraImage);
        // Closed straight after the single insert; the list update below does not touch the
        // database.
        db.close();
        JobActivity.imagePath = null;
        jobItem.status = "Reached";
        activity.jobItems.set(position, jobItem);
        activity.jobListAdapter.notifyDataSetChanged();
        // Dismissed whichever button was pressed, as which is never checked.
        jobDialog.dismiss();
    }
}
