/*
 * Handles taps on a child row of the job list. It looks up the job by its group position and opens
 * the job dialog only if the job's status is not "done"; otherwise it shows a toast.
 */
package com.belbevik.job;

import android.view.View;
import android.widget.ExpandableListView;

import com.belbevik.job.dialog.AppUtils;
import com.jobs.model.JobItem;

class JobChildClickListener implements ExpandableListView.OnChildClickListener {

	final JobListLoadTask parent;

	JobChildClickListener(JobListLoadTask parent) {
		this.parent = parent;
	}
	
	@Override
	public boolean onChildClick(ExpandableListView parent1, View v,
			int groupPosition, int childPosition, long id) {
		// Any failure here, such as a group position beyond jobItems or a null status, is printed
		// and then ignored.
		try {
			JobItem others = parent.activity.jobItems
					.get(groupPosition);
			System.out.println("job:"
					+ String.valueOf(parent.activity.jobItems));
			String status = others.status;
			if (!status.equalsIgnoreCase("done")) {
				parent.activity.showJobDialog(groupPosition, v);
			} else {
				AppUtils.showToast(parent.activity.context,
						"JOB is already marked as completed", 0);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returning false reports the click as not handled by this listener.
		return false;

	}

}
