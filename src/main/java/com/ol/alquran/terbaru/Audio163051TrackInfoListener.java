/*
 * Copies metadata for one AudioItem into Audio163051 and opens dialog 2. Title and location come
 * from the item, and artist, album and year come from the TrackInfo. The comment is emptied in
 * both branches.
 */
package com.ol.alquran.terbaru;

final class Audio163051TrackInfoListener implements TrackInfoListener {
	final Audio163051 outer;
final AudioItem item;
	
	Audio163051TrackInfoListener(Audio163051 audio163051, AudioItem audioitem) {
		super();
		outer = audio163051;
		item=audioitem;
		
	}
	@Override
	public final void onTrackInfo(TrackInfo trackinfo) {
		outer.removeDialog(3);
		Audio163051.clearTrackInfo(outer);
		outer.trackInfoTitle = item.title;
		if(trackinfo != null) {
			outer.trackInfoArtist = trackinfo.artist;
			outer.trackInfoAlbum = trackinfo.album;
			outer.trackInfoYear = trackinfo.year;
		} else {
			outer.trackInfoArtist = "";
			outer.trackInfoAlbum = "";
			outer.trackInfoYear = "";
		}
		outer.trackInfoComment = "";
		outer.trackInfoLocation = item.path;
		Audio163051.updateTrackInfo(outer);
		outer.trackInfoLoaded = true;
		// Views refresh only after updateTrackInfo has run and trackInfoLoaded is set, the reverse
		// of the no-info runnable.
		Audio163051.refreshTrackViews(outer);
		outer.showDialog(2);
	}
}
