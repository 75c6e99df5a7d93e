/*
 * Only sets the game_start layout as content; the class keeps no state of its own.
 */
package com.brarolia.nuri.game;

import android.app.Activity;
import android.os.Bundle;

import com.brarolia.nuri.R;

/**
 * 게임 시작 화면
 */
public class StartActivity extends Activity {

	@Override
	public void onCreate(final Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.game_start);
	}
}
