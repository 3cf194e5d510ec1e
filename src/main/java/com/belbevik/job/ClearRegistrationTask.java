/*
 * Wraps a device unregister call in the ProgressTask base. work reads the stored client id, mobile
 * number and server address from the listener's activity preferences, adds the handset id, and
 * passes them to ServiceCalls.unregisterDevice. onPostExecute then takes that call's return value
 * as a string: SUCCESS opens AutenticateActivity with a toast, ERROR or a null result shows a
 * retry toast, and any other reply changes nothing on screen.
 */
package com.belbevik.job;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.belbevik.job.dialog.AppUtils;
import com.belbevik.job.task.ProgressTask;
import com.belbevik.job.soap.ServiceCalls;

class ClearRegistrationTask extends ProgressTask

{
	/**
	 * Listener whose activity supplies the context, the preferences and the response field that
	 * both methods use.
	 */
	final ClearClickListener registerActivity;

	ClearRegistrationTask(ClearClickListener registerActivity, Context appContext,
			String title, String message, boolean isCancel)
	{
		super(appContext, title, message, isCancel);
		this.registerActivity = registerActivity;
	}

	@Override
	public Object work(Object... arg0)
	{
		// -1 is the value used when client_id or ip_address has never been stored.
		String client_Id = registerActivity.activity.preferences.getSetting(registerActivity.activity, "-1", "client_id");
		String handsetId = AppUtils.getImei(registerActivity.activity);
		// Falls back to the literal "title" when no number is stored.
		String mob_no = registerActivity.activity.preferences.getSetting(registerActivity.activity, "title", "Mobile_Number");
		String ip_address = registerActivity.activity.preferences.getSetting(registerActivity.activity, "-1", "ip_address");
		ServiceCalls calls = new ServiceCalls();

		return calls.unregisterDevice(mob_no, client_Id, handsetId, ip_address);
	}

	@Override
	protected void onPostExecute(Object result)
	{
		super.onPostExecute(result);

		if (result != null)
		{
			// The cast expects unregisterDevice to return a String, and the reply is also kept on
			// the activity.
			registerActivity.activity.response = (String) result;

			// Matching ignores case, so "success" counts the same as "SUCCESS".
			if (registerActivity.activity.response.equalsIgnoreCase("SUCCESS"))
			{

				Intent mainAct = new Intent(registerActivity.activity, AutenticateActivity.class);
				registerActivity.activity.startActivity(mainAct);
				Toast.makeText(registerActivity.activity, "Registration Clear With Server", Toast.LENGTH_LONG).show();
			
			}
			else if (registerActivity.activity.response.equalsIgnoreCase("ERROR"))
			{
				Toast.makeText(registerActivity.activity, "Server Errpr Please Try Again Later", Toast.LENGTH_LONG).show();
			}
		}
		else
		{
			Toast.makeText(registerActivity.activity, "Server Errpr Please Try Again Later", Toast.LENGTH_LONG).show();
		}
	}
}
