package com.ol.alquran.terbaru;

/**
 * Track-load callback tied to one owner and one item.
 */
final class Audio163070TrackLoadListener implements ResultListener.TrackLoadListener {

	final Audio163070 owner;
	final AudioItem item;
	
	Audio163070TrackLoadListener( Audio163070 owner, AudioItem item ) {
		this.owner	= owner;
		this.item	= item;
	}
	/**
	 * Invoked when a track is loaded.
	 *
	 * @param res The track result.
	 */
	@Override
	public final void onTrackLoaded( TrackResult res ) {
		// Hands the item and its result to the owner through handleTrackResult.
		Audio163070.handleTrackResult( owner, item, res );
	}

	/**
	 * Invoked when an error occurs during a load call.
	 *
	 * @param url The track's URL.
	 * @param err error code.
	 */
	@Override
	public final void onError( String url, int err ) {
		// Only codes -3 and -1 record the url in errorUrl; all other codes are ignored.
		switch ( err ) {
		case TrackLoader.ERROR_FETCH:
		case TrackLoader.ERROR_ANSWER:
			owner.errorUrl	= url;
			break;

		default:
			break;
		}
	}

}
