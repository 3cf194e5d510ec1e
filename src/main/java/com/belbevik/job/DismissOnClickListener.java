/*
 * View click handler that cancels the dialog given at construction; the activity reference is kept
 * but onClick never uses it.
 */
package com.belbevik.job;

import android.app.Dialog;
import android.view.View;

class DismissOnClickListener implements View.OnClickListener {
    final JobActivity activity;

    private final Dialog dialog;

    DismissOnClickListener(final JobActivity activity, final Dialog dialog) {
        this.activity = activity;

        this.dialog = dialog;
    }

    @Override
    public void onClick(final View view) {
        dialog.cancel();
    }
}
