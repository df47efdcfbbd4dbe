/*
 * Fills Audio163070 for an AudioItem without track metadata: it calls clearTrackInfo and
 * refreshTrackViews, takes title and description from the item and blanks artist, album, year and
 * comment. It then runs updateTrackInfo, sets showTrackInfo and shows dialog 2.
 */
package com.ol.alquran.terbaru;

final class Audio163070NoTrackInfoRunnable implements Runnable {

	final Audio163070 owner;
	final AudioItem item;
	
	Audio163070NoTrackInfoRunnable( Audio163070 owner, AudioItem item ) {
		this.owner	= owner;
		this.item	= item;
	}
	@Override
	public final void run() {
		// 3: loading dialog, 2: track info dialog
		owner.removeDialog( 3 );
		Audio163070.clearTrackInfo( owner );
		Audio163070.refreshTrackViews( owner );

		owner.infoTitle	= item.title;
		owner.infoArtist	= "";
		owner.infoAlbum	= "";
		owner.infoYear	= "";
		owner.infoComment	= "";
		owner.infoDescription	= item.description;
		Audio163070.updateTrackInfo( owner );
		owner.showTrackInfo	= true;
		owner.showDialog( 2 );
	}
}
