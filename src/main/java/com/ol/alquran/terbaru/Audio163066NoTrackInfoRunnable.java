/*
 * Fills Audio163066 for an AudioItem without track metadata: after closing dialog 3 and calling
 * clearTrackInfo and refreshTrackViews, it takes title and path from the item, blanks the other
 * fields, runs updateTrackInfo, sets showTrackInfo and shows dialog 2.
 */
package com.ol.alquran.terbaru;

final class Audio163066NoTrackInfoRunnable
   implements Runnable
{
   final Audio163066 outer;
   final AudioItem item;

   Audio163066NoTrackInfoRunnable(Audio163066 audio, AudioItem item)
   {
      super();
      this.outer = audio;
      this.item = item;
   }

   @Override
   public final void run()
   {
      outer.removeDialog(3);
      Audio163066.clearTrackInfo(outer);
      Audio163066.refreshTrackViews(outer);
      outer.infoTitle = this.item.title;
      outer.infoArtist = "";
      outer.infoAlbum = "";
      outer.infoGenre = "";
      outer.infoComment = "";
      outer.infoPath = this.item.path;
      Audio163066.updateTrackInfo(outer);
      outer.showTrackInfo = true;
      outer.showDialog(2);
   }
}
