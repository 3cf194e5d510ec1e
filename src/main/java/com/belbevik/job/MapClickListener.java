/*
 * Click handler that opens MapActivity as a plain activity start, without waiting for a result.
 */
package com.belbevik.job;

import android.content.Intent;
import android.view.View;

class MapClickListener implements View.OnClickListener {

	final JobActivity activity;
	
	MapClickListener(JobActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity,
				MapActivity.class);
		activity.startActivity(intent);
	}

}
