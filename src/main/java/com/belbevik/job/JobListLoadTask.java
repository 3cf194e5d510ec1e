/*
 * Background task that fetches and shows the job list for the stored phone number. work calls the
 * job details service and parses the XML reply into a JobItem; onPostExecute stores the returned
 * list on the activity. The first item's action and code act as control signals. A forced logout
 * or a re-authentication leaves the activity, "-" or "ERROR" show a message, and anything else
 * binds the list to the expandable view.
 */
package com.belbevik.job;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Xml;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.belbevik.job.adapter.JobListAdapter;
import com.belbevik.job.dialog.AppUtils;
import com.belbevik.job.task.ProgressTask;
import com.belbevik.patrol.R;
import com.jobs.model.JobItem;
import com.belbevik.job.soap.ServiceCalls;

import java.util.ArrayList;

class JobListLoadTask extends ProgressTask{

	final JobActivity activity;
	final String clientId;
	String mobileNumber;
	JobListLoadTask(JobActivity activity, Context context, String title, String text,
			boolean background) {
		super(context, title, text, background);
		this.activity=activity;
		// Both values are read once, at construction. The defaults are an empty mobile number and
		// client id "-1" when preferences lack them.
		mobileNumber = activity.preferences.getString2(activity.context,
				"", "Mobile_Number");
		clientId = activity.preferences.getString2(
				activity.context, "-1", "client_id");
	}
	@Override
	public Object work(Object... params) {
		ServiceCalls serviceCalls = new ServiceCalls();
		// The device IMEI travels as the token, alongside the stored mobile number, client id and
		// the activity's IP address.
		String token1 = AppUtils.getImei(activity.context);
		String j = serviceCalls.fetchJobDetails(mobileNumber,
				clientId, token1, "-", activity.ipAddress);
		JobItem jpd = null;
		try {
			jpd = new JobItem();
			// Xml.parse drives JobItem as a SAX content handler. A parse failure is only printed,
			// and work still returns jpd.getJobs().
			Xml.parse(j, jpd);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return jpd.getJobs();
	}

	@Override
	protected void onPostExecute(Object result) {

		super.onPostExecute(result);
		if (result != null) {
			// Only the first item is checked for control signals, so its action and code decide
			// the branch for the whole list.
			activity.jobItems = (ArrayList<JobItem>) result;
			if (activity.jobItems.size() > 0) {
				if (activity.jobItems.get(0).action.equalsIgnoreCase("FORCE LOGOUT")) {
					// Setting is_user_login to "0" before opening LoginActivity marks the session
					// as logged out. The toast shows the server's status text.
					activity.sessionPreferences.putString(activity, "0","is_user_login");
					Intent intent = new Intent(activity.context, LoginActivity.class);
					activity.startActivity(intent);
					AppUtils.showToast(activity.context, activity.jobItems.get(0).status, Toast.LENGTH_SHORT);
					activity.finish();
				} else if (activity.jobItems.get(0).action.equalsIgnoreCase("REAUTH")) {
					// REAUTH also blanks the stored mobile number, so the authentication screen
					// starts without one.
					activity.sessionPreferences.putString(activity, "","Mobile_Number");
					activity.sessionPreferences.putString(activity,"0", "is_user_login");
					AppUtils.showToast(activity.context,activity.jobItems.get(0).status, Toast.LENGTH_SHORT);
					Intent intent = new Intent(activity.context, AutenticateActivity.class);
					activity.startActivity(intent);
					activity.finish();
				} else if (activity.jobItems.get(0).code
						.equalsIgnoreCase("-")) {
					AppUtils.showToast(activity.context, "No Job Found", Toast.LENGTH_SHORT);
				} else if (activity.jobItems.get(0).code
						.equalsIgnoreCase("ERROR")) {
					AlertDialog.Builder alertBuilder = new AlertDialog.Builder(
							activity);
					alertBuilder
							.setMessage("Server error, please try again later");
					alertBuilder.setCancelable(true);
					alertBuilder.setPositiveButton("Ok",
							new JobListErrorCancelListener(this));
					AlertDialog dialog = alertBuilder.create();
					dialog.show();
				} else {
					try {
						// The list view and adapter are stored on the activity.
						// JobChildClickListener later reads jobItems through this task's activity.
						activity.expandableList = (ExpandableListView) activity.findViewById(R.id.expJobList);
						activity.jobListAdapter = new JobListAdapter(
								activity, activity.jobItems);
						activity.expandableList
								.setAdapter(activity.jobListAdapter);
						activity.expandableList
								.setOnChildClickListener(new JobChildClickListener(this));

					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}

			} else {
				AppUtils.showToast(activity.context, "No jobs Found",Toast.LENGTH_SHORT);
			}

		} else {
			// A null result gets the same server error dialog as an "ERROR" code.
			AlertDialog.Builder alertBuilder = new AlertDialog.Builder(
					activity);
			alertBuilder.setMessage("Server error, please try again later");
			alertBuilder.setCancelable(true);
			alertBuilder.setPositiveButton("Ok",
					new JobListErrorCancelListener(this));
			AlertDialog dialog = alertBuilder.create();
			dialog.show();
		}
	}
}
