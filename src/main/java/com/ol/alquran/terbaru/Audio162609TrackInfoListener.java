/*
 * Fills the activity's info fields from track info that arrives for one item, then sets
 * trackInfoReady, refreshes the views and opens dialog 2.
 */
package com.ol.alquran.terbaru;

final class Audio162609TrackInfoListener implements TrackInfoListener
{
  final Audio162609          owner;
  final AudioItem      audioItem;

  Audio162609TrackInfoListener(Audio162609 audio, AudioItem item)
  {
    owner = audio;
    audioItem = item;
  }

  @Override
  public final void onTrackInfo(TrackInfo trackInfo)
  {
    owner.removeDialog(3);
    owner.cancelTrackInfoRequest();
    owner.infoTitle = audioItem.title;
    // Null info gives empty artist, album and genre strings; in either case infoComment is cleared
    // and infoPath comes from the item.
    if (trackInfo != null)
    {
      owner.infoArtist = trackInfo.artist;
      owner.infoAlbum = trackInfo.album;
      owner.infoGenre = trackInfo.genre;
    }
    else
    {
      owner.infoArtist = "";
      owner.infoAlbum = "";
      owner.infoGenre = "";
    }
    owner.infoComment = "";
    owner.infoPath = audioItem.path;
    owner.applyTrackInfo();
    // The flag is set before refreshViews runs, so the refresh already sees trackInfoReady as
    // true.
    owner.trackInfoReady = true;
    owner.refreshViews();
    owner.showDialog(2);
  }
}
