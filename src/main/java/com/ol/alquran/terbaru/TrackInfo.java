/*
 * Reads the ID3v1 tag from a file's last 128 bytes and splits it into fixed-width text fields,
 * plus a genre looked up by index. read checks the file length and the leading TAG marker before
 * building an instance. The constructor then decodes each field at its fixed offset through
 * text().
 */
package com.ol.alquran.terbaru;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;

/**
 * The tags of a track: the ID3v1 block of 128 bytes at the end of its file.
 */
public final class TrackInfo {
	/**
	 * TrackLoader asks the server for this many final bytes, so both agree on the block size.
	 */
	static final int TAG_SIZE = 128;

	/**
	 * The array position is the value of the genre byte. For example, byte 17 gives "Rock".
	 */
	private static final String[] GENRES = {
		"Blues", "Classic Rock", "Country", "Dance", "Disco", "Funk", "Grunge", "Hip-Hop", "Jazz", "Metal",
		"New Age", "Oldies", "Other", "Pop", "R&B", "Rap", "Reggae", "Rock", "Techno", "Industrial",
		"Alternative", "Ska", "Death Metal", "Pranks", "Soundtrack", "Euro-Techno", "Ambient", "Trip-Hop",
		"Vocal", "Jazz+Funk", "Fusion", "Trance", "Classical", "Instrumental", "Acid", "House", "Game",
		"Sound Clip", "Gospel", "Noise", "Alternative Rock", "Bass", "Soul", "Punk", "Space", "Meditative",
		"Instrumental Pop", "Instrumental Rock", "Ethnic", "Gothic", "Darkwave", "Techno-Industrial",
		"Electronic", "Pop-Folk", "Eurodance", "Dream", "Southern Rock", "Comedy", "Cult", "Gangsta", "Top 40",
		"Christian Rap", "Pop/Funk", "Jungle", "Native American", "Cabaret", "New Wave", "Psychedelic", "Rave",
		"Showtunes", "Trailer", "Lo-Fi", "Tribal", "Acid Punk", "Acid Jazz", "Polka", "Retro", "Musical",
		"Rock & Roll", "Hard Rock"
	};

	public final String title;
	public final String artist;
	public final String album;
	public final String year;
	public final String comment;
	public final String genre;

	private TrackInfo(byte[] tag) {
		// Field layout: 0–2 marker, 3–32 title, 33–62 artist, 63–92 album, 93–96 year, 97–126
		// comment, 127 genre.
		title = text(tag, 3, 30);
		artist = text(tag, 33, 30);
		album = text(tag, 63, 30);
		year = text(tag, 93, 4);
		comment = text(tag, 97, 30);
		// The mask turns the signed byte into 0–255. A byte of -1 reads as 255, which is past the
		// table, so the genre is empty rather than an out-of-range index.
		int genreIndex = tag[127] & 0xff;
		genre = genreIndex < GENRES.length ? GENRES[genreIndex] : "";
	}

	/**
	 * The file's tags, or null when it ends in no ID3v1 block.
	 */
	static TrackInfo read(File file) throws IOException {
		try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
			// A file shorter than the block cannot end in one.
			if (in.length() < TAG_SIZE) {
				return null;
			}
			byte[] tag = new byte[TAG_SIZE];
			in.seek(in.length() - TAG_SIZE);
			in.readFully(tag);
			// Without the TAG marker, the last 128 bytes are plain audio, so null is returned.
			return tag[0] == 'T' && tag[1] == 'A' && tag[2] == 'G' ? new TrackInfo(tag) : null;
		}
	}

	/**
	 * A field padded with zeros or spaces.
	 */
	private static String text(byte[] tag, int offset, int length) {
		int end = offset;
		// Stops at the first zero byte or at the field's end. For example, a title of "Al"
		// followed by zeros gives "Al", and trim removes space padding.
		while (end < offset + length && tag[end] != 0) {
			end++;
		}
		// ISO-8859-1 maps each byte to exactly one character, so decoding never fails.
		return new String(tag, offset, end - offset, StandardCharsets.ISO_8859_1).trim();
	}
}
