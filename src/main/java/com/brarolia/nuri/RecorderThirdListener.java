package com.brarolia.nuri;

import android.view.View;

final class RecorderThirdListener implements View.OnClickListener {
	final AltAudioRecorder recorder;

	RecorderThirdListener(final AltAudioRecorder recorder) {
		this.recorder = recorder;
	}

	@Override
	public final void onClick(final View v) {
		this.recorder.pickImage();
	}
}
