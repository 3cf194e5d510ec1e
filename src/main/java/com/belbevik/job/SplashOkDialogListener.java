/*
 * Cancels the splash-screen dialog shown when the server answers the status call with "ERROR",
 * once Ok is pressed.
 */
package com.belbevik.job;

import android.content.DialogInterface;

class SplashOkDialogListener implements DialogInterface.OnClickListener {
  final SplashCheckTask splashTask;

  SplashOkDialogListener(SplashCheckTask splashTask)
  {
    this.splashTask = splashTask;
  }

  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt) {
    paramDialogInterface.cancel();
  }
}
