/*
 * Stand-in for the walkie-talkie voice server (port 6778), which can't be had here.
 * It speaks the protocol that AltAudioRecorder writes: a join line, then for each message an
 * 80-byte EUC-KR header "session,0,app,room,phone,nick,info,compression", the body and the
 * terminator bytes 14,15. It stores each voice (session "V", a WAV) or picture in its folder and
 * sends the room lines "kind,count,app,room,phone,nick,name,users": 1 joined and 2 left to every
 * member, 3 voice and 5 picture to the other members.
 * Run alone: java stubs/VoiceRelay.java [port] [folder]
 */
package stubs;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPInputStream;

public final class VoiceRelay implements Runnable {
	private static final Charset EUC_KR = Charset.forName("EUC-KR");
	private final ServerSocket server;
	private final File folder;
	private final List<Member> members = new ArrayList<>();
	private final AtomicInteger stored = new AtomicInteger();

	private static final class Member {
		final OutputStream out;
		final String app, room, phone, nick;

		Member(final OutputStream out, final String[] join) {
			this.out = out;
			app = join[2];
			room = join[3];
			phone = join[4];
			nick = join[5];
		}
	}

	private VoiceRelay(final ServerSocket server, final File folder) {
		this.server = server;
		this.folder = folder;
	}

	public static VoiceRelay start(final int port, final File folder) throws IOException {
		final ServerSocket server = new ServerSocket();
		server.setReuseAddress(true);
		server.bind(new InetSocketAddress("127.0.0.1", port));
		final VoiceRelay relay = new VoiceRelay(server, folder);
		new Thread(relay, "voice-relay").start();
		return relay;
	}

	public void close() throws IOException {
		server.close();
	}

	@Override
	public void run() {
		while (!server.isClosed()) {
			try {
				final Socket socket = server.accept();
				new Thread(() -> serve(socket), "voice-member").start();
			} catch (final IOException e) {
				return;
			}
		}
	}

	private void serve(final Socket socket) {
		Member member = null;
		try (socket) {
			final InputStream in = new BufferedInputStream(socket.getInputStream());
			member = new Member(socket.getOutputStream(), readLine(in).split(",", -1));
			synchronized (members) {
				members.add(member);
			}
			tell(1, member, "NONE", true);
			while (true) {
				final byte[] header = in.readNBytes(80);
				if (header.length < 80) {
					break;
				}
				final String[] fields = new String(header, EUC_KR).trim().split(",", -1);
				final boolean gzip = "GZIP".equals(fields[7]);
				final byte[] body = readBody(in, gzip);
				final boolean voice = "V".equals(fields[0]);
				final String name = System.currentTimeMillis() + "_" + stored.incrementAndGet() + (voice ? ".wav" : ".jpg");
				Files.write(new File(folder, name).toPath(), gzip ? gunzip(body) : body);
				tell(voice ? 3 : 5, member, name, false);
			}
		} catch (final Exception e) {
			// 연결 끊김
		} finally {
			if (member != null) {
				synchronized (members) {
					members.remove(member);
				}
				tell(2, member, "NONE", true);
			}
		}
	}

	/** the join line, up to its line end */
	private static String readLine(final InputStream in) throws IOException {
		final ByteArrayOutputStream line = new ByteArrayOutputStream();
		int b;
		while ((b = in.read()) != '\n') {
			if (b < 0) {
				throw new IOException("closed before the join line");
			}
			line.write(b);
		}
		return line.toString(StandardCharsets.UTF_8).trim();
	}

	/** the body, up to the terminator 14,15 that ends it (a whole GZIP stream, where it is one) */
	private static byte[] readBody(final InputStream in, final boolean gzip) throws IOException {
		final ByteArrayOutputStream body = new ByteArrayOutputStream();
		int previous = -1, b;
		while ((b = in.read()) >= 0) {
			if (previous == 14 && b == 15) {
				final byte[] bytes = body.toByteArray();
				final byte[] candidate = java.util.Arrays.copyOf(bytes, bytes.length - 1);
				if (!gzip || isWholeGzip(candidate)) {
					return candidate;
				}
			}
			body.write(b);
			previous = b;
		}
		throw new IOException("closed before the terminator");
	}

	private static boolean isWholeGzip(final byte[] bytes) {
		try {
			gunzip(bytes);
			return true;
		} catch (final IOException e) {
			return false;
		}
	}

	private static byte[] gunzip(final byte[] bytes) throws IOException {
		try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(bytes))) {
			return in.readAllBytes();
		}
	}

	/** sends the room of who a line: to every member, or to the others only */
	private void tell(final int kind, final Member who, final String name, final boolean everyone) {
		synchronized (members) {
			final List<Member> room = new ArrayList<>();
			final StringBuilder users = new StringBuilder();
			for (final Member m : members) {
				if (m.app.equals(who.app) && m.room.equals(who.room)) {
					room.add(m);
					users.append(users.length() > 0 ? " " : "").append(m.nick.replace(",", ""));
				}
			}
			final String line = kind + "," + room.size() + "," + who.app + "," + who.room + "," + who.phone + "," + who.nick
					+ "," + name + "," + users + "\n";
			for (final Member m : room) {
				if (everyone || m != who) {
					try {
						m.out.write(line.getBytes(StandardCharsets.UTF_8));
						m.out.flush();
					} catch (final IOException e) {
						// 끊긴 접속자는 자기 스레드가 지운다
					}
				}
			}
		}
	}

	public static void main(final String[] args) throws IOException {
		final int port = args.length > 0 ? Integer.parseInt(args[0]) : 6778;
		final File folder = new File(args.length > 1 ? args[1] : ".");
		start(port, folder);
		System.out.println("voice relay on 127.0.0.1:" + port + ", storing in " + folder.getAbsolutePath());
	}
}
