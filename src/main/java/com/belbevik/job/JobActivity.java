/*
 * Runs the job screen for a field worker. It loads the job list from a server and opens a dialog
 * per job with a comment, a signature and a photo. Reach and Done status go out through progress
 * tasks, or, when no internet is found, the same data goes to a click listener for later sending.
 * Each send or logout first resolves a position into the latitude and longitude fields, which
 * sendPanic later reuses. Dialog views and the photo path live in fields, some static, so
 * showJobDialog must run before a send method or compressCapturedImage. onCreate arms a repeating
 * alarm for TrackingService, and onStart starts periodic checks and prunes old dated files.
 */
package com.belbevik.job;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belbevik.job.adapter.JobListAdapter;
import com.belbevik.job.dialog.AppUtils;
import com.belbevik.job.database.PatrolDatabase;
import com.belbevik.job.events.EventBus;
import com.belbevik.job.events.EventListener;
import com.belbevik.job.prefs.PrefsHelper;
import com.belbevik.job.task.ProgressTask;
import com.belbevik.job.service.AppLocationService;
import com.belbevik.job.service.TrackingService;
import com.belbevik.patrol.R;
import com.jobs.model.JobItem;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Helper listeners, timers and tasks receive this activity as their first argument and call its
 * package-private methods, such as sendReachStatus, sendDoneStatus, logout and requestPhoto.
 */
public class JobActivity extends Activity  implements ActionBar.OnNavigationListener,View.OnClickListener,EventListener{
	ExpandableListView expandableList = null;
	PrefsHelper preferences = null;
	AppLocationService locationService ;
	/**
	 * The list holds the JobItem entries that showJobDialog opens.
	 */
	ArrayList<JobItem> jobItems = new ArrayList<>();
	TextView textTestView;
	JobListAdapter jobListAdapter = null;
	static String batteryText;
	Context context;
	private TextView dialogTextView;
	private Button reachbtn, donebtn;
	private static ImageView img2, img3;
	private EditText edtComment;
	File tempFile = null;
	private ActionBar actionBar;
	public int alertPopup_min;
	private CountDownTimer countDownTimer;
	private final int TIMER_CODE = 1;
	String ipAddress,selectedJobNo;
	public String fromDate,toDate;
	static String imagePath;
	static String trackSetting;
	/**
	 * Holds the PendingIntent armed on the repeating alarm in onCreate.
	 */
	private  PendingIntent locationPendingIntent;
	
	/**
	 * Hold the last resolved position as text of nine characters, or "0.0" until a resolution
	 * succeeds; a resolution that matches no branch keeps the previous values.
	 */
	public String latitude="0.0", longitude="0.0",locationModeText="", gprsStatusText="", comment="",historyPendingText=" ";
	int statusCode;
	private final int MAX_ATTEMPTS = 4;	
	private final int MAX_RETRY = 5;
	private int LOCATION_SMSTIMER = 60000;
	Handler handler = null;
	PrefsHelper sessionPreferences  = PrefsHelper.getInstance();
	Dialog dialog = null;
	
	JobItem selectedJobItem = null;
	
	/**
	 * Parses stringdate as day, month, year and a 12-hour time with an AM/PM marker, shifts it
	 * forward by adminIndiaDiffTime minutes and returns true once the current time has reached
	 * that instant. For example, 09:30 AM with an offset of 30 gives 10:00 AM, so the result is
	 * true from 10:00 AM on; a negative offset moves the instant earlier.
	 */
	public static boolean isTimeReached(String stringdate, int adminIndiaDiffTime) {
		Calendar current_calendar = Calendar.getInstance();
    	Calendar fromcalemdar = Calendar.getInstance();
		SimpleDateFormat formatter;
	    
		try {
			// The formatter uses the default locale, so the AM/PM text in stringdate must match
			// that locale.
			formatter=new SimpleDateFormat("dd MM yyyy hh:mm aa");
			Date date = formatter.parse(stringdate);
	    	Calendar c= Calendar.getInstance();
	    	c.setTime(date);
	    	long lon = c.getTimeInMillis();
	    	// Minutes become milliseconds in int arithmetic: 330 adds 330*60*1000 = 19,800,000 ms,
	    	// and offsets above 35,791 minutes overflow before the addition.
	    	lon += (adminIndiaDiffTime)*60*1000; 
	    	Date dd = new Date(lon);
	    	c.setTime(dd); 
	    	fromcalemdar.setTime(c.getTime());
	    	
		} catch (ParseException e) {
			e.printStackTrace();
			AppUtils.writeLog("12-KST2-BOOL-ERROR-"+e, "Jordan");
		}
	    
        if (current_calendar.compareTo(fromcalemdar) >= 0) {
        	return true;

		} else {
			return false;

		}
		
	}
	
	/**
	 * Gathers the mobile number, stored signature, compressed photo, comment text, current time
	 * and client id, resolves a position, then marks jobitem done through MarkJobDoneTask when
	 * internet is available; otherwise the prompt hands the same values to
	 * MarkJobDoneClickListener. edtComment and img3 come from showJobDialog, so it must have run
	 * first.
	 */
	final void sendDoneStatus(Dialog jobDialog, String jobNo, int position, JobItem jobitem){
		String mobileNumber = preferences.getString2(context, "", "Mobile_Number");
		String signatureImage = AppUtils.getSignatureImage(this, jobNo);
		// An empty string comes back when no photo can be decoded, so a job can still be sent
		// without an image.
		String cameraImage = compressCapturedImage();
		String comments = edtComment.getText().toString();
		String dateTime = AppUtils.currentDateTime();
		String clientId = sessionPreferences.getString2(this, "-1", "client_id");
		// Position choice: GPS on with status "A" uses the GPS fix; GPS on with "V", or GPS off,
		// uses the network fix when the network provider is on; any other case leaves latitude and
		// longitude unchanged.
		if(AppUtils.isGpsEnabled(JobActivity.this)){
			if(AppUtils.lastGpsStatus.equalsIgnoreCase("A")){
				double latitude = AppUtils.parseCoordinate(AppUtils.currentLatitude);
				double longitude = AppUtils.parseCoordinate(AppUtils.currentLongitude);
				// Padding and then cutting to nine characters gives a fixed text length: 12.9716
				// becomes "12.971600000000" and then "12.971600", and -0.5 becomes "-0.500000".
				String completelatitude = Double.toString(latitude) +"00000000" ;
				String completelongitude = Double.toString(longitude) +"00000000" ;
				this.latitude = completelatitude.substring(0, 9);
				this.longitude = completelongitude.substring(0,9);
			}else if(AppUtils.lastGpsStatus.equalsIgnoreCase("V")){
				if(AppUtils.isNetworkEnabled(JobActivity.this)){
					String networkLatitude = Double.toString(AppUtils.networkLatitude) +"00000000" ;
					String networkLongitude = Double.toString(AppUtils.networkLongitude) +"00000000" ;
					this.latitude = networkLatitude.substring(0, 9);
					this.longitude = networkLongitude.substring(0,9);
				}
			}
		}else{
			if(AppUtils.isNetworkEnabled(JobActivity.this)){
				String networkLatitude = Double.toString(AppUtils.networkLatitude) +"00000000" ;
				String networkLongitude = Double.toString(AppUtils.networkLongitude) +"00000000" ;
				this.latitude = networkLatitude.substring(0, 9);
				this.longitude = networkLongitude.substring(0,9);
			}
		}
		
		
		// The task and the offline listener receive the same arguments, so either path sends the
		// dateTime captured above.
		ProgressTask asyncTask = new MarkJobDoneTask(this, context, "Done", "Please wait", false, jobitem, mobileNumber, comments, dateTime,clientId, signatureImage, cameraImage, position, jobDialog);
		
		if(AppUtils.isInternetAvailable(context))
			asyncTask.execute();
		else{
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(JobActivity.this);
			alertDialogBuilder.setMessage("No active internet,Job complition status will be sent when active internet");
			// This prompt is cancelable, and Back stores the completion as Ok does. The Reach
			// prompt is not cancelable.
			alertDialogBuilder.setCancelable(true);
			MarkJobDoneClickListener doneListener = new MarkJobDoneClickListener(JobActivity.this, jobNo, mobileNumber,
						comments, dateTime,clientId, signatureImage, cameraImage, jobitem, position, jobDialog);
			alertDialogBuilder.setPositiveButton("Ok", doneListener);
			alertDialogBuilder.setOnCancelListener(doneListener);
			
			AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.show();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_job);
		
		// Registration routes EventBus events to onEvent at the end of the class.
		EventBus.getInstance().register(this);
		
		onRetainNonConfigurationInstance();
		actionBar = getActionBar(); 
		textTestView = (TextView) findViewById(R.id.textTest);
		// Selection and focus let a marquee-configured TextView scroll its text.
		textTestView.setSelected(true);
		textTestView.requestFocus();
		
		
		actionBar.setTitle("Jobs");
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#CC0000")));
		
		preferences = PrefsHelper.getInstance();
		context = this;
		ipAddress = sessionPreferences.getString2(JobActivity.this, "-1", "ip_address");
		
		trackSetting = sessionPreferences.getString2(JobActivity.this, "N", "track");
        
        Intent locSmsIntent = new Intent(this, TrackingService.class);
        // FLAG_CANCEL_CURRENT replaces the pending intent from any earlier onCreate, so one
        // repeating alarm stays armed for TrackingService.
        locationPendingIntent = PendingIntent.getService(this, 0, locSmsIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE); 
        // ELAPSED_REALTIME fires once immediately and then about every 10,000 ms without waking a
        // sleeping device; AlarmManager keeps the alarm beyond this activity until it is cancelled
        // with an equal PendingIntent.
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME,  SystemClock.elapsedRealtime(), 10000, locationPendingIntent);
        
       
        // The stored value is in minutes and is converted to milliseconds: 5 becomes 300,000, the
        // default "-1" gives -60,000, and a non-numeric value throws NumberFormatException here,
        // ending onCreate.
        alertPopup_min = Integer.parseInt(sessionPreferences.getString2(context, "-1", "alertpopup_min")) * 60000;
		// Jobs are requested on every creation of the activity, including after a configuration
		// change.
		syncJobDetails();
		
		textTestView.setOnClickListener(new MapClickListener(this));
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_main_actions, menu);
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		
		// Each case starts another screen or flow; the superclass handler still runs afterwards
		// for every item.
		switch (item.getItemId()) {
		case R.id.action_panic:
			Intent panicIntent = new Intent(JobActivity.this, PanicActivity.class);
			// Request code 4 returns to onActivityResult, which sends a panic only on RESULT_OK.
			startActivityForResult(panicIntent, 4);
			break;
		
		case R.id.action_logout:
			try{
				// Logout goes through the schedule check, which chooses the dialog variant; a
				// ParseException there means no dialog is shown.
				loadTrackingSettings();
			 }catch(ParseException e){
			 	e.printStackTrace();
			 }
			
			break;
		
		case R.id.action_sync:
			syncJobDetails();
			break;
			
		case R.id.moveemployee:
			Intent moveoutletIntent = new Intent(JobActivity.this, MoveEmployeeActivty.class);
			startActivity(moveoutletIntent);
			break;
			
		case R.id.locationdata:
			Intent locationIntent = new Intent(JobActivity.this, LocationDataTableActivity.class);
			startActivity(locationIntent);
			break;
		
		case R.id.historydata:
			Intent historyIntent = new Intent(JobActivity.this, TrackingHistoryListActivity.class);
			startActivity(historyIntent);
			break;
			
		case R.id.historytrack:
			Intent historytrackIntent = new Intent(JobActivity.this, HistoryPlaybackActivty.class);
			startActivity(historytrackIntent);
			break;
			
		case R.id.settings:
			Intent settingIntent = new Intent(JobActivity.this, AppSettingActivity.class);
			startActivity(settingIntent);
			break;
			
		
		}
		
		return super.onMenuItemSelected(featureId, item);
	}
	
	
	/**
	 * Reads the stored tracking setting, takes its third split part as a comma list of schedule
	 * values and compares the current minute with today's date joined to the fifth entry of that
	 * list. Before that time the logout dialog asks for a reason; at or after it, or when that
	 * time cannot be parsed, the general message is shown. The setting must yield at least three
	 * parts and the list at least six entries, otherwise an ArrayIndexOutOfBoundsException is
	 * thrown.
	 */
	public void loadTrackingSettings() throws ParseException{
		String tracking_setting = sessionPreferences.getString2(JobActivity.this, "", "tracking_Setting");
		Calendar c= Calendar.getInstance();
		
		// split takes a regular expression, so "#*-*#" is matched as a pattern, not as literal
		// text.
		String[] parts = tracking_setting.split("#*-*#");
		for(int i=0;i<parts.length;i++){
			System.out.println(parts[i]);
		}
		String 	day_sttings = parts[1];
		System.out.println("day_sttings :"+day_sttings);
		day_sttings = day_sttings.replace("*", "");
		System.out.println("day_sttings :"+day_sttings);
		
		String shedule = parts[2];
		
		System.out.println("shedule :"+shedule);
		
		if(shedule.contains("-")){
			// Every "-" is replaced, so a "-" entry becomes the time 11:59 PM, and a "-" inside a
			// longer entry is replaced too.
			shedule = shedule.replace("-", "11:59 PM");
		}
		String[] sheduletime = shedule.split(",");
		for(int i=0;i<sheduletime.length;i++){
			System.out.println(sheduletime[i]);
		}
		// Entry 0 is skipped; entries 1 and 2 are kept in the public toDate and fromDate fields.
		toDate = sheduletime[1];
		fromDate = sheduletime[2];
		
		System.out.println("to_date :"+toDate);
		System.out.println("from_date :"+fromDate);
		
		String to_tracking_time = sheduletime[3];
		String from_tracking_time = sheduletime[4];
		String half_day = sheduletime[5];
		
		System.out.println("to_tracking_time :"+to_tracking_time);
		System.out.println("from_tracking_time :"+from_tracking_time);
		System.out.println("half_day :"+half_day);
		
		 SimpleDateFormat sdf = new SimpleDateFormat("dd MM yyyy hh:mm aa",Locale.getDefault());
		 
		 // Formatting and then parsing drops seconds and milliseconds, so date holds the current
		 // minute.
		 Date date = sdf.parse(sdf.format(c.getTime()));
		 int n_d = c.get(Calendar.DAY_OF_MONTH);
		 int n_m = c.get(Calendar.MONTH)+1;
		 int n_Y = c.get(Calendar.YEAR);
		 
		// Day and month get a leading zero below 10, so day 5 of month 3 gives "05 03 " followed
		// by the year, matching the dd MM yyyy pattern.
		String n_s_n = ((n_d<10) ? "0" : "") + n_d+" "+((n_m<10) ? "0" : "") + n_m+" "+n_Y; 
		
		String stringdate = n_s_n +" "+from_tracking_time;
		isTimeReached(stringdate,0);
		
		Date date1 = null;
		try {
			date1 = sdf.parse(n_s_n +" "+from_tracking_time);
		} catch (Exception e) {
			e.printStackTrace();
			date1 = null;
		}
		
		
		if(date1 == null){
			showLogoutDialog(false);
		}else if(date.before(date1)){
			showLogoutDialog(true);
		}else{
			showLogoutDialog(false);
		}
	}
	
	/**
	 * flag true reveals the comment field for a reason, and false reveals the general message.
	 * Back cannot close the dialog, so it ends only through the Yes or No listeners; Yes receives
	 * the field and the flag.
	 */
	private void showLogoutDialog(boolean flag){
		Dialog logoutDialog = new Dialog(context);
		logoutDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		logoutDialog.setContentView(R.layout.dialog_general_logout);
		logoutDialog.setCancelable(false);
		EditText logoutTextEditText = (EditText) logoutDialog.findViewById(R.id.logout_comment);
		TextView txtGenralmessage = (TextView) logoutDialog.findViewById(R.id.txtGenralMessage);
		if(flag ==true){
			logoutTextEditText.setVisibility(View.VISIBLE);
		}else{
			txtGenralmessage.setVisibility(View.VISIBLE);
		}
		Button yesBtn = (Button) logoutDialog.findViewById(R.id.btnYes);
		yesBtn.setOnClickListener(new LogoutReasonClickListener(this, logoutTextEditText,flag));
		Button noBtn = (Button) logoutDialog.findViewById(R.id.btnNo);
		noBtn.setOnClickListener(new DismissOnClickListener(this, logoutDialog));
		try{
			// show() can throw when the activity window is no longer valid; the exception is only
			// printed.
			logoutDialog.show();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Resolves a position with the same rules as the send methods, then runs LogoutTask with the
	 * comment; without internet it only shows a message, and nothing is kept for later.
	 */
	void logout(String comment) {
		// This Dialog is not shown here; it is passed to LogoutTask.
		Dialog logoutDialog = new Dialog(context);
		if(AppUtils.isGpsEnabled(JobActivity.this)){
			if(AppUtils.lastGpsStatus.equalsIgnoreCase("A")){
				double latitude = AppUtils.parseCoordinate(AppUtils.currentLatitude);
				double longitude = AppUtils.parseCoordinate(AppUtils.currentLongitude);
				String completelatitude = Double.toString(latitude) +"00000000" ;
				String completelongitude = Double.toString(longitude) +"00000000" ;
				this.latitude = completelatitude.substring(0, 9);
				this.longitude = completelongitude.substring(0,9);
			}else if(AppUtils.lastGpsStatus.equalsIgnoreCase("V")){
				if(AppUtils.isNetworkEnabled(JobActivity.this)){
					String networkLatitude = Double.toString(AppUtils.networkLatitude) +"00000000" ;
					String networkLongitude = Double.toString(AppUtils.networkLongitude) +"00000000" ;
					this.latitude = networkLatitude.substring(0, 9);
					this.longitude = networkLongitude.substring(0,9);
				}
			}
		}else{
			if(AppUtils.isNetworkEnabled(JobActivity.this)){
				String networkLatitude = Double.toString(AppUtils.networkLatitude) +"00000000" ;
				String networkLongitude = Double.toString(AppUtils.networkLongitude) +"00000000" ;
				this.latitude = networkLatitude.substring(0, 9);
				this.longitude = networkLongitude.substring(0,9);
			}
		}
		ProgressTask asyncTask = new LogoutTask(this,context, "Logout", "Please wait", false, comment, logoutDialog);
		if(AppUtils.isInternetAvailable(context))
			asyncTask.execute();
		else{
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(JobActivity.this);
			alertDialogBuilder.setMessage("No internet connection ,Please try again later");
			alertDialogBuilder.setCancelable(true);
			alertDialogBuilder.setPositiveButton("Ok", new DismissDialogListener(JobActivity.this));
			
			AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.show();
		}
	}
	
	/**
	 * Follows the same gathering and position steps as sendDoneStatus, reading the client id after
	 * the position, then uses MarkJobReachedTask online, or MarkJobReachedClickListener through
	 * the prompt's Ok button offline. showJobDialog must have run first.
	 */
	final void sendReachStatus(Dialog jobDialog, String jobNo, int position, JobItem jobitem){
		String mobileNumber = preferences.getString2(context, "", "Mobile_Number");
		String signatureImage = AppUtils.getSignatureImage(this, jobNo);
		String cameraImage = compressCapturedImage();
		String comments = edtComment.getText().toString();
		String dateTime = AppUtils.currentDateTime();
		if(AppUtils.isGpsEnabled(JobActivity.this)){
			if(AppUtils.lastGpsStatus.equalsIgnoreCase("A")){
				double latitude = AppUtils.parseCoordinate(AppUtils.currentLatitude);
				double longitude = AppUtils.parseCoordinate(AppUtils.currentLongitude);
				String completelatitude = Double.toString(latitude) +"00000000" ;
				String completelongitude = Double.toString(longitude) +"00000000" ;
				this.latitude = completelatitude.substring(0, 9);
				this.longitude = completelongitude.substring(0,9);
			}else if(AppUtils.lastGpsStatus.equalsIgnoreCase("V")){
				if(AppUtils.isNetworkEnabled(JobActivity.this)){
					String networkLatitude = Double.toString(AppUtils.networkLatitude) +"00000000" ;
					String networkLongitude = Double.toString(AppUtils.networkLongitude) +"00000000" ;
					this.latitude = networkLatitude.substring(0, 9);
					this.longitude = networkLongitude.substring(0,9);
				}
			}
		}else{
			if(AppUtils.isNetworkEnabled(JobActivity.this)){
				String networkLatitude = Double.toString(AppUtils.networkLatitude) +"00000000" ;
				String networkLongitude = Double.toString(AppUtils.networkLongitude) +"00000000" ;
				this.latitude = networkLatitude.substring(0, 9);
				this.longitude = networkLongitude.substring(0,9);
			}
		}
		String clientId = sessionPreferences.getString2(JobActivity.this, "-1", "client_id");
		ProgressTask asyncTask = new MarkJobReachedTask(JobActivity.this, context, "Reach", "Please wait", false, mobileNumber, jobNo, comments, dateTime,clientId, signatureImage, cameraImage, jobitem, position, jobDialog);
		
		if(AppUtils.isInternetAvailable(context))
			asyncTask.execute();
		else{
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(JobActivity.this);
			alertDialogBuilder.setMessage("No active internet,Job Reach status will be sent when active internet");
			alertDialogBuilder.setCancelable(false);
			alertDialogBuilder.setPositiveButton("Ok",
				new MarkJobReachedClickListener(JobActivity.this, mobileNumber, jobNo,
						comments, dateTime,clientId, signatureImage, cameraImage, jobitem, position, jobDialog));
			
			AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.show();
		}
	}
	
	@Override
	protected void onResume() {
		// The Handler is bound to the main thread's looper, so LocationRefresher runs on the UI
		// thread; each resume posts a new instance with its own handler.
		Handler h = new Handler();
		Runnable r = new LocationRefresher(this, h);
		h.post(r);
		super.onResume();
	}
	
	private void runAlertCheck() {
		Handler h = new Handler();
		// StatusRefresher is posted at once on a new main-thread handler and receives that
		// handler.
		Runnable r = new StatusRefresher(this, h);
		h.post(r);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// A new AppLocationService is created on every start, replacing the previous reference.
		locationService  = new AppLocationService(this); 
		runAlertCheck();
		runTrackingCheck();
		deleteOldPatrolFiles();
	}
	
	private void runTrackingCheck(){
		final Handler locHandler = new Handler();
        Runnable locRunnable = new GpsAlertChecker(this, locHandler);
        locHandler.post(locRunnable);
	}
	
	
	/**
	 * Deletes files in PATROLTEST whose names, without ".txt", parse as a dd-MM date more than 20
	 * days before today. Names that fail to parse are skipped, and a missing directory makes
	 * listFiles return null, which the NullPointerException catch absorbs.
	 */
	private void deleteOldPatrolFiles(){
		String path = Environment.getExternalStorageDirectory().toString()+"/PATROLTEST";
		Log.d("Files", "Path: " + path);
		File directory = new File(path);
		File[] files = directory.listFiles();
		
		SimpleDateFormat curFormater = null;
		
		AppUtils.ensureStorageDirectory();
		curFormater = new SimpleDateFormat("dd-MM-yyy");
		String dateObj = curFormater.format(new Date());
		Calendar curentdate = Calendar.getInstance();
		// Formatting and then parsing the day 20 days back sets the cutoff to its midnight, so a
		// file named for that day parses to the same instant and is kept, while one named for the
		// day before is deleted.
		curentdate.add(Calendar.DATE, -20);
		String 	twoDaysprior = curFormater.format(curentdate.getTime());
		Date oneDayAgoDate = null;
		try {
			oneDayAgoDate = curFormater.parse(twoDaysprior);
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		  try{
			  for (int i = 0; i < files.length; i++){
				  String fileName = files[i].getName();
				  String baseName = fileName.replace(".txt", "");
				  
				  try
				  {
				  	    Date date = curFormater.parse(baseName);
				  	   if(date.before(oneDayAgoDate))
				  	   {
				  		   new File(Environment.getExternalStorageDirectory()+"/PATROLTEST/"+fileName).delete();
				  	   }    
				  }
				  catch (ParseException e) {
				        e.printStackTrace();
				 }
			  }
		  }catch(NullPointerException e){
			  e.printStackTrace();
		  }
	}
	
	@Override
	public boolean onNavigationItemSelected(int itemPosition, long itemId) {
		
		// Returning false reports the navigation item as not handled.
		return false;
	}

	@Override
	public void onClick(View v) {
		
	}
	
	/**
	 * Builds a timestamped JPEG path under picupload, creating that directory with mkdir (one
	 * level only), and stores the path in the static imagePath that compressCapturedImage reads.
	 * The file itself is not created here; the camera app writes into it.
	 */
	public File createImageFile() {  
	    // Create an image file name  
	    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());  
	    String imageFileName = "JPEG_" + timeStamp + "_";  
	    String root = Environment.getExternalStorageDirectory() + "/picupload";
	 
	    File myDir = new File(root);  
	 
	    if (!myDir.exists()) {  
	        myDir.mkdir();  
	    }  
	 
	    File image = new File(root + "/" + imageFileName + ".jpg");  
	 
	    String mCurrentPhotoPath = image.getAbsolutePath();  
	    imagePath = mCurrentPhotoPath;
	    return image;  
	}
	
	/**
	 * Decodes the photo at imagePath scaled toward img3's size, compresses it to JPEG at quality
	 * 60, shows it in img3 and returns the JPEG bytes as Base64 text. Any failure in the decode or
	 * encode steps returns "".
	 */
	public static String compressCapturedImage(){
		String image_str = "";
		// img3 must be laid out: a width or height of zero divides by zero below, outside the try,
		// and the ArithmeticException reaches the caller.
		int width = img3.getWidth();
		int height = img3.getHeight();
		BitmapFactory.Options opts = new BitmapFactory.Options();  
		opts.inJustDecodeBounds = true;  
		BitmapFactory.decodeFile(imagePath, opts);  
		  
		int srcWidth = opts.outWidth;  
		int srcHeight = opts.outHeight;  
		// The bounds-only decode supplies the source size: a 3000x4000 photo in a 300x300 view
		// gives min(10, 13) = 10, doubled to 20 below, and the decoder rounds sample sizes down to
		// a power of two, so it decodes at 1/16 scale. With no file at imagePath both sizes are
		// -1, the second decode returns null and the catch returns "".
		int sampleSize = Math.min(srcWidth/width, srcHeight/height);  

		opts.inJustDecodeBounds = false;  
		opts.inSampleSize = sampleSize<<1;  
		opts.inPurgeable = true;  

		try {
			Bitmap decodedBmp = BitmapFactory.decodeFile(imagePath, opts);
			ByteArrayOutputStream byteArrayBitmapStream = new ByteArrayOutputStream();
			decodedBmp.compress(Bitmap.CompressFormat.JPEG, 60, byteArrayBitmapStream);           
			byte[] b = byteArrayBitmapStream.toByteArray(); 
			int filesize = b.length; 
			int file_size = Integer.parseInt(String.valueOf(b.length/1024));
			System.out.println("Image File size : " + file_size + " KB");
			Log.e("the output is", file_size+"");
			Matrix matrix = new Matrix();        
		    matrix.postRotate(360);
		    // A 360 degree turn keeps the orientation; createBitmap may hand back decodedBmp
		    // itself, so it is recycled only when a new bitmap came back.
		    Bitmap rotatedBitmap = Bitmap.createBitmap(decodedBmp, 0, 0, decodedBmp.getWidth(), decodedBmp.getHeight(), matrix, true);
		    
		    if(rotatedBitmap!=decodedBmp)
		        decodedBmp.recycle();
		    // The Base64 text encodes the compressed JPEG bytes b, not rotatedBitmap.
		    image_str = Base64.encodeToString(b, Base64.DEFAULT); 
	  		img3.setImageBitmap(rotatedBitmap);

		}catch(Exception e){
			e.printStackTrace();
			image_str = "";
		}
		return image_str;
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode){
			case 0:
				if(resultCode == RESULT_FIRST_USER){
					// RESULT_FIRST_USER counts as success for this request, with the image in the
					// "byteArray" extra.
					byte[] byteArray = data.getByteArrayExtra("byteArray");
					Bitmap bmp = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
					img2.setImageBitmap(bmp);
				}
				break;
			
			case 1:
				if(resultCode == RESULT_CANCELED){
					Dialog dialog = new Dialog(context);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.activity_timer);
					dialog.setCancelable(false);
					TextView textview = (TextView) dialog.findViewById(R.id.txtGenralMessage);
					
					
					// 15,000 ms in steps of 1,000 ms gives 15 ticks for the text view while the
					// dialog cannot be closed with Back; countDownTimer keeps only the latest
					// timer.
					countDownTimer  = new ReachCountdownTimer(this, 15000, 1000, textview, dialog);
					countDownTimer.start();
					dialog.show();
				}
				break;
				
			case 2:
				if(requestCode == 2 && resultCode == RESULT_OK){
					// The returned Base64 is discarded here; the call shows the preview in img3,
					// and the send methods compress again when they run.
					compressCapturedImage();
				}
				break;
				
			case 3:
				if(resultCode == RESULT_CANCELED){
					Dialog dialog = new Dialog(context);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.activity_timer);
					dialog.setCancelable(false);
					TextView textview = (TextView) dialog.findViewById(R.id.txtGenralMessage);
					
					
					countDownTimer  = new CompletionCountdownTimer(this, 15000, 1000, textview, dialog);
					countDownTimer.start();
					dialog.show();
				}
				break;
			case 4:
				if(requestCode == 4 && resultCode == RESULT_OK){
					// After sendPanic, control falls into case 5, whose requestCode == 5 check is
					// false, so a panic result never starts tracking.
					sendPanic();
				}
				// falls through
            case 5:
            	if(requestCode == 5){
            		
            		 // Runs for every result code of request 5, including RESULT_CANCELED.
            		 AppUtils.startTracking(JobActivity.this);
                    }
                	break;
            
		}
	} 
	
	final void requestPhoto(){
		dispatchCameraIntent();
	
	}
	
	/**
	 * The camera is launched only when some activity handles ACTION_IMAGE_CAPTURE; the full-size
	 * photo is written to the file from createImageFile and the result returns as request code 2.
	 */
	private void dispatchCameraIntent() {  
	    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  
	 // If there's a camera activity
	      if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
	    // Create the File where the photo should go
	          File photoFile = null;
	          photoFile = createImageFile();
	    // Continue only if the File was successfully created
	          if (photoFile != null) {
	              takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
	                      Uri.fromFile(photoFile));
	              startActivityForResult(takePictureIntent, 2);
	          }
	     }
	    
	}

		

	/**
	 * Online, JobPanicSendTask sends the panic; offline, a "panic" row goes into the local
	 * business history with the last resolved latitude and longitude, "0.0" if none has been
	 * resolved yet.
	 */
	private void sendPanic(){
		ProgressTask asyncTask = new JobPanicSendTask(JobActivity.this, context, "Panic sending", "Please wait..", false);
		if(AppUtils.isInternetAvailable(context))
			asyncTask.execute();
		else{
		
			String eventTime = AppUtils.currentDateTime();
			String eventDate = AppUtils.currentDateTime();
			// This local batteryText hides the static field of the same name.
			String batteryText = "Battery" + AppUtils.getBatteryLevel(context);
			PatrolDatabase patrol = new PatrolDatabase(context);
			patrol.open();
			patrol.insertBusinessHistory(eventDate, "panic", latitude, longitude, batteryText, eventTime);
			patrol.close();
		
		}
	}
	
	/**
	 * Fetches jobs through JobListLoadTask only when internet is available and the local job
	 * history table is empty; the cursor and database are closed on both of these branches.
	 */
	private void syncJobDetails(){
		
		ProgressTask asyncTask = new JobListLoadTask(JobActivity.this, context, "Getting Job Details", "Please wait", false);
		
		if(AppUtils.isInternetAvailable(context)){
			PatrolDatabase patrol = new PatrolDatabase(JobActivity.this);
			patrol.open();
			Cursor c = patrol.queryTable("Table_history_jobdetails");
			
			// Pending job history must be uploaded before a new sync
			if(c.getCount() > 0){
				Toast.makeText(context, "Sync Not Allow Job History Data Pending", Toast.LENGTH_LONG).show();
			}else{
				asyncTask.execute();
			}
			c.close();
			patrol.close();
		}else{
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(JobActivity.this);
			alertDialogBuilder.setMessage("No active internet connection available, please try again later");
			alertDialogBuilder.setCancelable(true);
			alertDialogBuilder.setPositiveButton("Ok", new DismissDialogListener(JobActivity.this));
			AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.show();
		}
	}
	
	/**
	 * status_code is an index into jobItems and must be in range. Each call replaces
	 * dialog, edtComment, img2 and img3, and the send methods read these, so they act on the
	 * latest dialog. img2 and img3 are static so the static compressCapturedImage can reach img3.
	 */
	public void showJobDialog(int status_code, final View v){
		statusCode = status_code;
		JobItem jobitem = selectedJobItem = jobItems.get(status_code);
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_job_confirmation);
		dialog.setCancelable(true);
		
		dialogTextView = (TextView) dialog.findViewById(R.id.textDialog);
		edtComment = (EditText) dialog.findViewById(R.id.edit_comment);
		reachbtn = (Button)dialog.findViewById(R.id.btn_reach);
		donebtn = (Button) dialog.findViewById(R.id.btn_done);
		
		img3 = (ImageView) dialog.findViewById(R.id.imageViewTakeCamera);
		img2 = (ImageView) dialog.findViewById(R.id.imageViewTakeSignature);
		
		dialogTextView.setText(jobitem.jobDesc);
		
		// Done disables both buttons and Reached hides only Reach, while pending and any other
		// status leave both usable.
		if(jobitem.status.equalsIgnoreCase("Done")){
			reachbtn.setEnabled(false);
			donebtn.setEnabled(false);
		}
		else if(jobitem.status.equalsIgnoreCase("Reached")){
			reachbtn.setVisibility(View.GONE);
		}
		else if(jobitem.status.equalsIgnoreCase("pending")){
		}
		
		selectedJobNo = jobitem.jobNo;
		
		img2.setOnClickListener(new CaptureSignatureClickListener(this));
		img3.setOnClickListener(new TakePhotoClickListener(this));
		
		// The listeners receive status_code, the jobItems index, not the job number.
		reachbtn.setOnClickListener(new ReachConfirmListener(this, status_code));
		donebtn.setOnClickListener(new CompletionConfirmListener(this, status_code));
		dialog.show();
	}
	
	@Override
	public void onEvent(String eventTitle, String eventMsg) {
		
	}
	
  }
