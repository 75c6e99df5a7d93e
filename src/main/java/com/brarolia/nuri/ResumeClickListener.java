package com.brarolia.nuri;

import android.view.View;

final class ResumeClickListener implements View.OnClickListener {
	final AltAudioRecorder recorder;

	ResumeClickListener(final AltAudioRecorder recorder) {
		this.recorder = recorder;
	}

	@Override
	public final void onClick(final View v) {
		this.recorder.stopReceiving();
	}
}
