/*
 * Handles "No" in the reach confirmation dialog by cancelling it, so no reach status is sent.
 */
package com.belbevik.job;

import android.content.DialogInterface;

class ReachCancelListener implements DialogInterface.OnClickListener {

	final ReachConfirmListener parent;

	ReachCancelListener(ReachConfirmListener parent) {
		this.parent = parent;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
