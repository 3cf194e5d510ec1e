/*
 * Base for tracking tests. Before each test it writes the preferences of a signed-in job-mode
 * device and resets the static location state in AppUtils, GpsManager and LocationTracker; the
 * reset runs again after each test. The helpers start NetworkService, feed a simulated fix or raw
 * NMEA sentences, run TrackingService once until it stops itself, and count or open PatrolDatabase
 * tables. startLocation must come before nmea, since nmea goes through GpsManager.instance, which
 * the reset sets to null.
 */
package com.belbevik.job;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.belbevik.job.database.PatrolDatabase;
import com.belbevik.job.dialog.AppUtils;
import com.belbevik.job.location.GpsManager;
import com.belbevik.job.location.LocationTracker;
import com.belbevik.job.service.NetworkService;
import com.belbevik.job.service.TrackingService;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

/** A device signed in and logged in as 5550200011 (job mode), with the location state of a fresh start. */
abstract class TrackingSupport extends TestSupport {

	@Before
	public void signedIn() {
		String[][] prefs = {{"ip_address", "127.0.0.1"}, {"Mobile_Number", JOB_MOBILE}, {"client_id", "7"}, {"is_user_login", "1"},
				{"tracking_Setting", "!#MON,TUE,WED,THU,FRI#5550200011,01/01/2025,31/01/2025,09:00 AM,06:00 PM,N,0,N,10,J,Y,N,VALID,Please switch on GPS,0,3,5,30"},
				{"gps_setting", "N"}, {"track", "Y"}, {"timeinterval", "10"}, {"custmsg", "Please switch on GPS"}, {"alrtvoice_count", "3"},
				{"alertpopup_min", "5"}, {"alertpopupshow_sec", "30"}, {"versioncode", "12"}};
		for (String[] p : prefs) {
			pref(p[0], p[1]);
		}
		resetLocation();
	}

	/** The location state of a fresh start, also left behind for the tests that run next in this JVM. */
	@After
	public void resetLocation() {
		// These are statics, so without the reset a fix or count from one test would carry into
		// the next.
		AppUtils.lastGpsStatus = "V";
		AppUtils.gpsFixCount = 0;
		AppUtils.currentLatitude = AppUtils.currentLongitude = 0;
		AppUtils.networkLatitude = AppUtils.networkLongitude = AppUtils.gpsAccuracy = 0;
		AppUtils.alertMessage = "";
		AppUtils.periodicSyncPending = true;
		GpsManager.instance = null;
		LocationTracker.instance = null;
	}

	/** One alarm run of the tracking service, to its end; its upload results wait for the main looper. */
	void track() {
		TrackingService s = Robolectric.buildService(TrackingService.class, new Intent(app, TrackingService.class)).create().startCommand(0, 1).get();
		// Waits up to 500 × 20 ms, about 10 s, for the service to stop itself; the assertion fails
		// the test if it never does.
		for (int i = 0; i < 500 && !shadowOf(s).isStoppedBySelf(); i++) {
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		assertTrue(shadowOf(s).isStoppedBySelf());
	}

	void startLocation() {
		Robolectric.buildService(NetworkService.class).create().startCommand(0, 1);
	}

	void fix(String provider, double lat, double lon) {
		Location l = new Location(provider);
		l.setLatitude(lat);
		l.setLongitude(lon);
		l.setAccuracy(25);
		l.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
		// Idles the main looper so that listeners registered there receive the location before
		// this returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	void nmea(String sentence) {
		GpsManager.instance.nmeaListener.onNmeaReceived(0, sentence);
	}

	/** Enough active RMC sentences at 12.9716 N, 77.5946 E for the tracking service to take the GPS fix. */
	void gpsFix() {
		// Twenty, because the tracking service needs twenty active sentences in a row before it
		// takes the fix.
		for (int i = 0; i < 20; i++) {
			nmea("$GPRMC,101500,A,1258.296,N,07735.676,E,000.5,054.7,230394,,,A*7C");
		}
	}

	int rows(String table) {
		// Opens and closes its own connection, so counts can be taken between runs.
		PatrolDatabase db = new PatrolDatabase(app);
		db.open();
		Cursor c = db.queryTable(table);
		int n = c.getCount();
		c.close();
		db.close();
		return n;
	}

	PatrolDatabase db() {
		// Returned open; callers close it after writing.
		return new PatrolDatabase(app).open();
	}
}
