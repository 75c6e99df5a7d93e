/*
 * Stand-in for the web hosts that the code names (app.example, cafe-host.example,
 * voicechat.example), which can't be had here. Clients reach it as their HTTP proxy
 * (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>), so the code keeps its addresses.
 * Whatever the host, a GET answers the file at the request's path under its folder, and a
 * multipart POST stores the uploaded file in that folder and answers the stored name.
 * Run alone: java stubs/WebHost.java [port] [folder]
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

public final class WebHost {
	private static final AtomicInteger stored = new AtomicInteger();

	private WebHost() {
	}

	public static HttpServer start(final int port, final File folder) throws IOException {
		final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> answer(exchange, folder));
		server.start();
		return server;
	}

	private static void answer(final HttpExchange exchange, final File folder) throws IOException {
		int status = 200;
		byte[] answer;
		if ("POST".equals(exchange.getRequestMethod())) {
			answer = store(exchange, folder).getBytes(StandardCharsets.UTF_8);
		} else {
			final File file = new File(folder, exchange.getRequestURI().getPath());
			if (file.isFile()) {
				answer = Files.readAllBytes(file.toPath());
			} else {
				status = 404;
				answer = "not found".getBytes(StandardCharsets.UTF_8);
			}
		}
		exchange.sendResponseHeaders(status, answer.length);
		exchange.getResponseBody().write(answer);
		exchange.close();
	}

	/** stores the multipart body's file part and returns its stored name */
	private static String store(final HttpExchange exchange, final File folder) throws IOException {
		final String type = exchange.getRequestHeaders().getFirst("Content-Type");
		final byte[] boundary = ("--" + type.substring(type.indexOf("boundary=") + 9)).getBytes(StandardCharsets.ISO_8859_1);
		final byte[] body = exchange.getRequestBody().readAllBytes();
		int part = indexOf(body, boundary, 0);
		while (part >= 0) {
			final int next = indexOf(body, boundary, part + boundary.length);
			final int content = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), part) + 4;
			if (next < 0 || content < 4) {
				break;
			}
			final String headers = new String(body, part, content - part, StandardCharsets.UTF_8);
			final int at = headers.indexOf("filename=\"");
			if (at >= 0) {
				final String original = headers.substring(at + 10, headers.indexOf('"', at + 10));
				final int dot = original.lastIndexOf('.');
				final String name = System.currentTimeMillis() + "_" + stored.incrementAndGet() + (dot >= 0 ? original.substring(dot) : "");
				Files.write(new File(folder, name).toPath(), Arrays.copyOfRange(body, content, next - 2));
				return name;
			}
			part = next;
		}
		return "";
	}

	private static int indexOf(final byte[] data, final byte[] target, final int from) {
		for (int i = from; i <= data.length - target.length; i++) {
			if (Arrays.equals(data, i, i + target.length, target, 0, target.length)) {
				return i;
			}
		}
		return -1;
	}

	public static void main(final String[] args) throws IOException {
		final int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		final File folder = new File(args.length > 1 ? args[1] : ".");
		start(port, folder);
		System.out.println("web host stand-in on 127.0.0.1:" + port + ", serving " + folder.getAbsolutePath());
	}
}
