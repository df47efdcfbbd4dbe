/*
 * Shows the track-info dialog for item using only its title and description, blanking artist,
 * album, genre and comment, after removing dialog 3 and refreshing the thumbnail on the owning
 * Audio162559.
 */
package com.ol.alquran.terbaru;

final class AudioShowTrackRunnable implements Runnable
{
	final Audio162559 outer;
	final AudioItem item;

	AudioShowTrackRunnable(Audio162559 parent, AudioItem i)
	{
		this.outer=parent;
		this.item=i;
	}

	@Override public final void run()
	{
		outer.removeDialog(3);
		outer.showThumbnail();
		outer.manageThumbnailVisibility();
		outer.trackTitle = item.title;
		outer.trackArtist = "";
		outer.trackAlbum = "";
		outer.trackGenre = "";
		outer.trackComment = "";
		outer.trackDescription = item.description;
		outer.manageTitleView();
		outer.isShowingTrackInfo = true;
		outer.showDialog(2);
	}
}
