/*
 * Button handler for the alert shown when the logout call returns null; it only cancels that
 * alert.
 */
package com.belbevik.job;

import android.content.DialogInterface;

class LogoutErrorDismissListener implements DialogInterface.OnClickListener {
    final LogoutTask owner;

    LogoutErrorDismissListener(final LogoutTask owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {

        dialog.cancel();
    }
}
