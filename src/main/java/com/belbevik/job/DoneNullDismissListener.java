/*
 * Button handler for the alert shown when the done task gets a null result; it just cancels that
 * alert.
 */
package com.belbevik.job;

import android.content.DialogInterface;

class DoneNullDismissListener implements
        DialogInterface.OnClickListener {
    final MarkJobDoneTask owner;

    DoneNullDismissListener(final MarkJobDoneTask owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        dialog.cancel();
    }
}
