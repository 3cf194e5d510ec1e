/*
 * Background task that sends a panic event with the device's position and battery level. work
 * reads the IP address, mobile number and client id from preferences. It takes coordinates from
 * the shared AppUtils location state, reads the battery from the sticky battery broadcast, and
 * posts everything with status "Panic". onPostExecute reads the string reply: "OK" gives a success
 * toast, "Error" an error dialog, and null a retry toast. Any other reply shows nothing.
 */
package com.belbevik.job;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.Toast;

import com.belbevik.job.dialog.AppUtils;
import com.belbevik.job.prefs.PrefsHelper;
import com.belbevik.job.task.ProgressTask;
import com.belbevik.job.soap.ServiceCalls;

class JobPanicSendTask extends ProgressTask{


	final JobActivity activity;

	JobPanicSendTask(JobActivity activity,Context context, String title, String message,
			boolean cancelable) {
		super(context, title, message, cancelable);
		this.activity=activity;
	}
	@Override
	public Object work(Object... params) {
		ServiceCalls serviceCalls = new ServiceCalls();
		PrefsHelper session = PrefsHelper.getInstance();
		// The IP address is written back onto the activity, so later calls that read
		// activity.ipAddress see this value.
		activity.ipAddress = session.getString2(activity.context, "-1",
				"ip_address");
		String mobileNo = session.getString2(activity.context, "-1",
				"Mobile_Number");
		AppUtils.getImei(activity.context);
		String currentDateTime = AppUtils.currentDateTime();
		String status = "Panic";
		String clientId;
		AppUtils.clearTempData();
		clientId = session.getString2(activity.context, "-1",
				"client_id");
		// Coordinates are overwritten only when GPS is on. Status "A" uses the GPS fix; "V" falls
		// back to the network fix if the network provider is on. In every other case the activity
		// keeps its previous latitude and longitude.
		if (AppUtils.isGpsEnabled(activity)) {
			if (AppUtils.lastGpsStatus.equalsIgnoreCase("A")) {
				activity.latitude = String.valueOf(AppUtils.currentLatitude);
				activity.longitude = String.valueOf(AppUtils.currentLongitude);
			} else if (AppUtils.lastGpsStatus.equalsIgnoreCase("V")) {
				if (AppUtils.isNetworkEnabled(activity)) {
					activity.latitude = String
							.valueOf(AppUtils.networkLatitude);
					activity.longitude = String
							.valueOf(AppUtils.networkLongitude);
				}
			}
		}
		// Registering a null receiver for ACTION_BATTERY_CHANGED returns the last sticky battery
		// intent without subscribing to updates.
		Intent intent = activity.context.getApplicationContext()
				.registerReceiver(null,	new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		int batteryPercent = -1;
        int scale = -1;
        int level = -1;
        level = intent.getIntExtra("level", -1);
        scale = intent.getIntExtra("scale", -1);
        // Percent is level over scale, e.g. 45 of 50 gives 90. If either value is missing, batteryPercent
        // stays -1 and the text reads "Battery-1%".
        if ((level >= 0) && (scale > 0)) 
        	batteryPercent = (level*100)/scale;
        // The battery text travels in the batteryLevel slot of the event.
        JobActivity.batteryText = "Battery"+batteryPercent+"%";
		Object response = serviceCalls.sendLocationEvent(mobileNo, activity.latitude, activity.longitude, currentDateTime, clientId, JobActivity.batteryText, status, activity.ipAddress);
		return response;
	}
	@Override
	protected void onPostExecute(Object response) {
		super.onPostExecute(response);
		if (response != null) {
			String result = (String) response;
			if (result.equalsIgnoreCase("OK")) {
				Toast toast=Toast.makeText(activity, "Panice Send Successfully",Toast.LENGTH_LONG);
				toast.show();
			}
				else if(result.equalsIgnoreCase("Error"))
				{
					AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activity.context);
					alertBuilder.setMessage("Server Error,Try agian Later");
					alertBuilder.setCancelable(true);
					alertBuilder.setPositiveButton("Ok",new PanicErrorCancelListener(this));
					AlertDialog dialog = alertBuilder.create();
					dialog.show();
				}
				}
		 else {
			Toast t=Toast.makeText(activity, "Please try agin later..",Toast.LENGTH_LONG);
			t.show();
			}
	}
	}
