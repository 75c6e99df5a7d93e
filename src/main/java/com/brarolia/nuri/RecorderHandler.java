/*
 * Applies UI updates on the recorder activity for numbered messages, using values the activity has
 * already stored in receivedFields, joinedUsers and memberCount. Codes 1 and 2 refresh the member
 * count, the joined list, the hint text and the button state, and code 1 also plays a chime. Code
 * 3 plays a cue and loads the received audio into the activity's WebView, code 4 reconnects and
 * code 5 opens the image screen. Any other code is ignored.
 */
package com.brarolia.nuri;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebSettings;
import android.webkit.WebView;

@SuppressLint("HandlerLeak")
final class RecorderHandler extends Handler {

	final AltAudioRecorder recorder;
	
	RecorderHandler(final AltAudioRecorder newActivity) {
		this.recorder			= newActivity;
	}
	
	@Override
	public final void handleMessage(final Message msg) {
		switch(msg.what) {
			case 1: {	// 접속인원 갱신 후 알림음 재생, 접속인원이 2명 이상일 경우 버튼 활성화
				recorder.joinCountText.setText("현재 접속인원 : " + recorder.receivedFields[1] + "명");
				recorder.userJoinText.setText(recorder.joinedUsers);
				// The hint is chosen from the count string in receivedFields[1], while the buttons
				// below use memberCount. For example "1" shows the waiting hint, and a memberCount
				// of 1 disables both buttons.
				if ("0".equals(recorder.receivedFields[1]) || "1".equals(recorder.receivedFields[1]))
					recorder.infoText.setText("접속자가 1명 이상이어야 교신할 수있습니다.");
				else
					recorder.infoText.setText("위 아이콘을 누르고 하고픈 이야기를 하십시오.!!!");
				// A new pool is created for every message, and the returned sound id is stored on
				// the recorder; playback waits for the load-complete listener.
				final SoundPool sound = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
				sound.setOnLoadCompleteListener(new SoundLoadListener());	// 불러온 뒤 재생
				recorder.loadedSoundId = sound.load(recorder.getBaseContext(), R.raw.dingdong, 1);
				// Recording and sending need at least two members, so a count of 0 or 1 disables
				// both buttons and 2 or more enables them.
				if (recorder.memberCount <= 1) {
					recorder.recordButton.setEnabled(false);
					recorder.sendButton.setEnabled(false);
				} else {
					recorder.recordButton.setEnabled(true);
					recorder.sendButton.setEnabled(true);
				}
			}	break;
			
			case 2: {	// 접속인원 갱신, 접속인원이 2명 이상일 경우 버튼 활성화
				recorder.joinCountText.setText("현재 접속인원 : " + recorder.receivedFields[1] + "명");
				recorder.userJoinText.setText(recorder.joinedUsers);
				if ("0".equals(recorder.receivedFields[1]) || "1".equals(recorder.receivedFields[1]))
					recorder.infoText.setText("접속자가 1명 이상이어야 교신할 수있습니다.");
				else
					recorder.infoText.setText("위 아이콘을 누르고 하고픈 이야기를 하십시오.!!!");
				if (recorder.memberCount <= 1) {
					recorder.recordButton.setEnabled(false);
					recorder.sendButton.setEnabled(false);
				} else {
					recorder.recordButton.setEnabled(true);
					recorder.sendButton.setEnabled(true);
				}
			}	break;
			
			case 3: {	// 수신 음성을 웹뷰로 재생
				recorder.userJoinText.setText(recorder.joinedUsers);
				final SoundPool sound = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
				sound.setOnLoadCompleteListener(new SoundLoadListener());	// 불러온 뒤 재생
				recorder.loadedSoundId = sound.load(recorder.getBaseContext(), R.raw.walkie_sound, 1);
				recorder.webView = (WebView) recorder.findViewById(R.id.webview);
				recorder.webView.requestFocus();
				
				final WebSettings settings = recorder.webView.getSettings();
				// JavaScript is needed for the loaded page and for the "android" bridge object
				// that is added below.
				settings.setJavaScriptEnabled(true);

				// 기본 폰트 크기
				settings.setDefaultFontSize(16);
				
				// 웹뷰 반응형으로 만들기
				settings.setUseWideViewPort(true);
				settings.setLoadWithOverviewMode(true);
				recorder.webView.setHorizontalScrollBarEnabled(false);
				recorder.webView.setVerticalScrollBarEnabled(false);
				
				// 킷캣에서 사용자 동작 없이 미디어 재생 허용
				if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT)
					settings.setMediaPlaybackRequiresUserGesture(false);
				
				recorder.webView.addJavascriptInterface(new RecorderHolder(recorder), "android");
				
				// receivedFields[6] holds the audio name and is appended without encoding;
				// cleanText is then applied to the whole URL before loading.
				final String url = "http://voicechat.example/chat/jsp/audio_play.jsp?audio_name=" + recorder.receivedFields[6];
				recorder.webView.loadUrl(AltAudioRecorder.cleanText(url));
			}	break;

			case 4: {
				recorder.connectServer();
			}	break;

			case 5: {	// 이미지 화면 열기
				recorder.userJoinText.setText(recorder.joinedUsers);
				final Intent intentWebImage = new Intent(recorder, WebImageACT.class);
				intentWebImage.putExtra("filename", recorder.receivedFields[6]);
				// REORDER_TO_FRONT brings an existing image screen forward instead of stacking a
				// new one.
				intentWebImage.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				recorder.startActivity(intentWebImage);
			}	break;
		}
	}
}
