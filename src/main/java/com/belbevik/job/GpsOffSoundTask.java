/*
 * Timer task that plays the GPS-off sound unless the shared AppUtils flag disables it. The player
 * is stored on the owning GpsOnOffDialog. ReleasePlayerListener releases it once playback
 * completes.
 */
package com.belbevik.job;

import android.media.MediaPlayer;

import com.belbevik.job.dialog.AppUtils;
import com.belbevik.patrol.R;

import java.util.TimerTask;

class GpsOffSoundTask extends TimerTask {
	
	final GpsOnOffDialog dialog;

	GpsOffSoundTask(GpsOnOffDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void run() {
		if (!AppUtils.gpsOffSoundDisabled) {
			dialog.mediaPlayer = MediaPlayer.create(dialog.getApplicationContext(),R.raw.gps_off);
			if (dialog.mediaPlayer != null) {
				try {
					dialog.mediaPlayer.prepareAsync();
				} catch (IllegalStateException e1) {
					e1.printStackTrace();
				}
				dialog.mediaPlayer.start();
				dialog.mediaPlayer.setOnCompletionListener(new ReleasePlayerListener(this));
			}
		}
	}
}
