package com.belbevik.job;

import android.content.DialogInterface;

class AuthenticateDialogDismissListener implements DialogInterface.OnClickListener {
	
	final AutenticateActivity activity;
	
	AuthenticateDialogDismissListener(AutenticateActivity this$0) {
		activity = this$0;
	}
	
	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		dialogInterface.cancel();
	}
}
