/*
 * Releases the GPS alert player started from SkipUpgradeListener once its sound finishes, freeing
 * it after a single play.
 */
package com.belbevik.job;

import android.media.MediaPlayer;

class UpgradeAlertPlayerListener implements android.media.MediaPlayer.OnCompletionListener

{

	final SkipUpgradeListener skipListener;

	UpgradeAlertPlayerListener(SkipUpgradeListener skipListener)
	{
		this.skipListener = skipListener;

	}

	public void onCompletion(MediaPlayer mp)
	{
		mp.release();
	}
}
