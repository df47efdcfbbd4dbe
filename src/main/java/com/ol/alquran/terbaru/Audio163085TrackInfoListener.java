/*
 * Callback that receives looked-up track info, clears the owner's track state and fills its info
 * fields from the info and the item. It then pushes them through the update call, marks the info
 * ready, refreshes the views and shows dialog 2. The comment field is always set empty here.
 */
package com.ol.alquran.terbaru;

final class Audio163085TrackInfoListener implements TrackInfoListener
{
    final Audio163085      audio;
    final AudioItem         item;
    
    Audio163085TrackInfoListener(Audio163085 audio, AudioItem item) {
        this.audio = audio;
        this.item = item;
    }
    
    @Override
    public final void onTrackInfo(TrackInfo info) {
        audio.removeDialog(3);
        Audio163085.clearTrackInfo(audio);
        audio.infoTitle = item.title;
        
        // A null info gives empty strings, not null, for artist, album and year. The title and
        // description always come from item.
        if(null != info) {
            // A non-null info is copied as it is, so a null artist, album or year in it stays
            // null.
            audio.infoArtist = info.artist;
            audio.infoAlbum = info.album;
            audio.infoYear = info.year;
        }
        else {
            audio.infoArtist = "";
            audio.infoAlbum = "";
            audio.infoYear = "";
        }
        
        audio.infoComment = "";
        audio.infoDescription = item.description;
        Audio163085.updateTrackInfo(audio);
        audio.trackInfoReady = true;
        // Views refresh only after every field is assigned and the ready flag is set; the no-info
        // runnable refreshes before assigning.
        Audio163085.refreshTrackViews(audio);
        audio.showDialog(2);
    }
}
