/*
 * Robolectric tests of the jobs screen against the test server. They cover the list built from
 * Job_Details_V4, the session ends the server forces, empty and failing replies, and the checks
 * that stop a sync before any request is sent.
 */
package com.belbevik.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.belbevik.job.database.PatrolDatabase;
import com.belbevik.patrol.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.SoapServer;

@RunWith(RobolectricTestRunner.class)
public class JobListTest extends JobScreenSupport {

	@Test
	public void listShowsTheEmployeesJobs() {
		openJobList();
		assertEquals(2, jobs.expandableList.getExpandableListAdapter().getGroupCount());
		// Group 1 is the second job; its row shows the description, and the status after a "Status
		// : " prefix.
		View row = jobs.jobListAdapter.getGroupView(1, false, null, jobs.expandableList);
		assertEquals("Patrol car park B", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
		assertEquals("Status : pending", ((TextView) row.findViewById(android.R.id.text2)).getText().toString());
		assertEquals(JOB_MOBILE, server.requests("Job_Details_V4").get(0).get("EID"));
	}

	@Test
	public void forceLogoutAndReauthEndTheSession() {
		// Each case gives the mobile, the screen started next, the Mobile_Number left behind and
		// the toast. A forced logout keeps the number for the login screen, while
		// re-authentication clears it to "".
		String[][] cases = { { "5550200013", LoginActivity.class.getName(), "5550200013",
				"You have been logged out by the administrator" },
				{ "5550200014", AutenticateActivity.class.getName(), "", "Please authenticate this mobile again" } };
		for (String[] c : cases) {
			JobActivity a = openJobs(c[0]);
			await(a::isFinishing);
			Intent next = shadowOf(a).getNextStartedActivity();
			assertEquals(c[1], next.getComponent().getClassName());
			assertEquals("0", pref("is_user_login"));
			assertEquals(c[2], pref("Mobile_Number"));
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void noJobsAndServerErrors() throws Exception {
		openJobs(TRACKER_MOBILE);
		await(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("No Job Found", ShadowToast.getTextOfLatestToast());
		// With no jobs, the adapter is never created.
		assertNull(jobs.jobListAdapter);

		// Client id 8 draws a server error reply; stopping the server afterwards shows the same
		// alert from a failed connection.
		pref("client_id", "8");
		shadowOf(jobs).clickMenuItem(R.id.action_sync);
		await(() -> alertText() != null && alertText().startsWith("Server error"));

		server.stop();
		try {
			// Clears the earlier alert, so the wait below needs a new one.
			ShadowAlertDialog.reset();
			shadowOf(jobs).clickMenuItem(R.id.action_sync);
			await(() -> alertText() != null && alertText().startsWith("Server error"));
		} finally {
			// Restarted in finally, so later tests still have a server.
			server = SoapServer.start("stubs/server/server-data.txt");
		}
	}

	@Test
	public void syncIsRefusedWhileJobHistoryIsPendingAndOffline() {
		openJobList();
		PatrolDatabase db = new PatrolDatabase(app);
		db.open();
		db.insertHistoryJobDetails(JOB_MOBILE, "1001", "R", "", "0.0", "0.0", "now", "7", "", "");
		db.close();
		shadowOf(jobs).clickMenuItem(R.id.action_sync);
		// A pending job history row blocks sync with a toast, before the network check.
		assertEquals("Sync Not Allow Job History Data Pending", ShadowToast.getTextOfLatestToast());
		setOnline(false);
		shadowOf(jobs).clickMenuItem(R.id.action_sync);
		assertEquals("No active internet connection available, please try again later", alertText());
		// Only the request made when the list opened reached the server.
		assertEquals(1, server.requests("Job_Details_V4").size());
	}
}
