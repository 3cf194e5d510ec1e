/*
 * Checks logout from the job and tracker screens against the schedule's end time. jobScreen() logs
 * in through SessionSupport, opens the job screen, rewrites the stored end time and opens the
 * logout dialog from the menu. logoutWithReason() and assertLoggedOut() then check the reason rule
 * and the LOGOUT request. Because the end time is read when logout is chosen, each test picks
 * whether the logout counts as early.
 */
package com.belbevik.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.belbevik.patrol.R;

import java.time.LocalTime;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LogoutTest extends SessionSupport {

	/** The end time "-" is 11:59 PM: no time of day lies before it in that minute. */
	private static void notInLastMinute() throws InterruptedException {
		// Polls once a second until the clock has left 23:59, so a logout always counts as early
		// against the "-" end time.
		while (LocalTime.now().getHour() == 23 && LocalTime.now().getMinute() == 59) {
			Thread.sleep(1000);
		}
	}

	private JobActivity jobScreen(String endTime) throws InterruptedException {
		notInLastMinute();
		JobActivity jobs = Robolectric.buildActivity(JobActivity.class, login(JOB_MOBILE, "EMP11")).setup().get();
		// The end time in the stored schedule is replaced after the screen is built and before
		// logout is clicked. "-" makes every logout early, and "12:00 AM" makes none early.
		pref("tracking_Setting", pref("tracking_Setting").replace("06:00 PM", endTime));
		shadowOf(jobs).clickMenuItem(R.id.action_logout);
		return jobs;
	}

	/** An empty reason is refused; a given one logs out with it and opens the login screen. */
	private void logoutWithReason(Activity home) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		EditText reason = dialog.findViewById(R.id.logout_comment);
		assertEquals(View.VISIBLE, reason.getVisibility());
		dialog.findViewById(R.id.btnYes).performClick();
		assertEquals("Please give the reason why are you logout before time", ShadowToast.getTextOfLatestToast());
		// Only the login request made by the session is present; a refused empty reason sends
		// nothing.
		assertEquals(1, server.requests("login_logout_registration_V11").size());
		reason.setText("Vehicle breakdown");
		dialog.findViewById(R.id.btnYes).performClick();
		assertLoggedOut(home, "Vehicle breakdown");
	}

	private void assertLoggedOut(Activity home, String reason) {
		await(home::isFinishing);
		assertStarted(LoginActivity.class, shadowOf(home).getNextStartedActivity());
		// The logout is the newest request, so last() picks it over the earlier login.
		Map<String, String> request = last(server.requests("login_logout_registration_V11"));
		assertEquals("LOGOUT", request.get("login_logout_registration"));
		assertEquals(reason, request.get("comment"));
		assertEquals("0", pref("is_user_login"));
		// The expected text is the app's exact toast, spelling included.
		assertEquals("Logout sucessfull", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void jobModeLogoutBeforeEndTimeNeedsReason() throws InterruptedException {
		logoutWithReason(jobScreen("-"));
	}

	@Test
	public void jobModeLogoutAfterEndTimeAsksNoReasonAndNeedsNetwork() throws InterruptedException {
		JobActivity jobs = jobScreen("12:00 AM");
		Dialog dialog = ShadowDialog.getLatestDialog();
		// A logout after the end time hides the reason box and shows the general message instead.
		assertEquals(View.GONE, dialog.findViewById(R.id.logout_comment).getVisibility());
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.txtGenralMessage).getVisibility());
		setOnline(false);
		dialog.findViewById(R.id.btnYes).performClick();
		// Offline, Yes shows an alert and sends nothing; the same dialog can be pressed again once
		// back online.
		assertEquals("No internet connection ,Please try again later",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		setOnline(true);
		dialog.findViewById(R.id.btnYes).performClick();
		// No reason was asked for, so the request's comment is empty.
		assertLoggedOut(jobs, "");
	}

	@Test
	public void refusedLogoutSaysWhyAndStays() throws InterruptedException {
		JobActivity jobs = jobScreen("12:00 AM");
		// A number the server does not know makes it refuse the logout, and the screen stays open.
		pref("Mobile_Number", "5550209999");
		ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
		await(() -> "Employee not found.".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(jobs.isFinishing());
	}

	@Test
	public void trackerModeLogoutConfirmsThenNeedsReason() throws InterruptedException {
		notInLastMinute();
		PersonalTrackerActivity tracker = Robolectric.buildActivity(PersonalTrackerActivity.class,
				login(TRACKER_MOBILE, "EMP12")).setup().get();
		shadowOf(tracker).clickMenuItem(R.id.action_logout);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Do you want to logout?", shadowOf(confirm).getMessage().toString());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the work the confirm button posted, which shows the reason dialog that
		// logoutWithReason reads.
		idle(0);
		logoutWithReason(tracker);
	}
}
