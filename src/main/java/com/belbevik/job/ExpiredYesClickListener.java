package com.belbevik.job;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Yes button of the login's expired dialog: opens the app's store page. Login does not go on.
 */
class ExpiredYesClickListener implements View.OnClickListener {
	final LoginTask loginTask;

	ExpiredYesClickListener(LoginTask loginTask) {
		this.loginTask = loginTask;
	}

	@Override
	public void onClick(View v) {
		String packageName = loginTask.loginActivity.getPackageName();
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
		loginTask.loginActivity.startActivity(intent);
	}
}
