/*
 * Refreshes the tracker screen on a timer. Each run copies the shared location, connectivity and
 * battery state and the last stored fixes into the activity's text views, then schedules itself
 * again on the same handler. It reads static fields of AppUtils, stored values through the
 * activity's two prefs helpers, and the row count of the periodic table. It also sets
 * locationMessage, dataStatusText and pendingHistoryText on the activity for other code to read.
 */
package com.belbevik.job;

import android.database.Cursor;
import android.os.Handler;

import com.belbevik.job.dialog.AppUtils;
import com.belbevik.job.database.PatrolDatabase;

class TrackerStatusRefresher implements Runnable {
	private final Handler handler;
	final PersonalTrackerActivity activity;

	TrackerStatusRefresher(PersonalTrackerActivity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
	}

	@Override
	public void run() {
		// The letter is whatever the last refreshLocation call left. It starts as "", so a run
		// before any refresh falls to the final else. The isGpsEnabled call further down refreshes
		// it for the next run.
		if (AppUtils.locationModeLetter.equalsIgnoreCase("H")) {
			activity.locationMessage = "GPS or Network Location, ";
			activity.locationStatusView.setText("LocationStaus:High Accurracy Mode");
		} else if (AppUtils.locationModeLetter.equalsIgnoreCase("B")) {
			
			activity.locationMessage = "Only Network Location, ";
			activity.locationStatusView.setText("LocationStaus:Battery Saving Mode");
		} else if (AppUtils.locationModeLetter.equalsIgnoreCase("G")) {
			
			activity.locationMessage = "Only GPS Location, ";
			activity.locationStatusView.setText("LocationStaus:Only Gps");
		} else if (AppUtils.locationModeLetter.equalsIgnoreCase("N")) {
			
			// "N" sets only the message and leaves the location status view as it was.
			activity.locationMessage = "Location Mode Not Available, ";
		} else if (AppUtils.locationModeLetter.equalsIgnoreCase("X")) {
			
			activity.locationMessage = "Location Mode OFF, Please Enable Location Mode Settings, ";
			activity.locationStatusView.setText("LocationStaus:Locationmode Off");
		} else {
			activity.locationMessage = "searching for locaion details, please wait..., ";
		}
		// getInternetStatus gives "Y" only when the active network is connected.
		if (AppUtils.getInternetStatus(activity).equalsIgnoreCase("Y")) {
			activity.internetStatusView.setText("Internet Status:Internet On");
		} else {
			activity.internetStatusView.setText("Internet Status:Internet Off");
		}

		// "-" is the default for a missing key. The GPS fix checks below use it to tell that no
		// GPS fix was ever stored.
		String gpsFixDateTime = activity.locationPrefs.getString2(activity, "-", "LastGPSFix_Datetime_KS");
		String gpsFixLat = activity.locationPrefs.getString2(activity, "-", "LastGPSFix_X_KS");
		String gpsFixLon = activity.locationPrefs.getString2(activity, "-", "LastGPSFix_Y_KS");
		String gpsFixStatus = activity.locationPrefs.getString2(activity, "-",
				"LastGPSFix_Status_KS");

		String networkFixDateTime = activity.locationPrefs.getString2(activity, "-", "LastNETWORKFix_Datetime_KS");
		String networkFixLat = activity.locationPrefs.getString2(activity, "-", "LastNETWORKFix_X_KS");
		String networkFixLon = activity.locationPrefs.getString2(activity, "-", "LastNETWORKFix_Y_KS");
		String networkFixStatus = activity.locationPrefs.getString2(activity, "-",
				"LastNETWORKFix_Status_KS");

		activity.locationPrefs.getString2(activity, "0.0", "lastlatvalue");
		activity.locationPrefs.getString2(activity, "0.0", "lastlonvalue");
		activity.locationPrefs.getString2(activity, "00", "Currentdate");
		activity.locationPrefs.getString2(activity, "00", "status");
		// The defaults "0.0" and "00" appear when nothing has been sent yet.
		String serverlat=activity.locationPrefs.getString2(activity, "0.0", "serverlat");
		String serverlong=activity.locationPrefs.getString2(activity, "0.0", "serverlon");
		String serverStatus=activity.locationPrefs.getString2(activity, "00", "serverSTATUS");
		String serverdatetime=activity.locationPrefs.getString2(activity, "00", "serverdatime");
		activity.serverPositionView.setText("Server Sentpos:Datetime:"+""+serverdatetime+","+"Lat:"+""+serverlat+","+"Lon:"+""+serverlong+","+"ServerStatus:"+""+serverStatus);
		activity.networkPositionView.setText("Last Networkpos:Datetime:"+""+networkFixDateTime+","+"Lat:"+""+networkFixLat+","+"Lon:"+""+networkFixLon+","+"ServerStatus:"+""+networkFixStatus);

		if (gpsFixDateTime.equalsIgnoreCase("-")) {
			activity.gpsFixView.setText("Last GpsFix:No Last GpsFix Location");
		} else {
			activity.gpsFixView.setText("Last GpsFix:Datetime:"+""+gpsFixDateTime+","+"Lat:"+""+gpsFixLat+","+"Lon:"+""+gpsFixLon+","+"ServerStatus:"+""+gpsFixStatus);
		}
		
		activity.batteryView.setText("Battery Level:"+AppUtils
				.getBatteryLevel(activity.context));

		// Count the history rows still waiting to be sent
		PatrolDatabase patrolDb = new PatrolDatabase(activity);
		// A new database handle is opened and closed on every run, every five seconds. The cursor
		// is closed before the database.
		patrolDb.open();
		Cursor pendingRows = patrolDb.queryTable("Table_Perodic_Data");
		int pend = pendingRows.getCount();
		pendingRows.close();
		patrolDb.close();
		// Example: 3 stored rows give "History Pending: 3", which the version line below appends
		// after the version name.
		activity.pendingHistoryText = "History Pending: " + Integer.toString(pend);

		String track = "Last Track :- " + activity.appPrefs.getString2(activity, "", "Currentdate") + ","
				+ activity.appPrefs.getString2(activity, "", "lastlatvalue") + ","
				+ activity.appPrefs.getString2(activity, "", "lastlonvalue") + ","
				+ activity.appPrefs.getString2(activity, "", "status");
		String versionnew = "Version" + AppUtils.getVersionName(activity.context)
				+ " " + activity.pendingHistoryText ;
		activity.versionView.setText(versionnew);
		
		// These writes come after the earlier ones to the same views, so they decide what the
		// views show at the end of a run.
		activity.locationStatusView.setText(AppUtils.locationStatusText);
		activity.internetStatusView.setText(AppUtils.internetStatusText);

		if (gpsFixDateTime.equalsIgnoreCase("-")) {
			activity.lastGpsFixView.setText("No last gps fix location");
		} else {
			activity.lastGpsFixView.setText("LastGpsFix:"+gpsFixDateTime);
		}
		activity.lastNetworkFixView.setText("LastNetworkFix:"+networkFixDateTime);
		activity.batteryView.setText(AppUtils.batteryStatusText);
		
				activity.serverPositionView.setText("Battery Level:"+ AppUtils.getBatteryLevel(activity.context)
		        	            	+"");
				
			// isGpsEnabled calls refreshLocation, which updates the shared mode letter and status
			// texts read at the start of the next run.
			if (AppUtils.isGpsEnabled(activity.context)) 
			{
			activity.gpsFixView.setText("Gps Status:Gps On");

			} else {
			activity.gpsFixView.setText("Gps Status:Gps Off");
		}
			if (!AppUtils.isGprsOn(activity.context)) {
			// dataStatusText carries its own leading comma so it can be joined straight after
			// other text.
			activity.dataStatusText=", GPRS OFF,";
			activity.networkPositionView.setText("Data Sataus:Data Off");

			} else
			{
				activity.dataStatusText=", ";
				activity.networkPositionView.setText("Data Sataus:Data On");
		}
			
		// Rescheduling happens last, so an exception earlier in run ends the cycle. Otherwise it
		// repeats every 5000 ms as long as the handler keeps this callback.
		handler.postDelayed(this, 5000);
	}
}
