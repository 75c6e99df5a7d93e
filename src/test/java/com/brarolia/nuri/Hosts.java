/*
 * The proxy settings are system properties, so every later plain-HTTP connection in the JVM goes
 * to the local host until they change.
 */
package com.brarolia.nuri;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import stubs.WebHost;

/** Starts the web host stand-in as the JVM's HTTP proxy, and waits on the main looper. */
final class Hosts {
	private Hosts() {
	}

	static HttpServer startWebHost(final File folder) throws IOException {
		// Port 0 lets the system pick a free port, which is read back below.
		final HttpServer server = WebHost.start(0, folder);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		return server;
	}

	static File folder() throws IOException {
		return Files.createTempDirectory("nuri").toFile();
	}

	/** runs the main looper until the condition holds (10 s at most) */
	static void waitFor(final BooleanSupplier condition) throws InterruptedException {
		// Each round idles the main looper and then sleeps 20 ms; 500 rounds cap the wait, and the
		// final assert fails the test if the condition never held.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue(condition.getAsBoolean());
	}
}
