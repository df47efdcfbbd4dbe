package com.ol.alquran.terbaru;

/**
 * Gives the same result as a null trackInfo in Audio162588TrackInfoListener, except that muted-button visibility
 * is set before the fields are filled.
 */
final class Audio162588NoTrackInfoRunnable implements Runnable {
	final Audio162588 outer;

	final AudioItem item;

	Audio162588NoTrackInfoRunnable(Audio162588 activity,
			AudioItem audioItem) {
		this.outer = activity;
		this.item = audioItem;
	}

	@Override
	public final void run() {
		this.outer.removeDialog(3);
		this.outer.resetTitleDurationBufferUpdate();
		this.outer.setVisibilityMutedButtons();
		this.outer.infoTitle = this.item.title;
		this.outer.infoArtist = "";
		this.outer.infoAlbum = "";
		this.outer.infoComment = "";
		this.outer.infoDetails = "";
		this.outer.infoDescription = this.item.description;
		this.outer.setIcons();
		this.outer.trackInfoReady = true;
		this.outer.showDialog(2);
	}
}
