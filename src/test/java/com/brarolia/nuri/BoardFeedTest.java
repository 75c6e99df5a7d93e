/*
 * Checks FeedLoader and the result receiver against a local HTTP host that answers from files in a
 * fresh temporary folder. Each test starts the host before it runs and stops it afterwards. serve
 * writes a file at the path a request will ask for, and rows dumps the posts table so the stored
 * state can be compared as one string.
 */
package com.brarolia.nuri;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Vibrator;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BoardFeedTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private File folder;
	private HttpServer web;

	@Before
	public void startHost() throws Exception {
		folder = Hosts.folder();
		web = Hosts.startWebHost(folder);
	}

	@After
	public void stopHost() {
		web.stop(0);
	}

	private void serve(final String path, final String xml) throws Exception {
		final File file = new File(folder, path);
		// Paths carry a directory part, so the parent directories are created first.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), xml.getBytes(StandardCharsets.UTF_8));
	}

	private String rows() {
		final StringBuilder rows = new StringBuilder();
		final BoardDatabase db = new BoardDatabase(app);
		final Cursor cursor = db.getReadableDatabase().rawQuery(
				"SELECT writer, subject, write_no, reg_dt, menu_nm, contents, reply_cnt, img_url FROM posts ORDER BY _id", null);
		while (cursor.moveToNext()) {
			for (int i = 0; i < 8; i++) {
				// Columns are joined by bars and each row ends in a newline; an empty column shows
				// as nothing between bars, while a null one would print as null.
				rows.append(cursor.getString(i)).append(i < 7 ? "|" : "\n");
			}
		}
		cursor.close();
		db.close();
		return rows.toString();
	}

	@Test
	public void feedReplacesTheStoredPosts() throws Exception {
		// A post stored before the load must be gone afterwards.
		final BoardPost old = new BoardPost();
		old.subject = "지난 글";
		new BoardDatabase(app).insertPost(old);
		// Two items: the first has all eight fields and an escaped ampersand, the second has only
		// three.
		serve("site/feed.xml", "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<List>\n"
				+ "  <Item>\n    <writer>민수</writer>\n    <subject>첫 글</subject>\n    <write_no>11</write_no>\n"
				+ "    <reg_dt>2026-12-01</reg_dt>\n    <menu_nm>자유게시판</menu_nm>\n    <contents>안녕 &amp; 반가워</contents>\n"
				+ "    <reply_cnt>2</reply_cnt>\n    <img_url>http://cafe-host.example/a.jpg</img_url>\n  </Item>\n"
				+ "  <Item>\n    <writer>지영</writer>\n    <subject>둘째</subject>\n    <write_no>12</write_no>\n  </Item>\n</List>\n");

		FeedLoader.loadFeed(app, "http://cafe-host.example/site/feed.xml");
		// The entity is decoded, and the second item's five absent fields are stored empty, giving
		// five bars after its number.
		final String expected = "민수|첫 글|11|2026-12-01|자유게시판|안녕 & 반가워|2|http://cafe-host.example/a.jpg\n"
				+ "지영|둘째|12|||||\n";
		assertEquals(expected, rows());

		// A missing feed must leave the stored posts untouched.
		FeedLoader.loadFeed(app, "http://cafe-host.example/site/missing.xml");
		assertEquals(expected, rows());
		// The second item closes with the wrong tag, so the document is malformed; even the
		// well-formed first item must not replace the stored rows.
		serve("site/broken.xml", "<List>\n  <Item>\n    <writer>철수</writer>\n  </Item>\n  <Item>\n    <writer>영</subject>\n</List>\n");
		FeedLoader.loadFeed(app, "http://cafe-host.example/site/broken.xml");
		assertEquals(expected, rows());
	}

	@Test
	public void receiverReadsTheResultAndVibrates() throws Exception {
		serve("sample/cafe/xml_result.jsp", "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<result>\n  <id>42</id>\n"
				+ "  <name>민수</name>\n  <phone>01012345678</phone>\n  <room>교통과</room>\n  <title>호출</title>\n"
				+ "  <status>Y</status>\n</result>\n");
		// the manifest declares the receiver; the system hands it the broadcast as here
		final ComponentName declared = new ComponentName(app, BackgroundReceive.class);
		// The receiver must be declared in the manifest, not merely exist as a class.
		assertEquals(BackgroundReceive.class.getName(), app.getPackageManager().getReceiverInfo(declared, 0).name);
		final BackgroundReceive receiver = new BackgroundReceive();
		receiver.onReceive(app, new Intent().setComponent(declared));

		final Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
		// the shadow marks vibrating before it stores the length, so wait on the length
		Hosts.waitFor(() -> shadowOf(vibrator).getMilliseconds() > 0);
		// 500 ms is the vibration BackgroundResultRunnable asks for once an id has been parsed.
		assertEquals(500, shadowOf(vibrator).getMilliseconds());
		assertEquals("42|민수|01012345678|교통과|호출|Y", receiver.parsedId + "|" + receiver.parsedName + "|" + receiver.parsedPhone
				+ "|" + receiver.parsedRoom + "|" + receiver.parsedTitle + "|" + receiver.parsedStatus);
		// The served result has no memo element, so that field stays empty.
		assertTrue(receiver.parsedMemo.isEmpty());
	}
}
