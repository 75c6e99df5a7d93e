/*
 * onPreExecute raises the recorder's sending flag. The background step then records microphone PCM
 * into a timestamped cache file until that flag drops, publishes the path, byte count, rate and
 * session "V" to the recorder's statics, and calls sendRecording. Finally, onPostExecute
 * re-enables the start button and disables stop.
 */
package com.brarolia.nuri;

import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * sending 이 꺼질 때까지 PCM 을 녹음하고 전송한다
 */
final class RecordingTask extends AsyncTask {
	final AltAudioRecorder recorder;

	RecordingTask(final AltAudioRecorder newRecorder) {
		this.recorder = newRecorder;
	}

	@Override
	protected final void onPreExecute() {
		this.recorder.sending = true;
	}

	@Override
	protected final Object doInBackground(final Object... vargs) {
		final AltAudioRecorder rec = this.recorder;
		final int minBuffer = AudioRecord.getMinBufferSize(rec.recordSampleRate, rec.channelConfig, rec.audioFormat);
		final AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, rec.recordSampleRate, rec.channelConfig, rec.audioFormat, minBuffer);
		// A single buffer of the minimum size AudioRecord allows; each read may fill less than all
		// of it.
		final byte[] buffer = new byte[minBuffer];
		int length = 0;
		try {
			rec.recordFile = new File(rec.getCacheDir(), AltAudioRecorder.timestamp() + ".pcm");
			final OutputStream out = new FileOutputStream(rec.recordFile);
			audioRecord.startRecording();
			while (rec.sending) {
				final int read = audioRecord.read(buffer, 0, buffer.length);
				if (read > 0) {
					out.write(buffer, 0, read);
					// Counts bytes written, not samples; three full reads of a 1024-byte buffer
					// give 3072.
					length += read;
				}
			}
			audioRecord.stop();
			out.close();
		} catch (final IOException e) {
			e.printStackTrace();
		} finally {
			// Releases the microphone even when writing the file fails.
			audioRecord.release();
		}

		// WAV 헤더와 전송이 읽는 값
		AltAudioRecorder.outputPath = rec.recordFile.getPath();
		AltAudioRecorder.dataLength = length;
		AltAudioRecorder.sampleRate = rec.recordSampleRate;
		AltAudioRecorder.sessionId = "V";
		rec.sendRecording();
		return null;
	}

	@Override
	protected final void onPostExecute(final Object unused) {
		this.recorder.startRecordButton.setEnabled(true);
		this.recorder.stopRecordButton.setEnabled(false);
	}
}
