package com.belbevik.job;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

import com.belbevik.job.dialog.AppUtils;
import com.belbevik.job.prefs.PrefsHelper;
import com.belbevik.job.task.ProgressTask;
import com.belbevik.patrol.R;

import java.util.Timer;

/**
 * Launcher screen. After a short pause it reports the app start to the server and opens the next
 * screen: authentication while no server address is stored, else what SplashCheckTask decides.
 */
public class SplashActivity extends Activity {

	private static final int SPLASH_MILLIS = 3000;

	PrefsHelper prefs = PrefsHelper.getInstance();
	String latitude = "0.0", longitude = "0.0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

		// The position the app starts at: the newest fix the device still holds.
		LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
		Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (location == null) {
			location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
		if (location != null) {
			latitude = String.valueOf(location.getLatitude());
			longitude = String.valueOf(location.getLongitude());
		}

		new Timer().schedule(new SplashTimerTask(this), SPLASH_MILLIS);
	}

	/**
	 * Runs on the timer's thread, so the work is handed to the main thread.
	 */
	void onTimerFinished() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				checkStart();
			}
		});
	}

	private void checkStart() {
		if (isFinishing()) {
			return;
		}
		String ipAddress = prefs.getString2(this, "-1", "ip_address");
		if (ipAddress.equalsIgnoreCase("-1")) {
			startActivity(new Intent(this, AutenticateActivity.class));
			finish();
		} else if (AppUtils.isInternetAvailable(this)) {
			// The app was off since the last tracked record and is on from now.
			String offDate = prefs.getString2(this, "-", "Currentdate");
			String offLatitude = prefs.getString2(this, "0.0", "lastlatvalue");
			String offLongitude = prefs.getString2(this, "0.0", "lastlonvalue");
			String onDate = AppUtils.currentDateTime();
			ProgressTask task = new SplashCheckTask(this, this, "Starting", "Please wait...", false,
					offDate, offLatitude, offLongitude, onDate);
			task.execute();
		} else {
			AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
			alertbox.setMessage("No active internet connection available, please try again later");
			alertbox.setCancelable(true);
			alertbox.setPositiveButton("Ok", null);
			alertbox.create().show();
		}
	}
}
