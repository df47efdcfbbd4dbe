/*
 * Sets Audio162623's fields for one AudioItem when no tag info exists: item title and description
 * are kept, the four track tags blanked, then updateTrackInfo runs, loaded is set and dialog 2
 * shown.
 */
package com.ol.alquran.terbaru;

final class Audio162623NoTrackInfoRunnable
  implements Runnable
{
  final Audio162623 audio;
  final AudioItem item;

  Audio162623NoTrackInfoRunnable(Audio162623 audio, AudioItem item)
  {
    this.audio = audio;
    this.item = item;
  }

  @Override
  public final void run()
  {
    audio.removeDialog(3);
    Audio162623.clearTrackInfo(audio);
    // Here refreshTrackViews runs before the fields are assigned.
    Audio162623.refreshTrackViews(audio);
    audio.itemTitle = item.title;
    audio.trackTitle = "";
    audio.trackArtist = "";
    audio.trackAlbum = "";
    audio.trackGenre = "";
    audio.itemDetail = item.description;
    Audio162623.updateTrackInfo(audio);
    audio.loaded = true;
    audio.showDialog(2);
  }
}
