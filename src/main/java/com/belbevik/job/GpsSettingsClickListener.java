/*
 * Dialog button handler for the GPS prompt. It reopens the location settings until location is
 * enabled, and after that it closes the GpsOnOffDialog.
 */
package com.belbevik.job;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.belbevik.job.dialog.AppUtils;

class GpsSettingsClickListener implements DialogInterface.OnClickListener {

	final GpsOnOffDialog dialog;

	GpsSettingsClickListener(GpsOnOffDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		// this.dialog is the GpsOnOffDialog field, not the DialogInterface parameter of the same
		// name. The settings screen is opened with request code 1.
		if (!AppUtils.isLocationEnabled(this.dialog.context)) {
			this.dialog
					.startActivityForResult(
							new Intent(
									Settings.ACTION_LOCATION_SOURCE_SETTINGS),
							1);
		} else {
			this.dialog.finish();
		}

	}
}
