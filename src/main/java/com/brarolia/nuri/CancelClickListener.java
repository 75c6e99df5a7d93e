package com.brarolia.nuri;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {
	final AltAudioRecorder recorder;

	CancelClickListener(final AltAudioRecorder recorder) {
		this.recorder = recorder;
	}

	@Override
	public final void onClick(final View v) {
		this.recorder.connectServer();
	}
}
