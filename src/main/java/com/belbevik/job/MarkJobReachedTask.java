package com.belbevik.job;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.widget.Toast;

import com.belbevik.job.dialog.AppUtils;
import com.belbevik.job.task.ProgressTask;
import com.jobs.model.JobItem;
import com.belbevik.job.soap.ServiceCalls;

/**
 * Background task that reports arrival at a job to the server and, on an "Ok" reply, marks the row
 * "Reached".
 */
class MarkJobReachedTask extends ProgressTask {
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

    MarkJobReachedTask(
            final JobActivity activity,
            final Context context, final String string,
            final String string2, final boolean b, final String jobNo,
            final String userId, final String latitude,
            final String longitude, final String deviceId,
            final String clientId, final String imei,
            final JobItem item, final int position,
            final Dialog progressDialog) {
        super(context, string, string2, b);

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
    public Object work(final Object... params) {
        final ServiceCalls service = new ServiceCalls();
        // Sent with AppUtils.reachedCode. onPostExecute casts the result to String, so this call
        // must return a String or null.
        return service.submitReachConfirmation(jobNo, userId, AppUtils.reachedCode, latitude, activity.latitude, activity.longitude, this.longitude, deviceId, clientId, imei, "", activity.ipAddress);
    }

    @SuppressLint("ResourceAsColor")
    @Override
    protected void onPostExecute(final Object result) {
        super.onPostExecute(result);
        if (result != null) {
            final String response = (String) result;
            // The reply is matched ignoring case. Any other non-null reply shows nothing and
            // leaves progressDialog open.
            if (response.equalsIgnoreCase("Ok")) {
                JobActivity.imagePath = null;
                jobItem.status = "Reached";
                // The row is replaced before notifyDataSetChanged so the list shows the new
                // status.
                activity.jobItems.set(position, jobItem);
                activity.selectedItem.notifyDataSetChanged();
                AppUtils.showToast(activity.context,
                        "Reached job location, set at server", Toast.LENGTH_SHORT);
                // The progress dialog is dismissed only on success. On "Error" it stays open
                // behind the alert.
                progressDialog.dismiss();
            } else if (response.equalsIgnoreCase("Error")) {
                final AlertDialog.Builder builder2 = new AlertDialog.Builder(activity);
                builder2.setMessage("Server Error,Try agian Later");
                builder2.setCancelable(true);
                builder2.setPositiveButton("Ok", new ReachedErrorDismissListener(this));
                builder2.create().show();
            }
            return;
        }
        // A null result gets the same message as an "Error" reply.
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage("Server Error,Try agian Later");
        builder.setCancelable(true);
        builder.setPositiveButton("Ok", new ReachedNullDismissListener(this));
        builder.create().show();
    }

}
