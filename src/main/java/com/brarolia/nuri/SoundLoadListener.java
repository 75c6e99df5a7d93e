/*
 * Plays each sample as soon as it has loaded, at full volume on both sides, unlooped, at normal
 * rate.
 */
package com.brarolia.nuri;

import android.media.SoundPool;

/**
 * 알림음은 불러오기가 끝난 뒤에 재생한다
 */
final class SoundLoadListener implements SoundPool.OnLoadCompleteListener {

	@Override
	public final void onLoadComplete(final SoundPool soundPool, final int sampleId, final int status) {
		soundPool.play(sampleId, 1f, 1f, 0, 0, 1f);
	}
}
