/*
 * Calls the recorder screen's stopRecording on every click of the view it is attached to.
 */
package com.brarolia.nuri;

import android.view.View;

final class StopClickListener implements View.OnClickListener {
	final AltAudioRecorder recorder;

	StopClickListener(final AltAudioRecorder recorder) {
		this.recorder = recorder;
	}

	@Override
	public final void onClick(final View v) {
		this.recorder.stopRecording();
	}
}
