/*
 * Takes the track-info result for one AudioItem and rebuilds the Audio162544 track fields from it
 * and from the item. It removes dialog 3 and clears the old fields. It then calls updateTrackInfo,
 * sets trackInfoReady, calls refreshTrackViews and shows dialog 2.
 */
package com.ol.alquran.terbaru;

final class Audio162544TrackInfoListener
  implements TrackInfoListener
{
  
  @Override
  public final void onTrackInfo(TrackInfo trackInfo){
    this.audio.removeDialog(3);
    Audio162544.clearTrackInfo(this.audio);
    this.audio.trackTitle = this.item.title;
    // A null result still opens the dialog, with the item's title and path but empty artist, album
    // and genre.
    if (trackInfo != null) {
      this.audio.trackArtist = trackInfo.artist;
      this.audio.trackAlbum = trackInfo.album;
      this.audio.trackGenre = trackInfo.genre;
    }
    else {
      this.audio.trackArtist = "";
      this.audio.trackAlbum = "";
      this.audio.trackGenre = "";
    }
    this.audio.trackComment = "";
    this.audio.trackLink = this.item.path;
    Audio162544.updateTrackInfo(this.audio);
    this.audio.trackInfoReady = true;
    Audio162544.refreshTrackViews(this.audio);
    this.audio.showDialog(2);
  }
  
  Audio162544TrackInfoListener(Audio162544 audio, AudioItem item){
    this.audio=audio;
    this.item=item;
  }
  
  final Audio162544 audio;
  final AudioItem item;
}
