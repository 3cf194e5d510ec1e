/*
 * Login screen that checks the user's schedule for a late arrival, records a start position and
 * hands off to a login task. onCreate arms a repeating alarm that starts TrackingService every ten
 * seconds. A tap on the login button reads the stored tracking_Setting; once today's start time
 * has passed, the user must type a late reason before startLogin runs. startLogin fills the static
 * start coordinates from AppUtils' latest fix and runs LoginTask only when internet, mobile number
 * and password are all present.
 */
package com.belbevik.job;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.belbevik.job.dialog.AppUtils;
import com.belbevik.job.service.TrackingService;
import com.belbevik.job.service.NetworkService;
import com.belbevik.job.prefs.PrefsHelper;
import com.belbevik.job.task.ProgressTask;
import com.belbevik.patrol.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class LoginActivity extends Activity implements View.OnClickListener {

	Context appContext;
	private ActionBar actionBar;
	private Button loginButton;
	private EditText lateReasonField;
	private PendingIntent eventIntent;
	MediaPlayer player;
	public String lateReason;


    PrefsHelper settings;

	/**
	 * Static, so these values outlive this activity instance and are shared with any class that
	 * reads LoginActivity directly; a login that sets no new coordinates leaves the previous ones
	 * in place.
	 */
	public static String startLatitude, startLongitude, ipAddress, fromDate, toDate;
	public String trackerCheck, savedTextK, trackSetting, alertVoiceCount, alertPopupMinutes, alertPopupSeconds, trackingSetting;
	public String gpsSetting, customMessage, savedTextO;
	
    /** Request code of the location settings screen, checked in onActivityResult. */
    private final int locationSettingsRequestCode=1;

	double latitude=0, longitude=0;

	PrefsHelper appSettings = PrefsHelper.getInstance();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		//Adding Actionbar
		actionBar = getActionBar();
		String versionName = AppUtils.getVersionName(this);
		String title = "Login (Version : "+versionName+")";
		actionBar.setTitle(title);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setBackgroundDrawable( new ColorDrawable(Color.parseColor("#CC0000")) );
		loginButton = (Button) findViewById(R.id.buttonlogin);
		lateReasonField = (EditText)findViewById(R.id.login_comment);
		loginButton.setOnClickListener(this);
		settings=PrefsHelper.getInstance();
		appContext=LoginActivity.this;

		String versionStr = AppUtils.getVersionName(this);
		TextView versioncode	= (TextView) findViewById(R.id.txtVersionCode);
		versioncode.setText("Version "+versionStr);
		
		// FLAG_CANCEL_CURRENT replaces any earlier pending intent for TrackingService, so each
		// onCreate re-arms the alarm with a fresh intent.
		eventIntent = PendingIntent.getService(this, 0, new Intent(this,
				TrackingService.class), PendingIntent.FLAG_CANCEL_CURRENT);
		AlarmManager alarmManager = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
		// ELAPSED_REALTIME counts from boot; the alarm first fires now and then every 10 000 ms,
		// and this alarm type does not wake a sleeping device.
		alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(),10 * 1000, eventIntent);
		
	}
	
	/**
	 * The mobile number and password come from preferences, not from the screen; an empty stored
	 * value makes the matching check below show a toast instead of running the task.
	 */
	private void startLogin() {
		String mobileNo=settings.getString2(LoginActivity.this, "", "Mobile_Number");
		String pwd=settings.getString2(LoginActivity.this, "setPwd", "Pwd");
		
		String deviceId=AppUtils.getImei(appContext);
		
		if(AppUtils.isGpsEnabled(LoginActivity.this))
		{
			// Status "A" takes AppUtils' current GPS coordinates through parseCoordinate, and "V"
			// takes the network fix instead; any other status leaves startLatitude and
			// startLongitude unchanged.
			if(AppUtils.lastGpsStatus.equalsIgnoreCase("A")){
				double locationlat=AppUtils.parseCoordinate(AppUtils.currentLatitude);
				double locationlon=AppUtils.parseCoordinate(AppUtils.currentLongitude);

				String locationlat2=Double.toString(locationlat)+"00000000";
				String locationlon2=Double.toString(locationlon)+"00000000";
				// Padding with eight zeros and cutting to nine characters fixes the width: 12.97
				// becomes "12.970000", and -77.5 becomes "-77.50000", one decimal fewer because
				// the sign takes a character.
				startLatitude = locationlat2.substring(0,9);
				startLongitude = locationlon2.substring(0,9);
			} else if(AppUtils.lastGpsStatus.equalsIgnoreCase("V")){
				if(AppUtils.isGpsEnabled(LoginActivity.this)){
					String locationlat2=Double.toString(AppUtils.networkLatitude)+"00000000";
					String locationlon2=Double.toString(AppUtils.networkLongitude)+"00000000";
					startLatitude = locationlat2.substring(0,9);
					startLongitude = locationlon2.substring(0,9);
				}
			}
		}else{
			if(AppUtils.isGpsEnabled(LoginActivity.this)){
				String locationlat2=Double.toString(AppUtils.networkLatitude)+"00000000";
				String locationlon2=Double.toString(AppUtils.networkLongitude)+"00000000";
				startLatitude = locationlat2.substring(0,9);
				startLongitude = locationlon2.substring(0,9);
			}
		}
		
		// The task is built before the checks but executed only when internet is available and
		// both stored values are non-empty; the mobile number is checked first, so an empty one
		// hides a missing password.
		ProgressTask task = new LoginTask(LoginActivity.this,appContext, "Login", "Please wait", false,mobileNo,deviceId);
		if (AppUtils.isInternetAvailable(appContext))
		{
			if(!mobileNo.equalsIgnoreCase("")){
				if(!pwd.equalsIgnoreCase("")){
					task.execute();
				}
				else{
					AppUtils.showToast(appContext, "Please Enter Your Password", Toast.LENGTH_SHORT);
				}
			}
			else{
				AppUtils.showToast(appContext, "Please Enter Your Mobile No", Toast.LENGTH_SHORT);
			}
			
			} 
			
			else 
			{

			AppUtils.showAlert(
					"Alert",
					"No active internet connection available, please try again later",
					"ok",LoginActivity.this);
			
		}
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
		super.onActivityResult(requestCode, resultCode, data); 

		// Reacts only to the location settings screen, and only if GPS is now on; returning with
		// GPS still off leaves the user on this screen.
		if (requestCode == this.locationSettingsRequestCode) {  

			if(AppUtils.isGpsEnabled(LoginActivity.this)){
				// finish only marks this activity to close, so the next activity, the service and
				// the preference writes below still run.
				finish();
				Intent i = new Intent(LoginActivity.this,PersonalTrackerActivity.class);
				startActivity(i);
				startService(new Intent(LoginActivity.this, NetworkService.class));

				Toast.makeText(this, "Login successful",
						Toast.LENGTH_LONG).show();
				settings.putString(this, "T", "is_tracker_check");
				settings.putString(this, "1", "is_user_login");
				// Stores the instance field trackingSetting, not the local of the same name that
				// onClick reads.
				settings.putString(appContext, trackingSetting, "tracking_Setting");
			}
		} 
	}
	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.buttonlogin) {
			String trackingSetting = appSettings.getString2(LoginActivity.this, "", "tracking_Setting");
			if(!trackingSetting.equalsIgnoreCase(""))
			{
				Calendar c = Calendar.getInstance();
				// split takes a regular expression in which each * quantifies the character before
				// it, so a lone "#" and runs such as "#-#" or "##-#" all act as separators.
				String[] parts = trackingSetting.split("#*-*#");
				
				for(int j=0;j<parts.length;j++){
					System.out.println(parts[j]);
				}
				
				String day_sttings = parts[1];
				System.out.println("day_sttings :" + day_sttings);
				day_sttings = day_sttings.replace("*", "");
				System.out.println("day_sttings :" + day_sttings);
				
				// tracking_Setting must split into at least three parts, and parts[2] into at
				// least eight comma fields because indexes up to 7 are read; fewer throws
				// ArrayIndexOutOfBoundsException. Every "-" becomes "11:59 PM" first, so a field
				// of just "-" reads as that time.
				String shedule = parts[2];
				System.out.println("shedule :" + shedule);
				if(shedule.contains("-")){
				shedule = shedule.replace("-", "11:59 PM");} 
				
				String[] sheduleTime = shedule.split(",");
				for(int i=0;i<sheduleTime.length;i++){
					
					System.out.println(sheduleTime[i]);
				} 
				
				fromDate = sheduleTime[1];
				toDate = sheduleTime[2];
				
				System.out.println("to_date :" + fromDate);
				System.out.println("from_date :" + toDate);

				String to_tracking_time = sheduleTime[3];
				String from_tracking_time = sheduleTime[4];
				String half_day = sheduleTime[5];
				String leave = sheduleTime[7];
				
				System.out.println("to_tracking_time :" + to_tracking_time);
				System.out.println("from_tracking_time :" + from_tracking_time);
				System.out.println("half_day :" + half_day);
				
				SimpleDateFormat dateFormat = new SimpleDateFormat("dd MM yyyy hh:mm aa");
				
				//Current DateTime
				String cuurentTime = dateFormat.format(c.getTime());
				Date cuurentTime_date = null;
				try {
					// Formatting and then parsing back drops seconds, so the comparison below
					// works at minute precision: at 09:00:45 with a start of 09:00 AM the login is
					// not late, but at 09:01 it is.
					cuurentTime_date = dateFormat.parse(cuurentTime);
				} catch (ParseException e1) {
					
					e1.printStackTrace();
					AppUtils.onDateParseError();
					settings.getString2(this, "-1", "client_id");	
				}
				
				//Creating Current Date
				int year = c.get(Calendar.YEAR);
				int month = c.get(Calendar.MONTH)+1;
				int day = c.get(Calendar.DATE);
				
				// Builds today in the "dd MM" part of the pattern with zero padding, so day 5 of
				// month 3 gives "05 03 " followed by the year; Calendar.MONTH is zero-based, hence
				// the +1.
				String date = day<10 ? "0":"";
				date += day+" ";
				date += month<10 ? "0":"";
				date += month+" "+year; 
				
				Date to_tracking_time_date=null, from_tracking_time_date=null;
				try {
					to_tracking_time_date = dateFormat.parse(date+ " " +to_tracking_time);
					} catch (ParseException e) {
					
					e.printStackTrace();
					AppUtils.onDateParseError();
					settings.getString2(this, "-1", "client_id");	
					}
				try {
					from_tracking_time_date = dateFormat.parse(date+ " " +from_tracking_time);
					} catch (ParseException e) {
					
					e.printStackTrace();
					}
				// With no parseable start time there is nothing to be late for, so login proceeds
				// without a reason.
				if(to_tracking_time_date==null){
					startLogin();
				}else {

					//Current time is after the tracking start time: a late login reason is required
					if(cuurentTime_date.after(to_tracking_time_date))
					{
						// If the reason field is still empty, this tap only shows it and the
						// toast; login then needs another tap once a reason is typed.
						lateReasonField.setVisibility(View.VISIBLE);
						lateReason = lateReasonField.getText().toString();
						if (lateReason.equals("")){					
							AppUtils.showToast(appContext, "Please enter reason for late login",
									Toast.LENGTH_SHORT);	
						}
						else{
							startLogin();
						}		
					}
					
					//Current time is at or before the tracking start time
					else
					{
						lateReasonField.setVisibility(View.GONE);
						startLogin();
					}
				}

			}
			else{
				startLogin();
			}
		}
			
		}
}
