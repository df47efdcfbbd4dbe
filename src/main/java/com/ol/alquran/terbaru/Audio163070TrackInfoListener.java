package com.ol.alquran.terbaru;

/**
 * Fills the owner's track-info fields for the item and opens the track info dialog.
 */
final class Audio163070TrackInfoListener implements TrackInfoListener {

	final Audio163070 owner;
	final AudioItem item;
	
	Audio163070TrackInfoListener( Audio163070 owner, AudioItem item ) {
		this.owner	= owner;
		this.item	= item;
	}

	/**
	 * Invoked when a track's info is assembled
	 *
	 * @param res The track's info, or null.
	 */
	@Override
	public final void onTrackInfo( TrackInfo res ) {
		// 3: loading dialog, 2: track info dialog
		owner.removeDialog( 3 );
		Audio163070.clearTrackInfo( owner );
		owner.infoTitle	= item.title;
		// A null result still opens the dialog. Artist, album and year are emptied so values from
		// a previous track do not show.
		if ( res != null ) {
			owner.infoArtist	= res.artist;
			owner.infoAlbum	= res.album;
			owner.infoYear	= res.year;
		} else {
			owner.infoArtist	= "";
			owner.infoAlbum	= "";
			owner.infoYear	= "";
		}
		owner.infoComment	= "";
		owner.infoDescription	= item.description;
		Audio163070.updateTrackInfo( owner );
		owner.showTrackInfo	= true;
		Audio163070.refreshTrackViews( owner );
		owner.showDialog( 2 );
	}
}
