/*
 * Verify-button handler on the OTP screen. It reads the typed code, rejects empty input, and
 * compares the code, ignoring case, with the otp the activity already holds. Only on a match with
 * a network available does it run OtpAuthenticateTask to confirm with the server. Each failure
 * shows a long toast saying what to do.
 */
package com.belbevik.job;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.belbevik.job.network.NetworkChecker;
import com.belbevik.job.task.ProgressTask;
import com.belbevik.patrol.R;

class OtpVerifyClickListener implements View.OnClickListener {

    final OtpAuthenticateActivity activity;

    OtpVerifyClickListener(OtpAuthenticateActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        EditText optEditText = (EditText) activity
                .findViewById(R.id.optEditText);
        String enteredOtp = optEditText.getEditableText()
                .toString();
        // Created on every click but executed only when all three checks pass.
        ProgressTask task = new OtpAuthenticateTask(this, activity, "Authenticate otp", "Please wait", false, enteredOtp);

        if (!enteredOtp.equalsIgnoreCase("")) {
            if (enteredOtp.equalsIgnoreCase(activity.otp)) {
                if (NetworkChecker.getInstance().hasNetwork(activity)) {
                    task.execute();
                } else {
                    Toast.makeText(activity, "Please start gprs!", Toast.LENGTH_LONG).show();
                }

            } else {
                Toast.makeText(activity, "Entered OTP is incorrect, Please re enter!", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(activity, "Please enter OTP", Toast.LENGTH_LONG).show();
        }
    }
}
