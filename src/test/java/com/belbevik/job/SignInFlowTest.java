/*
 * Walks a fresh install through every sign-in screen in order: the splash hands off to
 * registration, registration to OTP entry, OTP entry to login, and login to the job list. Each
 * step builds the next activity from the intent the previous one started. It then idles the main
 * looper until that screen finishes and checks what the server and the preferences hold.
 */
package com.belbevik.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.belbevik.patrol.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignInFlowTest extends TestSupport {

	@Test
	public void freshInstallRegistersVerifiesAndLogsIn() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		splash.onTimerFinished();
		// The splash's check finishes on a background task whose result is posted to the main
		// looper, so await idles the looper until the screen closes.
		await(splash::isFinishing);
		assertEquals(AutenticateActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

		AutenticateActivity auth = Robolectric.buildActivity(AutenticateActivity.class).setup().get();
		((EditText) auth.findViewById(R.id.mobilenumbertext)).setText(JOB_MOBILE);
		((EditText) auth.findViewById(R.id.EdtTxtEmpId)).setText("EMP11");
		((EditText) auth.findViewById(R.id.EdtTxtclientcrd)).setText("acme2024");
		((CheckBox) auth.findViewById(R.id.checking)).setChecked(true);
		auth.findViewById(R.id.registartionBtn).performClick();
		await(auth::isFinishing);
		Intent otpIntent = shadowOf(auth).getNextStartedActivity();
		assertEquals(OtpAuthenticateActivity.class.getName(), otpIntent.getComponent().getClassName());

		// The OTP screen is built from the registration screen's intent, and the code typed into
		// it is the one the server recorded for this mobile.
		OtpAuthenticateActivity otp = Robolectric.buildActivity(OtpAuthenticateActivity.class, otpIntent).setup().get();
		((EditText) otp.findViewById(R.id.optEditText)).setText(server.lastOtp(JOB_MOBILE));
		((Button) otp.findViewById(R.id.okButton)).performClick();
		await(otp::isFinishing);
		assertEquals("127.0.0.1", pref("ip_address"));
		assertEquals("7", pref("client_id"));
		assertEquals(LoginActivity.class.getName(), shadowOf(otp).getNextStartedActivity().getComponent().getClassName());
		assertNotNull(server.registeredImei(JOB_MOBILE));

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.buttonlogin).performClick();
		await(login::isFinishing);
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(JobActivity.class.getName(), next.getComponent().getClassName());

		JobActivity jobs = Robolectric.buildActivity(JobActivity.class, next).setup().get();
		// The job list loads in the background, so the test polls until both expected items have
		// arrived.
		await(() -> jobs.jobItems != null && jobs.jobItems.size() == 2);
	}
}
