/*
 * Tests the personal tracker screen after a full login as the tracker mobile. It covers the status
 * lines, the pending-history count as tracking runs go offline and online, the map button, and the
 * GPS-off screen that sounds an alarm and reopens the tracker once location is back. Its own
 * track() starts TrackingService without waiting for it to stop, so results are awaited through
 * server requests or by idling the looper.
 */
package com.belbevik.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.provider.Settings;
import android.widget.TextView;

import com.belbevik.job.service.TrackingService;
import com.belbevik.patrol.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class TrackerScreenTest extends SessionSupport {

	private void setLocation(boolean on) {
		setGps(on);
		// setGps only flips the providers; the device-wide location switch is set here as well.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(on);
	}

	private static String text(TextView view) {
		return view.getText().toString();
	}

	private void track() {
		Robolectric.buildIntentService(TrackingService.class, new Intent()).create().startCommand(0, 1);
	}

	@Test
	public void trackerScreenShowsStatusRefreshesAndOpensMap() {
		PersonalTrackerActivity tracker = Robolectric.buildActivity(PersonalTrackerActivity.class,
				login(TRACKER_MOBILE, "EMP12")).setup().get();
		assertEquals("Internet Status:Internet On", text(tracker.internetStatusView));
		assertEquals("Gps Status:Gps On", text(tracker.gpsFixView));
		// 90% comes from the sticky battery broadcast that login sends, level 45 of scale 50.
		assertEquals("Battery Level:90%", text(tracker.batteryView));
		assertEquals("No last gps fix location", text(tracker.lastGpsFixView));
		assertTrue(text(tracker.versionView).endsWith("History Pending: 0"));

		setOnline(false);
		track();
		// Offline, the run queues its record, so the pending count goes to 1.
		idle(5);
		assertEquals("Internet Status:Internet Off", text(tracker.internetStatusView));
		assertTrue(text(tracker.versionView).endsWith("History Pending: 1"));

		setOnline(true);
		track();
		await(() -> server.requests("EmployeeCurrent_V8").size() == 2);
		// No location fix was simulated in this test, so the upload carries zero coordinates.
		assertEquals("0.0000000,0.0000000", server.lastPosition(TRACKER_MOBILE));
		idle(5);
		assertTrue(text(tracker.versionView).endsWith("History Pending: 0"));

		tracker.findViewById(R.id.btnOpenMap).performClick();
		assertStarted(MapActivity.class, shadowOf(tracker).getNextStartedActivity());
	}

	@Test
	public void gpsOffScreenSoundsThenReopensTrackerOnceGpsIsOn() {
		// Every media source reports 1000 ms, so the first player finishes and the screen makes a
		// new one; the second await waits for that replacement.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		AppSettingActivity appSettings = openSettings(Robolectric.buildActivity(PersonalTrackerActivity.class,
				login(TRACKER_MOBILE, "EMP12")).setup().get());
		appSettings.gpsVoiceAlertCheckBox.performClick();
		appSettings.saveButton.performClick();
		setLocation(false);
		// Only create is run: with location off, the tracker finishes at once and starts
		// GpsOnOffDialog.
		PersonalTrackerActivity tracker = Robolectric.buildActivity(PersonalTrackerActivity.class).create().get();
		assertTrue(tracker.isFinishing());
		Intent next = shadowOf(tracker).getNextStartedActivity();
		assertStarted(GpsOnOffDialog.class, next);
		GpsOnOffDialog gpsOff = Robolectric.buildActivity(GpsOnOffDialog.class, next).setup().get();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Please Start GPS!", shadowOf(alert).getMessage().toString());
		await(() -> gpsOff.mediaPlayer != null);
		MediaPlayer first = gpsOff.mediaPlayer;
		await(() -> gpsOff.mediaPlayer != first);
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs posted work so the settings intent has been started before it is read.
		idle(0);
		Intent settings = shadowOf(gpsOff).getNextStartedActivityForResult().intent;
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
		setLocation(true);
		// Location is turned on before the result comes back, so the dialog finishes and restarts
		// the tracker.
		shadowOf(gpsOff).receiveResult(settings, Activity.RESULT_CANCELED, null);
		assertTrue(gpsOff.isFinishing());
		assertStarted(PersonalTrackerActivity.class, shadowOf(gpsOff).getNextStartedActivity());
	}
}
