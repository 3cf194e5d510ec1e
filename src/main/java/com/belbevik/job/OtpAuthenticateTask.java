/*
 * Confirms an OTP with the server in the background. work sends the activity's mobile number,
 * employee id, company credential, the entered code and the auth status to
 * ServiceCalls.authenticateOtp, then parses the XML reply into an OtpAuthenticateResult handler.
 * On the UI thread, onPostExecute treats status "AUTH" as success: it saves the login details to
 * prefs, opens LoginActivity and finishes the OTP screen. Any other status, or a null result, only
 * shows a toast.
 */
package com.belbevik.job;

import android.content.Context;
import android.content.Intent;
import android.util.Xml;
import android.widget.Toast;

import com.belbevik.job.prefs.PrefsHelper;
import com.belbevik.job.task.ProgressTask;
import com.belbevik.job.soap.ServiceCalls;
import com.xmlparser.result.OtpAuthenticateResult;

class OtpAuthenticateTask extends ProgressTask {

    final OtpVerifyClickListener owner;
    private final String enteredOtp;

    OtpAuthenticateTask(OtpVerifyClickListener owner, Context context, String title, String message, boolean cancelable, String enteredOtp) {
        super(context, title, message, cancelable);
        this.owner = owner;
        this.enteredOtp = enteredOtp;
    }

    @Override
    public Object work(Object... params) {

        ServiceCalls serviceCall = new ServiceCalls();
        final String resp = serviceCall.authenticateOtp(owner.activity.mobileNo, owner.activity.employeeId, owner.activity.companyCredential, enteredOtp, owner.activity.authStatus);

        OtpAuthenticateResult objOtpAuthenticateResult = null;
        try {
            objOtpAuthenticateResult = new OtpAuthenticateResult();
            // Xml.parse feeds the reply to the handler. A parse error is only printed, and the
            // method still returns whatever getResult gives from the handler's state.
            Xml.parse(resp, objOtpAuthenticateResult);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return objOtpAuthenticateResult.getResult();
    }

    @Override
    protected void onPostExecute(Object resultObject) {
        super.onPostExecute(resultObject);
        // Null check for result
        if(resultObject != null) {

            OtpAuthenticateResult otpAuthenticateResult = (OtpAuthenticateResult) resultObject;
            PrefsHelper settings = PrefsHelper
                    .getInstance();

            // Successful result
            if(otpAuthenticateResult.status.equalsIgnoreCase("AUTH")) {

                // These keys are read later; MoveEmployeeTask reads ip_address, Mobile_Number and
                // client_id. is_user_login is set to "0" and user_name to empty.
                settings.putString(owner.activity, otpAuthenticateResult.ipAddress, "ip_address");
                settings.putString(owner.activity, owner.activity.mobileNo, "Mobile_Number");
                settings.putString(owner.activity, otpAuthenticateResult.clientId, "client_id");
                settings.putString(owner.activity, owner.activity.employeeId, "emp_id");
                settings.putString(owner.activity, "0", "is_user_login");
                settings.putString(owner.activity, "", "user_name");
                settings.putString(owner.activity, owner.activity.companyCredential, "company_credential");

                // LoginActivity starts before this screen finishes, so the OTP screen does not
                // stay on the back stack.
                Intent i = new Intent(owner.activity, LoginActivity.class);
                owner.activity.startActivity(i);

                // Finishes this activity
                owner.activity.finish();

                Toast.makeText(owner.activity, "OTP successfully authenticated !!", Toast.LENGTH_LONG).show();
            }else {
                Toast.makeText(owner.activity, "Sorry OTP not match !!", Toast.LENGTH_LONG).show();
            }
        }else {
            // A null result gets a generic retry message.
            Toast.makeText(owner.activity, "Please try again later !!", Toast.LENGTH_LONG).show();
        }
    }
}
