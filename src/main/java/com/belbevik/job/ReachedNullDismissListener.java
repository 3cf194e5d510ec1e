/*
 * Button handler for the alert shown when the reached task gets a null result; it just cancels
 * that alert.
 */
package com.belbevik.job;

import android.content.DialogInterface;

class ReachedNullDismissListener implements DialogInterface.OnClickListener {
    final MarkJobReachedTask owner;

    ReachedNullDismissListener(final MarkJobReachedTask owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        dialog.cancel();
    }
}
