/*
 * Holds app-wide mutable state in static fields. Listeners write the latest GPS and network fixes
 * here, and screens and tasks read them. refreshLocation recomputes the location mode, its letter,
 * the status texts and the alert text. isLocationEnabled, isGpsEnabled and isNetworkEnabled all
 * call it, so any provider check also refreshes that shared state. Most helpers catch exceptions
 * and return a fallback ("", false, -1 or a fixed id) so callers never have to handle failures.
 */
package com.belbevik.job.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.belbevik.job.prefs.PrefsHelper;
import com.belbevik.job.service.TrackingService;
import com.belbevik.patrol.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Shared state and helpers: the last GPS and network fixes, the location mode, the action codes
 * the server knows, and the device, date, connectivity, log and alert helpers.
 */
public class AppUtils {

	// Action codes sent to the server.
	public static final String loginCode = "LOGIN";
	public static final String logoutCode = "LOGOUT";
	public static final String reachedCode = "R";
	public static final String doneCode = "D";

	// GPS sentences (GpsNmeaListener): RMC status A/V, fix counter, time, course, speed and
	// position as ddmm.mmmm/100.
	public static String lastGpsStatus = "V";
	public static int gpsFixCount = 0;
	public static String lastFixTime = "";
	public static int heading = 0;
	public static int speed = 0;
	public static double lastLatitude, currentLatitude, latitudeValue;
	public static double lastLongitude, currentLongitude, longitudeValue;

	// Fixes from the location providers (LocationUpdateListener).
	public static double networkLatitude, networkLongitude, networkAccuracy, networkSpeed;
	public static String networkProvider = "", networkFixTime = "", networkLocationSource = "";
	public static double gpsAccuracy;
	public static String gpsProvider = "", gpsLocationSource = "";

	// Set by refreshLocation: Android's location mode 3/2/1/0 (-1 not known) and its letter
	// H/B/G/X (N not known), the status texts and the alert text.
	public static int locationMode = -1;
	/**
	 * Starts as "" until the first refreshLocation, which is different from "N" (mode not known).
	 */
	public static String locationModeLetter = "";
	public static String locationStatusText = "", internetStatusText = "", batteryStatusText = "";
	public static String alertMessage = "";

	public static boolean periodicSyncPending = true;
	public static boolean gpsOffSoundDisabled = false;
	public static boolean gpsDialogDismissed = false;
	public static String vehicleNumber = "-";
	public static int radius = 0;

	/**
	 * getImei returns this when neither a device id nor ANDROID_ID can be read.
	 */
	private static final String FIXED_DEVICE_ID = "000000000000000";

	// ---- version ----

	public static String getVersionName(Context context) {
		PackageInfo info = packageInfo(context);
		// A null versionName also gives "".
		return info == null || info.versionName == null ? "" : info.versionName;
	}

	public static String getVersionCode(Context context) {
		PackageInfo info = packageInfo(context);
		// The version code as decimal text, or "" when package info can't be read.
		return info == null ? "" : Integer.toString(info.versionCode);
	}

	private static PackageInfo packageInfo(Context context) {
		try {
			// Any failure, such as an unknown package, becomes null so the version getters return
			// "".
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (Exception e) {
			return null;
		}
	}

	// ---- device id (IMEI slots) ----

	/** The handset's device id, else ANDROID_ID, else a fixed text; never null. */
	public static String getImei(Context context) {
		String id = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// Any exception here, such as a missing phone permission, falls through to ANDROID_ID.
			id = tm.getDeviceId();
		} catch (Exception e) {
			id = null;
		}
		if (id == null || id.length() == 0) {
			try {
				id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			} catch (Exception e) {
				id = null;
			}
		}
		// An empty id is treated the same as null.
		return id == null || id.length() == 0 ? FIXED_DEVICE_ID : id;
	}

	// ---- date-time texts ----

	public static String currentDateTime() {
		// Two-digit day and month, four-digit year and a 24-hour clock. Locale.US keeps the digits
		// ASCII whatever the device locale.
		return new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.US).format(new Date());
	}

	public static String getHourPart() {
		// Two digits from 00 to 23, so nine in the morning gives "09".
		return new SimpleDateFormat("HH", Locale.US).format(new Date());
	}

	public static String getMinutePart() {
		return new SimpleDateFormat("mm", Locale.US).format(new Date());
	}

	// ---- connectivity ----

	public static boolean isInternetAvailable(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			// Requires a connected network, not one that is still connecting.
			return info != null && info.isConnected();
		} catch (Exception e) {
			return false;
		}
	}

	public static String getInternetStatus(Context context) { return isInternetAvailable(context) ? "Y" : "N"; }

	/** Mobile data connected. */
	public static boolean isGprsOn(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			// Checks the mobile network only, so a phone on Wi-Fi alone returns false.
			NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			return info != null && info.isConnected();
		} catch (Exception e) {
			return false;
		}
	}

	// ---- location ----

	/** Reads the location mode and sets the mode fields, the status texts and the alert text. */
	public static void refreshLocation(Context context) {
		int mode;
		try {
			// getInt throws when the setting is absent; that case becomes -1 and ends in the "N"
			// branch.
			mode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
		} catch (Exception e) {
			mode = -1;
		}
		// Example: a device in sensors-only mode reads 1, takes the third branch and gets "G" with
		// the Only Gps text.
		locationMode = mode;
		if (mode == Settings.Secure.LOCATION_MODE_HIGH_ACCURACY) {
			locationModeLetter = "H";
			locationStatusText = "LocationStaus:High Accurracy Mode";
		} else if (mode == Settings.Secure.LOCATION_MODE_BATTERY_SAVING) {
			locationModeLetter = "B";
			locationStatusText = "LocationStaus:Battery Saving Mode";
		} else if (mode == Settings.Secure.LOCATION_MODE_SENSORS_ONLY) {
			locationModeLetter = "G";
			locationStatusText = "LocationStaus:Only Gps";
		} else if (mode == Settings.Secure.LOCATION_MODE_OFF) {
			locationModeLetter = "X";
			locationStatusText = "LocationStaus:Locationmode Off";
		} else {
			locationModeLetter = "N";
			locationStatusText = "LocationStaus:Not Available";
		}
		internetStatusText = isInternetAvailable(context) ? "Internet Status:Internet On" : "Internet Status:Internet Off";
		batteryStatusText = "Battery Level:" + getBatteryLevel(context);
		PrefsHelper prefs = PrefsHelper.getInstance();
		// The alert is empty while the GPS provider is on. Otherwise it is the stored "custmsg",
		// or "" when that key is missing.
		alertMessage = providerOn(context, LocationManager.GPS_PROVIDER) ? "" : prefs.getSetting(context, "", "custmsg");
		// The sound counts as disabled unless the setting equals "true", ignoring case. A missing
		// key gives "" and so disables it.
		gpsOffSoundDisabled = !prefs.getSetting(context, "", "gps_voice_alert").equalsIgnoreCase("true");
	}

	private static boolean providerOn(Context context, String provider) {
		try {
			LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			return lm.isProviderEnabled(provider);
		} catch (Exception e) {
			return false;
		}
	}

	/** Location mode is on. */
	public static boolean isLocationEnabled(Context context) {
		refreshLocation(context);
		// Any mode above zero counts as on. Off (0) and unknown (-1) give false.
		return locationMode > 0;
	}

	/** GPS provider is on. */
	public static boolean isGpsEnabled(Context context) {
		refreshLocation(context);
		// Refreshes the shared mode fields on every call before checking the provider.
		return providerOn(context, LocationManager.GPS_PROVIDER);
	}

	/** Network location provider is on. */
	public static boolean isNetworkEnabled(Context context) {
		refreshLocation(context);
		return providerOn(context, LocationManager.NETWORK_PROVIDER);
	}

	public static boolean isMockEnabled(Context context) {
		try {
			// Only the text "1" counts as enabled. A missing setting or any error gives false.
			return "1".equals(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION));
		} catch (Exception e) {
			return false;
		}
	}

	public static boolean isFlightModeOn(Context context) {
		// A missing setting defaults to 0, which counts as off.
		return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
	}

	/**
	 * Ignores the context and reports TrackingService's static flag.
	 */
	public static boolean isServiceEnabled(Context context) { return TrackingService.trackingEnabled; }

	/** NMEA ddmm.mmmm already divided by 100 (dd.mmmmmm) to decimal degrees. */
	public static double parseCoordinate(double value) {
		// The cast truncates toward zero. Example: 12.345 gives 12 degrees and 34.5 minutes, and
		// 12 + 34.5 / 60 = 12.575. -12.345 gives -12.575 the same way.
		int degrees = (int) value;
		double minutes = (value - degrees) * 100.0;
		return degrees + minutes / 60.0;
	}

	// ---- messages ----

	public static void showToast(Context context, String text, int duration) {
		Toast.makeText(context, text, duration).show();
	}

	/**
	 * Shows an alert that closes itself after the stored "alertpopupshow_sec" seconds (when that
	 * is above zero) or on its button.
	 */
	public static void showAlert(String title, String message, String button, Activity activity) {
		Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_app_alert);
		// The back key can't close it; only the button or the timer can.
		dialog.setCancelable(false);
		((TextView) dialog.findViewById(R.id.alertTitle)).setText(title);
		((TextView) dialog.findViewById(R.id.alertText)).setText(message);
		TextView countdown = (TextView) dialog.findViewById(R.id.alertCountdown);
		Button ok = (Button) dialog.findViewById(R.id.alertButton);
		ok.setText(button);
		int seconds = 0;
		try {
			// A missing key reads "0". Text that is not a number also gives 0.
			seconds = Integer.parseInt(PrefsHelper.getInstance().getSetting(activity, "0", "alertpopupshow_sec").trim());
		} catch (NumberFormatException e) {
			seconds = 0;
		}
		// The application context only closes the dialog when the time is up; the screen stays.
		DialogCountdownTimer timer = new DialogCountdownTimer(seconds * 1000L, 1000, countdown, dialog, activity.getApplicationContext());
		// The button listener gets the timer as well as the dialog.
		ok.setOnClickListener(new DialogCancelListener(timer, dialog));
		dialog.show();
		// With 0 or a negative value the timer never starts, and the dialog stays until the button
		// is pressed.
		if (seconds > 0) {
			timer.start();
		}
	}

	// ---- log file: PATROLTEST/dd-MM-yyy.txt on external storage ----

	public static File ensureStorageDirectory() {
		File dir = new File(Environment.getExternalStorageDirectory(), "PATROLTEST");
		// Creates the folder when missing; an existing folder is left as is.
		dir.mkdirs();
		return dir;
	}

	public static void writeLog(String text, String tag) {
		Log.d(tag, text);
		try {
			// One file per day. The three-letter year field still prints the full four-digit year.
			String day = new SimpleDateFormat("dd-MM-yyy", Locale.US).format(new Date());
			// The true flag appends, so earlier lines of the same day are kept.
			FileWriter writer = new FileWriter(new File(ensureStorageDirectory(), day + ".txt"), true);
			writer.write(currentDateTime() + " " + tag + ": " + text + "\n");
			writer.close();
		} catch (Exception e) {
			// Failures are only logged, so callers never see an exception from logging.
			Log.w("AppUtils", "log not written: " + e);
		}
	}

	public static void onDateParseError() { writeLog("date could not be parsed", "AppUtils"); }

	// ---- files, battery, service ----

	/** Where CaptureSignatureActivity writes <jobNo>.png. */
	public static File getSignatureDirectory(Context context) {
		return context.getDir("signature", Context.MODE_PRIVATE);
	}

	/** The job's signature image as Base64, "" without one. */
	public static String getSignatureImage(Context context, String jobNo) {
		File file = new File(getSignatureDirectory(context), jobNo + ".png");
		// A job without a signature file gives "".
		if (!file.isFile()) {
			return "";
		}
		try {
			// The buffer is sized from the file length. The loop keeps reading because one read
			// may return fewer bytes, and it stops early at end of file.
			byte[] data = new byte[(int) file.length()];
			FileInputStream in = new FileInputStream(file);
			int read = 0;
			while (read < data.length) {
				int n = in.read(data, read, data.length - read);
				if (n < 0) {
					break;
				}
				read += n;
			}
			in.close();
			// Base64.DEFAULT wraps the output with line breaks.
			return Base64.encodeToString(data, Base64.DEFAULT);
		} catch (Exception e) {
			return "";
		}
	}

	/** Battery charge as "NN%", "-1%" when not known. */
	public static String getBatteryLevel(Context context) {
		int percent = -1;
		// Passing a null receiver returns the last sticky battery broadcast without registering
		// anything.
		Intent battery = context.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		if (battery != null) {
			int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
			int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
			if (level >= 0 && scale > 0) {
				// Example: level 45 of scale 50 gives 90. Level 1 of scale 3 gives 33, because
				// integer division truncates.
				percent = level * 100 / scale;
			}
		}
		return percent + "%";
	}

	public static void startTracking(Context context) {
		context.startService(new Intent(context, TrackingService.class));
	}

	/** Nothing is kept between sends, so there is nothing to clear. */
	public static void clearTempData() {
	}
}
