/*
 * Calls the recorder screen's connectServer on every click of the view it is attached to.
 */
package com.brarolia.nuri;

import android.view.View;

final class ConnectClickListener implements View.OnClickListener {
	final AltAudioRecorder recorder;

	ConnectClickListener(final AltAudioRecorder recorder) {
		this.recorder = recorder;
	}

	@Override
	public final void onClick(final View v) {
		this.recorder.connectServer();
	}
}
