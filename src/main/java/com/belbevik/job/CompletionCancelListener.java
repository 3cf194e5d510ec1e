/*
 * Handles the "No" button of the completion confirmation dialog by cancelling that dialog, so no
 * done status is sent.
 */
package com.belbevik.job;

import android.content.DialogInterface;

class CompletionCancelListener implements DialogInterface.OnClickListener {

	final CompletionConfirmListener parent;
	
	CompletionCancelListener(CompletionConfirmListener parent){
		this.parent = parent;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
