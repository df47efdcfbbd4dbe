/*
 * Moves a track info result for one AudioItem into Audio163066: it closes dialog 3, calls
 * clearTrackInfo and fills title and path from the item and artist, album and genre from the
 * result. It then runs updateTrackInfo, sets showTrackInfo, calls refreshTrackViews and shows
 * dialog 2.
 */
package com.ol.alquran.terbaru;

final class Audio163066TrackInfoListener implements TrackInfoListener
{
   final Audio163066 outer;
   final AudioItem item;

   Audio163066TrackInfoListener(Audio163066 audio, AudioItem item)
   {
      super();
      this.outer = audio;
      this.item = item;
   }

   @Override
   public final void onTrackInfo(TrackInfo info)
   {
      outer.removeDialog(3);
      Audio163066.clearTrackInfo(outer);
      outer.infoTitle = this.item.title;
      // A null result gives empty strings for the three fields.
      if (info != null)
      {
         outer.infoArtist = info.artist;
         outer.infoAlbum = info.album;
         outer.infoGenre = info.genre;
      } else
      {
         outer.infoArtist = "";
         outer.infoAlbum = "";
         outer.infoGenre = "";
      }
      outer.infoComment = "";
      outer.infoPath = this.item.path;
      Audio163066.updateTrackInfo(outer);
      outer.showTrackInfo = true;
      Audio163066.refreshTrackViews(outer);
      outer.showDialog(2);
   }
}
