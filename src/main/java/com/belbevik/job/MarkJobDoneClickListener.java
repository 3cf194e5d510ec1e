package com.belbevik.job;

import android.app.Dialog;
import android.content.DialogInterface;

import com.belbevik.job.database.PatrolDatabase;
import com.belbevik.job.dialog.AppUtils;
import com.jobs.model.JobItem;

/**
 * Dialog button and cancel handler that records a done job in the local history table instead of
 * calling the server, then updates the row.
 */
class MarkJobDoneClickListener implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {
    final JobActivity activity;

    private final String jobNo;
    private final String mobileNumber;
    private final String comment;
    private final String dateTime;
    private final String clientId;
    private final String signatureImage;
    private final String cameraImage;
    private final JobItem jobItem;
    private final int position;
    private final Dialog jobDialog;

    MarkJobDoneClickListener(
            final JobActivity activity,
            final String jobNo, final String mobileNumber,
            final String comment, final String dateTime,
            final String clientId, final String signatureImage,
            final String cameraImage, final JobItem item,
            final int position, final Dialog jobDialog) {
        this.activity = activity;

        this.jobNo = jobNo;
        this.mobileNumber = mobileNumber;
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
        // the job number carries a trailing "d" once the job was reached
        String job = "";
        // Only the trailing "d" is removed: "12d" becomes "12". Without it, job stays empty and
        // the history row gets an empty job number.
        if (jobNo.endsWith("d")) {
            job = jobNo.substring(0, jobNo.length() - 1);
        }
        db.insertHistoryJobDetails(mobileNumber, job, AppUtils.doneCode, comment,
                activity.latitude, activity.longitude, dateTime, clientId,
                signatureImage, cameraImage);
        db.close();
        // Same row update as the server path, so the list looks the same either way.
        JobActivity.imagePath = null;
        jobItem.status = "Done";
        activity.jobItems.set(position, jobItem);
        activity.jobListAdapter.notifyDataSetChanged();
        jobDialog.dismiss();
    }

    @Override
    public void onCancel(final DialogInterface dialog) {
        onClick(dialog, DialogInterface.BUTTON_POSITIVE);
    }
}
