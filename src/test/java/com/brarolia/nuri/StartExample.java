/*
 * Starts a local web host and a voice relay on port 6778, with the recorder aimed at 127.0.0.1. It
 * then opens whatever activity the manifest's launcher intent names, prints that activity's class,
 * page title and last loaded URL, and closes both hosts.
 */
package com.brarolia.nuri;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.VoiceRelay;

/**
 * Starts the program: the stand-ins, then the screen that the launcher opens.
 * mvn -B test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

	@Test
	public void start() throws Exception {
		final HttpServer web = Hosts.startWebHost(Hosts.folder());
		// Set before any screen exists, so a walkie screen opened later connects to the local
		// relay.
		AltAudioRecorder.serverIp = "127.0.0.1";
		final VoiceRelay relay = VoiceRelay.start(6778, Hosts.folder());

		final Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// setup takes the activity through create, start and resume, as a launch would.
		final Activity screen = Robolectric.buildActivity(
				Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get();
		System.out.println("screen: " + screen.getClass().getSimpleName());
		System.out.println("title:  " + ((TextView) screen.findViewById(R.id.pageTitle)).getText());
		System.out.println("page:   " + shadowOf((WebView) screen.findViewById(R.id.webview)).getLastLoadedUrl());

		relay.close();
		web.stop(0);
	}
}
