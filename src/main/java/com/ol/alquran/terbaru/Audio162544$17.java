package com.ol.alquran.terbaru;

/**
 * Fills track fields after info arrives. Title and link always come from the captured item.
 */
final class Audio162544$17
  implements TrackInfoListener
{
  
  @Override
  public final void onTrackInfo(TrackInfo trackInfo){
    this.this$0.removeDialog(3);
    Audio162544.access$5100(this.this$0);
    this.this$0.trackTitle = this.val$item.title;
    // A null trackInfo gives empty strings for artist, album and genre, never null.
    if (trackInfo != null) {
      this.this$0.trackArtist = trackInfo.artist;
      this.this$0.trackAlbum = trackInfo.album;
      this.this$0.trackGenre = trackInfo.genre;
    }
    else {
      this.this$0.trackArtist = "";
      this.this$0.trackAlbum = "";
      this.this$0.trackGenre = "";
    }
    this.this$0.trackComment = "";
    this.this$0.trackLink = this.val$item.path;
    Audio162544.access$4900(this.this$0);
    // The ready flag is set before showDialog(2) so the dialog sees it.
    this.this$0.trackInfoReady = true;
    Audio162544.access$5300(this.this$0);
    this.this$0.showDialog(2);
  }
  
  Audio162544$17(Audio162544 audio, AudioItem item){
    this.this$0=audio;
    this.val$item=item;
  }
  
  final Audio162544 this$0;
  final AudioItem val$item;
}
