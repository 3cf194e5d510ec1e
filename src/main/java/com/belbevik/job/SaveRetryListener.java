package com.belbevik.job;

import android.content.DialogInterface;

import java.text.ParseException;

class SaveRetryListener implements DialogInterface.OnClickListener {
	final PersonalTrackerActivity activity;

	SaveRetryListener(PersonalTrackerActivity this$0) {
		activity = this$0;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		try {
			activity.saveData();
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}
}
