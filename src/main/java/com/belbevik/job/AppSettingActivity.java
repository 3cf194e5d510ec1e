/*
 * Shows the stored tracking settings and registration details read through the shared PrefsHelper,
 * and lets the user save the two GPS alert checkboxes. onCreate binds the views, titles the red
 * action bar with the app version, fills the text views and restores the checkboxes from the
 * "gps_alert" and "gps_voice_alert" keys. The save button routes to onClick, which writes those
 * same two keys back as "True" or "False". The clear button is handed to ClearClickListener, which
 * receives this activity.
 */
package com.belbevik.job;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.belbevik.job.dialog.AppUtils;
import com.belbevik.job.prefs.PrefsHelper;
import com.belbevik.patrol.R;

public class AppSettingActivity extends Activity implements View.OnClickListener {

	CheckBox gpsAlertCheckBox,gpsVoiceAlertCheckBox;
	Button saveButton,clearButton;
	public String response;
	
	private TextView timeIntervalText, alertPopupText, voiceCountText,mobileNumberText, employeeIdText, clientCredentialText,
	                 imeiText;
	private ActionBar actionBar;
    PrefsHelper preferences = PrefsHelper.getInstance();
    
	@Override
	public void onClick(View arg0) {
		if(gpsAlertCheckBox.isChecked())
		{
			preferences.putString(this, "True", "gps_alert");
		}
		else
		{
			preferences.putString(this, "False", "gps_alert");
		}

		if(gpsVoiceAlertCheckBox.isChecked())
		{
			preferences.putString(this, "True", "gps_voice_alert");
		}
		else
		{
			preferences.putString(this, "False", "gps_voice_alert");
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_setting);

		timeIntervalText =(TextView)findViewById(R.id.textView1);
		alertPopupText =(TextView)findViewById(R.id.textView4);
		voiceCountText =(TextView)findViewById(R.id.voicetime);
		gpsAlertCheckBox =(CheckBox)findViewById(R.id.gpsalrtcheck);
		gpsVoiceAlertCheckBox =(CheckBox)findViewById(R.id.gprsalertcheck);
		mobileNumberText =(TextView)findViewById(R.id.mobno);
		employeeIdText =(TextView)findViewById(R.id.empid);
		clientCredentialText =(TextView)findViewById(R.id.cliecred);
		imeiText =(TextView)findViewById(R.id.imeno);
		clearButton = (Button) findViewById(R.id.clear);
		saveButton = (Button) findViewById(R.id.save);
		saveButton.setOnClickListener(AppSettingActivity.this);

		actionBar = getActionBar();

		String title = "Settings (Version : "+AppUtils.getVersionName(this)+")";
		actionBar.setTitle(title);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#CC0000")));
		
		// The second argument is what is shown when the key was never written, so a fresh install
		// shows "0" for the three interval fields and placeholder words for the registration
		// fields.
		String timeInterval = preferences.getString2(this, "0", "timeinterval");
		String alertPopup = preferences.getString2(this, "0", "alertpopup_min");
		String voiceCount = preferences.getString2(this, "0", "alrtvoice_count");
        String mobNo = preferences.getString2(this, "mobileNo", "Mobile_Number");
        String imei = preferences.getString2(this, "imei", PrefsHelper.imeiKey);
        String empid = preferences.getString2(this, "empid", PrefsHelper.empIdKey);
        String cliecred = preferences.getString2(this, "clientcred", PrefsHelper.clientCredKey);
		
		// show the stored values
		timeIntervalText.setText(timeInterval);
		alertPopupText.setText(alertPopup);
		voiceCountText.setText(voiceCount);
		mobileNumberText.setText(mobNo);
		employeeIdText.setText(empid);
		clientCredentialText.setText(cliecred);
		imeiText.setText(imei);

		// An empty default means a never-saved key fails the "true" test below and leaves the box
		// as the layout set it.
		String gpsStatus = preferences.getString2(this, "", "gps_alert");
		String gprsVoiceStatus = preferences.getString2(this, "", "gps_voice_alert");
		
	    // equalsIgnoreCase matches the capitalised "True" that onClick stores.
	    if(gpsStatus.equalsIgnoreCase("true"))
	    {
	    	gpsAlertCheckBox.setChecked(!gpsAlertCheckBox.isChecked());
	    }
	    if(gprsVoiceStatus.equalsIgnoreCase("true"))
	    {
	    	gpsVoiceAlertCheckBox.setChecked(!gpsVoiceAlertCheckBox.isChecked());
	    }
		
		clearButton.setOnClickListener(new ClearClickListener(this));
	}
}
