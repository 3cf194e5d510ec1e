/*
 * Button handler for the server-error alert of the reached task; it only cancels the alert and
 * never reads the task.
 */
package com.belbevik.job;

import android.content.DialogInterface;

class ReachedErrorDismissListener implements DialogInterface.OnClickListener {
    final MarkJobReachedTask owner;

    ReachedErrorDismissListener(final MarkJobReachedTask owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        dialog.cancel();
    }
}
