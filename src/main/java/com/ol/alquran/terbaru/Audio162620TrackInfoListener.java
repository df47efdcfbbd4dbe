/*
 * Copies the tags found for one AudioItem into Audio162620's track fields, taking title and URL
 * from the item and artist, album and genre from the TrackInfo, then calls refreshTrackView, sets
 * trackInfoReady, calls updateTrackDisplay and shows dialog 2.
 */
package com.ol.alquran.terbaru;

                     final class Audio162620TrackInfoListener implements TrackInfoListener {
            final Audio162620 outer;
             final AudioItem item;

            Audio162620TrackInfoListener(Audio162620 audio, AudioItem item) {
                outer = audio;
                this.item = item;
            }

            @Override
            public final void onTrackInfo(TrackInfo info) {
                outer.removeDialog(3);

                Audio162620.clearTrackInfo(outer);

                outer.trackTitle = item.title;

                // With null info the three tags are set to empty strings instead of being skipped.
                if (info != null) {
                    outer.trackArtist = info.artist;
                    outer.trackAlbum = info.album;
                    outer.trackGenre = info.genre;
                } else {
                    outer.trackArtist = "";
                    outer.trackAlbum = "";
                    outer.trackGenre = "";
                }

                outer.trackComment = "";
                outer.trackUrl = item.path;

                Audio162620.refreshTrackView(outer);
                outer.trackInfoReady = true;
                // Called after trackInfoReady is set to true, so it runs with the flag already
                // raised.
                Audio162620.updateTrackDisplay(outer);

                outer.showDialog(2);
            }
                }
