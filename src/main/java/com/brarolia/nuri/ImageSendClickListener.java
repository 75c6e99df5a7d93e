/*
 * Calls the recorder screen's pickImage on every click of the view it is attached to.
 */
package com.brarolia.nuri;

import android.view.View;

final class ImageSendClickListener implements View.OnClickListener {
	final AltAudioRecorder recorder;

	ImageSendClickListener(final AltAudioRecorder recorder) {
		this.recorder = recorder;
	}

	@Override
	public final void onClick(final View v) {
		this.recorder.pickImage();
	}
}
