/*
 * Reports a job as done to the server through submitReachConfirmation with AppUtils.doneCode, then
 * updates the job list from the reply. The constructor takes the job number from the item; work()
 * sends it with the stored comment, time, client id and images plus the activity's current
 * location and IP address. On an "Ok" reply onPostExecute marks the item done in the activity's
 * list and refreshes the adapter; an "Error" reply or a null result shows an alert instead.
 */
package com.belbevik.job;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.widget.Toast;

import com.belbevik.job.dialog.AppUtils;
import com.belbevik.job.task.ProgressTask;
import com.jobs.model.JobItem;
import com.belbevik.job.soap.ServiceCalls;

class MarkJobDoneTask extends ProgressTask {
    final JobActivity activity;

    private final JobItem jobItem;
    private final String mobileNumber;
    private final String comment;
    private final String dateTime;
    private final String clientId;
    private final String signatureImage;
    private final String cameraImage;
    private final int position;
    final String jobNo;
    private final Dialog jobDialog;

    /**
     * Title, message and cancelable go to ProgressTask; position must be the index of jobItem in
     * activity.jobItems, because the success path writes the item back there.
     */
    MarkJobDoneTask(
            final JobActivity activity,
            final Context context, final String title,
            final String message, final boolean cancelable,
            final JobItem jobItem, final String mobileNumber,
            final String comment, final String dateTime,
            final String clientId, final String signatureImage,
            final String cameraImage, final int position,
            final Dialog jobDialog) {
        super(context, title, message, cancelable);

        this.activity = activity;

        this.jobItem = jobItem;
        this.mobileNumber = mobileNumber;
        this.comment = comment;
        this.dateTime = dateTime;
        this.clientId = clientId;
        this.signatureImage = signatureImage;
        this.cameraImage = cameraImage;
        this.position = position;
        this.jobDialog = jobDialog;
        // Read once here, so later changes to the item's jobNo do not change the request.
        jobNo = this.jobItem.jobNo;
    }

    @Override
    public Object work(final Object... params) {
        final ServiceCalls service = new ServiceCalls();
        // The same service call as the reached task; only the status code tells the two reports
        // apart.
        return service.submitReachConfirmation(mobileNumber, jobNo, AppUtils.doneCode, comment, activity.latitude, activity.longitude, this.dateTime, this.clientId, signatureImage, cameraImage, "", activity.ipAddress);
    }

    @Override
    protected void onPostExecute(final Object result) {
        super.onPostExecute(result);
        if (result != null) {
            final String response = (String) result;
            // The reply is matched ignoring case. Any other non-null reply shows nothing and
            // leaves jobDialog open.
            if (response.equalsIgnoreCase("Ok")) {
                // Resets the static image path shared through JobActivity before the list is
                // updated.
                JobActivity.imagePath = null;
                jobItem.status = "Done";
                // Writing the same item back at position and notifying the adapter redraws the row
                // with its new "Done" status.
                activity.jobItems.set(position, jobItem);
                activity.jobListAdapter.notifyDataSetChanged();
                AppUtils.showToast(activity.context,
                        "Job mark as complited ", Toast.LENGTH_SHORT);
                // The job dialog is dismissed only on success. On "Error" it stays open
                // behind the alert.
                jobDialog.dismiss();
            } else if (response.equalsIgnoreCase("Error")) {
                final AlertDialog.Builder builder2 = new AlertDialog.Builder(activity);
                builder2.setMessage("Server Error,Try agian Later");
                builder2.setCancelable(true);
                // The listener only cancels this alert; no retry is made and the item keeps its
                // old status.
                builder2.setPositiveButton("Ok", new DoneErrorDismissListener(this));
                builder2.create().show();
            }
            return;
        }
        // Reached only for a null result, since every non-null reply returns above.
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage("Server Error,Try agian Later");
        builder.setCancelable(true);
        builder.setPositiveButton("Ok", new DoneNullDismissListener(this));
        builder.create().show();
    }

}
