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
	  Audio162598.access$5100(audio);
	  Audio162598.access$5300(audio);
	  audio.infoTitle = item.title;
	  audio.infoArtist = "";
	  audio.infoAlbum = "";
	  audio.infoYear = "";
	  audio.infoExtra = "";
	  audio.infoPath = item.path;
	  Audio162598.access$4900(audio);
	  audio.infoLoaded = true;
	  audio.showDialog(2);
	}
      }
