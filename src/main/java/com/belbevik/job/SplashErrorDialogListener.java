/*
 * Cancels the splash-screen dialog shown when the status reply is neither "OK" nor "ERROR", once
 * its button is pressed.
 */
package com.belbevik.job;

import android.content.DialogInterface;

class SplashErrorDialogListener implements DialogInterface.OnClickListener {
  final SplashCheckTask splashTask;

  SplashErrorDialogListener(SplashCheckTask splashTask)
  {
    this.splashTask = splashTask;
  }

  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt) {
    paramDialogInterface.cancel();
  }
}
