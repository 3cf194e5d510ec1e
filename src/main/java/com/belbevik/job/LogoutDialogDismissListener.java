/*
 * Cancels the logout task's dialog when its button is pressed, and keeps a reference to the
 * TrackerLogoutTask that created this listener.
 */
package com.belbevik.job;

import android.content.DialogInterface;

class LogoutDialogDismissListener implements DialogInterface.OnClickListener {
  final TrackerLogoutTask logoutTask;

  LogoutDialogDismissListener(TrackerLogoutTask paramLoginLogoutTask) {
    this.logoutTask = paramLoginLogoutTask; }

  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt) {
    paramDialogInterface.cancel();
  }
}
