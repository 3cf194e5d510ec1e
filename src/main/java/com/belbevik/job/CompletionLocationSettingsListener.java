/*
 * The "Ok" button on the completion path's location-off prompt. It opens the system location
 * settings screen with request code 3, where the reach path uses 1.
 */
package com.belbevik.job;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

class CompletionLocationSettingsListener implements DialogInterface.OnClickListener {

	final CompletionConfirmYesListener parent;

	CompletionLocationSettingsListener(CompletionConfirmYesListener parent) {
		this.parent = parent;
	}
	@Override
	public void onClick(DialogInterface objectDialog, int which1) {
		parent.parent.activity.startActivityForResult(new Intent(
				Settings.ACTION_LOCATION_SOURCE_SETTINGS), 3);
	}
}
