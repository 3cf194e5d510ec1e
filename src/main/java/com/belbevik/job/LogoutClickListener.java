/*
 * Handles the logout button. When a reason is required, an empty text field shows a short toast
 * and nothing else happens. Otherwise the typed reason goes to the activity's logout, and logout
 * receives an empty string when no reason is needed.
 */
package com.belbevik.job;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.belbevik.job.dialog.AppUtils;

class LogoutClickListener implements View.OnClickListener {
	final PersonalTrackerActivity activity;
	private final EditText editText;
	private final boolean needsReason;

	LogoutClickListener(PersonalTrackerActivity this$0, boolean needsReason2,
			EditText editText2) {
		activity = this$0;
		this.needsReason = needsReason2;
		this.editText = editText2;
	}

	@Override
	public void onClick(View v) {

		if (this.needsReason) {
			String str_reason;
			str_reason = this.editText.getText().toString();
			// Only an exactly empty string is rejected, so whitespace-only text is accepted as a
			// reason.
			if (str_reason.equals("")) {
				AppUtils
						.showToast(
								activity.context,
								"Please give the reason why are you logout before time",
								Toast.LENGTH_SHORT);
			} else {

				activity.logout(str_reason);
			}

		} else {
			activity.logout("");

		}
	}
}
