/*
 * Cancels a dialog shown by the personal tracker activity when its button is pressed, and keeps
 * that activity as a field.
 */
package com.belbevik.job;

import android.content.DialogInterface;

class TrackerDialogDismissListener implements DialogInterface.OnClickListener {
  final PersonalTrackerActivity activity;

  TrackerDialogDismissListener(PersonalTrackerActivity this$0) {
    this.activity = this$0; }

  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt) {
    paramDialogInterface.cancel();
  }
}
