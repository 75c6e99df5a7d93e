/*
 * Drives the walkie screens end to end against a local voice relay on port 6778, which stores its
 * files in a temporary folder. Every test runs AsyncTask on real background threads, uses a
 * microphone that yields a rising byte pattern, and gets sleeps that really wait. Every screen
 * opened is tracked so the teardown can disconnect it before the relay closes.
 */
package com.brarolia.nuri;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPausedSystemClock;
import org.robolectric.shadows.ShadowToast;

import stubs.VoiceRelay;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WalkieTest.DeviceSleep.class)
public class WalkieTest {
	/** SystemClock.sleep waits as on a device (the send waits on it for a reconnect); Robolectric's only moves its clock */
	@Implements(SystemClock.class)
	public static class DeviceSleep extends ShadowPausedSystemClock {
		@Implementation
		protected static void sleep(final long millis) {
			try {
				// Blocks the calling thread for real, then advances Robolectric's clock by the
				// same amount so timed code sees the time pass.
				Thread.sleep(millis);
			} catch (final InterruptedException e) {
				// Restores the interrupt flag so the caller can still see it.
				Thread.currentThread().interrupt();
			}
			ShadowPausedSystemClock.sleep(millis);
		}
	}

	private File folder;
	private VoiceRelay relay;
	private final List<AltAudioRecorder> screens = new ArrayList<>();

	@Before
	public void startRelay() throws Exception {
		// a device runs AsyncTask on its thread pool for apps that target 12 or below; Robolectric doesn't
		ShadowPausedAsyncTask.overrideExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		// the microphone: a rising byte pattern, a buffer each 10 ms
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			// Kept across reads, so the pattern runs on from one buffer into the next and wraps
			// from 127 to -128.
			private byte next;

			@Override
			public int readInByteArray(final byte[] data, final int offset, final int size, final boolean blocking) {
				// Paces the microphone at one buffer per 10 ms of real time.
				SystemClock.sleep(10);
				for (int i = 0; i < size; i++) {
					data[offset + i] = next++;
				}
				return size;
			}
		});
		folder = Hosts.folder();
		AltAudioRecorder.serverIp = "127.0.0.1";
		// Each test gets a fresh relay and folder, so stored voice and picture files can be found
		// by name.
		relay = VoiceRelay.start(6778, folder);
	}

	@After
	public void stopRelay() throws Exception {
		for (final AltAudioRecorder screen : screens) {
			if (screen.socket != null) {
				// Only screens that still hold a socket are disconnected.
				screen.disconnectServer();
			}
		}
		relay.close();
	}

	private AltAudioRecorder open(final String room, final String nick) {
		final Intent intent = new Intent().putExtra("room_name", room).putExtra("nik_name", nick);
		final AltAudioRecorder screen = Robolectric.buildActivity(AltAudioRecorder.class, intent).setup().get();
		// Stops ReceiveTask from printing the exception its loop ends with when the connection
		// goes away.
		screen.suppressErrors = true;
		screens.add(screen);
		return screen;
	}

	private AltAudioRecorder connected(final String room, final String nick, final int members) throws Exception {
		final AltAudioRecorder screen = open(room, nick);
		screen.connectButton.performClick();
		// The count label shows the members reported by the relay; the second join in a room, for
		// example, waits for 2.
		Hosts.waitFor(() -> ("현재 접속인원 : " + members + "명").equals(screen.joinCountText.getText().toString()));
		return screen;
	}

	private static String loaded(final AltAudioRecorder screen) {
		// A screen that never created its WebView reads as an empty URL.
		return screen.webView == null ? "" : shadowOf(screen.webView).getLastLoadedUrl();
	}

	@Test
	public void settingsStartTheWalkieScreen() throws Exception {
		final SettingACT settings = Robolectric.buildActivity(SettingACT.class).setup().get();
		((EditText) settings.findViewById(R.id.room_name)).setText("교통과");
		((EditText) settings.findViewById(R.id.nik_name)).setText("민수");
		// The start button's click reaches startWalkie through the layout.
		settings.findViewById(R.id.btn_start).performClick();
		final Intent started = shadowOf(settings).getNextStartedActivity();
		assertEquals(AltAudioRecorder.class.getName(), started.getComponent().getClassName());
		assertEquals("교통과", started.getStringExtra("room_name"));
		assertEquals("민수", started.getStringExtra("nik_name"));
		assertTrue(settings.isFinishing());

		final AltAudioRecorder screen = Robolectric.buildActivity(AltAudioRecorder.class, started).setup().get();
		// The settings button on the walkie screen goes back to settings and closes the walkie
		// screen.
		screen.settingButton.performClick();
		assertEquals(SettingACT.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void membersJoinAndLeave() throws Exception {
		final AltAudioRecorder first = connected("교통과", "민수", 1);
		assertEquals(View.VISIBLE, first.disconnectButton.getVisibility());
		// Alone in the room, the screen asks for another member and keeps talking disabled.
		assertEquals("접속자가 1명 이상이어야 교신할 수있습니다.", first.infoText.getText().toString());
		assertFalse(first.recordButton.isEnabled());

		final AltAudioRecorder second = connected("교통과", "지영", 2);
		// The first screen learns of the second join from the relay, not from any click of its
		// own.
		Hosts.waitFor(() -> "현재 접속인원 : 2명".equals(first.joinCountText.getText().toString()));
		assertEquals("민수 지영", first.userJoinText.getText().toString());
		assertEquals("위 아이콘을 누르고 하고픈 이야기를 하십시오.!!!", first.infoText.getText().toString());
		assertTrue(first.recordButton.isEnabled() && first.sendButton.isEnabled());
		// A member in another room must not change this room's count or member list.
		connected("다른방", "철수", 1);
		assertEquals("민수 지영", first.userJoinText.getText().toString());

		second.disconnectButton.performClick();
		// Disconnecting resets the leaver's own screen at once, without waiting on the relay.
		assertEquals("현재 접속인원 : 0명", second.joinCountText.getText().toString());
		assertEquals(View.VISIBLE, second.connectButton.getVisibility());
		assertFalse(second.recordButton.isEnabled() || second.sendButton.isEnabled());
		// The member left behind drops back to a count of one and loses the talk button.
		Hosts.waitFor(() -> "현재 접속인원 : 1명".equals(first.joinCountText.getText().toString()));
		assertEquals("민수", first.userJoinText.getText().toString());
		assertFalse(first.recordButton.isEnabled());
	}

	@Test
	public void emptyNickNameStaysDisconnected() throws Exception {
		final AltAudioRecorder screen = open("교통과", "");
		screen.connectButton.performClick();
		// An empty nickname is rejected with a toast before any socket is opened.
		assertEquals("닉네임을 입력해 주십시오.!!!", ShadowToast.getTextOfLatestToast());
		assertNull(screen.socket);
		assertEquals(View.VISIBLE, screen.connectButton.getVisibility());
	}

	@Test
	public void pushToTalkReachesTheOthers() throws Exception {
		final AltAudioRecorder speaker = connected("교통과", "민수", 1);
		final AltAudioRecorder listener = connected("교통과", "지영", 2);

		speaker.recordButton.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		// Pressing plays the click sound from the shared sound pool.
		assertTrue(shadowOf(AltAudioRecorder.soundPool).wasResourcePlayed(R.raw.clik));
		// Waits until the recording file holds over 1000 bytes, so the WAV has real content.
		Hosts.waitFor(() -> speaker.recordFile != null && speaker.recordFile.length() > 1000);
		speaker.recordButton.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		// The listener's WebView loads an audio page that names the stored file.
		Hosts.waitFor(() -> loaded(listener).contains("audio_play.jsp?audio_name="));
		assertVoice(loaded(listener));
		// After sending, the speaker's PCM file is deleted and its own WebView plays nothing.
		assertFalse(speaker.recordFile.exists());
		assertEquals("", loaded(speaker));

		// The start and stop buttons are the second way to record.
		speaker.startRecordButton.performClick();
		Hosts.waitFor(() -> speaker.recordFile != null && speaker.recordFile.length() > 1000);
		speaker.stopRecordButton.performClick();
		final String first = loaded(listener);
		// A new voice shows up as a change in the listener's last loaded URL.
		Hosts.waitFor(() -> !first.equals(loaded(listener)));
		assertVoice(loaded(listener));
		// onPostExecute re-enables the start button once the send finishes.
		assertTrue(speaker.startRecordButton.isEnabled());
	}

	@Test
	public void recordingWhileDisconnectedConnectsFirst() throws Exception {
		final AltAudioRecorder listener = connected("교통과", "지영", 1);
		final AltAudioRecorder speaker = open("교통과", "민수");
		speaker.startRecordButton.performClick();
		Hosts.waitFor(() -> speaker.recordFile != null && speaker.recordFile.length() > 1000);
		speaker.stopRecordButton.performClick();
		Hosts.waitFor(() -> loaded(listener).contains("audio_play.jsp?audio_name="));
		assertVoice(loaded(listener));
		// Recording while disconnected joined the room, so the speaker sees two members.
		assertEquals("현재 접속인원 : 2명", speaker.joinCountText.getText().toString());
		// No other screen, such as settings, was opened along the way.
		assertNull(shadowOf(speaker).peekNextStartedActivity());
	}

	/** the stored voice is a WAV of the recorded PCM, at the rate it was recorded at */
	private void assertVoice(final String url) throws Exception {
		// 11 is the length of audio_name=, so the rest is the stored file name.
		final String name = url.substring(url.indexOf("audio_name=") + 11);
		final byte[] wav = Files.readAllBytes(new File(folder, name).toPath());
		final ByteBuffer header = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN);
		assertEquals("RIFFWAVE", new String(wav, 0, 4) + new String(wav, 8, 4));
		// Offset 24 holds the sample rate in a standard WAV header, expected here at 11025 Hz.
		assertEquals(11025, header.getInt(24));
		// Offset 40 holds the data size, which must equal everything after the 44-byte header.
		assertEquals(wav.length - 44, header.getInt(40));
		assertTrue(wav.length > 44 + 1000);
		// Each data byte must be the previous one plus one, wrapping within the byte range, so no
		// byte was lost, doubled or reordered; the first data byte sits at index 44.
		for (int i = 45; i < wav.length; i++) {
			assertEquals((byte) (wav[i - 1] + 1), wav[i]);
		}
	}

	@Test
	public void picturesReachTheOthers() throws Exception {
		final AltAudioRecorder sender = connected("교통과", "민수", 1);
		final AltAudioRecorder receiver = connected("교통과", "지영", 2);

		sender.sendButton.performClick();
		final ShadowActivity.IntentForResult pick = shadowOf(sender).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		// Clears the sender's pending starts once the picker intent has been checked.
		shadowOf(sender).clearNextStartedActivities();
		final File picture = new File(Hosts.folder(), "photo.jpg");
		final byte[] bytes = new byte[5000];
		for (int i = 0; i < bytes.length; i++) {
			// Builds a known byte pattern to compare against; i = 40, for example, yields 280 %
			// 256 = 24.
			bytes[i] = (byte) (i * 7 % 256);
		}
		Files.write(picture.toPath(), bytes);
		final Uri picked = Uri.parse("content://gallery.example/images/5");
		// The content resolver answers the picked URI with a cursor that reports the picture's
		// path.
		shadowOf(sender.getContentResolver()).setCursor(picked, new WebAppTest.PickedCursor(picture.getPath()));
		shadowOf(sender).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));

		// The receiver opens the picture screen once the relay delivers the image.
		Hosts.waitFor(() -> shadowOf(receiver).peekNextStartedActivity() != null);
		final Intent opened = shadowOf(receiver).getNextStartedActivity();
		assertEquals(WebImageACT.class.getName(), opened.getComponent().getClassName());
		final String name = opened.getStringExtra("filename");
		// The stored upload must equal the picked bytes, and the user's original file must be left
		// intact.
		assertArrayEquals(bytes, Files.readAllBytes(new File(folder, name).toPath()));
		assertArrayEquals(bytes, Files.readAllBytes(picture.toPath()));

		final WebImageACT image = Robolectric.buildActivity(WebImageACT.class, opened).setup().get();
		// The picture screen loads the upload folder address plus the delivered file name.
		assertEquals("http://voicechat.example/chat/upload/" + name, shadowOf(image.webView).getLastLoadedUrl());
	}

	@Test
	public void inviteReceiveAndClose() throws Exception {
		final AltAudioRecorder screen = connected("교통과", "민수", 1);
		// Both the party and the share buttons open a chooser whose text carries the nickname and
		// the bracketed room.
		for (final View button : new View[] {screen.partyButton, screen.shareButton}) {
			button.performClick();
			final Intent chooser = shadowOf(screen).getNextStartedActivity();
			assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
			final String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
			assertTrue(text, text.contains("민수") && text.contains("[교통과]"));
		}

		// Starting playback enables its stop button; stopping disables it and clears receiving,
		// which the receive loop checks before each read.
		screen.startPlaybackButton.performClick();
		assertTrue(screen.stopPlaybackButton.isEnabled());
		screen.stopPlaybackButton.performClick();
		assertFalse(screen.stopPlaybackButton.isEnabled());
		assertFalse(screen.receiving);

		screen.closeButton.performClick();
		assertTrue(screen.isFinishing());
	}
}
