/*
 * Posts one file as multipart/form-data: an s_seq field holding seqNo, then an upload_file part
 * streamed from disk in 8 KB chunks, then the closing boundary. The server's reply is read line by
 * line and joined without separators, so a two-line reply of a and b returns "ab". Errors reach
 * the caller as IOException, including an HTTP error status, which surfaces when the reply is
 * read.
 */
package com.brarolia.nuri;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 파일을 multipart 로 올리고 서버의 응답을 돌려준다
 */
final class FileUploader {

	static String uploadFile(final String url, final String filePath, final String seqNo) throws IOException {
		// The timestamp makes the boundary differ per upload; the boundary must not appear inside
		// the file's bytes.
		final String boundary = "----nuri" + AltAudioRecorder.timestamp();
		final File file = new File(filePath);
		final HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setDoOutput(true);
		connection.setRequestMethod("POST");
		connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

		final OutputStream out = connection.getOutputStream();
		out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"s_seq\"\r\n\r\n" + seqNo + "\r\n"
				+ "--" + boundary + "\r\nContent-Disposition: form-data; name=\"upload_file\"; filename=\"" + file.getName() + "\"\r\n"
				+ "Content-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
		final InputStream in = new FileInputStream(file);
		final byte[] buffer = new byte[8192];
		int read;
		while ((read = in.read(buffer)) > 0) {
			out.write(buffer, 0, read);
		}
		in.close();
		out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
		out.close();

		final StringBuilder answer = new StringBuilder();
		final BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
		String line;
		while ((line = reader.readLine()) != null) {
			answer.append(line);
		}
		reader.close();
		connection.disconnect();
		return answer.toString();
	}
}
