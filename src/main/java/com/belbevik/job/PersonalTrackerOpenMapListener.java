/*
 * Click handler on the personal tracker screen that opens MapActivity on top of it; the tracker is
 * not finished, so it stays on the back stack.
 */
package com.belbevik.job;

import android.content.Intent;
import android.view.View;

class PersonalTrackerOpenMapListener implements View.OnClickListener {

    final PersonalTrackerActivity activity;

    PersonalTrackerOpenMapListener(PersonalTrackerActivity a) {
        this.activity = a;
    }

    public void onClick(View v) {

        Intent i = new Intent(activity, MapActivity.class);
        activity.startActivity(i);
    }
}
