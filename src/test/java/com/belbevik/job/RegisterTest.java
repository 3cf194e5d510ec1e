/*
 * Checks the registration form: each missing entry gets its own toast, offline gets an alert, and
 * an unknown employee gets the server's refusal. register() fills the four entries, sets the terms
 * box and presses the button on a fresh AutenticateActivity. Local and offline failures send no
 * MOBILE_AUTHENTICATE_V2 request, and a server refusal leaves no OTP issued.
 */
package com.belbevik.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.EditText;

import com.belbevik.patrol.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest extends TestSupport {

	private AutenticateActivity register(String mobile, String empId, String credential, boolean terms) {
		AutenticateActivity auth = Robolectric.buildActivity(AutenticateActivity.class).setup().get();
		((EditText) auth.findViewById(R.id.mobilenumbertext)).setText(mobile);
		((EditText) auth.findViewById(R.id.EdtTxtEmpId)).setText(empId);
		((EditText) auth.findViewById(R.id.EdtTxtclientcrd)).setText(credential);
		((CheckBox) auth.findViewById(R.id.checking)).setChecked(terms);
		auth.findViewById(R.id.registartionBtn).performClick();
		return auth;
	}

	@Test
	public void eachMissingEntryHasItsToastAndAsksNothing() {
		// Each case breaks one rule: a nine-digit number, an empty employee id, an empty
		// credential, or terms not agreed. Two of the expected toasts begin with a space, exactly
		// as the app shows them.
		Object[][] cases = {{"555020001", "EMP11", "acme2024", true, "Please enter 10 digit mobile number"},
				{JOB_MOBILE, "", "acme2024", true, "Please enter employee ID"},
				{JOB_MOBILE, "EMP11", "", true, " Please enter client credential"},
				{JOB_MOBILE, "EMP11", "acme2024", false, " Please agree to terms and services"}};
		for (Object[] c : cases) {
			AutenticateActivity auth = register((String) c[0], (String) c[1], (String) c[2], (Boolean) c[3]);
			// Toasts are posted to the main looper, so it is idled before the latest one is read.
			ShadowLooper.idleMainLooper();
			assertEquals(c[4], ShadowToast.getTextOfLatestToast());
			assertFalse(auth.isFinishing());
		}
		assertTrue(server.requests("MOBILE_AUTHENTICATE_V2").isEmpty());
	}

	@Test
	public void offlineShowsAlertAndAsksNothing() {
		setOnline(false);
		AutenticateActivity auth = register(JOB_MOBILE, "EMP11", "acme2024", true);
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("No active internet connection available, please try again later", shadowOf(alert).getMessage().toString());
		assertFalse(auth.isFinishing());
		assertTrue(server.requests("MOBILE_AUTHENTICATE_V2").isEmpty());
	}

	@Test
	public void unknownEmployeeGetsServerRefusal() {
		AutenticateActivity auth = register(JOB_MOBILE, "EMP99", "acme2024", true);
		// The request goes out in the background, so the test waits for the refusal toast.
		await(() -> "Employee id or client credential not found".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(auth.isFinishing());
		assertNull(shadowOf(auth).getNextStartedActivity());
		// A refused registration leaves no OTP issued for the number.
		assertNull(server.lastOtp(JOB_MOBILE));
	}
}
