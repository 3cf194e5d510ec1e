package com.belbevik.job;

import android.app.Dialog;
import android.content.DialogInterface;

import com.belbevik.job.database.PatrolDatabase;
import com.belbevik.job.dialog.AppUtils;
import com.jobs.model.JobItem;

/**
 * Dialog button handler that stores the reached event in the local history table instead of
 * sending it, then updates the row.
 */
class MarkJobReachedClickListener implements DialogInterface.OnClickListener {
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

    MarkJobReachedClickListener(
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
        // Unlike the done path, jobNo is stored as given, with any "d" left in place.
        db.insertHistoryJobDetails(jobNo, userId, AppUtils.reachedCode,
                latitude,
                activity.latitude, activity.longitude, longitude,
                deviceId, clientId, imei);
        db.close();
        // Mirrors the server success path, so the row looks the same whether or not the server was
        // reached.
        JobActivity.imagePath = null;
        jobItem.status = "Reached";
        activity.jobItems.set(position, jobItem);
        activity.selectedItem.notifyDataSetChanged();
        progressDialog.dismiss();
    }
}
