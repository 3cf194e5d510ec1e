package com.belbevik.job;

import android.content.DialogInterface;

class SplashErrorDialogListener implements DialogInterface.OnClickListener {
  final SplashCheckTask splashTask;

  SplashErrorDialogListener(SplashCheckTask paramLoginMobileCheckingTask)
  {
    this.splashTask = paramLoginMobileCheckingTask;
  }

  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt) {
    paramDialogInterface.cancel();
  }
}
