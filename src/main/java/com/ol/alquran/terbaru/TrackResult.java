package com.ol.alquran.terbaru;

import java.io.File;

/**
 * What loading a track gave: the file holding its end, none when the track has no file to read, or
 * a failure.
 */
final class TrackResult {
	final File file;
	final boolean failed;

	TrackResult(File file, boolean failed) {
		this.file = file;
		this.failed = failed;
	}
}
