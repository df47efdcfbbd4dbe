package com.ol.alquran.terbaru;

final class Audio163051NoTrackInfoRunnable implements Runnable {
	final Audio163051 outer;
final AudioItem item;
	
	Audio163051NoTrackInfoRunnable(Audio163051 audio163051, AudioItem audioitem) {
		super();
		outer = audio163051;
		item=audioitem;
		
	}
	@Override
	public final void run() {
		// Like a null result in Audio163051TrackInfoListener: only title and location are kept, all other fields
		// are empty, then dialog 2 shows.
		outer.removeDialog(3);
		Audio163051.clearTrackInfo(outer);
		Audio163051.refreshTrackViews(outer);
		outer.trackInfoTitle = item.title;
		outer.trackInfoArtist = "";
		outer.trackInfoAlbum = "";
		outer.trackInfoYear = "";
		outer.trackInfoComment = "";
		outer.trackInfoLocation = item.path;
		Audio163051.updateTrackInfo(outer);
		outer.trackInfoLoaded = true;
		outer.showDialog(2);
	}
}
