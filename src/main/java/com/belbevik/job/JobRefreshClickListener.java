package com.belbevik.job;

import android.view.View;

class JobRefreshClickListener implements View.OnClickListener {

	final JobActivity activity;
	
	JobRefreshClickListener(JobActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		// Refresh delegates to the activity's requestPhoto.
		activity.requestPhoto();

	}

}
