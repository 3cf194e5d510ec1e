package com.belbevik.job;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.belbevik.job.dialog.AppUtils;
import com.belbevik.job.task.ProgressTask;
import com.belbevik.job.soap.ServiceCalls;

class LogoutTask2 extends ProgressTask {
	
	final PersonalTrackerActivity activity;
	private final Dialog dialog2;
    private final String reason;
    String distance_in_mtr;
    String imei;
    String mobile_no;
    String new_distance;
    String pwd;
    
	LogoutTask2(PersonalTrackerActivity this$0, Context context, String progressTitle, String progressMsg, boolean showProgress, String reason2, Dialog dialog22) {
	    super(context, progressTitle, progressMsg, showProgress);
	    this.activity = this$0;
	    this.reason = reason2;
	    this.dialog2 = dialog22;
	    this.mobile_no = this$0.userPrefs.getString2(this$0.context, "", "Mobile_Number");
	    this.distance_in_mtr = AppUtils.getImei(this$0.context);
	    this.pwd = this$0.userPrefs.getString2(this$0.context, "", "Pwd");
	    this.new_distance = this$0.userPrefs.getString2(this$0.context, "", "old_distance");
	    this.imei = AppUtils.currentDateTime();
	  }

	  @Override
	  public Object work(Object[] arrayOfObject)
	  {
	    String str = this.activity.appPrefs.getString2(this.activity, "-1", "client_id");
	    String versionName = AppUtils.getVersionName(this.activity.context);
	    String str11 = new ServiceCalls().sendLoginLogoutRegistration(mobile_no, "A", str, versionName,
	    		distance_in_mtr, AppUtils.currentDateTime(), activity.latitude, activity.longitude, AppUtils.logoutCode, this.reason, "", "-", "-", activity.ipAddress);
	    return str11;
	  }

	  @Override
	  protected void onPostExecute(Object result)
	  {
	    super.onPostExecute(result);
	    if (result != null) {
	    	String data_login = (String) result;
	      if (data_login.contains("USER LOGOUT")) {
	        Intent intent = new Intent(this.activity, LoginActivity.class);
	        this.activity.startActivity(intent);
	        this.activity.appPrefs.putString(this.activity, "0", "is_user_login");
	        
	        AppUtils.showToast(this.activity.context, "Logout sucessfull", Toast.LENGTH_SHORT);
	        this.activity.finish();
	        this.dialog2.cancel();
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
	      AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
	      builder.setMessage("Server Error,Try agian Later");
	      builder.setCancelable(true);
	      builder.setPositiveButton("Ok", new LogoutDialogDismissListener(this));
	      AlertDialog alert = builder.create();
	      alert.show();
	    }
	  }
}
