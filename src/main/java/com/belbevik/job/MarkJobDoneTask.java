package com.belbevik.job;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.widget.Toast;

import com.belbevik.job.dialog.AppUtils;
import com.belbevik.job.task.ProgressTask;
import com.jobs.model.JobItem;
import com.belbevik.job.soap.ServiceCalls;

/**
 * Background task that reports a job as done to the server and, on an "Ok" reply, marks its list
 * row "Done".
 */
class MarkJobDoneTask extends ProgressTask {
    final JobActivity activity;

    private final JobItem jobItem;
    private final String jobNo;
    private final String userId;
    private final String latitude;
    private final String longitude;
    private final String deviceId;
    private final String imei;
    private final int position;
    final String jobType;
    private final Dialog progressDialog;

    MarkJobDoneTask(
            final JobActivity activity,
            final Context context, final String string,
            final String string2, final boolean b,
            final JobItem jobItem, final String jobNo,
            final String userId, final String latitude,
            final String longitude, final String deviceId,
            final String imei, final int position,
            final Dialog progressDialog) {
        super(context, string, string2, b);

        this.activity = activity;

        this.jobItem = jobItem;
        this.jobNo = jobNo;
        this.userId = userId;
        this.latitude = latitude;
        this.longitude = longitude;
        this.deviceId = deviceId;
        this.imei = imei;
        this.position = position;
        this.progressDialog = progressDialog;
        // jobItem must be non-null here; its job type is read once, at construction.
        jobType = this.jobItem.jobType;
    }

    @Override
    public Object work(final Object... params) {
        final ServiceCalls service = new ServiceCalls();
        // Sends both the activity's current coordinates and the ones captured with this task,
        // along with the done code.
        return service.submitReachConfirmation(jobNo, jobType, AppUtils.doneCode, userId, activity.latitude, activity.longitude, this.latitude, this.longitude, deviceId, imei, "", activity.ipAddress);
    }

    @Override
    protected void onPostExecute(final Object result) {
        super.onPostExecute(result);
        if (result != null) {
            final String response = (String) result;
            // The reply is matched ignoring case. Any other non-null reply shows nothing and
            // leaves progressDialog open.
            if (response.equalsIgnoreCase("Ok")) {
                JobActivity.imagePath = null;
                jobItem.status = "Done";
                // The row at position is replaced before notifyDataSetChanged so the adapter
                // redraws the new status.
                activity.jobItems.set(position, jobItem);
                activity.selectedItem.notifyDataSetChanged();
                AppUtils.showToast(activity.context,
                        "Job mark as complited ", Toast.LENGTH_SHORT);
                // The progress dialog is dismissed only on success. On "Error" it stays open
                // behind the alert.
                progressDialog.dismiss();
            } else if (response.equalsIgnoreCase("Error")) {
                final AlertDialog.Builder builder2 = new AlertDialog.Builder(activity);
                builder2.setMessage("Server Error,Try agian Later");
                builder2.setCancelable(true);
                builder2.setPositiveButton("Ok", new DoneErrorDismissListener(this));
                builder2.create().show();
            }
            return;
        }
        // A null result gets the same message as an "Error" reply.
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage("Server Error,Try agian Later");
        builder.setCancelable(true);
        builder.setPositiveButton("Ok", new DoneNullDismissListener(this));
        builder.create().show();
    }

}
