/*
 * Checks the OTP screen: the local checks that send nothing, and the server refusing an OTP it no
 * longer holds. otpScreen() asks the server for an OTP first and then opens the screen with the
 * extras the registration step passes. The OTP is compared with the one in those extras before any
 * request is made, so an offline entry of the right OTP is stopped only by the network check.
 */
package com.belbevik.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.belbevik.job.dialog.AppUtils;
import com.belbevik.job.soap.ServiceCalls;
import com.belbevik.patrol.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OtpTest extends TestSupport {

	/** The OTP screen as AuthenticateTask opens it, for the OTP the server just sent. */
	private OtpAuthenticateActivity otpScreen() {
		// The server issues the OTP on this call, so lastOtp below returns it.
		new ServiceCalls().authenticateMobile(JOB_MOBILE, "EMP11", AppUtils.getImei(app), "acme2024");
		Intent intent = new Intent(app, OtpAuthenticateActivity.class).putExtra("COMP_CRADENTIAL", "acme2024")
				.putExtra("EMPLOYEE_ID", "EMP11").putExtra("MOBILE_NO", JOB_MOBILE).putExtra("AUTH_STATUS", "OTP sent")
				.putExtra("OTP", server.lastOtp(JOB_MOBILE));
		return Robolectric.buildActivity(OtpAuthenticateActivity.class, intent).setup().get();
	}

	private void enter(OtpAuthenticateActivity otp, String text) {
		((EditText) otp.findViewById(R.id.optEditText)).setText(text);
		otp.findViewById(R.id.okButton).performClick();
	}

	@Test
	public void emptyWrongOrOfflineOtpAsksNothing() {
		OtpAuthenticateActivity otp = otpScreen();
		String sent = server.lastOtp(JOB_MOBILE);
		// Picks a six-digit entry that differs from the one sent: "000000", or "111111" if that
		// was the OTP.
		String wrong = sent.equals("000000") ? "111111" : "000000";
		String[][] cases = {{"", "Please enter OTP"}, {wrong, "Entered OTP is incorrect, Please re enter!"},
				{sent, "Please start gprs!"}};
		setOnline(false);
		for (String[] c : cases) {
			enter(otp, c[0]);
			ShadowLooper.idleMainLooper();
			assertEquals(c[1], ShadowToast.getTextOfLatestToast());
		}
		assertFalse(otp.isFinishing());
		// None of the three entries reached the server.
		assertTrue(server.requests("MOBILE_AUTHENTICATE_OTP").isEmpty());
	}

	@Test
	public void otpTheServerNoLongerHoldsIsNotMatched() {
		OtpAuthenticateActivity otp = otpScreen();
		String stale = otp.otp;
		// Asking again makes the server issue a new OTP, so the one on screen goes stale; if the
		// new OTP happens to match, it asks once more.
		new ServiceCalls().authenticateMobile(JOB_MOBILE, "EMP11", AppUtils.getImei(app), "acme2024");
		if (stale.equals(server.lastOtp(JOB_MOBILE))) {
			new ServiceCalls().authenticateMobile(JOB_MOBILE, "EMP11", AppUtils.getImei(app), "acme2024");
		}
		enter(otp, stale);
		await(() -> "Sorry OTP not match !!".equals(ShadowToast.getTextOfLatestToast()));
		// The stale OTP passes the local check and is sent, so the server is the one that refuses
		// it.
		assertEquals(stale, server.requests("MOBILE_AUTHENTICATE_OTP").get(0).get("OTP"));
		assertFalse(otp.isFinishing());
		assertNull(shadowOf(otp).getNextStartedActivity());
		// A refused OTP stores no server address and registers no IMEI for the number.
		assertNull(pref("ip_address"));
		assertNull(server.registeredImei(JOB_MOBILE));
	}
}
