/*
 * Subclasses call openJobs or openJobList first, since every other helper works on the jobs field
 * it sets. openJob, yes and alertText drive the dialogs, and history reads back the job history
 * the screen stored.
 */
package com.belbevik.job;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Looper;
import android.widget.ExpandableListView;

import com.belbevik.job.database.PatrolDatabase;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** Opens JobActivity with the prefs a job-mode sign-in leaves, and works its job dialog. */
abstract class JobScreenSupport extends TestSupport {
	JobActivity jobs;

	JobActivity openJobs(String mobile) {
		// Written before the activity is built, so the prefs are present when it starts.
		pref("ip_address", "127.0.0.1");
		pref("Mobile_Number", mobile);
		pref("client_id", "7");
		pref("is_user_login", "1");
		pref("track", "N");
		pref("alertpopup_min", "5");
		pref("tracking_Setting", "!#MON,TUE,WED,THU,FRI#" + mobile
				+ ",01/01/2025,31/01/2025,09:00 AM,06:00 PM,N,0,N,10,J,N,N,VALID,Please switch on GPS,0,3,5,30");
		return jobs = Robolectric.buildActivity(JobActivity.class).setup().get();
	}

	JobActivity openJobList() {
		openJobs(JOB_MOBILE);
		// The adapter appears only after the job list reply is handled, so this waits for it.
		await(() -> jobs.jobListAdapter != null);
		return jobs;
	}

	/** Clicks the child row of a job, as a person does, and returns the job dialog. */
	Dialog openJob(int group) {
		ExpandableListView list = jobs.expandableList;
		// A child row has a flat position only while its group is expanded.
		list.expandGroup(group);
		list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, 0)), 0);
		// Runs the work the click posted, so jobs.dialog is set when this returns.
		shadowOf(Looper.getMainLooper()).idle();
		return jobs.dialog;
	}

	static void yes() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idles so the click's handlers finish before the caller checks the result.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String alertText() {
		// Null when no alert has been shown yet, so waits can poll it.
		return ShadowAlertDialog.getLatestAlertDialog() == null ? null
				: shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** Job numbers (and request types) of the stored job history rows. */
	String history() {
		PatrolDatabase db = new PatrolDatabase(app);
		db.open();
		Cursor c = db.queryTable("Table_history_jobdetails");
		StringBuilder sb = new StringBuilder();
		while (c.moveToNext()) {
			// Each row gives the job id and then the request type with no gap, e.g. "1001R"; rows
			// are separated by spaces, and the last space is trimmed.
			sb.append(c.getString(c.getColumnIndex("COLOUMN_HISTORY_JOB_ID")))
					.append(c.getString(c.getColumnIndex("COLOUMN_HISTORY_REQUEST_TYPE"))).append(' ');
		}
		c.close();
		db.close();
		return sb.toString().trim();
	}
}
