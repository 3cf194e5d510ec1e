/*
 * Completion listener for the GPS-off sound that releases the MediaPlayer as soon as playback
 * ends.
 */
package com.belbevik.job;

import android.media.MediaPlayer;

class ReleasePlayerListener implements
		MediaPlayer.OnCompletionListener {

	final GpsOffSoundTask task;

	ReleasePlayerListener(GpsOffSoundTask task) {
		this.task = task;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		mp.release();
	}

}
