/*
 * The "Ok" button of the panic send error dialog; pressing it only cancels that dialog.
 */
package com.belbevik.job;

import android.content.DialogInterface;

class PanicErrorCancelListener implements DialogInterface.OnClickListener {

	final JobPanicSendTask parent;
	PanicErrorCancelListener(JobPanicSendTask parent) {
		this.parent =parent;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
