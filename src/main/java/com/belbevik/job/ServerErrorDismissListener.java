/*
 * OK handler for LoginTask's server-error alert; it cancels the dialog and takes no other action.
 */
package com.belbevik.job;

import android.content.DialogInterface;

class ServerErrorDismissListener implements DialogInterface.OnClickListener
{
	final LoginTask loginTask;

	ServerErrorDismissListener(LoginTask loginTask)
	{
		this.loginTask = loginTask;

	}

	public void onClick(DialogInterface dialog, int id)
	{
		dialog.cancel();
	}
}
