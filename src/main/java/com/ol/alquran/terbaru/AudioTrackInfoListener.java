/*
 * Fills the owning Audio162559's track fields from item and the received TrackInfo, then shows
 * dialog 2 after removing dialog 3. A null info blanks artist, album and genre; comment is always
 * blanked, and the description always comes from item.
 */
package com.ol.alquran.terbaru;

final class AudioTrackInfoListener implements TrackInfoListener
{
	final Audio162559 outer;
	final AudioItem item;

	AudioTrackInfoListener(Audio162559 parent, AudioItem i)
	{
		this.outer=parent;
		this.item=i;
	}

	@Override public final void onTrackInfo(final TrackInfo info)
	{
		outer.removeDialog(3);
		outer.showThumbnail();
		outer.trackTitle = item.title;
		if (info != null)
		{
			outer.trackArtist = info.artist;
			outer.trackAlbum = info.album;
			outer.trackGenre = info.genre;
		}
		else
		{
			outer.trackArtist = "";
			outer.trackAlbum = "";
			outer.trackGenre = "";
		}
		outer.trackComment = "";
		outer.trackDescription = item.description;
		outer.manageTitleView();
		outer.isShowingTrackInfo = true;
		outer.manageThumbnailVisibility();
		outer.showDialog(2);
	}
}
