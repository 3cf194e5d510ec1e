/*
 * Sends a login request through the ProgressTask base and routes the user based on the reply. work
 * gathers the stored client id and server address, the app version, the current time, the start
 * coordinates and the late reason, and calls sendLoginLogoutRegistration with action "A".
 * onPostExecute splits a reply that arrived into fields on the activity and stored settings. A
 * reply starting with "!#" is then routed on its version status: EXPIRED or OLD gets a dialog,
 * VALID opens the tracker or job screen and starts NetworkService, and any other status does
 * nothing. Known error texts get a toast or an alert, and any other text is shown as a toast.
 */
package com.belbevik.job;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.belbevik.job.dialog.AppUtils;
import com.belbevik.job.service.NetworkService;
import com.belbevik.job.task.ProgressTask;
import com.belbevik.patrol.R;
import com.belbevik.job.soap.ServiceCalls;

class LoginTask extends ProgressTask
{
	/**
	 * Mobile number and handset id are fixed at construction and sent unchanged in the request.
	 */
	private final String mobileNo;

	final LoginActivity loginActivity;
	private final String handsetId;

	LoginTask(LoginActivity loginActivity, Context context, String title,
			String message, boolean isCancel, String mobileNo, String handsetId)
	{
		super(context, title, message, isCancel);
		this.loginActivity = loginActivity;
		this.mobileNo = mobileNo;
		this.handsetId = handsetId;
	}

	@Override
	public Object work(Object... arg0)
	{
		// ipAddress is a static field on LoginActivity, so this value is seen by every reader of
		// that field; it is -1 when never stored.
		LoginActivity.ipAddress = loginActivity.settings.getSetting(loginActivity,
				"-1", "ip_address");

		ServiceCalls calls = new ServiceCalls();
		String clientId = loginActivity.settings.getSetting(loginActivity, "-1",
				"client_id");

		String strversioncode = AppUtils.getVersionCode(loginActivity.appContext);
		// Arguments are positional; the start coordinates and loginCode come from static fields on
		// LoginActivity and AppUtils.
		return calls.sendLoginLogoutRegistration(mobileNo, "A", clientId,
				strversioncode, handsetId, AppUtils.currentDateTime(),
				LoginActivity.startLatitude, LoginActivity.startLongitude,
				AppUtils.loginCode, loginActivity.lateReason, "", "-", "-",
				LoginActivity.ipAddress);
	}

	@Override
	protected void onPostExecute(Object result)
	{

		super.onPostExecute(result);

		if (result != null)
		{
			// The whole reply is kept on the activity and saved under tracking_Setting once a
			// login goes through.
			loginActivity.trackingSetting = (String) result;

			try
			{
				// split the server response into its sections
				String parts[]=loginActivity.trackingSetting.split("#*-*#");
				// split() reads its argument as a regular expression: any '#' characters, then any
				// '-' characters, ending in one '#'. '*' is not part of the separator and stays in
				// the pieces, which is why parts[1] has it stripped below.
				for(int i = 0; i < parts.length; i++){
				    System.out.println(parts[i]);
				}
				// parts[1] is only printed; parts[2] carries the comma-separated schedule and
				// settings read below.
				String day_sttings=parts[1];
				System.out.println("day_sttings :"+day_sttings);
				day_sttings=day_sttings.replace("*", "");
				System.out.println("day_sttings :"+day_sttings);
				String shedule="";  shedule=parts[2];
				System.out.println("shedule :"+shedule);

				String shedulecont="";
				// Each '-' anywhere in the schedule text becomes "11:59 PM", not only whole
				// fields; for example "-,x" turns into "11:59 PM,x".
				if(shedule.contains("-"))
				{
					shedulecont=shedule.replace("-", "11:59 PM");
				}
				else
				{
					shedulecont=shedule;
				}


				// Fields 7 to 17 are read by index, so the schedule needs at least 18
				// comma-separated fields; a shorter one throws and lands in the catch below.
				String split_shedule[]=shedulecont.split(",");

				for(int i = 0; i < split_shedule.length; i++){
					System.out.println(split_shedule[i]);
				}

				String wotkfromdate = split_shedule[7];
				String wotkfromdatetime = split_shedule[8];

				// Field 9 chooses between the tracker and job screens, and field 12 is the version
				// status tested after parsing.
				loginActivity.trackerCheck=split_shedule[9];
				loginActivity.trackSetting=split_shedule[10];
				loginActivity.gpsSetting=split_shedule[11];
				loginActivity.savedTextK=split_shedule[12];
				loginActivity.customMessage=split_shedule[13];
				loginActivity.savedTextO=split_shedule[14];
				loginActivity.alertVoiceCount=split_shedule[15];
				loginActivity.alertPopupMinutes=split_shedule[16];
				loginActivity.alertPopupSeconds=split_shedule[17];

				loginActivity.settings.putSetting(loginActivity.appContext, loginActivity.gpsSetting,"gps_setting");
				loginActivity.settings.putSetting(loginActivity.appContext, loginActivity.trackSetting,
						"track");
				// Field 8 is stored as the time interval.
				loginActivity.settings.putSetting(loginActivity.appContext, wotkfromdatetime , "timeinterval");
				loginActivity.settings.putSetting(loginActivity.appContext, loginActivity.customMessage, "custmsg");

				loginActivity.settings.putSetting(loginActivity.appContext, loginActivity.alertVoiceCount, "alrtvoice_count");	
				loginActivity.settings.putSetting(loginActivity.appContext, loginActivity.alertPopupMinutes, "alertpopup_min");	
				loginActivity.settings.putSetting(loginActivity.appContext, loginActivity.alertPopupSeconds, "alertpopupshow_sec");


				String versioncode= AppUtils.getVersionCode(loginActivity.appContext);

				// The version is saved to appSettings, a separate store from settings.
				loginActivity.appSettings.putSetting(loginActivity, versioncode, "versioncode");


			}
			catch(Exception e)
			{
				// If parsing fails, nothing after the failing line is stored, and the version status
				// is cleared so that the branch below does not route on an earlier reply's values.
				e.printStackTrace();
				loginActivity.savedTextK = "";
			}


			final Dialog dialognew;
			// Only a reply with the "!#" prefix is routed on its status; with any status other
			// than the three below, nothing further happens.
			if (loginActivity.trackingSetting.startsWith("!#"))
			{
				if (loginActivity.savedTextK.equalsIgnoreCase("EXPIRED"))

				{
					// Expired version: yes runs ExpiredYesClickListener and no only cancels;
					// setCancelable(false) means the back key cannot dismiss the dialog.
					dialognew = new Dialog(loginActivity.appContext);
					dialognew.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialognew.setContentView(R.layout.dialog_general_expired);
					dialognew.setCancelable(false);

					Button yes = (Button) dialognew.findViewById(R.id.btnYes);

					yes.setOnClickListener(new ExpiredYesClickListener(this));

					// Skip button
					Button skip = (Button) dialognew
							.findViewById(R.id.btnNo);
					skip.setOnClickListener(new DismissDialogListener2(this, dialognew));

					try
					{

						// Any failure to show the dialog is only logged.
						dialognew.show();
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
				else if (loginActivity.savedTextK.equalsIgnoreCase("OLD"))
				{
					// Old version: skip continues the login through SkipUpgradeListener in the
					// same way as the VALID branch.
					dialognew = new Dialog(loginActivity.appContext);
					dialognew.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialognew.setContentView(R.layout.dialog_general_upgrade);
					dialognew.setCancelable(false);

					Button yes = (Button) dialognew.findViewById(R.id.btnYes);

					yes.setOnClickListener(new UpgradeYesClickListener(this));
					// Skip button
					Button skip = (Button) dialognew
							.findViewById(R.id.btnNo);
					skip.setOnClickListener(new SkipUpgradeListener(this, dialognew));

					try
					{

						dialognew.show();
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}

				}
				else if (loginActivity.savedTextK.equalsIgnoreCase("VALID"))
				{

					// trackerCheck "T" selects the tracker screen, which first needs GPS on; any
					// other value goes to JobActivity.
					if (loginActivity.trackerCheck.equalsIgnoreCase("T"))
					{
						if (!AppUtils.isGpsEnabled(loginActivity.appContext))
						{

							// GPS off: a sound plays and a non-cancelable alert sends the user to
							// the location settings; the player is released when playback
							// completes.
							loginActivity.player=MediaPlayer.create(loginActivity.appContext,R.raw.gps);
							loginActivity.player.start();
							loginActivity.player.setOnCompletionListener(new ExpiredAlertPlayerListener(this));
							AlertDialog.Builder builder1=new AlertDialog.Builder(loginActivity);
							builder1.setCancelable(false);
							builder1.setTitle("ALERT");
							builder1.setMessage("Please Press OK,then start your GPS ON in High Accurracy mode and press back button!");

							builder1.setPositiveButton("OK", new LocationSettingsDialogListener(this));

							builder1.create();
							builder1.show();
						}
						else
						{

							// Opens the screen, starts NetworkService, finishes the login activity
							// and then stores the flags; is_tracker_check is written only on this
							// path.
							Intent i = new Intent(loginActivity,
									PersonalTrackerActivity.class);
							loginActivity.startActivity(i);
							Intent intentstart = new Intent(loginActivity,
									NetworkService.class);
							loginActivity.startService(intentstart);
							loginActivity.finish();
							Toast.makeText(loginActivity, "Login successful",
									Toast.LENGTH_LONG).show();
							loginActivity.settings.putSetting(loginActivity, "T", "is_tracker_check");
							loginActivity.settings.putSetting(loginActivity, "1", "is_user_login");
							loginActivity.settings.putSetting(loginActivity.appContext,loginActivity.trackingSetting,"tracking_Setting");

						}
					}
					else
					{
						loginActivity.trackSetting.equalsIgnoreCase("Y");

						Intent i = new Intent(loginActivity,
								JobActivity.class);
						loginActivity.startActivity(i);
						Intent intentstart = new Intent(loginActivity,
								NetworkService.class);
						loginActivity.startService(intentstart);

						loginActivity.finish();
						Toast.makeText(loginActivity, "Login successful",
								Toast.LENGTH_LONG).show();

						// The job path saves the reply and the login flag, and writes track again
						// from field 10.
						loginActivity.settings.putSetting(loginActivity.appContext,loginActivity.trackingSetting,"tracking_Setting");
						loginActivity.settings.putSetting(loginActivity, "1", "is_user_login");
						loginActivity.settings.putSetting(loginActivity, loginActivity.trackSetting, "track");

					}

				}

			}

			else if (loginActivity.trackingSetting.contains("YOUR ARE NOT REGISTERED"))
			{
				AppUtils.showToast(loginActivity.appContext, "Mobile number is not registered at server",Toast.LENGTH_SHORT);						
			}
			else if (loginActivity.trackingSetting.contains("ERROR"))
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(loginActivity);
				builder.setMessage("Server error, please try again later").setCancelable(true)
						.setPositiveButton("Ok", new ServerErrorDismissListener(this));

				AlertDialog alert = builder.create();
				alert.show();
			}
			else if(loginActivity.trackingSetting.contains("SETTING NOT DONE FOR YOUR MOBILE")){
				AlertDialog.Builder builder = new AlertDialog.Builder(loginActivity);
				builder.setMessage("work login & logout schedule for current month is not assigned, please contact administrator").setCancelable(true)
						.setPositiveButton("Ok", new ScheduleErrorDismissListener(this));

				AlertDialog alert = builder.create();
				alert.show();
			}
			else if (loginActivity.trackingSetting.contains("CLIENT/USER NOT FOUND"))
			{
				
				AppUtils.showToast(loginActivity.appContext, "Client/User not found",Toast.LENGTH_SHORT);
			}
			else if (loginActivity.trackingSetting.contains("EMPLOYEE NOT FOUND"))
			{
				AppUtils.showToast(loginActivity.appContext, "Employee not found",Toast.LENGTH_SHORT);
			}
			
			else if(loginActivity.trackingSetting.contains("handset"))
			{
				AppUtils.showToast(loginActivity.appContext, "You are already enrolled with another handset. Login not allowed. Please contact Example Telecom support.",
						Toast.LENGTH_SHORT);
			}
			else
			{
				// Any reply that matches none of the texts above is shown as it is.
				AppUtils.showToast(loginActivity.appContext, loginActivity.trackingSetting,Toast.LENGTH_SHORT);
				
			}

		}
		else
		{
			// A null result means the call returned nothing; this alert only offers dismissal.
			AlertDialog.Builder builder = new AlertDialog.Builder(loginActivity);
			builder.setMessage("Server error, please try again later").setCancelable(true)
					.setPositiveButton("Ok", new NoResponseDismissListener(this));

			AlertDialog alert = builder.create();
			alert.show();
		}
	}
}
