/*
 * Push to talk: a press plays the click sound and starts a fresh RecordingTask, because a task
 * runs only once; release or cancel calls stopRecording.
 */
package com.brarolia.nuri;

import android.view.MotionEvent;
import android.view.View;

/**
 * 누르고 말하기: 누르면 녹음, 떼면 전송
 */
final class RecordTouchListener implements View.OnTouchListener {
	final AltAudioRecorder recorder;

	RecordTouchListener(final AltAudioRecorder recorder) {
		this.recorder = recorder;
	}

	@Override
	public final boolean onTouch(final View v, final MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				AltAudioRecorder.soundPool.play(AltAudioRecorder.soundId, 1f, 1f, 0, 0, 1f);
				this.recorder.recordTask = new RecordingTask(this.recorder);
				this.recorder.recordTask.execute();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				this.recorder.stopRecording();
				break;
		}
		// Returns false so the view's own touch handling still runs.
		return false;
	}
}
