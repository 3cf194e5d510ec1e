/*
 * Handles the submit button on the MoveEmployeeActivty form. It copies the five text inputs into
 * the activity's fields, then sets a latitude and longitude from GPS or the network provider. If
 * the device is online and the required fields pass validation, it runs MoveEmployeeTask, which
 * reads those same activity fields, so they must be filled before execute. A failed check shows a
 * short toast, and no connection shows a dialog instead.
 */
package com.belbevik.job;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

import com.belbevik.job.dialog.AppUtils;
import com.belbevik.job.prefs.PrefsHelper;
import com.belbevik.job.task.ProgressTask;

class MoveEmployeeSubmitListener implements View.OnClickListener {

    final MoveEmployeeActivty activity;
    // The prefs helper
    private final PrefsHelper prefsHelper;

    MoveEmployeeSubmitListener(MoveEmployeeActivty a, PrefsHelper p) {
        this.activity = a;
        this.prefsHelper = p;
    }

    public void onClick(View v) {
        activity.companyName = activity.companyNameInput.getText().toString();
        activity.contactPerson = activity.contactPersonInput.getText().toString();
        activity.contactNumber = activity.contactNumberInput.getText().toString();
        activity.comment = activity.commentInput.getText().toString();
        activity.email = activity.emailInput.getText().toString();

        // GPS on with status "A" uses the GPS fix, and status "V" uses the network fix if that
        // provider is enabled. GPS off uses the network fix when enabled. Any other case keeps the
        // latitude and longitude the activity already had.
        if(AppUtils.isGpsEnabled(activity)){
            if(AppUtils.lastGpsStatus.equalsIgnoreCase("A")){
                double ll = AppUtils.parseCoordinate(AppUtils.currentLatitude);
                double lm = AppUtils.parseCoordinate(AppUtils.currentLongitude);
                // Appending eight zeros and cutting to nine characters gives a fixed width:
                // 12.9716 becomes "12.971600" and -77.5 becomes "-77.50000".
                String llr = new StringBuilder(String.valueOf(Double.toString(ll))).append("00000000").toString();
                String mlr = new StringBuilder(String.valueOf(Double.toString(lm))).append("00000000").toString();
                activity.latitude = llr.substring(0,9);
                activity.longitude = mlr.substring(0,9);
            }else if(AppUtils.lastGpsStatus.equalsIgnoreCase("V")){
                if(AppUtils.isNetworkEnabled(activity)) {
                    String ll = new StringBuilder(String.valueOf(Double.toString(AppUtils.networkLatitude))).append("00000000").toString();
                    String lm = new StringBuilder(String.valueOf(Double.toString(AppUtils.networkLongitude))).append("00000000").toString();
                    activity.latitude = ll.substring(0,9);
                    activity.longitude = lm.substring(0,9);
                }
            }
        }else{
            if(AppUtils.isNetworkEnabled(activity)) {
                String ll = new StringBuilder(String.valueOf(Double.toString(AppUtils.networkLatitude))).append("00000000").toString();
                String lm = new StringBuilder(String.valueOf(Double.toString(AppUtils.networkLongitude))).append("00000000").toString();
                activity.latitude = ll.substring(0,9);
                activity.longitude = lm.substring(0,9);
            }
        }

        // The task is built before validation but executed only when every check passes; it gets
        // this listener so it can reach the activity's fields.
        ProgressTask task = new MoveEmployeeTask(this, activity, "", "Please wait", false, prefsHelper);
        boolean isNetworkAvailable = AppUtils
                .isInternetAvailable(activity);
        if (isNetworkAvailable) {
            // Checks run in this order: company name, contact person, a contact number exactly 10
            // characters long, then comment. The first failure shows its toast and stops. Email is
            // collected but not checked.
            if(!activity.companyName.equalsIgnoreCase("")) {
                if(!activity.contactPerson.equalsIgnoreCase("")) {
                    if(activity.contactNumber.length() == 10){
                        if(!activity.comment.equalsIgnoreCase("")){
                            task.execute();
                        }else{
                            AppUtils.showToast(activity, "Please enter comments", Toast.LENGTH_SHORT);
                        }
                    }else{
                        AppUtils.showToast(activity, "Please enter 10 digit mobile number", Toast.LENGTH_SHORT);
                    }
                }else{
                    AppUtils.showToast(activity, "Please enter contact person name", Toast.LENGTH_SHORT);
                }
            }else{
                AppUtils.showToast(activity, "Please enter company name", Toast.LENGTH_SHORT);
            }
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage("No active internet connection available, please try again later");
            builder.setCancelable(true);
            builder.setPositiveButton("Ok", new MoveEmployeeInternetDialogListener(this));
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
    }
}
