/*
 * Click handler for the logout reason dialog: it reads the typed reason and asks the activity to
 * log out, refusing an empty reason when one is required.
 */
package com.belbevik.job;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.belbevik.job.dialog.AppUtils;

class LogoutReasonClickListener implements View.OnClickListener {
    final JobActivity activity;

    private final EditText reasonField;
    private final boolean requireReason;

    LogoutReasonClickListener(final JobActivity activity, final EditText reasonField, final boolean requireReason) {
        this.activity = activity;

        this.reasonField = reasonField;
        this.requireReason = requireReason;
    }

    @Override
    public void onClick(final View v) {
        final String reason = reasonField.getText().toString();
        // With requireReason set, an empty field shows a toast and nothing else happens, though
        // whitespace-only text still passes. Without it, any text, even empty, is passed on.
        if (requireReason) {
            if (reason.equals("")) {
                AppUtils.showToast(activity.context,
                        "Please give the reason why are you logout before time", Toast.LENGTH_SHORT);
            } else {
                activity.logout(reason);
            }
        } else {
            activity.logout(reason);
        }
    }

}
