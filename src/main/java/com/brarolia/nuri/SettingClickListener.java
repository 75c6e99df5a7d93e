/*
 * Calls the recorder screen's openSettings on every click of the view it is attached to.
 */
package com.brarolia.nuri;

import android.view.View;

final class SettingClickListener implements View.OnClickListener {
	final AltAudioRecorder recorder;

	SettingClickListener(final AltAudioRecorder recorder) {
		this.recorder = recorder;
	}

	@Override
	public final void onClick(final View v) {
		this.recorder.openSettings();
	}
}
