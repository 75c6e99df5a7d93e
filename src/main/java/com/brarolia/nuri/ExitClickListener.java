/*
 * Finishes the recorder screen on every click of the view it is attached to.
 */
package com.brarolia.nuri;

import android.view.View;

final class ExitClickListener implements View.OnClickListener {
	final AltAudioRecorder recorder;

	ExitClickListener(final AltAudioRecorder recorder) {
		this.recorder = recorder;
	}

	@Override
	public final void onClick(final View v) {
		this.recorder.finish();
	}
}
