package com.brarolia.nuri;

import android.view.View;

final class SaveClickListener implements View.OnClickListener {
	final AltAudioRecorder recorder;

	SaveClickListener(final AltAudioRecorder recorder) {
		this.recorder = recorder;
	}

	@Override
	public final void onClick(final View v) {
		this.recorder.disconnectServer();
	}
}
