/*
 * Calls the splash activity's onTimerFinished when the timer fires, which happens on the Timer's
 * background thread.
 */
package com.belbevik.job;

import java.util.TimerTask;

class SplashTimerTask extends TimerTask {
	
	final SplashActivity activity;
	
	SplashTimerTask(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {

				activity.onTimerFinished();
	}
}
