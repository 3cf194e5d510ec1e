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
    private final String userId;
    private final String latitude;
    private final String longitude;
    private final String deviceId;
    private final String clientId;
    private final String imei;
    private final JobItem jobItem;
    private final int position;
    private final Dialog progressDialog;

    MarkJobDoneClickListener(
            final JobActivity activity,
            final String jobNo, final String userId,
            final String latitude, final String longitude,
            final String deviceId, final String clientId,
            final String imei, final JobItem item,
            final int position, final Dialog progressDialog) {
        this.activity = activity;

        this.jobNo = jobNo;
        this.userId = userId;
        this.latitude = latitude;
        this.longitude = longitude;
        this.deviceId = deviceId;
        this.clientId = clientId;
        this.imei = imei;
        jobItem = item;

        this.position = position;
        this.progressDialog = progressDialog;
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
        db.insertHistoryJobDetails(userId, job, AppUtils.doneCode, latitude,
                activity.latitude, activity.longitude, longitude, deviceId,
                clientId, imei);
        db.close();
        // Same row update as the server path, so the list looks the same either way.
        JobActivity.imagePath = null;
        jobItem.status = "Done";
        activity.jobItems.set(position, jobItem);
        activity.selectedItem.notifyDataSetChanged();
        progressDialog.dismiss();
    }

    @Override
    public void onCancel(final DialogInterface dialog) {
        onClick(dialog, DialogInterface.BUTTON_POSITIVE);
    }
}
