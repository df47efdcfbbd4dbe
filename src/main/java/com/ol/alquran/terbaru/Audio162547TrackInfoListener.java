/*
 * Fills the Audio162547 info fields from a track-info lookup for one AudioItem. It removes dialog
 * 3 first, then calls updateTrackInfo, sets infoAvailable, calls refreshTrackViews and opens
 * dialog 2.
 */
package com.ol.alquran.terbaru;

final class Audio162547TrackInfoListener implements TrackInfoListener
{
	final /* synthetic */ Audio162547 audio;
	final /* synthetic */ AudioItem item;

	Audio162547TrackInfoListener(final Audio162547 audio, final AudioItem item) {
		this.audio = audio;
		this.item = item;
	}

	@Override
	public void onTrackInfo(final TrackInfo trackInfo) {
		this.audio.removeDialog(3);
		Audio162547.clearTrackInfo(this.audio);
		this.audio.infoName = this.item.title;
		// With null info, title, artist and album become empty strings. infoName and infoUrl still
		// come from the item, so the dialog always has a name and a path.
		if (trackInfo != null) {
			this.audio.infoTitle = trackInfo.title;
			this.audio.infoArtist = trackInfo.artist;
			this.audio.infoAlbum = trackInfo.album;
		} else {
			this.audio.infoTitle = "";
			this.audio.infoArtist = "";
			this.audio.infoAlbum = "";
		}
		this.audio.infoComment = "";
		this.audio.infoUrl = this.item.path;
		Audio162547.updateTrackInfo(this.audio);
		this.audio.infoAvailable = true;
		Audio162547.refreshTrackViews(this.audio);
		this.audio.showDialog(2);
	}
}
