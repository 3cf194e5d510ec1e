/*
 * Tests the status line and the GPS alert popup on the job and tracker screens, and the job
 * screen's removal of old log files. Time moves only through the main looper's idleFor, so the
 * popup's interval, countdown and self-close all run on the virtual clock. alert() finds the
 * latest shown dialog that has an alert text view.
 */
package com.belbevik.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.belbevik.job.dialog.AppUtils;
import com.belbevik.patrol.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StatusAlertTest extends TrackingSupport {

	private static void idle(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	/** The alert popup shown last, if any is showing. */
	private static Dialog alert() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i).findViewById(R.id.alertText) != null) {
				// Only the newest alert dialog counts: if it has been dismissed, an older one that
				// is still showing is not returned.
				return shown.get(i).isShowing() ? shown.get(i) : null;
			}
		}
		return null;
	}

	private static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	@Test
	public void statusLineCountsPendingHistoryAndOpensMap() {
		JobActivity jobs = Robolectric.buildActivity(JobActivity.class).setup().get();
		String line = jobs.textTestView.getText().toString();
		assertTrue(line, line.startsWith("Version" + AppUtils.getVersionName(app) + ", ") && line.endsWith(" Only GPS Location,   History Pending: 0"));
		// The server refuses client id 99, so the tracked record stays queued and the pending
		// count becomes 1.
		pref("client_id", "99");
		startLocation();
		fix(LocationManager.NETWORK_PROVIDER, 12.9716, 77.5946);
		track();
		await(() -> rows("Table_Perodic_Data") == 1);
		// The line is only rewritten by later looper work, so a minute of virtual time is run
		// before it is read again.
		idle(60);
		assertEquals(line.replace("Pending: 0", "Pending: 1"), jobs.textTestView.getText().toString());
		jobs.textTestView.performClick();
		assertEquals(MapActivity.class.getName(), shadowOf(jobs).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void gpsOffAlertShowsStoredMessageWithCountdown() {
		pref("gps_alert", "true");
		JobActivity jobs = Robolectric.buildActivity(JobActivity.class).setup().get();
		assertNull(alert());

		setGps(false);
		// alertpopup_min is 5 in TrackingSupport, so five minutes after GPS goes off the popup
		// shows the stored custmsg.
		idle(300);
		Dialog d = alert();
		assertEquals("Please switch on GPS", text(d, R.id.alertText));
		idle(10);
		// The countdown reads 19 after 10 s, and within the next 21 s the popup closes itself
		// while the screen stays open.
		assertEquals("19", text(d, R.id.alertCountdown));
		idle(21);
		assertNull(alert());
		assertFalse(jobs.isFinishing());

		idle(280);
		d = alert();
		d.findViewById(R.id.alertButton).performClick();
		assertFalse(d.isShowing());
		idle(60);
		assertFalse(jobs.isFinishing());
	}

	@Test
	public void trackerScreenPollShowsAlertOnceGpsIsOff() {
		// With the popup interval at 1 minute and the alert turned on in Settings, the poll shows
		// nothing while GPS is on and shows the message once it is off.
		pref("alertpopup_min", "1");
		PersonalTrackerActivity tracker = Robolectric.buildActivity(PersonalTrackerActivity.class).setup().get();
		AppSettingActivity settings = openSettings(tracker);
		settings.gpsAlertCheckBox.performClick();
		settings.saveButton.performClick();
		idle(60);
		assertNull(alert());
		setGps(false);
		idle(60);
		assertEquals("Please switch on GPS", text(alert(), R.id.alertText));
	}

	@Test
	public void jobScreenRemovesLogFilesOlderThanTwentyDays() throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory(), "PATROLTEST");
		dir.mkdirs();
		// Names the files by day: the one dated exactly 20 days back must survive, the one 21 days
		// back must go, and a name that isn't a date is left alone.
		SimpleDateFormat day = new SimpleDateFormat("dd-MM-yyy", Locale.US);
		Calendar c = Calendar.getInstance();
		File today = new File(dir, day.format(c.getTime()) + ".txt");
		c.add(Calendar.DATE, -20);
		File cutoff = new File(dir, day.format(c.getTime()) + ".txt");
		c.add(Calendar.DATE, -1);
		File old = new File(dir, day.format(c.getTime()) + ".txt");
		File other = new File(dir, "notes.txt");
		for (File f : new File[] {today, cutoff, old, other}) {
			assertTrue(f.createNewFile());
		}
		Robolectric.buildActivity(JobActivity.class).setup();
		assertFalse(old.exists());
		assertTrue(today.exists() && cutoff.exists() && other.exists());
	}
}
