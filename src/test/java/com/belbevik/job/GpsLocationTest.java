/*
 * Checks how location input lands in AppUtils statics and in prefs. NMEA sentences fed after
 * JobActivity starts GPS fill the GPS fields, and only RMC sentences count. A void fix clears the
 * speed and the fix count. GPS and network provider fixes fill separate fields, and sentences keep
 * arriving after the listener restarts.
 */
package com.belbevik.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.location.LocationManager;
import android.os.Looper;

import com.belbevik.job.dialog.AppUtils;
import com.belbevik.job.location.GpsManager;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GpsLocationTest extends TrackingSupport {

	@Test
	public void jobScreenStartsGpsAndSentencesFillGpsFields() {
		Robolectric.buildActivity(JobActivity.class).setup();
		// Worked case: 4807.038 N becomes 48.07038 and 01131.000 E becomes 11.31, each field
		// divided by 100. Speed 022.4 and course 084.4 become the whole numbers 22 and 84.
		nmea("$GPRMC,123519,A,4807.038,N,01131.000,E,022.4,084.4,230394,003.1,W*6A");
		assertEquals("A", AppUtils.lastGpsStatus);
		assertEquals(1, AppUtils.gpsFixCount);
		assertEquals(48.07038, AppUtils.currentLatitude, 1e-9);
		assertEquals(11.31, AppUtils.currentLongitude, 1e-9);
		assertEquals(84, AppUtils.heading);
		assertEquals(22, AppUtils.speed);
		assertEquals(48.07038, Double.parseDouble(pref("gpslat")), 1e-9);
		assertEquals(11.31, Double.parseDouble(pref("gpslon")), 1e-9);
		// The gpsradius pref keeps the course field's raw text.
		assertEquals("084.4", pref("gpsradius"));
		assertNotNull(pref("gpsdate"));

		// other sentences are ignored
		nmea("$GPGGA,123520,4900.000,N,01200.000,E,1,08,0.9,545.4,M,46.9,M,,*47");
		assertEquals(48.07038, AppUtils.currentLatitude, 1e-9);

		// a void fix resets speed and the fix counter, keeps the position
		nmea("$GPRMC,123522,V,,,,,,,230394,,,N*53");
		assertEquals("V", AppUtils.lastGpsStatus);
		assertEquals(0, AppUtils.gpsFixCount);
		assertEquals(0, AppUtils.speed);
		assertEquals(48.07038, AppUtils.currentLatitude, 1e-9);

		for (int i = 0; i < 25; i++) {
			nmea("$GPRMC,123523,A,4807.038,N,01131.000,E,022.4,084.4,230394,003.1,W*6A");
		}
		// The test expects 21 after 25 more valid fixes, not 25.
		assertEquals(21, AppUtils.gpsFixCount);

		// the GPS provider's own fixes give the accuracy
		fix(LocationManager.GPS_PROVIDER, 48.1, 11.5);
		assertEquals(25.0, AppUtils.gpsAccuracy, 0);
		assertEquals("gps", AppUtils.gpsProvider);
		// A GPS provider fix leaves the network fields untouched.
		assertEquals(0.0, AppUtils.networkLatitude, 0);

		// LocationRefresher restarts the listener after 200 s and sentences still arrive
		GpsManager first = GpsManager.instance;
		// idleFor advances the main looper's clock, which runs the restart the refresher
		// scheduled.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(200));
		assertNotSame(first, GpsManager.instance);
		nmea("$GPRMC,123530,A,4900.000,N,01200.000,E,010.0,090.0,230394,003.1,W*6A");
		assertEquals("49.0", pref("gpslat"));
		assertEquals(90, AppUtils.heading);
	}

	@Test
	public void standingStillInTheSouthWestGivesTheSignedPositionAndKeepsTheFixDate() {
		Robolectric.buildActivity(JobActivity.class).setup();
		// standing still: speed and course empty
		String still = "$GPRMC,101500,A,2254.408,S,04310.374,W,,,230394,,,A*7C";
		nmea(still);
		// parseCoordinate turns the degrees-and-minutes value into decimal degrees with the
		// hemisphere's sign: 22 + 54.408/60 = 22.9068, negative for S, and 43 + 10.374/60 =
		// 43.1729, negative for W.
		assertEquals(-22.9068, AppUtils.parseCoordinate(AppUtils.currentLatitude), 1e-9);
		assertEquals(-43.1729, AppUtils.parseCoordinate(AppUtils.currentLongitude), 1e-9);
		// Empty speed and course fields count as zero.
		assertEquals(0, AppUtils.speed);
		assertEquals(0, AppUtils.heading);
		// The prefs instead keep the signed field divided by 100: -22.54408 and -43.10374.
		assertEquals(-22.54408, Double.parseDouble(pref("gpslat")), 1e-9);
		assertEquals(-43.10374, Double.parseDouble(pref("gpslon")), 1e-9);

		// the same fix again keeps the fix date; a new position sets it
		pref("gpsdate", "earlier");
		nmea(still);
		assertEquals("earlier", pref("gpsdate"));
		nmea("$GPRMC,101501,A,2254.409,S,04310.374,W,,,230394,,,A*7C");
		assertNotEquals("earlier", pref("gpsdate"));
	}

	@Test
	public void networkServiceFixFillsNetworkFieldsAndPrefs() {
		// Only the network service runs here, so no GPS accuracy is set.
		startLocation();
		fix(LocationManager.NETWORK_PROVIDER, 12.9716, 77.5946);
		assertEquals(12.9716, AppUtils.networkLatitude, 0);
		assertEquals(77.5946, AppUtils.networkLongitude, 0);
		assertEquals(25.0, AppUtils.networkAccuracy, 0);
		assertEquals("network", AppUtils.networkProvider);
		assertEquals("12.9716", pref("netlat"));
		assertEquals("77.5946", pref("netlon"));
		// netdate holds the same string as networkFixTime.
		assertEquals(AppUtils.networkFixTime, pref("netdate"));
		assertEquals(0.0, AppUtils.gpsAccuracy, 0);
	}
}
