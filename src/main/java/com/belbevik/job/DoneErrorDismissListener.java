/*
 * Button handler for the server-error alert of the done task; it only cancels the alert and never
 * reads the task.
 */
package com.belbevik.job;

import android.content.DialogInterface;

class DoneErrorDismissListener implements
        DialogInterface.OnClickListener {
    final MarkJobDoneTask owner;

    DoneErrorDismissListener(final MarkJobDoneTask owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        dialog.cancel();
    }
}
