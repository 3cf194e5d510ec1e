/*
 * Adds nothing of its own; all click handling comes from ExpiredYesClickListener, given the same
 * LoginTask.
 */
package com.belbevik.job;

/**
 * Yes button of the login's upgrade dialog: opens the app's store page, as the expired dialog's
 * Yes does. Login does not go on.
 */
class UpgradeYesClickListener extends ExpiredYesClickListener {

	UpgradeYesClickListener(LoginTask loginTask) {
		super(loginTask);
	}
}
