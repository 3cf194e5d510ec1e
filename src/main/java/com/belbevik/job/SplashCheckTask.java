/*
 * Reports the device's running status to the server at startup and then chooses the first screen.
 * work() reads the IP address, client id and mobile number from preferences. It sends them with
 * the off date and coordinates given to the constructor and the activity's current latitude and
 * longitude. onPostExecute treats the reply as a string: "OK" routes by stored flags, while
 * "ERROR", any other text or a null result each show the same retry dialog. Every navigation
 * finishes the splash activity so that Back does not return to it.
 */
package com.belbevik.job;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;

import com.belbevik.job.task.ProgressTask;
import com.belbevik.job.soap.ServiceCalls;

class SplashCheckTask  extends ProgressTask
{
  final SplashActivity activity;
  private final String onDate;
  private final String offLongitude;
  private final String offLatitude;
  private final String offDate;

  SplashCheckTask(SplashActivity activity, Context context, String title, String message, boolean cancelable, String offDate, String offLatitude, String offLongitude, String onDate)
  {
    super(context, title, message, cancelable);
    this.activity = activity;
    this.offDate = offDate;
    this.offLatitude = offLatitude;
    this.offLongitude = offLongitude;
    this.onDate = onDate;
  }

  @Override
  public  Object work(Object[] arrayOfObject)
  {
    // Missing values fall back to "-1", and a missing mobile number to the literal "mobileNo", so
    // the request is sent even before the device is registered.
    String ipAddress = this.activity.prefs.getString2(this.activity, "-1", "ip_address");
    String clientId = this.activity.prefs.getString2(this.activity, "-1", "client_id");
    String mobileNumber = this.activity.prefs.getString2(this.activity, "mobileNo", "Mobile_Number");
    // The two literal "0.0" values and "mobile" are the same on every call; only the dates and
    // coordinates vary.
    return new ServiceCalls().sendRunningStatus(clientId, mobileNumber, offDate, offLatitude, offLongitude, "0.0", onDate, activity.latitude, activity.longitude, "0.0", "mobile", ipAddress);
  }

  @Override
  protected void onPostExecute(Object result) {
    super.onPostExecute(result);

    if (result != null)
    {
      String res = (String)result;
      // The match ignores case, so "ok" is also accepted.
      if (res.equalsIgnoreCase("OK"))
      {
        // Here the mobile number defaults to an empty string, unlike in work(), so a device
        // without a saved number goes to authentication.
        String data = this.activity.prefs.getString2(this.activity, "", "Mobile_Number");

        // No registered mobile number yet: go to authentication
        if (data.equalsIgnoreCase(""))
        {
          Intent intent2 = new Intent(this.activity, AutenticateActivity.class);
          this.activity.startActivity(intent2);
          this.activity.finish();
        }
        else
        {
          // Tracker "T" makes PersonalTrackerActivity the logged-in home, and any other value,
          // including the default "P", makes it JobActivity. A login flag other than "1" always
          // leads to LoginActivity; for example, tracker "T" with login "0" opens LoginActivity.
          String tracker = this.activity.prefs.getString2(this.activity, "P", "is_tracker_check");
          String user_login = this.activity.prefs.getString2(this.activity, "0", "is_user_login");
          if (tracker.equalsIgnoreCase("T"))
          {
            if (user_login.equalsIgnoreCase("1"))
            {
              Intent intent2 = new Intent(this.activity, PersonalTrackerActivity.class);
              this.activity.startActivity(intent2);
              this.activity.finish();
            }
            else
            {
              Intent intent2 = new Intent(this.activity, LoginActivity.class);
              this.activity.startActivity(intent2);
              this.activity.finish();
            }
          }
          else if (user_login.equalsIgnoreCase("1"))
          {
            Intent intent2 = new Intent(this.activity, JobActivity.class);
            this.activity.startActivity(intent2);
            this.activity.finish();
          }
          else
          {
            Intent intent2 = new Intent(this.activity, LoginActivity.class);
            this.activity.startActivity(intent2);
            this.activity.finish();
          }
        }
      }
      else if (res.equalsIgnoreCase("ERROR"))
      {
        // The ERROR, unexpected-reply and null cases show the same message and differ only in
        // listener class. Each listener just cancels the dialog and leaves the splash screen open.
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        builder.setMessage("Server error, please try again later");
        builder.setCancelable(true);
        builder.setPositiveButton("Ok",  new SplashOkDialogListener(SplashCheckTask.this));
        AlertDialog alert = builder.create();
        alert.show();
      }
      else
      {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        builder.setMessage("Server error, please try again later");
        builder.setCancelable(true);
        builder.setPositiveButton("Ok", new SplashErrorDialogListener(SplashCheckTask.this));
        AlertDialog alert = builder.create();
        alert.show();
      }
    }
    else
    {
      AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
      builder.setMessage("Server error, please try again later");
      builder.setCancelable(true);
      builder.setPositiveButton("Ok",  new SplashFallbackDialogListener(SplashCheckTask.this));
      AlertDialog alert = builder.create();
      alert.show();
    }
  }
}
