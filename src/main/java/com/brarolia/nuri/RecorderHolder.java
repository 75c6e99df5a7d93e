/*
 * Holds the recorder activity passed to its constructor and nothing else.
 */
package com.brarolia.nuri;

public final class RecorderHolder {

	final AltAudioRecorder recorder;

	public RecorderHolder(final AltAudioRecorder newActivity) {
		recorder = newActivity;
	}

}
