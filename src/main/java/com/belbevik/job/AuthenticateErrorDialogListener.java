package com.belbevik.job;

import android.content.DialogInterface;

class AuthenticateErrorDialogListener implements DialogInterface.OnClickListener {
	
	final AuthenticateTask authTask;
	
	AuthenticateErrorDialogListener(AuthenticateTask this$0) {
		authTask = this$0;
	}
	
	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		dialogInterface.cancel();
	}
}
