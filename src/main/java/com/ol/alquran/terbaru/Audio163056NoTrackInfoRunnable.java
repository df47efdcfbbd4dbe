/*
 * Handles the no-metadata case for Audio163056 through instance methods. It removes dialog 3,
 * calls dismissTrackLoading and refreshPlayer, and sets trackTitle and trackUrl from the item. It
 * then blanks artist, album, genre and comment, updates, marks trackInfoReady and shows dialog 2.
 */
package com.ol.alquran.terbaru;

final class Audio163056NoTrackInfoRunnable implements Runnable {
    final Audio163056 audio;
    final AudioItem item;
    
    Audio163056NoTrackInfoRunnable(final Audio163056 audio, final AudioItem item) {
        this.audio = audio;
        this.item = item;
    }
    
    @Override
    public final void run() {
        this.audio.removeDialog(3);
        this.audio.dismissTrackLoading();
        this.audio.refreshPlayer();
        this.audio.trackTitle = this.item.title;
        this.audio.trackArtist = "";
        this.audio.trackAlbum = "";
        this.audio.trackGenre = "";
        this.audio.trackComment = "";
        this.audio.trackUrl = this.item.path;
        this.audio.updateTrackInfo();
        this.audio.trackInfoReady = true;
        this.audio.showDialog(2);
    }
}
