/*
 * Blocking prompt asking the user to turn GPS on. When GPS is off at creation it sets
 * AppUtils.gpsDialogDismissed to false, runs a GpsOffSoundTask every 3 seconds and shows a dialog
 * that cannot be cancelled. When GPS is already on it closes at once. finish stops the timer,
 * marks the dialog dismissed and clears the static instance, and a result for request code 1 that
 * finds GPS on closes the screen and opens PersonalTrackerActivity.
 */
package com.belbevik.job;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;

import com.belbevik.job.dialog.AppUtils;

import java.util.Timer;
import java.util.TimerTask;

public class GpsOnOffDialog extends Activity {

	private final int requestCode = 1;
	MediaPlayer mediaPlayer = null;
	Context context;
	private Timer timer;
	/**
	 * Set in onCreate and cleared in finish, so it is non-null only while this screen is open.
	 */
	public static GpsOnOffDialog instance = null;

	private TimerTask gpsCheckTask = new GpsOffSoundTask(GpsOnOffDialog.this);

	@Override
	public void finish() {
		super.finish();
		// the timer is only started when GPS was off in onCreate
		if (timer != null) {
			timer.cancel();
		}
		AppUtils.gpsDialogDismissed = true;
		instance = null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == this.requestCode) {
			if (AppUtils.isGpsEnabled(context)) {
				finish();
				startActivity(new Intent(context,
						PersonalTrackerActivity.class));
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		instance = this;
		if (!AppUtils.isGpsEnabled(context)) {
			AppUtils.gpsDialogDismissed = false;
			timer = new Timer();
			// A zero delay runs the task at once, then again every 3000 ms until finish cancels
			// the timer.
			timer.schedule(gpsCheckTask, 0, 3000);
			AlertDialog.Builder adb = new AlertDialog.Builder(context);
			adb.setCancelable(false);
			adb.setTitle("GPS");
			adb.setMessage("Please Start GPS!");
			adb.setPositiveButton("OK", new GpsSettingsClickListener(this));
			adb.create();
			adb.show();
		} else {
			finish();
		}
	}
}
