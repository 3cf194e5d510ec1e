/*
 * Dialog button handler that only cancels the dialog it belongs to; the stored activity is never
 * read here.
 */
package com.belbevik.job;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
    final JobActivity activity;

    DismissDialogListener(final JobActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final DialogInterface dialogInterface, final int i) {
        dialogInterface.cancel();
    }
}
