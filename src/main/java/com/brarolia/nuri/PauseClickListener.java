package com.brarolia.nuri;

import android.view.View;

final class PauseClickListener implements View.OnClickListener {
	final AltAudioRecorder recorder;

	PauseClickListener(final AltAudioRecorder recorder) {
		this.recorder = recorder;
	}

	@Override
	public final void onClick(final View v) {
		this.recorder.startReceiving();
	}
}
