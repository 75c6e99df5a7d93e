/*
 * Calls the recorder screen's disconnectServer on every click of the view it is attached to.
 */
package com.brarolia.nuri;

import android.view.View;

final class DisconnectClickListener implements View.OnClickListener {
	final AltAudioRecorder recorder;

	DisconnectClickListener(final AltAudioRecorder recorder) {
		this.recorder = recorder;
	}

	@Override
	public final void onClick(final View v) {
		this.recorder.disconnectServer();
	}
}
