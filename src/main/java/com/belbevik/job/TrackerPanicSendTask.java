/*
 * Sends a panic event to the server with the current position and battery charge, then tells the
 * user the outcome. work runs first. It reads the phone number, client id and server address from
 * stored preferences and picks a position from the shared GPS or network fix. It then passes
 * everything to sendLocationEvent with the event type "Panic". Latitude, longitude, battery text
 * and address are written onto the activity, so the screen shares those fields. onPostExecute then
 * turns the reply string into a toast or an error dialog.
 */
package com.belbevik.job;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.widget.Toast;

import com.belbevik.job.dialog.AppUtils;
import com.belbevik.job.prefs.PrefsHelper;
import com.belbevik.job.task.ProgressTask;
import com.belbevik.job.soap.ServiceCalls;

class TrackerPanicSendTask extends ProgressTask {
	final PersonalTrackerActivity activity;


	TrackerPanicSendTask(PersonalTrackerActivity activity, Context context, String progressTitle, String progressMessage, boolean cancelable) {
		super(context, progressTitle, progressMessage, cancelable);
		this.activity=activity;

	}


	@Override
	public Object work(Object... extraArgs) {
		ServiceCalls serviceCalls = new ServiceCalls();
		PrefsHelper prefsHelper=PrefsHelper.getInstance();
		// The address is stored on the activity as well as sent, so the screen and the request use
		// the same value.
		activity.ipAddress = prefsHelper.getString2(activity.context, "-1", "ip_address");
		String mobileNo=prefsHelper.getString2(activity.context, "-1", "Mobile_Number");
		AppUtils.getImei(activity.context);
		String currentDateTime=AppUtils.currentDateTime();
		AppUtils.currentDateTime();
		String clientId=prefsHelper.getString2(activity.context, "-1", "client_id");
		// isGpsEnabled also calls refreshLocation, so the shared location mode and status texts
		// are recomputed here as a side effect.
		if(AppUtils.isGpsEnabled(activity)){

			// "A" is a valid RMC fix, so the NMEA position is used. Other statuses leave the
			// activity's previous latitude and longitude unless the network branch below fills
			// them.
			if (AppUtils.lastGpsStatus.equalsIgnoreCase("A"))
			{
				activity.latitude=String.valueOf(AppUtils.currentLatitude);
				activity.longitude=String.valueOf(AppUtils.currentLongitude);
			}
			else if (AppUtils.lastGpsStatus.equalsIgnoreCase("V")){
				// With status "V" the last network fix is used only while the network provider is
				// on. Otherwise the coordinates sent are whatever the activity last held.
				if(AppUtils.isNetworkEnabled(activity))
				{
					activity.latitude=String.valueOf(AppUtils.networkLatitude);
					activity.longitude=String.valueOf(AppUtils.networkLongitude);
				}

			}

		}



		// Read the current battery charge from the sticky battery broadcast
		Intent batteryStatus = activity.context.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

		int Batterylevel ;
		// Both extras default to -1, so a missing reading or a zero scale gives -1 and no division
		// by zero. Example: level 45 with scale 50 gives 4500 / 50 = 90. Level 1 with scale 3
		// gives 33, because integer division truncates.
		if(level >= 0 && scale > 0){
			Batterylevel=(level*100)/scale;
		}
		else {
			Batterylevel=-1;

		}
		// There is no space before the number: 90 becomes "Battery90%" and -1 becomes
		// "Battery-1%".
		activity.batteryText="Battery"+Batterylevel+"%";
		// The timestamp is the one taken at the start of work, not the moment of sending.
		String result = serviceCalls
				.sendLocationEvent(mobileNo, activity.latitude, activity.longitude, currentDateTime,
						clientId,
						activity.batteryText, "Panic", activity.ipAddress

						);
		return result;

	}



	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);

		if (result != null) {
			// The cast matches the String that work returns.
			String resp= (String)result;
			// Only "OK" and "Error" are handled, case-insensitively. Any other non-null reply
			// shows nothing.
			if (resp.equalsIgnoreCase("OK")) {

				Toast.makeText(activity,"Panice Send Successfully",
						Toast.LENGTH_LONG).show();
					
			}
			else if (resp.equalsIgnoreCase("Error")) {

				AlertDialog.Builder builder = new AlertDialog.Builder(activity.context);
				builder.setMessage("Server Error,Try agian Later");
				builder.setCancelable(true);
				// The dialog's Ok button is given this task through PanicDialogDismissListener.
				builder.setPositiveButton("Ok", new PanicDialogDismissListener(TrackerPanicSendTask.this));
				AlertDialog alert = builder.create();
				alert.show();
			}

		}
		else{

			// A null result only gets a retry hint.
			Toast.makeText(activity, "Please try agin later..", Toast.LENGTH_LONG).show();

		}

	}
}
