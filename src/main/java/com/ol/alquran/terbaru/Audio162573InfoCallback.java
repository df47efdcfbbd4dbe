/*
 * TrackInfoListener that, when info arrives, closes dialog 3 and copies the item's title and path,
 * plus any artist, album and comment, into Audio162573, then shows dialog 2.
 */
package com.ol.alquran.terbaru;

final class Audio162573InfoCallback implements TrackInfoListener {

  final AudioItem item;

  final Audio162573 outer;

  Audio162573InfoCallback(Audio162573 outer, AudioItem audioItem) {
    this.outer = outer;
    item = audioItem;
  }

  @Override
  public final void onTrackInfo(TrackInfo trackInfo) {
    outer.removeDialog(3);
    outer.stopInfoLoading();
    outer.infoTitle = item.title;
    // A null result leaves artist, album and comment as empty strings.
    if (trackInfo != null) {
      outer.infoArtist = trackInfo.artist;
      outer.infoAlbum = trackInfo.album;
      outer.infoComment = trackInfo.comment;
    } else {
      outer.infoArtist = "";
      outer.infoAlbum = "";
      outer.infoComment = "";
    }
    outer.infoDetails = "";
    outer.infoLocation = item.path;
    outer.updateInfoDialog();
    outer.infoReady = true;
    outer.refreshControls();
    outer.showDialog(2);
  }
}
