/*
 * OK handler for LoginTask's no-response alert; it cancels the dialog and does not retry.
 */
package com.belbevik.job;

import android.content.DialogInterface;

class NoResponseDismissListener implements DialogInterface.OnClickListener
{
	final LoginTask loginTask;

	NoResponseDismissListener(LoginTask loginTask)
	{
		this.loginTask = loginTask;

	}

	public void onClick(DialogInterface dialog, int id)
	{
		dialog.cancel();
	}
}
