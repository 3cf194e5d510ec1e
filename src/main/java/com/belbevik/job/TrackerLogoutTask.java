/*
 * Sends a logout request to the server as a ProgressTask and acts on the text reply. The
 * constructor snapshots the user's stored details and device id from the activity; work passes
 * them, with the logout reason and the activity's location and IP address, to
 * sendLoginLogoutRegistration and returns the response. onPostExecute reads that response: on a
 * logout confirmation it opens LoginActivity, clears the login flag, finishes the activity and
 * cancels the logout dialog; otherwise it shows a toast or an error alert.
 */
package com.belbevik.job;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.belbevik.job.dialog.AppUtils;
import com.belbevik.job.task.ProgressTask;
import com.belbevik.job.soap.ServiceCalls;

class TrackerLogoutTask extends ProgressTask {
	
	final PersonalTrackerActivity activity;
	private final Dialog logoutDialog;
    private final String reason;
    String deviceId;
    String dateTime;
    String mobile_no;
    String oldDistance;
    String pwd;
    
	/**
	 * Stored values default to "" when absent and are read once here, at construction, not when
	 * work runs.
	 */
	TrackerLogoutTask(PersonalTrackerActivity activity, Context context, String progressTitle, String progressMsg, boolean cancelable, String reason, Dialog logoutDialog) {
	    super(context, progressTitle, progressMsg, cancelable);
	    this.activity = activity;
	    this.reason = reason;
	    this.logoutDialog = logoutDialog;
	    this.mobile_no = activity.userPrefs.getString2(activity.context, "", "Mobile_Number");
	    this.deviceId = AppUtils.getImei(activity.context);
	    this.pwd = activity.userPrefs.getString2(activity.context, "", "Pwd");
	    this.oldDistance = activity.userPrefs.getString2(activity.context, "", "old_distance");
	    this.dateTime = AppUtils.currentDateTime();
	  }

	  @Override
	  public Object work(Object[] arrayOfObject)
	  {
	    // Unlike the constructor's values, the client id comes from appPrefs and defaults to "-1".
	    String clientId = this.activity.appPrefs.getString2(this.activity, "-1", "client_id");
	    String versionName = AppUtils.getVersionName(this.activity.context);
	    // The timestamp sent is taken at this call, not from dateTime, and latitude, longitude and
	    // IP are read from the activity at this moment.
	    String response = new ServiceCalls().sendLoginLogoutRegistration(mobile_no, "A", clientId, versionName,
	    		deviceId, AppUtils.currentDateTime(), activity.latitude, activity.longitude, AppUtils.logoutCode, this.reason, "", "-", "-", activity.ipAddress);
	    return response;
	  }

	  @Override
	  protected void onPostExecute(Object result)
	  {
	    super.onPostExecute(result);
	    if (result != null) {
	    	String data_login = (String) result;
	      // "USER LOGOUT" is tested first, so a reply also containing "ERROR" counts as success; a
	      // non-empty reply with neither text matches no branch and shows nothing.
	      if (data_login.contains("USER LOGOUT")) {
	        Intent intent = new Intent(this.activity, LoginActivity.class);
	        this.activity.startActivity(intent);
	        this.activity.appPrefs.putString(this.activity, "0", "is_user_login");
	        
	        AppUtils.showToast(this.activity.context, "Logout sucessfull", Toast.LENGTH_SHORT);
	        this.activity.finish();
	        this.logoutDialog.cancel();
	      } else if (data_login.equals(""))
	      {
	        AppUtils.showToast(this.activity.context, "Cant Logout Please try again later", Toast.LENGTH_SHORT);
	      }
	      else if (data_login.contains("ERROR"))
	      {
	        AppUtils.showToast(this.activity.context, "Server error Please try again later", Toast.LENGTH_SHORT);
	      }
	    }
	    else {
	      // A null response gets a cancelable alert rather than a toast, with its Ok button
	      // handled by LogoutDialogDismissListener given this task.
	      AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
	      builder.setMessage("Server Error,Try agian Later");
	      builder.setCancelable(true);
	      builder.setPositiveButton("Ok", new LogoutDialogDismissListener(this));
	      AlertDialog alert = builder.create();
	      alert.show();
	    }
	  }
}
