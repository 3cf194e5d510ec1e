/*
 * Checks the panic flow from the job and tracker screens. panic() picks the menu item, builds the
 * PanicActivity the screen asked for, and either lets its countdown run out or presses Cancel. It
 * then hands the result back to the screen, which sends a MobileEvent to the server. Offline, the
 * event is queued in Table_busniess_history instead, and an unknown client id gets a server-error
 * alert.
 */
package com.belbevik.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;

import com.belbevik.job.database.PatrolDatabase;
import com.belbevik.patrol.R;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PanicTest extends SessionSupport {

	/** Panic from the screen's menu: the countdown runs out, or Cancel is pressed; the result goes back to the screen. */
	private void panic(Activity home, boolean cancel) {
		shadowOf(home).clickMenuItem(R.id.action_panic);
		// The screen starts PanicActivity for a result, and that same intent is needed to build it
		// and to deliver the result back.
		Intent request = shadowOf(home).getNextStartedActivityForResult().intent;
		PanicActivity panic = Robolectric.buildActivity(PanicActivity.class, request).setup().get();
		idle(2);
		// After idle(2) the counter shows 2; in the other branch a further idle(2) lets it run
		// out.
		assertEquals("2", panic.countdownText.getText().toString());
		if (cancel) {
			panic.findViewById(R.id.btnCancel).performClick();
		} else {
			idle(2);
		}
		assertTrue(panic.isFinishing());
		// The panic activity was built on its own, so its result is handed to the screen by hand.
		shadowOf(home).receiveResult(request, shadowOf(panic).getResultCode(), shadowOf(panic).getResultIntent());
	}

	@Test
	public void jobModePanicCountsDownAndReachesTheServer() {
		JobActivity jobs = Robolectric.buildActivity(JobActivity.class, login(JOB_MOBILE, "EMP11")).setup().get();
		panic(jobs, false);
		await(() -> "Panice Send Successfully".equals(ShadowToast.getTextOfLatestToast()));
		Map<String, String> event = last(server.requests("MobileEvent"));
		assertEquals("Panic", event.get("Event_Name"));
		assertEquals(JOB_MOBILE, event.get("EID"));
		// The reported battery comes from the level SessionSupport sets up.
		assertEquals("Battery90%", event.get("batterylevel"));
	}

	@Test
	public void jobModePanicCancelledOfflineOrRefused() {
		JobActivity jobs = Robolectric.buildActivity(JobActivity.class, login(JOB_MOBILE, "EMP11")).setup().get();
		panic(jobs, true);
		setOnline(false);
		panic(jobs, false);
		// Neither the cancelled panic nor the offline one reached the server.
		assertTrue(server.requests("MobileEvent").isEmpty());
		PatrolDatabase db = new PatrolDatabase(app).open();
		Cursor row = db.queryTable("Table_busniess_history");
		// Only the offline panic is queued; the cancelled one leaves no history row.
		assertEquals(1, row.getCount());
		row.moveToFirst();
		assertEquals("panic", row.getString(row.getColumnIndex("Event_Data")));
		assertEquals("Battery90%", row.getString(row.getColumnIndex("Event_battery")));
		row.close();
		db.close();

		setOnline(true);
		// Client id 9 is unknown to the server, which answers with an error shown as an alert.
		pref("client_id", "9");
		panic(jobs, false);
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "Server Error,Try agian Later".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
	}

	@Test
	public void trackerModePanicReachesTheServer() {
		Intent next = login(TRACKER_MOBILE, "EMP12");
		assertStarted(PersonalTrackerActivity.class, next);
		PersonalTrackerActivity tracker = Robolectric.buildActivity(PersonalTrackerActivity.class, next).setup().get();
		panic(tracker, false);
		await(() -> "Panice Send Successfully".equals(ShadowToast.getTextOfLatestToast()));
		Map<String, String> event = last(server.requests("MobileEvent"));
		assertEquals("Panic", event.get("Event_Name"));
		assertEquals(TRACKER_MOBILE, event.get("EID"));
	}
}
