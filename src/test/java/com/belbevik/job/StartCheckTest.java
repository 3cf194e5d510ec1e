/*
 * Tests the splash screen's start check, which calls AppRunningStatus_V2 for the stored mobile
 * once its timer fires. start stores the server address, client and mobile, then fires the timer
 * by hand. A successful check routes by the stored preferences. A server error or a missing
 * network leaves an alert on the splash and starts no next screen.
 */
package com.belbevik.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StartCheckTest extends TestSupport {

	private SplashActivity start(String mobile) {
		pref("ip_address", "127.0.0.1");
		pref("client_id", "7");
		pref("Mobile_Number", mobile);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		splash.onTimerFinished();
		return splash;
	}

	private void assertAlertAndStays(SplashActivity splash, String message) {
		await(() -> {
			AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
			// String.valueOf turns a null message into the text "null", which doesn't match, so
			// the loop keeps idling.
			return alert != null && alert.isShowing() && message.equals(String.valueOf(shadowOf(alert).getMessage()));
		});
		assertFalse(splash.isFinishing());
		assertNull(shadowOf(splash).getNextStartedActivity());
		// Its own 3 s timer would start the check again, in whichever test runs then.
		splash.finish();
	}

	@Test
	public void signedInUserIsLedOnByStoredState() {
		// Each row is tracker flag, login flag, expected screen: T routes to the tracker and P to
		// the job list, while a login flag of 0 routes to LoginActivity in both modes.
		String[][] cases = {{"T", "1", PersonalTrackerActivity.class.getName()}, {"T", "0", LoginActivity.class.getName()},
				{"P", "1", JobActivity.class.getName()}, {"P", "0", LoginActivity.class.getName()}};
		for (String[] c : cases) {
			pref("is_tracker_check", c[0]);
			pref("is_user_login", c[1]);
			SplashActivity splash = start(JOB_MOBILE);
			await(splash::isFinishing);
			assertEquals(c[0] + c[1], c[2], shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		}
		assertEquals(JOB_MOBILE, server.requests("AppRunningStatus_V2").get(0).get("eid"));
	}

	@Test
	public void serverErrorShowsAlert() {
		// A mobile the server doesn't know gets the error alert, and stopping the server gives the
		// same alert for a known mobile.
		SplashActivity splash = start("5550209999");
		assertAlertAndStays(splash, "Server error, please try again later");

		server.stop();
		// Clears the first alert so the await checks the new one.
		ShadowAlertDialog.reset();
		SplashActivity down = start(JOB_MOBILE);
		assertAlertAndStays(down, "Server error, please try again later");
	}

	@Test
	public void offlineShowsAlertAndAsksNothing() {
		setOnline(false);
		SplashActivity splash = start(JOB_MOBILE);
		assertAlertAndStays(splash, "No active internet connection available, please try again later");
		assertTrue(server.requests("AppRunningStatus_V2").isEmpty());
	}
}
