/*
 * Click handler whose only work is the activity's photo request; the clicked view is not used.
 */
package com.belbevik.job;

import android.view.View;

class TakePhotoClickListener implements View.OnClickListener {

	final JobActivity activity;
	
	TakePhotoClickListener(JobActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		// Delegates to the activity's requestPhoto.
		activity.requestPhoto();

	}

}
