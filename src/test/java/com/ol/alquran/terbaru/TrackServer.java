package com.ol.alquran.terbaru;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Serves the playlist's tracks on this machine, where res/values/arrays.xml points: al-fatihah.mp3
 * with an ID3v1 tag, al-ikhlas.mp3 without one, anything else not found.
 */
final class TrackServer {
	static final String ARTIST = "Mishary Rashid";
	static final String ALBUM = "Juz Amma";

	private final HttpServer server;

	TrackServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8765), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			// Any path other than al-fatihah.mp3 gets 1000 zero bytes, which is also what
			// al-ikhlas.mp3 serves.
			byte[] body = path.equals("/al-fatihah.mp3") ? tagged() : new byte[1000];
			boolean found = path.equals("/al-fatihah.mp3") || path.equals("/al-ikhlas.mp3");
			exchange.getResponseHeaders().set("Content-Type", "audio/mpeg");
			// In HttpServer a length of -1 means no response body, which the 404 uses.
			exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
			try (OutputStream out = exchange.getResponseBody()) {
				if (found) {
					out.write(body);
				}
			}
		});
		server.start();
	}

	void stop() {
		server.stop(0);
	}

	/** Some audio, then the tag: title, artist, album, year, comment, genre 12 (Other). */
	private static byte[] tagged() {
		// An ID3v1 tag is the last 128 bytes of a file, so the 1000 zero bytes stand for the audio
		// ahead of it.
		byte[] file = new byte[1000 + 128];
		byte[] tag = Arrays.copyOfRange(file, 1000, file.length);
		// The offsets follow ID3v1: "TAG", then 30 bytes of title, 30 of artist, 30 of album, 4 of
		// year, 30 of comment and one genre byte. Unused bytes stay zero.
		put(tag, 0, "TAG");
		put(tag, 3, "Al-Fatihah");
		put(tag, 33, ARTIST);
		put(tag, 63, ALBUM);
		put(tag, 93, "2005");
		put(tag, 97, "Recitation");
		tag[127] = 12;
		System.arraycopy(tag, 0, file, 1000, tag.length);
		return file;
	}

	private static void put(byte[] tag, int offset, String text) {
		byte[] bytes = text.getBytes(StandardCharsets.ISO_8859_1);
		// Only the text's own bytes are written, one per character in ISO-8859-1, so each text
		// must fit its field; every text here does.
		System.arraycopy(bytes, 0, tag, offset, bytes.length);
	}
}
