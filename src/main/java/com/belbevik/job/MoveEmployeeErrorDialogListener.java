/*
 * OK-button handler for the server-error dialog raised by MoveEmployeeTask; it cancels the dialog
 * and leaves the form open for a retry.
 */
package com.belbevik.job;

import android.content.DialogInterface;

class MoveEmployeeErrorDialogListener implements DialogInterface.OnClickListener {

    final MoveEmployeeTask owner;

    MoveEmployeeErrorDialogListener(MoveEmployeeTask a) {
        this.owner = a;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
