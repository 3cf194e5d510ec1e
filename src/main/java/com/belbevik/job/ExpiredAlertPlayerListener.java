/*
 * Releases the media player when its sound finishes, so LoginTask's GPS alert clip is freed after
 * one play.
 */
package com.belbevik.job;

import android.media.MediaPlayer;

class ExpiredAlertPlayerListener implements android.media.MediaPlayer.OnCompletionListener

{

	final LoginTask loginTask;

	ExpiredAlertPlayerListener(LoginTask loginTask)
	{
		this.loginTask = loginTask;

	}

	public void onCompletion(MediaPlayer mp)
	{
		mp.release();
	}
}
