/*
 * Drives the login screen end to end against the test server and checks where each login leads.
 * registered() puts a handset through the mobile and OTP calls and then writes the preferences
 * that step leaves behind, so each test starts from a signed-in handset. tapLogin() builds the
 * screen, presses login and waits for the background reply before the test inspects toasts,
 * dialogs, started intents and the stored is_user_login flag. The tracking_Setting preference that
 * a test writes before building the screen sets the schedule, so a test controls whether the login
 * counts as late.
 */
package com.belbevik.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;

import com.belbevik.job.dialog.AppUtils;
import com.belbevik.job.service.NetworkService;
import com.belbevik.job.soap.ServiceCalls;
import com.belbevik.patrol.R;

import java.time.LocalTime;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends TestSupport {

	/** Registers this handset for the mobile at the server and stores what the OTP step stores. */
	private void registered(String mobile) {
		// The employee id is "EMP" plus the last two digits of a ten-digit number, so "5550200013"
		// gives "EMP13".
		String empId = "EMP" + mobile.substring(8);
		ServiceCalls calls = new ServiceCalls();
		calls.authenticateMobile(mobile, empId, AppUtils.getImei(app), "acme2024");
		// This must follow authenticateMobile, because lastOtp reads the OTP the server issued for
		// that request; calling it first would pass no OTP.
		calls.authenticateOtp(mobile, empId, "acme2024", server.lastOtp(mobile), "OTP sent");
		// Every registered handset gets client id 7; refusedLoginsShowWhyAndStay overrides it
		// afterwards to test an unknown client.
		signedIn(mobile, "7");
	}

	/**
	 * Writes the preferences login reads. The session starts as "0", and the tests assert "1"
	 * after a successful login.
	 */
	private void signedIn(String mobile, String clientId) {
		pref("ip_address", "127.0.0.1");
		pref("Mobile_Number", mobile);
		pref("client_id", clientId);
		pref("is_user_login", "0");
	}

	private LoginActivity tapLogin() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.buttonlogin).performClick();
		// Login runs in the background, so this returns only once the activity's trackingSetting
		// field is non-null and the reply has been handled.
		await(() -> login.trackingSetting != null);
		return login;
	}

	private String started(Activity activity) {
		// Robolectric removes each intent it returns here, so a second call yields the next
		// started activity or null.
		Intent next = shadowOf(activity).getNextStartedActivity();
		return next == null ? null : next.getComponent() == null ? next.getAction() + " " + next.getData() : next.getComponent().getClassName();
	}

	private void installedVersion(int versionCode) {
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = versionCode;
	}

	@Test
	public void lateLoginNeedsAReasonThatIsSent() throws InterruptedException {
		registered(JOB_MOBILE);
		// The start time below is 12:00 AM. During the minute 00:00 the clock is not yet past it,
		// so the login would not count as late; the loop waits that minute out.
		while (LocalTime.now().getHour() == 0 && LocalTime.now().getMinute() == 0) {
			Thread.sleep(1000);
		}
		// Only the time field matters here; 12:00 AM makes any later login late.
		pref("tracking_Setting", "!#MON#" + JOB_MOBILE + ",01/01/2025,31/01/2025,12:00 AM,-,N,0,N");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		EditText reason = login.findViewById(R.id.login_comment);
		// The reason box stays hidden until a late login has been refused once.
		assertNotEquals(View.VISIBLE, reason.getVisibility());
		login.findViewById(R.id.buttonlogin).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("Please enter reason for late login", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, reason.getVisibility());
		// A refused late login sends no request at all.
		assertTrue(server.requests("login_logout_registration_V11").isEmpty());

		reason.setText("Bus was late");
		login.findViewById(R.id.buttonlogin).performClick();
		// The second login goes to the server in the background, so the test waits for the screen
		// to finish before reading its request.
		await(login::isFinishing);
		assertEquals(JobActivity.class.getName(), started(login));
		assertEquals("Bus was late", server.requests("login_logout_registration_V11").get(0).get("comment"));
		assertEquals("1", pref("is_user_login"));
	}

	@Test
	public void loginBeforeTheStartTimeGoesAheadWithoutAReason() {
		registered(JOB_MOBILE);
		// With a start time of 11:59 PM the current time is before the start, so no reason is
		// asked for.
		pref("tracking_Setting", "!#MON#" + JOB_MOBILE + ",01/01/2025,31/01/2025,11:59 PM,-,N,0,N");
		LoginActivity login = tapLogin();
		await(login::isFinishing);
		assertEquals(JobActivity.class.getName(), started(login));
		assertNotEquals(View.VISIBLE, login.findViewById(R.id.login_comment).getVisibility());
		assertEquals("1", pref("is_user_login"));
	}

	@Test
	public void expiredVersionOffersTheStoreAndNeverLogsIn() {
		installedVersion(10);
		registered(JOB_MOBILE);
		LoginActivity login = tapLogin();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.btnYes).performClick();
		// Yes opens the store listing, but the dialog stays up, so No can still be pressed
		// afterwards.
		assertEquals("android.intent.action.VIEW market://details?id=" + app.getPackageName(), started(login));
		dialog.findViewById(R.id.btnNo).performClick();
		assertFalse(dialog.isShowing());
		assertFalse(login.isFinishing());
		assertNull(started(login));
		// The login request was already sent with version 10 before the dialog appeared, yet the
		// session stays logged out.
		assertEquals("10", server.requests("login_logout_registration_V11").get(0).get("AppVersion"));
		assertNotEquals("1", pref("is_user_login"));
	}

	@Test
	public void oldVersionOffersTheStoreOrSkipsToJobs() {
		// Version 11 still gets the update dialog, but unlike version 10 its No button carries on
		// to the job screen.
		installedVersion(11);
		registered(JOB_MOBILE);
		LoginActivity login = tapLogin();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.btnYes).performClick();
		assertEquals("android.intent.action.VIEW market://details?id=" + app.getPackageName(), started(login));
		// Choosing the store does not end the login screen or mark the session logged in.
		assertFalse(login.isFinishing());
		assertNotEquals("1", pref("is_user_login"));

		dialog.findViewById(R.id.btnNo).performClick();
		assertFalse(dialog.isShowing());
		assertTrue(login.isFinishing());
		assertEquals(JobActivity.class.getName(), started(login));
		assertEquals("1", pref("is_user_login"));
	}

	@Test
	public void trackerModeOpensTrackerScreen() {
		registered(TRACKER_MOBILE);
		LoginActivity login = tapLogin();
		assertTrue(login.isFinishing());
		assertEquals(PersonalTrackerActivity.class.getName(), started(login));
		// Tracker mode also starts NetworkService alongside the tracker screen.
		assertEquals(NetworkService.class.getName(), shadowOf(login).getNextStartedService().getComponent().getClassName());
		assertEquals("T", pref("is_tracker_check"));
		assertEquals("1", pref("is_user_login"));
	}

	@Test
	public void trackerModeWithGpsOffAsksForGpsFirst() {
		// Robolectric's MediaPlayer needs media info for any data source, so a 1000 ms clip is
		// supplied and the GPS prompt's sound can play.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		setGps(false);
		// Both the provider flag and LOCATION_MODE are turned off, so either check the app makes
		// sees GPS off.
		Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF);
		registered(TRACKER_MOBILE);
		LoginActivity login = tapLogin();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Please Press OK,then start your GPS ON in High Accurracy mode and press back button!",
				shadowOf(alert).getMessage().toString());
		assertTrue(login.player.isPlaying());
		assertNull(started(login));

		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the work the OK button posts, which opens the location settings screen for a
		// result.
		ShadowLooper.idleMainLooper();
		Intent settings = shadowOf(login).getNextStartedActivityForResult().intent;
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
		setGps(true);
		Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
		// The result code is CANCELED, yet login goes ahead because GPS is now on when the result
		// arrives.
		shadowOf(login).receiveResult(settings, Activity.RESULT_CANCELED, null);
		assertTrue(login.isFinishing());
		assertEquals(PersonalTrackerActivity.class.getName(), started(login));
		assertEquals("1", pref("is_user_login"));
	}

	@Test
	public void refusedLoginsShowWhyAndStay() {
		// This handset was never registered, so the server does not know the number.
		signedIn(JOB_MOBILE, "7");
		assertRefused("Mobile number is not registered at server");
		registered(JOB_MOBILE);
		// The number is now registered, but client id 8 is unknown to the server.
		signedIn(JOB_MOBILE, "8");
		assertRefused("Client/User not found");
		// Changing the secure ANDROID_ID makes the login report a handset other than the one
		// registered with client 7.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0f0e0d0c0b0a0908");
		signedIn(JOB_MOBILE, "7");
		assertRefused("You are already enrolled with another handset. Login not allowed. Please contact Example Telecom support.");
		// This number is registered, but the server has no login and logout schedule for it this
		// month.
		registered("5550200013");
		LoginActivity login = tapLogin();
		assertEquals("work login & logout schedule for current month is not assigned, please contact administrator",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertFalse(login.isFinishing());
		// A refusal for a missing schedule leaves no tracking_Setting stored.
		assertNull(pref("tracking_Setting"));
	}

	private void assertRefused(String message) {
		LoginActivity login = tapLogin();
		// Toasts are posted to the main looper, so it is idled before the latest toast is read.
		ShadowLooper.idleMainLooper();
		assertEquals(message, ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
		assertNull(started(login));
	}
}
