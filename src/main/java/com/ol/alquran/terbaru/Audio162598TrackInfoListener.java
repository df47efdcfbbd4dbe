/*
 * Handles track info that arrives for one item: it removes dialog 3, fills the activity's info
 * fields and its infoLoaded flag, refreshes the views and opens dialog 2.
 */
package com.ol.alquran.terbaru;

final class Audio162598TrackInfoListener implements TrackInfoListener {
    Audio162598TrackInfoListener(Audio162598 audio, AudioItem item) {
      this.audio = audio;
      this.item = item;
    }

    final Audio162598 audio;

    final AudioItem item;

	@Override
	public final void onTrackInfo(TrackInfo info) {
	  audio.removeDialog(3);
	  Audio162598.clearTrackInfo(audio);
	  audio.infoTitle = item.title;
	  // A null info still opens dialog 2, with artist, album and year set to empty strings instead
	  // of null.
	  if (null != info) {
	    audio.infoArtist = info.artist;
	    audio.infoAlbum = info.album;
	    audio.infoYear = info.year;
	  } else {
	    audio.infoArtist = "";
	    audio.infoAlbum = "";
	    audio.infoYear = "";
	  }
	  audio.infoExtra = "";
	  audio.infoPath = item.path;
	  Audio162598.updateTrackInfo(audio);
	  audio.infoLoaded = true;
	  Audio162598.refreshTrackViews(audio);
	  audio.showDialog(2);
	}
      }
