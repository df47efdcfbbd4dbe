/*
 * Shows track info built from the item alone: it sets the title and path, blanks the other fields,
 * marks the info loaded and shows dialog 2.
 */
package com.ol.alquran.terbaru;

final class TrackInfoReadyRunnableB implements Runnable {
    TrackInfoReadyRunnableB(Audio162599 audio, AudioItem item) {
       this.audio = audio;
       this.item = item;
    }

    final AudioItem item;

    final Audio162599 audio;

	@Override
	public final void run() {
	  audio.removeDialog(3);
	  Audio162599.clearTrackInfo(audio);
	  // Here the views are refreshed before the new fields are set.
	  Audio162599.refreshTrackViews(audio);
	  audio.infoTitle = item.title;
	  audio.infoArtist = "";
	  audio.infoAlbum = "";
	  audio.infoYear = "";
	  audio.infoExtra = "";
	  audio.infoPath = item.path;
	  Audio162599.updateTrackInfo(audio);
	  audio.infoLoaded = true;
	  audio.showDialog(2);
	}
      }
