/*
 * Cancels the panic-send task's dialog when its button is pressed, and keeps the task passed in as
 * a field.
 */
package com.belbevik.job;

import android.content.DialogInterface;

class PanicDialogDismissListener implements DialogInterface.OnClickListener {
	final TrackerPanicSendTask panicTask;

	PanicDialogDismissListener(TrackerPanicSendTask this$0) {
		panicTask = this$0;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		dialog.cancel();
	}
}
