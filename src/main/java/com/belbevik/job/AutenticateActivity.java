/*
 * Registration screen that gathers the mobile number, employee id and client credential, checks
 * them, and hands them with the IMEI to AuthenticateTask to run the sign-in. onCreate builds the
 * form, the red action bar with the version in its title and a consent text whose links can be
 * tapped. The register button calls onClick, which stores the IMEI, employee id and credential
 * through PrefsHelper, then runs the checks in a fixed order and starts the task only when all of
 * them pass. Each failed check shows one toast or, when offline, a dialog.
 */
package com.belbevik.job;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.belbevik.job.dialog.AppUtils;
import com.belbevik.job.prefs.PrefsHelper;
import com.belbevik.job.task.ProgressTask;
import com.belbevik.patrol.R;

/**
 * Collects the registration details and starts the authentication.
 */
public class AutenticateActivity extends Activity implements View.OnClickListener {

	private EditText mobileNumberEdit, employeeIdEdit, clientCredentialEdit;
	private Button registerButton;
	private ActionBar actionBar;
	private CheckBox termsCheck;
	private PrefsHelper cachedPreferences = null;
	PrefsHelper preferences = PrefsHelper.getInstance();
 
	@Override
	public void onClick(View btn) {
		int id = btn.getId();
		
		if(id == R.id.registartionBtn){
			String mobileNumber = mobileNumberEdit.getText().toString();
			String employeeId = employeeIdEdit.getText().toString();
			String clientCredential = clientCredentialEdit.getText().toString();
			String imeiNumber = AppUtils.getImei(this);
			
			// These three values are written before any check, so they stay stored even when
			// validation below fails; the mobile number is not stored here.
			preferences.putString(this, imeiNumber, PrefsHelper.imeiKey);
			preferences.putString(this, employeeId, PrefsHelper.empIdKey);
			preferences.putString(this, clientCredential, PrefsHelper.clientCredKey);
			
			
			
			// The task is built up front, but only execute() starts it, and that happens only on
			// the innermost branch.
			ProgressTask task=new AuthenticateTask(this, this, "Authenticate ", "Please wait...", false,mobileNumber,employeeId,imeiNumber,clientCredential);
			
			// Checks run in the order internet, mobile length, employee id, credential, terms, and
			// only the first failure is reported; an empty employee id with the terms unticked
			// shows only the employee id toast.
			if(AppUtils.isInternetAvailable(this)){
				// Only the length is checked, so any 10 characters pass, while "98765" (length 5)
				// gets the 10 digit toast.
				if(mobileNumber.length()==10)
				{
					if(!employeeId.equalsIgnoreCase(""))
					{
						if(!clientCredential.equalsIgnoreCase(""))
						{
							if(termsCheck.isChecked()){
								task.execute();
							}else{
								AppUtils.showToast(this, " Please agree to terms and services", Toast.LENGTH_SHORT);
							}	
						}
						else
						{
							AppUtils.showToast(this, " Please enter client credential", Toast.LENGTH_SHORT);
						}
					}
					else
					{
						AppUtils.showToast(this, "Please enter employee ID", Toast.LENGTH_SHORT);
					}
				}
				else
				{
					AppUtils.showToast(this, "Please enter 10 digit mobile number", Toast.LENGTH_SHORT);
				}
					
			}else{
				 // The dialog is cancelable, so back also closes it; the OK button goes to a
				 // listener that receives this activity.
				 AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
				 alertbox.setMessage("No active internet connection available, please try again later");
				 alertbox.setCancelable(true);
				 alertbox.setPositiveButton("Ok",new AuthenticateDialogDismissListener(this));
				 alertbox.create().show();	
			}
			
			
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_autenticate);
		
		actionBar = getActionBar();
	
		String title = "Aunthentication (Version : "+AppUtils.getVersionName(this)+")";
		actionBar.setTitle(title);
		actionBar.setDisplayShowTitleEnabled(true);
		
		cachedPreferences = PrefsHelper.getInstance();
		
		actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#CC0000")));

		mobileNumberEdit = (EditText) findViewById(R.id.mobilenumbertext);
		employeeIdEdit = (EditText) findViewById(R.id.EdtTxtEmpId);
		clientCredentialEdit = (EditText) findViewById(R.id.EdtTxtclientcrd);
		
		registerButton = (Button) findViewById(R.id.registartionBtn);
		termsCheck = (CheckBox) findViewById(R.id.checking);
		
		TextView permissionsTextView=(TextView)findViewById(R.id.permissions);

		registerButton.setOnClickListener(this);
		permissionsTextView.setText(Html.fromHtml("By continuing you agree to the "
				  + "<a href=\"http://www.company.example:9090/mobileapp/legal/permissions/PATROL.html\">"
				  + "permissions" + "</a>  used by this app and " + "<a href=\"http://www.company.example:9090/mobileapp/legal/privacy/PATROL.html\">"
						  + "Example Corp Privacy Statement" + "</a>. "));
		// Without LinkMovementMethod the anchors produced by Html.fromHtml would render as styled
		// text but not respond to taps.
		permissionsTextView.setMovementMethod(LinkMovementMethod.getInstance());
		
	}
}
