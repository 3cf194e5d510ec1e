/*
 * Cancels the splash-screen dialog shown when the status call returns no result at all, once its
 * Ok button is pressed.
 */
package com.belbevik.job;

import android.content.DialogInterface;

class SplashFallbackDialogListener implements DialogInterface.OnClickListener {
  final SplashCheckTask splashTask;

  SplashFallbackDialogListener(SplashCheckTask splashTask)
  {
    this.splashTask = splashTask;
  }

  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt) {
    paramDialogInterface.cancel();
  }
}
