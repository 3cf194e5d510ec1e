/*
 * Sends a logout registration to the server through the ProgressTask base and reacts to the reply.
 * The constructor reads the mobile number, device id and other values up front; work() adds the
 * session client id, the app version, the activity's current location and IP address.
 * onPostExecute turns the reply text into a switch to the login screen or a toast, and shows an
 * alert when the result is null.
 */
package com.belbevik.job;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.belbevik.job.dialog.AppUtils;
import com.belbevik.job.task.ProgressTask;
import com.belbevik.job.soap.ServiceCalls;

class LogoutTask extends ProgressTask {
    final JobActivity activity;

    String dateTime;
    String deviceId;
    String mobileNumber;
    String password;
    String oldDistance;
    private final String reason;
    private final Dialog progressDialog;

    /**
     * Title, message and flag go straight to ProgressTask; progressDialog is the logout dialog,
     * cancelled only after a successful logout.
     */
    LogoutTask(final JobActivity activity,
               final Context context, final String string,
               final String string2, final boolean b, final String reason,
               final Dialog progressDialog) {
        super(context, string, string2, b);

        this.activity = activity;

        this.reason = reason;
        this.progressDialog = progressDialog;
        mobileNumber = this.activity.preferences.getString(this.activity.context,
                "", "Mobile_Number");
        deviceId = AppUtils.getImei(this.activity.context);
        password = this.activity.preferences.getString(this.activity.context, "",
                "Pwd");
        oldDistance = this.activity.preferences.getString(this.activity.context,
                "", "old_distance");

        dateTime = AppUtils.currentDateTime();
    }

    @Override
    public Object work(final Object... params) {
        // Read at call time rather than in the constructor, so a client id stored after
        // construction is still sent.
        final String clientId = activity.sessionPreferences.getString(activity, "-1",
                "client_id");
        final String version = AppUtils.getVersionName(activity.context);
        final ServiceCalls service = new ServiceCalls();
        // Sent with "A" and AppUtils.logoutCode. The date-time is taken again here rather than
        // from the dateTime field.
        return service.sendLoginLogoutRegistration(mobileNumber, "A", clientId, version, deviceId, AppUtils.currentDateTime(), activity.latitude, activity.longitude, AppUtils.logoutCode, reason, "", "-", "-", activity.ipAddress);
    }

    @Override
    protected void onPostExecute(final Object result) {
        super.onPostExecute(result);
        // Checks run in order and the first match wins, so a reply holding both "USER LOGOUT" and
        // "ERROR" counts as a logout. Substring tests are case-sensitive, "handset" must be the
        // whole reply in any case, and any other text shows nothing.
        if (result != null) {
            final String response = (String) result;
            if (response.contains("USER LOGOUT")) {
                // On success the login screen starts, the session login flag is set to "0", and
                // this activity finishes before the logout dialog is cancelled.
                final Intent intent = new Intent(activity, LoginActivity.class);
                activity.startActivity(intent);
                activity.sessionPreferences.putString(activity, "0",
                        "is_user_login");
                AppUtils.showToast(activity.context,
                        "Logout sucessfull", Toast.LENGTH_SHORT);
                activity.finish();
                progressDialog.cancel();
            } else if (response.equals("")) {
                AppUtils.showToast(activity.context,
                        "Cant Logout Please try again later", Toast.LENGTH_SHORT);
            } else if (response.contains("ERROR")) {
                AppUtils.showToast(activity.context,
                        "Server error Please try again later", Toast.LENGTH_SHORT);
            } else if (response.contains("EMPLOYEE NOT FOUND")) {
                AppUtils.showToast(activity.context,
                        "Employee not found.", Toast.LENGTH_SHORT);
            } else if (response.equalsIgnoreCase("handset")) {
                AppUtils.showToast(
                        activity.context,
                        "You are already enrolled with another handset. Login not allowed. Please contact Bluepeak support.",
                        Toast.LENGTH_SHORT);
            }
        } else {
            // A null result gets a cancelable alert instead of a toast, and the logout dialog
            // stays open.
            final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage("Server Error,Try agian Later");
            builder.setCancelable(true);
            builder.setPositiveButton("Ok", new LogoutErrorDismissListener(this));
            builder.create().show();
        }
    }

}
