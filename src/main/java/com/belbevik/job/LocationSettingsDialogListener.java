/*
 * OK-button handler for LoginTask's GPS alert. If location is still off when OK is pressed, it
 * opens the system location settings for a result with request code 1; otherwise it finishes the
 * login activity.
 */
package com.belbevik.job;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.belbevik.job.dialog.AppUtils;

class LocationSettingsDialogListener implements android.content.DialogInterface.OnClickListener

{
	final LoginTask loginTask;

	LocationSettingsDialogListener(LoginTask loginTask)
	{
		this.loginTask = loginTask;

	}

	public void onClick(DialogInterface dialog, int which)
	{
		if (!AppUtils.isLocationEnabled(loginTask.loginActivity))
		{
			Intent intent = new Intent(
					Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			loginTask.loginActivity.startActivityForResult(intent, 1);

		}
		else
		{

			loginTask.loginActivity.finish();
		}
	}
}
