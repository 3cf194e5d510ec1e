/*
 * The "Ok" button of the job list server error dialog; pressing it only cancels that dialog.
 */
package com.belbevik.job;

import android.content.DialogInterface;

class JobListErrorCancelListener implements DialogInterface.OnClickListener{

	final JobListLoadTask parent;
	
	JobListErrorCancelListener(JobListLoadTask parent){
		this.parent = parent;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}

}
