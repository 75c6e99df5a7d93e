/*
 * Collects a room name and a nickname. startWalkie passes them as the room_name and nik_name
 * extras to AltAudioRecorder and finishes this screen, so back does not return here. Empty fields
 * are passed on as empty strings.
 */
package com.brarolia.nuri;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

/**
 * 워키토키 설정: 방 이름과 닉네임
 */
public class SettingACT extends BaseActivity {
	EditText roomText;
	EditText nickText;

	@Override
	public void onCreate(final Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.setting);
		setPageTitle("워키토키 설정");
		roomText = (EditText) findViewById(R.id.room_name);
		nickText = (EditText) findViewById(R.id.nik_name);
	}

	/** 워키토키 시작 (layout 의 onClick) */
	public void startWalkie(final View v) {
		final Intent walkieIntent = new Intent(this, AltAudioRecorder.class);
		walkieIntent.putExtra("room_name", roomText.getText().toString());
		walkieIntent.putExtra("nik_name", nickText.getText().toString());
		startActivity(walkieIntent);
		finish();
	}
}
