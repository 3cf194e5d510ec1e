/*
 * Skip-button handler for the old-version dialog that continues the login the same way LoginTask
 * does for a VALID reply. It uses trackerCheck from the parsed reply. On the tracker path it
 * checks GPS first: if GPS is off it plays an alert sound and shows a non-cancelable alert whose
 * OK goes through LocationSettingsOkListener, and if GPS is on it opens PersonalTrackerActivity.
 * Any other trackerCheck value opens JobActivity. Both screen paths start NetworkService, finish
 * the login activity and store the login flags.
 */
package com.belbevik.job;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.Toast;

import com.belbevik.job.dialog.AppUtils;
import com.belbevik.job.service.NetworkService;
import com.belbevik.patrol.R;

class SkipUpgradeListener implements android.view.View.OnClickListener
{
	/**
	 * The upgrade dialog is cancelled only on the JobActivity path.
	 */
	private final Dialog dialog;

	final LoginTask loginTask;

	SkipUpgradeListener(LoginTask loginTask, Dialog dialog)
	{
		this.loginTask = loginTask;
		this.dialog = dialog;
	}

	public void onClick(View v)
	{
		// trackerCheck "T" needs GPS on before the tracker screen opens; any other value opens
		// JobActivity.
		if (loginTask.loginActivity.trackerCheck.equalsIgnoreCase("T"))
		{
			// Each time, a new player is stored on the activity, replacing any earlier reference;
			// UpgradeAlertPlayerListener releases it after playback.
			if (!AppUtils.isGpsEnabled(loginTask.loginActivity.appContext))
			{

				loginTask.loginActivity.player=MediaPlayer.create(loginTask.loginActivity.appContext,R.raw.gps);
				loginTask.loginActivity.player.start();
				loginTask.loginActivity.player.setOnCompletionListener(new UpgradeAlertPlayerListener(this));
				AlertDialog.Builder builder1=new AlertDialog.Builder(loginTask.loginActivity);
				builder1.setCancelable(false);
				builder1.setTitle("ALERT");
				builder1.setMessage("Please Press OK,then start your GPS ON in High Accurracy mode and press back button!");

				builder1.setPositiveButton("OK", new LocationSettingsOkListener(this));

				builder1.create();
				builder1.show();
			}
			else
			{
				Intent i = new Intent(loginTask.loginActivity,PersonalTrackerActivity.class);

				loginTask.loginActivity.startActivity(i);
				Intent intentstart = new Intent(loginTask.loginActivity, NetworkService.class);
				loginTask.loginActivity.startService(intentstart);
				loginTask.loginActivity.finish();
				Toast.makeText(loginTask.loginActivity, "Login successful", Toast.LENGTH_LONG).show();
				// is_tracker_check is saved as "T" only on this path, not on the job path.
				loginTask.loginActivity.settings.putSetting(loginTask.loginActivity, "T", "is_tracker_check");
				loginTask.loginActivity.settings.putSetting(loginTask.loginActivity, "1", "is_user_login");
				loginTask.loginActivity.settings.putSetting(loginTask.loginActivity.appContext, loginTask.loginActivity.trackingSetting, "tracking_Setting");
			}
		}
		else
		{
			loginTask.loginActivity.trackSetting.equalsIgnoreCase("Y");
			
				Intent i = new Intent(loginTask.loginActivity,JobActivity.class);
				loginTask.loginActivity.startActivity(i);
				Intent intentstart = new Intent(loginTask.loginActivity, NetworkService.class);
				loginTask.loginActivity.startService(intentstart);
				loginTask.loginActivity.finish();
				Toast.makeText(loginTask.loginActivity, "Login successful",Toast.LENGTH_LONG).show();
				// These writes follow finish(), which ends the activity only later, so they still
				// run.
				loginTask.loginActivity.settings.putSetting(loginTask.loginActivity.appContext, loginTask.loginActivity.trackingSetting, "tracking_Setting");
				loginTask.loginActivity.settings.putSetting(loginTask.loginActivity, "1", "is_user_login");
				loginTask.loginActivity.settings.putSetting(loginTask.loginActivity, loginTask.loginActivity.trackSetting, "track");

				dialog.cancel();
		
		}

	}

}
