/*
 * Error callback for that full-screen video that handles nothing itself: returning false leaves
 * the platform's default error handling to run.
 */
package com.brarolia.nuri;

import android.media.MediaPlayer;

final class VideoErrorListener implements MediaPlayer.OnErrorListener {
	final WebChromeHandler chromeHandler;

	VideoErrorListener(final WebChromeHandler chromeHandler) {
		this.chromeHandler = chromeHandler;
	}

    @Override
    public final boolean onError(final MediaPlayer mp, final int what, final int extra) {
        return false;
    }
}
