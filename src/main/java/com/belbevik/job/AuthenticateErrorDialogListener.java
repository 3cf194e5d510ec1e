/*
 * Cancels the server-error dialog shown after a failed authentication request when its button is
 * pressed.
 */
package com.belbevik.job;

import android.content.DialogInterface;

class AuthenticateErrorDialogListener implements DialogInterface.OnClickListener {
	
	final AuthenticateTask authTask;
	
	AuthenticateErrorDialogListener(AuthenticateTask authTask) {
		this.authTask = authTask;
	}
	
	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		dialogInterface.cancel();
	}
}
