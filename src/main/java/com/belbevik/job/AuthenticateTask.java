/*
 * Runs the mobile authentication request in the background and sends the user on according to the
 * reply. work() sends the mobile number, employee id, IMEI and company credential to the service,
 * parses the XML answer and returns the parser's result. onPostExecute casts a non-null result to
 * AuthResponseParser. An "AUTH" status opens OTP entry with the details passed as extras and
 * closes this screen. Any other status shows the server's message as a toast, and a null result
 * shows a retry dialog.
 */
package com.belbevik.job;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Xml;
import android.widget.Toast;

import com.belbevik.job.prefs.PrefsHelper;
import com.belbevik.job.task.ProgressTask;
import com.response.xml.AuthResponseParser;
import com.belbevik.job.soap.ServiceCalls;

class AuthenticateTask extends ProgressTask {
	
	final AutenticateActivity activity;
	private final String companyCredential;
	private final String employeeId;
	private final String mobileNo;
	private final String imei;
	
	AuthenticateTask(AutenticateActivity activity, Context context, String progressTitle,
			String progressMessage, boolean cancelable, String mobileNo, String empId, String imei, String compCredential) {
		super(context, progressTitle, progressMessage, cancelable);
		this.activity = activity;
		this.mobileNo = mobileNo;
		this.employeeId = empId;
		this.imei = imei;
		this.companyCredential = compCredential;
	}

	@Override
	public Object work(Object... args) {
		ServiceCalls calls = new ServiceCalls();
		String res = calls.authenticateMobile(mobileNo, employeeId, imei, companyCredential);
		System.out.println("response");
		AuthResponseParser parser = null;
		try {
			parser = new AuthResponseParser();
			// Xml.parse feeds the response string to the parser as a SAX handler. Any exception
			// while building or parsing is printed and not rethrown.
			Xml.parse(res, parser);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return parser.getResult();
	}

	@Override
	protected void onPostExecute(Object result) {

		super.onPostExecute(result);
		if (result != null) {
			AuthResponseParser authParser = (AuthResponseParser) result;
			PrefsHelper.getInstance();
			// The status comparison ignores case, so "auth" also counts as success.
			if (authParser.status.equalsIgnoreCase("AUTH")) {
				Toast.makeText(activity, "Please check your sms!", Toast.LENGTH_LONG).show();
		        Intent localIntent = new Intent(activity, OtpAuthenticateActivity.class);
		        localIntent.putExtra("COMP_CRADENTIAL", companyCredential);
				localIntent.putExtra("EMPLOYEE_ID", employeeId);
				localIntent.putExtra("MOBILE_NO", this.mobileNo);
				localIntent.putExtra("AUTH_STATUS", authParser.message);
				localIntent.putExtra("OTP", authParser.otp);
				activity.startActivity(localIntent);
				// Finishing this activity removes it from the back stack, so Back from OTP entry
				// does not return to authentication.
				activity.finish();
			}
			else {
				Toast.makeText(activity, authParser.message, Toast.LENGTH_LONG).show();
			}
		}
		else {
			// A null result gives a cancelable dialog with a single Ok button that only closes it,
			// and the user stays on this screen to try again.
			AlertDialog.Builder localBuilder = new AlertDialog.Builder(activity);
			localBuilder.setMessage("Server error, please try again later");
			localBuilder.setCancelable(true);
			localBuilder.setPositiveButton("Ok", new AuthenticateErrorDialogListener(this));
			localBuilder.create().show();
		}
	}
}
