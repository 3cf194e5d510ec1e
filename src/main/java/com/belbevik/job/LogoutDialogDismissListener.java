package com.belbevik.job;

import android.content.DialogInterface;

class LogoutDialogDismissListener implements DialogInterface.OnClickListener {
  final LogoutTask2 logoutTask;

  LogoutDialogDismissListener(LogoutTask2 paramLoginLogoutTask) {
    this.logoutTask = paramLoginLogoutTask; }

  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt) {
    paramDialogInterface.cancel();
  }
}
