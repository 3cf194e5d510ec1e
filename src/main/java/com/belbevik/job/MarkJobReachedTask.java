/*
 * Reports a job as reached to the server through submitReachConfirmation with AppUtils.reachedCode
 * and updates the job list from the reply. Every request value, the job number included, comes in
 * through the constructor; work() adds the activity's current location and IP address. An "Ok"
 * reply marks the item reached in activity.jobItems, refreshes the adapter, shows a toast and
 * dismisses the job dialog; an "Error" reply or a null result shows a cancelable alert.
 */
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

class MarkJobReachedTask extends ProgressTask {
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
     * Title, message and cancelable go to ProgressTask; position must index jobItem in
     * activity.jobItems, as the success path writes the item back there.
     */
    MarkJobReachedTask(
            final JobActivity activity,
            final Context context, final String title,
            final String message, final boolean cancelable, final String mobileNumber,
            final String jobNo, final String comment,
            final String dateTime, final String clientId,
            final String signatureImage, final String cameraImage,
            final JobItem item, final int position,
            final Dialog jobDialog) {
        super(context, title, message, cancelable);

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
    public Object work(final Object... params) {
        final ServiceCalls service = new ServiceCalls();
        // The same service call as the done task; only the status code differs, and jobNo is sent
        // exactly as passed in.
        return service.submitReachConfirmation(mobileNumber, jobNo, AppUtils.reachedCode, comment, activity.latitude, activity.longitude, this.dateTime, clientId, signatureImage, cameraImage, "", activity.ipAddress);
    }

    /**
     * Suppresses the Android lint ResourceAsColor check for this method.
     */
    @SuppressLint("ResourceAsColor")
    @Override
    protected void onPostExecute(final Object result) {
        super.onPostExecute(result);
        if (result != null) {
            final String response = (String) result;
            // The reply is matched ignoring case. Any other non-null reply shows nothing and
            // leaves jobDialog open.
            if (response.equalsIgnoreCase("Ok")) {
                // Resets the static image path shared through JobActivity before the row is
                // updated.
                JobActivity.imagePath = null;
                jobItem.status = "Reached";
                activity.jobItems.set(position, jobItem);
                activity.jobListAdapter.notifyDataSetChanged();
                AppUtils.showToast(activity.context,
                        "Reached job location, set at server", Toast.LENGTH_SHORT);
                // The job dialog is dismissed only on success. On "Error" it stays open
                // behind the alert.
                jobDialog.dismiss();
            } else if (response.equalsIgnoreCase("Error")) {
                // The alert's button only cancels it; no retry is made and the item keeps its old
                // status.
                final AlertDialog.Builder builder2 = new AlertDialog.Builder(activity);
                builder2.setMessage("Server Error,Try agian Later");
                builder2.setCancelable(true);
                builder2.setPositiveButton("Ok", new ReachedErrorDismissListener(this));
                builder2.create().show();
            }
            return;
        }
        // Only a null result gets here, since each non-null reply returns above.
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage("Server Error,Try agian Later");
        builder.setCancelable(true);
        builder.setPositiveButton("Ok", new ReachedNullDismissListener(this));
        builder.create().show();
    }

}
