/*
 * Click handler that finishes the Mapseting screen, so the user returns to the previous screen.
 */
package com.belbevik.job;

import android.view.View;

class MapSettingCloseListener implements View.OnClickListener {

    final Mapseting settingActivity;

    MapSettingCloseListener(Mapseting a) {
        this.settingActivity = a;
    }

    public void onClick(View v) {
        this.settingActivity.finish();
    }
}
