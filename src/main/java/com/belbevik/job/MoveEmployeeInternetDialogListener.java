/*
 * OK-button handler for the no-internet dialog shown on submit; cancelling it keeps the entered
 * form so the user can submit again.
 */
package com.belbevik.job;

import android.content.DialogInterface;

class MoveEmployeeInternetDialogListener implements DialogInterface.OnClickListener {

    final MoveEmployeeSubmitListener owner;

    MoveEmployeeInternetDialogListener(MoveEmployeeSubmitListener a) {
        this.owner = a;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
