/*
 * Checks the reach and done buttons of a job against the server, offline and with location turned
 * off. JobScreenSupport provides the job list (openJobList, openJob), confirms prompts with yes()
 * and reads the queued history. Index 1 of jobItems is job 1002 and index 0 is job 1001, and each
 * test checks that only the chosen job changes. Offline actions change the local status and queue
 * history rows. With location off, the app first opens location settings and sends the status on a
 * countdown after the user returns.
 */
package com.belbevik.job;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;

import com.belbevik.patrol.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReachDoneTest extends JobScreenSupport {

	private void setLocation(boolean on) {
		// Switches the location services flag the app checks before sending a reach or done.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(on);
	}

	@Test
	public void reachThenCompleteTheSecondJob() {
		openJobList();
		openJob(1).findViewById(R.id.btn_reach).performClick();
		assertEquals("Do you want to confirm reach", alertText());
		yes();
		// The status changes only after the server replies, so the test waits for it.
		await(() -> "Reached".equals(jobs.jobItems.get(1).status));
		assertEquals("Reached", server.jobStatus("1002"));
		assertEquals("Reached job location, set at server", ShadowToast.getTextOfLatestToast());
		assertEquals("pending", jobs.jobItems.get(0).status);

		openJob(1).findViewById(R.id.btn_done).performClick();
		assertEquals("Do you wish to confirm completion of this job", alertText());
		yes();
		await(() -> "Done".equals(jobs.jobItems.get(1).status));
		assertEquals("Done", server.jobStatus("1002"));
		assertEquals("pending", server.jobStatus("1001"));
	}

	@Test
	public void offlineReachAndDoneAreStoredAsHistory() {
		openJobList();
		setOnline(false);
		openJob(1).findViewById(R.id.btn_reach).performClick();
		yes();
		// The second yes() dismisses this notice, and the status then changes locally only.
		assertEquals("No active internet,Job Reach status will be sent when active internet", alertText());
		yes();
		assertEquals("Reached", jobs.jobItems.get(1).status);
		openJob(1).findViewById(R.id.btn_done).performClick();
		yes();
		assertEquals("No active internet,Job complition status will be sent when active internet", alertText());
		yes();
		assertEquals("Done", jobs.jobItems.get(1).status);
		// Back on the prompt keeps the completion as Ok does
		openJob(0).findViewById(R.id.btn_done).performClick();
		yes();
		ShadowAlertDialog.getLatestAlertDialog().onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Done", jobs.jobItems.get(0).status);
		// Queued rows read as job number plus R for reach or D for done, in the order they were
		// made.
		assertEquals("1002R 1002D 1001D", history());
		// Nothing went to the server, so job 1002 is still pending there.
		assertEquals("pending", server.jobStatus("1002"));
	}

	@Test
	public void backFromLocationSettingsTheCountdownSendsForTheOpenedJob() {
		openJobList();
		// Reach asks for settings with request code 1 and done with 3.
		int[][] paths = { { R.id.btn_reach, 1 }, { R.id.btn_done, 3 } };
		String[] expected = { "Reached", "Done" };
		for (int i = 0; i < 2; i++) {
			setLocation(false);
			Dialog job = openJob(1);
			job.findViewById(paths[i][0]).performClick();
			yes();
			// The first yes() confirms the action and the second accepts the prompt to turn
			// location on.
			yes();
			IntentForResult settings = shadowOf(jobs).getNextStartedActivityForResult();
			assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());
			assertEquals(paths[i][1], settings.requestCode);
			setLocation(true);
			// Location is already back on when the result arrives, so a CANCELED result still goes
			// ahead.
			shadowOf(jobs).receiveResult(settings.intent, Activity.RESULT_CANCELED, new Intent());
			// The status is sent when a countdown runs out, so the looper is advanced 16 seconds.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
			String status = expected[i];
			await(() -> status.equals(jobs.jobItems.get(1).status));
			assertEquals(status, server.jobStatus("1002"));
			assertEquals("1001 pending", jobs.jobItems.get(0).jobNo + " " + jobs.jobItems.get(0).status);
		}
	}
}
