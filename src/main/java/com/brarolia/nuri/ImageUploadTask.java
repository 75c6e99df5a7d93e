/*
 * Off the main thread, sets the shared static outputPath to the recorder's selectedPath and
 * sessionId to "I", then calls sendRecording.
 */
package com.brarolia.nuri;

import android.os.AsyncTask;

/**
 * 선택한 그림을 방에 보낸다 (사용자의 파일은 남는다)
 */
final class ImageUploadTask extends AsyncTask {
	final AltAudioRecorder recorder;

	ImageUploadTask(final AltAudioRecorder newRecorder) {
		this.recorder = newRecorder;
	}

	@Override
	protected final Object doInBackground(final Object... vargs) {
		AltAudioRecorder.outputPath = this.recorder.selectedPath;
		AltAudioRecorder.sessionId = "I";
		this.recorder.sendRecording();
		return null;
	}
}
