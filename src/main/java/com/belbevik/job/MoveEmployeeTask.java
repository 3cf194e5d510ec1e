/*
 * Sends the move-employee form in the background. work reads the saved mobile number, client id
 * and IP address from prefs plus the device IMEI, and submits them with the form fields and
 * coordinates held on the owner's activity through ServiceCalls.submitCompanyContact.
 * onPostExecute then gets that call's result: "OK" opens JobActivity and finishes the form,
 * "Error" shows a retry dialog, and any other value, including null, changes nothing.
 */
package com.belbevik.job;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;

import com.belbevik.job.dialog.AppUtils;
import com.belbevik.job.prefs.PrefsHelper;
import com.belbevik.job.task.ProgressTask;
import com.belbevik.job.soap.ServiceCalls;

class MoveEmployeeTask extends ProgressTask {

    final MoveEmployeeSubmitListener owner;
    // The prefs helper
    private final PrefsHelper prefsHelper;

    MoveEmployeeTask(MoveEmployeeSubmitListener a, Context b, String c, String d, boolean e, PrefsHelper p) {
        super(b, c, d, e);
        this.owner = a;
        this.prefsHelper = p;
    }

    @Override
    public Object work(Object...params) {
        // Gets the saved number
        String mobileNumber = prefsHelper.getString2(owner.activity, "mobileNo", "Mobile_Number");
        prefsHelper.getString2(owner.activity, "setPwd", "Pwd");
        String imei = AppUtils
                .getImei(owner.activity);
        String clientId = prefsHelper.getString2(owner.activity, "-1", "client_id");
        // Stored in the static MoveEmployeeActivty.ipAddress, so the value outlives this task; it
        // is "-1" when nothing has been saved.
        MoveEmployeeActivty.ipAddress = prefsHelper.getString2(owner.activity, "-1", "ip_address");

        // Makes the companyDetails submit call
        ServiceCalls serviceCall = new ServiceCalls();
        // A "-" and the current date-time are sent alongside the form; the string returned becomes
        // resultObject in onPostExecute.
        return serviceCall.submitCompanyContact(mobileNumber, imei, "-", AppUtils.currentDateTime(), owner.activity.latitude, owner.activity.longitude, owner.activity.companyName, owner.activity.contactPerson, owner.activity.contactNumber, owner.activity.comment, clientId, owner.activity.email, MoveEmployeeActivty.ipAddress);
    }

    @Override
    protected void onPostExecute(Object resultObject) {
        super.onPostExecute(resultObject);
        // Null check for result
        if(resultObject != null) {
            // Both comparisons ignore case and run independently; a result matching neither leaves
            // the screen as it is.
            String result = (String) resultObject;
            // Success result
            if(result.equalsIgnoreCase("OK")) {
                Intent i = new Intent(owner.activity, JobActivity.class);
                owner.activity.startActivity(i);

                // Finishes this activity
                owner.activity.finish();
            }

            // Error result
            if(result.equalsIgnoreCase("Error")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(owner.activity);
                builder.setMessage("Server error, please try again later");
                builder.setCancelable(true);
                builder.setPositiveButton("Ok", new MoveEmployeeErrorDialogListener(this));
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        }
    }
}
