/*
 * The "Ok" button of the reach path's location-off prompt. It opens the system location settings
 * with request code 1, where the completion path uses 3.
 */
package com.belbevik.job;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

class ReachLocationSettingsListener implements DialogInterface.OnClickListener {

	final ReachConfirmYesListener parent;

	ReachLocationSettingsListener(ReachConfirmYesListener parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface objectDialog, int which1) {
		parent.parent.activity.startActivityForResult(new Intent(
				Settings.ACTION_LOCATION_SOURCE_SETTINGS), 1);
	}

}
