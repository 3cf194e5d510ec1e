package com.belbevik.job;

import android.view.View;
import android.widget.Toast;

import com.belbevik.job.dialog.AppUtils;
import com.belbevik.job.task.ProgressTask;

/**
 * Clear button of the settings screen: asks the server to drop this device's registration.
 */
class ClearClickListener implements View.OnClickListener {
	final AppSettingActivity activity;

	ClearClickListener(AppSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (AppUtils.isInternetAvailable(activity)) {
			ProgressTask task = new ClearRegistrationTask(this, activity, "Clear Registration", "Please wait...", false);
			task.execute();
		} else {
			AppUtils.showToast(activity, "No active internet connection available, please try again later", Toast.LENGTH_SHORT);
		}
	}
}
