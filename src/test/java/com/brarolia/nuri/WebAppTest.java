/*
 * Robolectric tests that launch the app's launcher activity, WebViewACT, and drive its header
 * buttons, the URL routing of its WebViewClient, the dialogs, progress and full-screen video of
 * its WebChromeClient, the JavaScript bridge it registers as "android", and the picture upload.
 * Before each test a fresh folder and a local HTTP server come from Hosts, and the server is
 * stopped after the test. Robolectric shadows record every intent the activity starts, and each
 * getNextStartedActivity call takes the next one in order, so every assertion must consume the
 * intent its step produced. In the upload flow, open() starts a picker for a result. The picked
 * content URI is resolved through PickedCursor to a file path, and FileUploadTask then loads the
 * edit page with the stored file name.
 */
package com.brarolia.nuri;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;


import com.brarolia.nuri.game.StartActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProgressDialog;

/**
 * The runner executes the activities on a simulated Android framework on the JVM; shadowOf exposes
 * what the framework recorded, such as started intents, loaded URLs and dialogs.
 */
@RunWith(RobolectricTestRunner.class)
public class WebAppTest {
	/**
	 * The upload test reads the uploaded file back from this folder and compares its bytes with
	 * the picked picture.
	 */
	private File folder;
	private HttpServer web;

	/** the MediaStore row of a picked picture: its file path */
	static final class PickedCursor extends BaseCursor {
		/**
		 * The cursor returns this path for every column of its only row, so the activity's path
		 * lookup for the picked URI yields this file whatever projection it queries.
		 */
		private final String path;

		PickedCursor(final String path) {
			this.path = path;
		}

		/**
		 * Reporting a first row unconditionally means the lookup never sees an empty result.
		 */
		@Override
		public boolean moveToFirst() {
			return true;
		}

		/**
		 * Every column name maps to index 0, which getString answers with the path.
		 */
		@Override
		public int getColumnIndex(final String column) {
			return 0;
		}

		@Override
		public String getString(final int column) {
			return path;
		}

		/**
		 * The cursor holds nothing to release, so closing it does nothing and can be repeated.
		 */
		@Override
		public void close() {
		}
	}

	@Before
	public void startHost() throws Exception {
		folder = Hosts.folder();
		web = Hosts.startWebHost(folder);
	}

	@After
	public void stopHost() {
		web.stop(0);
	}

	/**
	 * The launcher intent is resolved from the manifest, so this also checks that WebViewACT is
	 * the entry activity. setup() drives the activity through create, start and resume, and every
	 * call returns a new instance.
	 */
	private static WebViewACT launch() throws Exception {
		final Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.brarolia.nuri");
		assertEquals(WebViewACT.class.getName(), launcher.getComponent().getClassName());
		return Robolectric.buildActivity(WebViewACT.class, launcher).setup().get();
	}

	/**
	 * This is the last URL handed to loadUrl as the shadow recorded it, not a rendered page; tests
	 * poll it to see where the activity navigated.
	 */
	private static String loaded(final WebViewACT act) {
		return shadowOf(act.webView).getLastLoadedUrl();
	}

	/**
	 * Intent.createChooser wraps the real intent in EXTRA_INTENT, so this takes the next started
	 * intent, checks it is a chooser and unwraps the inner intent.
	 */
	private static Intent chosen(final Activity act) {
		final Intent chooser = shadowOf(act).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	@Test
	public void startsWithHeaderAndMenu() throws Exception {
		final WebViewACT act = launch();
		assertEquals(act.getString(R.string.app_name), ((TextView) act.findViewById(R.id.pageTitle)).getText().toString());
		assertEquals("http://app.example/sampleapp.app", loaded(act));

		act.findViewById(R.id.btn_share).performClick();
		assertTrue(chosen(act).getStringExtra(Intent.EXTRA_TEXT).contains("http://app.example/sampleapp.app"));
		// A different page is loaded first so that the home click is shown to reload the start
		// page rather than leave the current one.
		act.webView.loadUrl("http://app.example/other");
		act.findViewById(R.id.btn_home).performClick();
		assertEquals("http://app.example/sampleapp.app", loaded(act));
		// The walkie button opens SettingACT but, unlike the bridge call later, must leave this
		// screen running.
		act.findViewById(R.id.inc_walkie).performClick();
		assertEquals(SettingACT.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
		assertFalse(act.isFinishing());
		act.findViewById(R.id.btn_close).performClick();
		assertTrue(act.isFinishing());

		// A new instance is needed because the first is already finishing. clickMenuItem takes a
		// menu item id, so options item 2 must close the screen too.
		final WebViewACT second = launch();
		shadowOf(second).clickMenuItem(2);
		assertTrue(second.isFinishing());
	}

	@Test
	public void linksLeaveTheWebView() throws Exception {
		final WebViewACT act = launch();
		final WebViewClient client = shadowOf(act.webView).getWebViewClient();

		// The percent-encoded UTF-8 in body= must arrive decoded in the sms_body extra.
		assertTrue(client.shouldOverrideUrlLoading(act.webView, "sms:01012345678?body=%EC%95%88%EB%85%95"));
		Intent sent = shadowOf(act).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sent.getAction());
		assertEquals("안녕", sent.getStringExtra("sms_body"));
		// Without body= the extra is an empty string, not null.
		assertTrue(client.shouldOverrideUrlLoading(act.webView, "sms:01012345678"));
		assertEquals("", shadowOf(act).getNextStartedActivity().getStringExtra("sms_body"));
		assertTrue(client.shouldOverrideUrlLoading(act.webView, "tel:0212345678"));
		sent = shadowOf(act).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, sent.getAction());
		assertEquals("tel:0212345678", sent.getDataString());
		assertTrue(client.shouldOverrideUrlLoading(act.webView, "mailto:a@b.example"));
		assertEquals(Intent.ACTION_SENDTO, shadowOf(act).getNextStartedActivity().getAction());
		// Returning false lets the WebView load ordinary http pages itself.
		assertFalse(client.shouldOverrideUrlLoading(act.webView, "http://app.example/page"));

		// intent: a handler opens the uri; without one, the market page of the package
		shadowOf(act.getApplication()).checkActivities(true);
		final Uri market = Uri.parse("market://details?id=com.example.viewer");
		shadowOf(act.getPackageManager()).addActivityIfNotPresent(new ComponentName("com.example.market", "Market"));
		shadowOf(act.getPackageManager()).addIntentFilterForActivity(new ComponentName("com.example.market", "Market"),
				filter(Intent.ACTION_VIEW, "market"));
		assertTrue(client.shouldOverrideUrlLoading(act.webView, "intent://open#Intent;scheme=viewer;package=com.example.viewer;end"));
		assertEquals(market, shadowOf(act).getNextStartedActivity().getData());
		shadowOf(act.getPackageManager()).addActivityIfNotPresent(new ComponentName("com.example.viewer", "Viewer"));
		shadowOf(act.getPackageManager()).addIntentFilterForActivity(new ComponentName("com.example.viewer", "Viewer"),
				filter(Intent.ACTION_VIEW, "viewer"));
		assertTrue(client.shouldOverrideUrlLoading(act.webView, "intent://open#Intent;scheme=viewer;package=com.example.viewer;end"));
		assertEquals(Uri.parse("viewer://open"), shadowOf(act).getNextStartedActivity().getData());
	}

	/**
	 * CATEGORY_DEFAULT is needed because implicit activity starts only match filters that declare
	 * it.
	 */
	private static IntentFilter filter(final String action, final String scheme) {
		final IntentFilter filter = new IntentFilter(action);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme(scheme);
		return filter;
	}

	@Test
	public void pageDialogsProgressAndVideo() throws Exception {
		final WebViewACT act = launch();
		final WebChromeClient chrome = shadowOf(act.webView).getWebChromeClient();

		// An array lets the lambda record the result from inside the callback.
		final boolean[] confirmed = {false};
		// onJsAlert must return true, claiming the alert, and show the message in its own dialog;
		// pressing OK must confirm the JsResult.
		assertTrue(chrome.onJsAlert(act.webView, "http://app.example/", "저장되었습니다", new JsResult(r -> confirmed[0] = r.getResult())));
		final AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("저장되었습니다", shadowOf(alert).getMessage().toString());
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Hosts.waitFor(() -> confirmed[0]);

		chrome.onProgressChanged(act.webView, 40);
		assertEquals(40, ((ProgressBar) act.findViewById(R.id.progress)).getProgress());

		// The FrameLayout with a focused VideoView mirrors what a full-screen video request hands
		// over. The activity must place the video itself, not the frame, as the first child of its
		// content view.
		final FrameLayout frame = new FrameLayout(act);
		final VideoView video = new VideoView(act);
		frame.addView(video);
		video.requestFocus();
		chrome.onShowCustomView(frame, null);
		assertEquals(video, ((FrameLayout) act.findViewById(android.R.id.content)).getChildAt(0));
		// When the video completes, the activity finishes.
		shadowOf(video).getOnCompletionListener().onCompletion(null);
		assertTrue(act.isFinishing());
	}

	@Test
	public void bridgeCallsOfThePage() throws Exception {
		WebViewACT act = launch();
		WebViewBridge bridge = (WebViewBridge) shadowOf(act.webView).getJavascriptInterface("android");
		bridge.phonecall("0212345678");
		assertEquals("tel:0212345678", shadowOf(act).getNextStartedActivity().getDataString());
		bridge.shareapp("http://app.example/sampleapp.app");
		assertTrue(chosen(act).getStringExtra(Intent.EXTRA_TEXT).endsWith("http://app.example/sampleapp.app"));
		// The argument is ignored here: an empty string still opens the market page of the mall
		// package.
		bridge.nurimall("");
		assertEquals("market://details?id=com.nuri.mall", shadowOf(act).getNextStartedActivity().getDataString());
		// mgame starts the game and finishes this screen; the recorded intent is then used to
		// build StartActivity and check its text.
		bridge.mgame("");
		final Intent game = shadowOf(act).getNextStartedActivity();
		assertEquals(StartActivity.class.getName(), game.getComponent().getClassName());
		assertTrue(act.isFinishing());
		final StartActivity start = Robolectric.buildActivity(StartActivity.class, game).setup().get();
		assertEquals("게임", ((TextView) ((FrameLayout) start.findViewById(android.R.id.content)).getChildAt(0)).getText().toString());

		// Each bridge call that finishes the screen needs a newly launched activity for the next
		// check.
		act = launch();
		bridge = (WebViewBridge) shadowOf(act.webView).getJavascriptInterface("android");
		bridge.walkie("");
		assertEquals(SettingACT.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
		assertTrue(act.isFinishing());

		act = launch();
		((WebViewBridge) shadowOf(act.webView).getJavascriptInterface("android")).actFinish();
		assertTrue(act.isFinishing());
	}

	@Test
	public void uploadsThePickedPicture() throws Exception {
		final WebViewACT act = launch();
		final WebViewBridge bridge = (WebViewBridge) shadowOf(act.webView).getJavascriptInterface("android");
		// The arguments are the menu type, menu number, write number, reply number and a query
		// tail, as the URL asserted below shows: menu_no=7, write_no=3, reply_no=9, then &page=2.
		bridge.open("BOARD_REPLY_EDIT", "7", "3", "9", "&page=2");
		final org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(act).getNextStartedActivityForResult();
		assertEquals(2, pick.requestCode);
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

		// The bytes begin with the JPEG start marker, and the stored copy must match them byte for
		// byte.
		final File picture = new File(Hosts.folder(), "photo.jpg");
		final byte[] bytes = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, 'Y', 14, 15};
		Files.write(picture.toPath(), bytes);
		final Uri picked = Uri.parse("content://gallery.example/images/5");
		// The content resolver answers a query on the picked URI with PickedCursor, so the
		// activity resolves the URI to this file's path.
		shadowOf(act.getContentResolver()).setCursor(picked, new PickedCursor(picture.getPath()));
		// Delivering RESULT_OK with the URI as data plays the role of the gallery's answer.
		shadowOf(act).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
		awaitDialog(act);
		assertEquals(act.getString(R.string.upload_msg), shadowOf(act.progressHelper.progressDialog).getMessage().toString());

		// The upload ends off the main thread, so the test waits until the loaded URL carries
		// file_nm=.
		Hosts.waitFor(() -> loaded(act).contains("file_nm="));
		final String url = loaded(act);
		assertTrue(url, url.startsWith("http://cafe-host.example/site/cafe/board_edit_reply.jsp?app_bool=Y&userapp=Y&crud=U&menu_no=7&write_no=3&reply_no=9&"));
		// The stored name lies between "file_nm=", which is 8 characters, and "&page=2";
		// "...&file_nm=a.jpg&page=2" gives "a.jpg".
		final String stored = url.substring(url.indexOf("file_nm=") + 8, url.indexOf("&page=2"));
		assertArrayEquals(bytes, Files.readAllBytes(new File(folder, stored).toPath()));
		// The picked original is kept, while the activity's working copy in imageFile is deleted
		// after the upload.
		assertTrue(picture.exists());
		assertFalse(act.imageFile.exists());

		// with the site gone, the next upload names no file rather than the last one
		web.stop(0);
		// A second open starts a new picker, and its intent is the one answered.
		bridge.open("BOARD_REPLY_EDIT", "7", "3", "9", "&page=3");
		shadowOf(act).receiveResult(shadowOf(act).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(picked));
		Hosts.waitFor(() -> loaded(act).contains("&page=3"));
		assertTrue(loaded(act), loaded(act).endsWith("&file_nm=&page=3"));
	}

	/** the upload's dialog shows on its own thread; the main looper, and so the upload's end, waits */
	private static void awaitDialog(final WebViewACT act) throws InterruptedException {
		// The loop polls up to 500 times at 10 ms, about 5 s. It returns quietly if no dialog
		// shows, leaving the caller's next step to fail.
		for (int i = 0; i < 500 && (act.progressHelper.progressDialog == null || !act.progressHelper.progressDialog.isShowing()); i++) {
			Thread.sleep(10);
		}
	}

	@Test
	public void cancellingTheUploadClosesTheScreen() throws Exception {
		final WebViewACT act = launch();
		// Setting imageFile directly skips the picker, and execute() starts the upload in the
		// background.
		act.imageFile = new File(Hosts.folder(), "photo.jpg");
		new FileUploadTask(act).execute();
		awaitDialog(act);
		// Cancelling the progress dialog must close the screen, which may happen on another
		// thread, hence the wait.
		act.progressHelper.progressDialog.cancel();
		Hosts.waitFor(act::isFinishing);
	}

	@Test
	public void uploadPageFollowsMenuTypeAndCrud() throws Exception {
		final WebViewACT act = launch();
		// The file does not exist, and onPostExecute is called directly with null, so no upload
		// happens; only the page URL built from the activity's fields is checked.
		act.imageFile = new File("none");
		act.progressHelper = new ProgressDialogHelper(act);
		// Case trace: BOARD with an empty write number gives crud=C, and with "3" gives crud=U;
		// the REPLY_EDIT types stay C even with a write number.
		final String[][] cases = {
				// menu type, write no, reply no, page and crud, menu_gubun
				{"BOARD", "", "", "board_edit.jsp?app_bool=Y&userapp=Y&crud=C", "BOARD"},
				{"BOARD", "3", "", "board_edit.jsp?app_bool=Y&userapp=Y&crud=U", "BOARD"},
				{"BOARD_REPLY", "3", "", "board_view.jsp?app_bool=Y&userapp=Y&crud=U", "BOARD"},
				{"BOARD_REPLY_EDIT", "3", "", "board_edit_reply.jsp?app_bool=Y&userapp=Y&crud=C", "BOARD"},
				{"IMAGE_REPLY_EDIT", "3", "", "board_edit_reply.jsp?app_bool=Y&userapp=Y&crud=C", "IMAGE"},
				{"IMAGE_REPLY_COMMENT", "3", "4", "board_comment.jsp?app_bool=Y&userapp=Y&crud=U", "IMAGE"},
				{"WORD", "", "", "vestige_edit.jsp?app_bool=Y&userapp=Y&crud=C", "WORD"},
				{"WORD_REPLY", "3", "", "vestige_view.jsp?app_bool=Y&userapp=Y&crud=U", "WORD"},
				{"WORD_REPLY_EDIT", "3", "", "vestige_edit_reply.jsp?app_bool=Y&userapp=Y&crud=C", "WORD"},
				{"WORD_REPLY_COMMENT", "3", "4", "vestige_comment.jsp?app_bool=Y&userapp=Y&crud=U", "WORD"},
				{"INTRO", "", "", "board_intro_edit.jsp?app_bool=Y&userapp=Y&crud=C", "INTRO"},
		};
		for (final String[] c : cases) {
			act.menuGubun = c[0];
			act.writeNo = c[1];
			act.replyNo = c[2];
			// The name is set again every round so that each case checks the same file_nm.
			act.uploadedFileName = "p.jpg";
			new FileUploadTask(act).onPostExecute(null);
			final String url = loaded(act);
			// Only the prefix and suffix are checked; the parameters between them are not
			// constrained here.
			assertTrue(c[0] + ": " + url, url.startsWith("http://cafe-host.example/site/cafe/" + c[3] + "&"));
			assertTrue(c[0] + ": " + url, url.endsWith("&menu_gubun=" + c[4] + "&file_nm=p.jpg"));
		}
	}
}
