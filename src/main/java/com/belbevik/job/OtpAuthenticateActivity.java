/*
 * Shows the OTP authentication screen, titled with the app version, and copies the launching
 * intent's COMP_CRADENTIAL, EMPLOYEE_ID, MOBILE_NO, AUTH_STATUS and OTP extras into fields. The OK
 * button gets an OtpVerifyClickListener built with this activity. The fields are package-private,
 * so classes in the same package can read them.
 */
package com.belbevik.job;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.Button;

import com.belbevik.job.dialog.AppUtils;
import com.belbevik.patrol.R;

public class OtpAuthenticateActivity extends Activity {

	String mobileNo;
	String employeeId;
	String companyCredential;
	String otp;
	String authStatus;
	private ActionBar actionBar;
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_otp_authentication);
		
		actionBar=getActionBar();
		
		
		
		String title = "Authenticate otp"+" (Version : "+AppUtils.getVersionName(this)+")";
		actionBar.setTitle(title);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setBackgroundDrawable(new ColorDrawable(Color
				.parseColor("#CC0000")));
		Intent intent=getIntent();
		// getStringExtra returns null for any extra the launching intent did not supply.
		companyCredential=intent.getStringExtra("COMP_CRADENTIAL");
		employeeId=intent.getStringExtra("EMPLOYEE_ID");
		mobileNo=intent.getStringExtra("MOBILE_NO");
		authStatus=intent.getStringExtra("AUTH_STATUS");
		otp=intent.getStringExtra("OTP");
		
		
		
		Button  otpVerbificationButton=(Button) findViewById(R.id.okButton);
		otpVerbificationButton.setOnClickListener(new OtpVerifyClickListener(this));
		
		
	}
	
	

}
