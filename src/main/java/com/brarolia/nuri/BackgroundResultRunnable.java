/*
 * Fetches the XML at the receiver's resultUrl, pull-parses it and appends the text of the known
 * elements onto the receiver's matching parsed fields. It then vibrates for 500 ms, but only if
 * parsedId is non-empty. Any failure, from connecting to malformed XML, is printed and ends the
 * run, keeping whatever was parsed so far.
 */
package com.brarolia.nuri;

import android.content.Context;

import java.io.InputStream;
import java.net.URL;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 수신기의 resultUrl 에서 결과 XML 을 읽고, 결과가 있으면 진동한다
 */
final class BackgroundResultRunnable implements Runnable {
	final BackgroundReceive receiver;
	final Context context;

	BackgroundResultRunnable(final BackgroundReceive newReceiver, final Context newContext) {
		receiver = newReceiver;
		context = newContext;
	}

	@Override
	public final void run() {
		try {
			final XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
			final InputStream in = new URL(receiver.resultUrl).openStream();
			parser.setInput(in, "utf-8");

			// Cleared at every end tag, so whitespace between elements arrives with an empty name
			// and is dropped.
			String name = "";
			int parserEvent = parser.getEventType();
			while (parserEvent != XmlPullParser.END_DOCUMENT) {
				switch (parserEvent) {
					case XmlPullParser.START_TAG:
						name = parser.getName();
						break;
					case XmlPullParser.TEXT:
						if (name.equals("name")) {
							// Appends rather than assigns, so split text or a repeated element
							// concatenates; with <id>42</id>, "42" is added to parsedId.
							receiver.parsedName += parser.getText();
						} else if (name.equals("phone")) {
							receiver.parsedPhone += parser.getText();
						} else if (name.equals("room")) {
							receiver.parsedRoom += parser.getText();
						} else if (name.equals("memo")) {
							receiver.parsedMemo += parser.getText();
						} else if (name.equals("status")) {
							receiver.parsedStatus += parser.getText();
						} else if (name.equals("title")) {
							receiver.parsedTitle += parser.getText();
						} else if (name.equals("image")) {
							receiver.parsedImage += parser.getText();
						} else if (name.equals("date")) {
							receiver.parsedDate += parser.getText();
						} else if (name.equals("id")) {
							receiver.parsedId += parser.getText();
						}
						break;
					case XmlPullParser.END_TAG:
						name = "";
						break;
				}
				parserEvent = parser.next();
			}
			in.close();

			if (receiver.parsedId.length() > 0) {
				receiver.vibrator.vibrate(500);
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}
}
