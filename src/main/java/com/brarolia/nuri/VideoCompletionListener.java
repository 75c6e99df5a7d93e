/*
 * Finishes the hosting activity when a full-screen video started by WebChromeHandler plays to the
 * end, reaching it through the handler's activity field.
 */
package com.brarolia.nuri;

import android.media.MediaPlayer;

final class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
	final WebChromeHandler chromeHandler;

	VideoCompletionListener(final WebChromeHandler chromeHandler) {
		this.chromeHandler = chromeHandler;
	}

    @Override
    public final void onCompletion(final MediaPlayer mp) {
        this.chromeHandler.activity.finish();
    }
}
