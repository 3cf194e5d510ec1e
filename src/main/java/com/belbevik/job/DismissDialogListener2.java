/*
 * Button click handler that only cancels the dialog it was built with; LoginTask uses it for the
 * skip button of the expired-version dialog.
 */
package com.belbevik.job;

import android.app.Dialog;
import android.view.View;

class DismissDialogListener2 implements android.view.View.OnClickListener
{
	private final Dialog dialog;

	final LoginTask loginTask;

	DismissDialogListener2(LoginTask loginTask, Dialog dialog)
	{
		this.loginTask = loginTask;
		this.dialog = dialog;
	}

	public void onClick(View v)
	{
		dialog.cancel();
	}
}
