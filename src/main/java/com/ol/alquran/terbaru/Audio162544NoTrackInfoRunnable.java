/*
 * Sets Audio162544's track fields for one AudioItem without TrackInfo, then shows dialog 2. Title
 * and link come from the item, and artist, album, genre and comment are blank.
 */
package com.ol.alquran.terbaru;

final class Audio162544NoTrackInfoRunnable
  implements Runnable
{
  
  @Override
  public final void run(){
    this.audio.removeDialog(3);
    Audio162544.clearTrackInfo(this.audio);
    // The views refresh before these fields are set.
    Audio162544.refreshTrackViews(this.audio);
    this.audio.trackTitle = this.item.title;
    this.audio.trackArtist = "";
    this.audio.trackAlbum = "";
    this.audio.trackGenre = "";
    this.audio.trackComment = "";
    this.audio.trackLink = this.item.path;
    Audio162544.updateTrackInfo(this.audio);
    this.audio.trackInfoReady = true;
    this.audio.showDialog(2);
  }
  
  Audio162544NoTrackInfoRunnable(Audio162544 audio, AudioItem item){
    this.audio=audio;
    this.item=item;
  }
  
  final Audio162544 audio;
  final AudioItem item;
}
