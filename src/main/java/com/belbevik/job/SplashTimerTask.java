package com.belbevik.job;

import java.util.TimerTask;

class SplashTimerTask extends TimerTask {
	
	final SplashActivity activity;
	
	SplashTimerTask(SplashActivity this$0) {
		this.activity = this$0;
	}

	@Override
	public void run() {

				activity.onTimerFinished();
	}
}
