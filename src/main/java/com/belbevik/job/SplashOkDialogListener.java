package com.belbevik.job;

import android.content.DialogInterface;

class SplashOkDialogListener implements DialogInterface.OnClickListener {
  final SplashCheckTask splashTask;

  SplashOkDialogListener(SplashCheckTask paramLoginMobileCheckingTask)
  {
    this.splashTask = paramLoginMobileCheckingTask;
  }

  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt) {
    paramDialogInterface.cancel();
  }
}
