/*
 * Closes dialog 3 on its Audio162598, fills the info fields with only the item's title and path,
 * blanks the rest, sets infoLoaded and then shows dialog 2.
 */
package com.ol.alquran.terbaru;

final class TrackInfoReadyRunnable implements Runnable {
    TrackInfoReadyRunnable(Audio162598 audio, AudioItem item) {
      this.audio = audio;
      this.item = item;
    }

    final AudioItem item;

    final Audio162598 audio;

	@Override
	public final void run() {
	  audio.removeDialog(3);
	  Audio162598.clearTrackInfo(audio);
	  Audio162598.refreshTrackViews(audio);
	  audio.infoTitle = item.title;
	  audio.infoArtist = "";
	  audio.infoAlbum = "";
	  audio.infoYear = "";
	  audio.infoExtra = "";
	  audio.infoPath = item.path;
	  Audio162598.updateTrackInfo(audio);
	  audio.infoLoaded = true;
	  audio.showDialog(2);
	}
      }
