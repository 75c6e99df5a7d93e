/*
 * Calls the recorder screen's shareRoom on every click, the same action the share listener runs.
 */
package com.brarolia.nuri;

import android.view.View;

final class PartyClickListener implements View.OnClickListener {
	final AltAudioRecorder recorder;

	PartyClickListener(final AltAudioRecorder recorder) {
		this.recorder = recorder;
	}

	@Override
	public final void onClick(final View v) {
		this.recorder.shareRoom();
	}
}
