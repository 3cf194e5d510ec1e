/*
 * Same handling as LocationSettingsDialogListener, but for the GPS alert raised on the
 * skip-upgrade path. It reaches the login activity through SkipUpgradeListener's LoginTask, opens
 * the location settings with request code 1 when location is off, and otherwise finishes the
 * activity.
 */
package com.belbevik.job;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.belbevik.job.dialog.AppUtils;

class LocationSettingsOkListener implements android.content.DialogInterface.OnClickListener

{
	final SkipUpgradeListener skipListener;

	LocationSettingsOkListener(SkipUpgradeListener skipListener)
	{
		this.skipListener = skipListener;

	}

	public void onClick(DialogInterface dialog, int which)
	{
		if (!AppUtils.isLocationEnabled(skipListener.loginTask.loginActivity))
		{
			Intent intent = new Intent(
					Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			skipListener.loginTask.loginActivity.startActivityForResult(intent, 1);

		}
		else
		{

			skipListener.loginTask.loginActivity.finish();
		}
	}
}
