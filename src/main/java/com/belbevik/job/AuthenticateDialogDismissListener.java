/*
 * Cancels the dialog whose button was pressed and keeps a reference to the authentication activity
 * that created this listener.
 */
package com.belbevik.job;

import android.content.DialogInterface;

class AuthenticateDialogDismissListener implements DialogInterface.OnClickListener {
	
	final AutenticateActivity activity;
	
	AuthenticateDialogDismissListener(AutenticateActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		dialogInterface.cancel();
	}
}
