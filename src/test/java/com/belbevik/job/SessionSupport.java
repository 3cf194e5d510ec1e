/*
 * Sets up a logged-in session for screen tests. login registers the handset through the OTP
 * service calls, writes the preferences those screens would store, posts a sticky battery
 * broadcast, then drives LoginActivity and returns the intent it starts. The static helpers check
 * which activity an intent targets, move the main looper's clock forward, and pick the last
 * recorded request.
 */
package com.belbevik.job;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.belbevik.job.dialog.AppUtils;
import com.belbevik.job.prefs.PrefsHelper;
import com.belbevik.job.soap.ServiceCalls;
import com.belbevik.patrol.R;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;

/** A handset registered and logged in as the sign-in screens leave it. */
abstract class SessionSupport extends TestSupport {

	/** Registers this handset as the OTP screens do, then logs in through LoginActivity; returns the screen it opens. */
	Intent login(String mobile, String employeeId) {
		ServiceCalls calls = new ServiceCalls();
		calls.authenticateMobile(mobile, employeeId, AppUtils.getImei(app), "acme2024");
		// Uses the OTP the server recorded for this mobile during the call just above, so the two
		// calls must run in this order.
		calls.authenticateOtp(mobile, employeeId, "acme2024", server.lastOtp(mobile), "OTP sent");
		pref(PrefsHelper.imeiKey, AppUtils.getImei(app));
		pref("ip_address", "127.0.0.1");
		pref("Mobile_Number", mobile);
		pref("client_id", "7");
		pref("emp_id", employeeId);
		pref("company_credential", "acme2024");
		// Level 45 of scale 50 is what the tracker screen shows as Battery Level:90%.
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 45).putExtra("scale", 50));
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.buttonlogin).performClick();
		await(login::isFinishing);
		return shadowOf(login).getNextStartedActivity();
	}

	static void assertStarted(Class<?> expected, Intent intent) {
		assertEquals(expected.getName(), intent.getComponent().getClassName());
	}

	static void idle(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	static Map<String, String> last(List<Map<String, String>> requests) {
		// Throws IndexOutOfBoundsException on an empty list.
		return requests.get(requests.size() - 1);
	}
}
