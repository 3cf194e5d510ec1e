/*
 * Tests single alarm runs of TrackingService against the server's EmployeeCurrent_V8 uploads and
 * the Table_Perodic_Data queue. It covers network fixes, offline queueing with the cap on queued
 * rows sent per run, refused uploads, GPS fixes from NMEA sentences, the void record for
 * gps_setting Y, and offline reach records in Table_history_jobdetails. queue() writes rows
 * straight into the database, so the next run finds them already pending.
 */
package com.belbevik.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

import com.belbevik.job.database.PatrolDatabase;
import com.belbevik.job.service.TrackingService;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TrackingServiceTest extends TrackingSupport {

	private List<Map<String, String>> uploads() {
		return server.requests("EmployeeCurrent_V8");
	}

	private void queue(String lat) {
		PatrolDatabase db = db();
		// The queued rows differ only in latitude, so each upload can be matched to its row by
		// LAT.
		db.insertPeriodicData("01-01-2025 10:00:00", "{($" + lat + ")}", lat, "77.100000", "N", "N", "Y", "Y", "25", "0", "High Accuracy", "H",
				"-", "Y", "N", "50%", "a1b2");
		db.close();
	}

	@Test
	public void alarmRunUploadsNetworkPositionAndKeepsServerPosition() {
		Robolectric.buildActivity(JobActivity.class).setup();
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
		assertEquals(10000, alarm.getIntervalMs());
		Intent intent = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(TrackingService.class.getName(), intent.getComponent().getClassName());

		startLocation();
		fix(LocationManager.NETWORK_PROVIDER, 12.9716, 77.5946);
		Robolectric.buildService(TrackingService.class, intent).create().startCommand(0, 1);
		// serverSTATUS N follows a network-position upload, and the server then holds the
		// coordinates to six decimals.
		await(() -> "N".equals(pref("serverSTATUS")));
		assertEquals("12.971600,77.594600", server.lastPosition(JOB_MOBILE));
		assertEquals("12.971600", pref("serverlat"));
		assertEquals("77.594600", pref("serverlon"));
		assertEquals(0, rows("Table_Perodic_Data"));
	}

	@Test
	public void offlineRecordIsQueuedAndOnlineRunsSendAtMostFourQueuedRows() {
		startLocation();
		fix(LocationManager.NETWORK_PROVIDER, 12.9716, 77.5946);
		setOnline(false);
		track();
		assertEquals(1, rows("Table_Perodic_Data"));
		assertEquals(0, uploads().size());
		for (int i = 1; i <= 4; i++) {
			queue("13.00000" + i);
		}

		setOnline(true);
		track();
		// Five rows wait. The online run uploads its current record and then the four oldest
		// queued ones, so 13.000004 stays; the next run sends it after its own record, for 7
		// uploads and an empty table.
		await(() -> uploads().size() == 5 && pref("serverlat") != null);
		assertEquals(1, rows("Table_Perodic_Data"));
		// Index 1 is the record queued while offline, and queued rows go up with last_or_current
		// H.
		assertEquals("Network off", uploads().get(1).get("EMPLOYEEstatus"));
		assertEquals("H", uploads().get(2).get("last_or_current"));
		assertEquals("13.000002", uploads().get(3).get("LAT"));

		track();
		await(() -> uploads().size() == 7 && rows("Table_Perodic_Data") == 0);
		assertEquals("13.000004", uploads().get(6).get("LAT"));
	}

	@Test
	public void refusedUploadsStayQueued() {
		pref("client_id", "99");
		startLocation();
		fix(LocationManager.NETWORK_PROVIDER, 12.9716, 77.5946);
		// The server refuses client_id 99, so the record stays queued and no server position is
		// stored.
		track();
		await(() -> uploads().size() == 1 && rows("Table_Perodic_Data") == 1);
		assertNull(pref("serverlat"));
		assertNull(server.lastPosition(JOB_MOBILE));

		// not logged in: no new record, but the queued one is sent again and put back on refusal
		pref("is_user_login", "0");
		track();
		await(() -> uploads().size() == 2 && rows("Table_Perodic_Data") == 1);
		assertEquals("12.971600", uploads().get(1).get("LAT"));
		assertEquals("H", uploads().get(1).get("last_or_current"));
	}

	@Test
	public void validGpsFixNeedsTwentyActiveSentencesInARowThenUploadsDecimalDegrees() {
		startLocation();
		gpsFix();
		// A void sentence and a single active one are not enough, so this run uploads nothing;
		// after twenty active sentences the next run sends a G record. 1258.296 N is 12 +
		// 58.296/60 = 12.9716, and 07735.676 E is 77 + 35.676/60 = 77.5946.
		nmea("$GPRMC,101510,V,,,,,,,230394,,,N*53");
		nmea("$GPRMC,101510,A,1258.296,N,07735.676,E,000.5,054.7,230394,,,A*7C");
		track();
		assertEquals(0, uploads().size());
		gpsFix();
		track();
		await(() -> "G".equals(pref("serverSTATUS")));
		assertEquals("12.971600,77.594600", server.lastPosition(JOB_MOBILE));
		assertEquals("G", uploads().get(0).get("EMPLOYEEstatus"));
	}

	@Test
	public void gpsSettingYSendsVoidRecordWithoutFix() {
		pref("gps_setting", "Y");
		startLocation();
		fix(LocationManager.NETWORK_PROVIDER, 12.9716, 77.5946);
		track();
		await(() -> uploads().size() == 1 && pref("serverSTATUS") != null);
		assertEquals("V", uploads().get(0).get("EMPLOYEEstatus"));
		assertEquals("0.0000000,0.0000000", server.lastPosition(JOB_MOBILE));
	}

	@Test
	public void offlineReachIsSentByLaterRunAndRemovedOnlyOnOk() {
		PatrolDatabase db = db();
		db.insertHistoryJobDetails(JOB_MOBILE, "1001", "R", "at gate", "12.971600", "77.594600", "01-01-2025 10:00:00", "7", "", "");
		db.close();
		Robolectric.buildActivity(JobActivity.class).setup();
		// With a history row pending, the job screen shows this toast; the next tracking run sends
		// the reach and deletes the row.
		assertEquals("Sync Not Allow Job History Data Pending", ShadowToast.getTextOfLatestToast());
		track();
		assertEquals("Reached", server.jobStatus("1001"));
		assertEquals(0, rows("Table_history_jobdetails"));
		JobActivity jobs = Robolectric.buildActivity(JobActivity.class).setup().get();
		await(() -> jobs.jobItems.size() == 2);

		db = db();
		// The server doesn't know job 9999, so its reach isn't accepted and the row stays for a
		// later run.
		db.insertHistoryJobDetails(JOB_MOBILE, "9999", "R", "", "12.971600", "77.594600", "01-01-2025 10:00:00", "7", "", "");
		db.close();
		track();
		assertEquals(2, server.requests("Reach_close_confirmation_V5").size());
		assertEquals(1, rows("Table_history_jobdetails"));
	}
}
