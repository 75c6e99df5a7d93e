/*
 * Reads comma-separated lines from the recorder's socket while receiving holds. Each line's
 * fields, memberCount and joinedUsers are stored on the recorder, and kinds 1, 2, 3 and 5 are
 * posted to its handler as the message code.
 */
package com.brarolia.nuri;

import android.os.AsyncTask;
import android.os.Message;

/**
 * 서버가 보내는 줄 (종류,인원,앱,방,폰,닉네임,파일,접속자) 을 RecorderHandler 로 넘긴다
 */
final class ReceiveTask extends AsyncTask {
	final AltAudioRecorder recorder;

	ReceiveTask(final AltAudioRecorder newRecorder) {
		this.recorder = newRecorder;
	}

	@Override
	protected final void onPreExecute() {
		this.recorder.receiving = true;
	}

	@Override
	protected final Object doInBackground(final Object... vargs) {
		final AltAudioRecorder rec = this.recorder;
		try {
			String line;
			// Clearing receiving stops the loop only after a pending readLine returns. End of
			// stream, or any exception such as a line with fewer than eight fields, also ends it.
			while (rec.receiving && (line = rec.socketReader.readLine()) != null) {
				rec.receivedFields = line.split(",");
				rec.memberCount = Integer.parseInt(rec.receivedFields[1]);
				// Written before the kind check, so a line of any other kind still updates the
				// count and the user list.
				rec.joinedUsers = rec.receivedFields[7];
				final int kind = Integer.parseInt(rec.receivedFields[0]);
				// 1 입장, 2 퇴장, 3 음성, 5 그림
				if (kind == 1 || kind == 2 || kind == 3 || kind == 5) {
					rec.handler.sendMessage(Message.obtain(rec.handler, kind));
				}
			}
		} catch (final Exception e) {
			if (!rec.suppressErrors) {
				e.printStackTrace();
			}
		}
		return null;
	}
}
