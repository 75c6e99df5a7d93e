/*
 * Calls the recorder screen's startRecording on every click of the view it is attached to.
 */
package com.brarolia.nuri;

import android.view.View;

final class StartClickListener implements View.OnClickListener {
	final AltAudioRecorder recorder;

	StartClickListener(final AltAudioRecorder recorder) {
		this.recorder = recorder;
	}

	@Override
	public final void onClick(final View v) {
		this.recorder.startRecording();
	}
}
