/*
 * Robolectric tests of the MoveEmployeeActivty form and the settings screen, run against the test
 * server. A valid form sends one ashemoves request, and the new job then shows up last in the
 * list. Bad input gives a toast or an alert and leaves the form open. Settings save the alert
 * checkboxes as "True"/"False" prefs, and registration can be cleared only when online.
 */
package com.belbevik.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.belbevik.patrol.R;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AdhocSettingsTest extends SessionSupport {

	private JobActivity jobs;

	/**
	 * Signs in with the job mobile, opens the jobs screen and chooses the moveemployee menu item.
	 * The form is built from the intent that click started, so it gets whatever extras JobActivity
	 * put in.
	 */
	private MoveEmployeeActivty adhocForm() {
		jobs = Robolectric.buildActivity(JobActivity.class, login(JOB_MOBILE, "EMP11")).setup().get();
		shadowOf(jobs).clickMenuItem(R.id.moveemployee);
		return Robolectric.buildActivity(MoveEmployeeActivty.class, shadowOf(jobs).getNextStartedActivity()).setup().get();
	}

	private static void submit(MoveEmployeeActivty form, String company, String person, String number, String comment) {
		form.companyNameInput.setText(company);
		form.contactPersonInput.setText(person);
		form.contactNumberInput.setText(number);
		form.commentInput.setText(comment);
		// The email is the same in every submit, so no case here covers a bad address.
		form.emailInput.setText("ann@harbour.test");
		form.submitButton.performClick();
	}

	private static String alertMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void adhocJobIsSentAndListed() {
		MoveEmployeeActivty form = adhocForm();
		submit(form, "Harbour Ltd", "Ann Lee", "5550300099", "Gate code 42");
		// Finishing signals success; the next started activity is the jobs screen again.
		await(form::isFinishing);
		Intent next = shadowOf(form).getNextStartedActivity();
		assertStarted(JobActivity.class, next);
		Map<String, String> request = last(server.requests("ashemoves"));
		assertEquals("5550300099", request.get("Contact_Number"));
		assertEquals("Gate code 42", request.get("Comment"));
		assertEquals("ann@harbour.test", request.get("EMAIL_ID"));
		JobActivity list = Robolectric.buildActivity(JobActivity.class, next).setup().get();
		// The test server lists two jobs for this mobile, so the new job is the third, and its
		// description is built as company, then person.
		await(() -> list.jobItems.size() == 3);
		assertEquals("Harbour Ltd, Ann Lee", list.jobItems.get(2).jobDesc);
	}

	@Test
	public void adhocFormChecksEachFieldNetworkAndServerReply() {
		MoveEmployeeActivty form = adhocForm();
		// Each row leaves exactly one field bad, and its last column is the toast expected; a
		// nine-digit number breaks the ten-digit rule.
		String[][] cases = {
				{"", "Ann Lee", "5550300099", "c", "Please enter company name"},
				{"Harbour Ltd", "", "5550300099", "c", "Please enter contact person name"},
				{"Harbour Ltd", "Ann Lee", "555030009", "c", "Please enter 10 digit mobile number"},
				{"Harbour Ltd", "Ann Lee", "5550300099", "", "Please enter comments"}};
		for (String[] c : cases) {
			submit(form, c[0], c[1], c[2], c[3]);
			assertEquals(c[4], ShadowToast.getTextOfLatestToast());
		}
		// Offline, the form refuses before any request reaches the server.
		setOnline(false);
		submit(form, "Harbour Ltd", "Ann Lee", "5550300099", "c");
		assertEquals("No active internet connection available, please try again later", alertMessage());
		assertTrue(server.requests("ashemoves").isEmpty());

		setOnline(true);
		// The test expects client id 9 to draw a failing reply, after which the form must stay
		// open.
		pref("client_id", "9");
		submit(form, "Harbour Ltd", "Ann Lee", "5550300099", "c");
		await(() -> alertMessage().equals("Server error, please try again later"));
		assertFalse(form.isFinishing());
	}

	@Test
	public void settingsShowStoredValuesSaveAlertsAndClearRegistration() {
		login(JOB_MOBILE, "EMP11");
		pref("gps_alert", "true");
		AppSettingActivity settings = Robolectric.buildActivity(AppSettingActivity.class).setup().get();
		// views and shown are parallel arrays, compared index by index.
		int[] views = {R.id.textView1, R.id.textView4, R.id.voicetime, R.id.mobno, R.id.empid, R.id.cliecred, R.id.imeno};
		String[] shown = {"10", "5", "3", JOB_MOBILE, "EMP11", "acme2024", server.registeredImei(JOB_MOBILE)};
		for (int i = 0; i < views.length; i++) {
			assertEquals(shown[i], ((TextView) settings.findViewById(views[i])).getText().toString());
		}
		assertTrue(settings.gpsAlertCheckBox.isChecked());
		assertFalse(settings.gpsVoiceAlertCheckBox.isChecked());
		settings.gpsAlertCheckBox.setChecked(false);
		settings.gpsVoiceAlertCheckBox.setChecked(true);
		settings.saveButton.performClick();
		// Checkbox states are saved as capitalised strings, not as booleans.
		assertEquals("False", pref("gps_alert"));
		assertEquals("True", pref("gps_voice_alert"));

		settings.clearButton.performClick();
		await(() -> "Registration Clear With Server".equals(ShadowToast.getTextOfLatestToast()));
		// A successful clear removes the IMEI from the server and sends the user back to
		// AutenticateActivity.
		assertNull(server.registeredImei(JOB_MOBILE));
		assertStarted(AutenticateActivity.class, shadowOf(settings).getNextStartedActivity());
	}

	@Test
	public void clearRefusedOfflineOrByServer() {
		login(JOB_MOBILE, "EMP11");
		AppSettingActivity settings = Robolectric.buildActivity(AppSettingActivity.class).setup().get();
		setOnline(false);
		settings.clearButton.performClick();
		assertEquals("No active internet connection available, please try again later", ShadowToast.getTextOfLatestToast());
		// Offline gives a toast here, not an alert as in the form, and sends no clear_registration
		// request.
		assertTrue(server.requests("clear_registration").isEmpty());
		setOnline(true);
		pref("client_id", "9");
		settings.clearButton.performClick();
		await(() -> "Server Errpr Please Try Again Later".equals(ShadowToast.getTextOfLatestToast()));
		// A refused clear keeps the server registration and starts no screen.
		assertTrue(server.registeredImei(JOB_MOBILE) != null);
		assertNull(shadowOf(settings).getNextStartedActivity());
	}
}
