/*
 * Click handler that finishes MapMenuActivity, returning the user to the screen beneath it.
 */
package com.belbevik.job;

import android.view.View;

class MapMenuCloseListener implements View.OnClickListener {

    final MapMenuActivity activity;

    MapMenuCloseListener(MapMenuActivity a) {
        this.activity = a;
    }

    public void onClick(View v) {
        activity.finish();
    }
}
