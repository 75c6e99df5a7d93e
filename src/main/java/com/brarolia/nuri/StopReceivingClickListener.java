/*
 * Calls the recorder screen's stopReceiving on every click of the view it is attached to.
 */
package com.brarolia.nuri;

import android.view.View;

final class StopReceivingClickListener implements View.OnClickListener {
	final AltAudioRecorder recorder;

	StopReceivingClickListener(final AltAudioRecorder recorder) {
		this.recorder = recorder;
	}

	@Override
	public final void onClick(final View v) {
		this.recorder.stopReceiving();
	}
}
