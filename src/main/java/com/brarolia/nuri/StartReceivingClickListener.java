/*
 * Calls the recorder screen's startReceiving on every click of the view it is attached to.
 */
package com.brarolia.nuri;

import android.view.View;

final class StartReceivingClickListener implements View.OnClickListener {
	final AltAudioRecorder recorder;

	StartReceivingClickListener(final AltAudioRecorder recorder) {
		this.recorder = recorder;
	}

	@Override
	public final void onClick(final View v) {
		this.recorder.startReceiving();
	}
}
