package com.ol.alquran.terbaru;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * A screen's playlist: its id, its title and its tracks.
 */
public class Playlist implements Serializable {
	private static final long serialVersionUID = 1L;

	public String id;
	public String title;
	public ArrayList<AudioItem> tracks = new ArrayList<AudioItem>();

	/**
	 * Descriptive attributes that the playlist managers copy from a parent playlist into its
	 * expander. They are only copied and saved, never read for their value.
	 */
	public String album, annotation, applicationVersionNumber, artist, artwork, artworkPath, artworkUri,
			artworkUrl, author, baseUrl, bkgrndImgResID, category, counted, coverArt, coverImage, coverUrl,
			created, creator, date, description, etag, expandMode, expandOptions, expertMode, expires, extra,
			filePrefix, fileSuffix, filename, folder, genre, groupSetsSelected, image, imageName, imageUri,
			imageUrl, includeAppVerNo, info, language, lastModified, link, loadTimeCode, loadTimeMilli, locale,
			location, maxTracks, modified, options, permutationDepth, savePreExpansion, seedOfRandom,
			sendStatsMsgResID, skipAge, skipChance, source, sourceA, sourceB, sourceC, sourceD, sourceUrl,
			storageVersionNumber, subtitle, summary, thumbnail, timeLastRead, timestamp, type, updated, uri,
			url, version;

	/**
	 * Saves a whole playlist, with the time it was saved, to a file in the app's internal storage,
	 * and loads it back.
	 */
	public static class PlaylistStore {
		public enum LoaderState { PENDING, RUNNING, FINISHED, FAILED, CANCELLED }

		public volatile LoaderState state = LoaderState.PENDING;
		/**
		 * When the playlist was saved, in milliseconds since the epoch.
		 */
		public long timestamp;
		private Playlist playlist;

		public PlaylistStore() {
		}

		public PlaylistStore(Playlist playlist) {
			this.playlist = playlist;
		}

		/**
		 * A missing file throws FileNotFoundException. A cancel that arrives meanwhile is kept as
		 * the state.
		 */
		public void load(Context context, String filename) throws IOException {
			state = LoaderState.RUNNING;
			try (ObjectInputStream in = new ObjectInputStream(new BufferedInputStream(context.openFileInput(filename)))) {
				timestamp = in.readLong();
				playlist = (Playlist) in.readObject();
			}
			catch (IOException e) {
				state = LoaderState.FAILED;
				throw e;
			}
			catch (ClassNotFoundException | ClassCastException e) {
				state = LoaderState.FAILED;
				throw new IOException(e);
			}
			finish();
		}

		public void save(Context context, String filename) throws IOException {
			state = LoaderState.RUNNING;
			timestamp = System.currentTimeMillis();
			try (ObjectOutputStream out = new ObjectOutputStream(new BufferedOutputStream(context.openFileOutput(filename, Context.MODE_PRIVATE)))) {
				out.writeLong(timestamp);
				out.writeObject(playlist);
			}
			catch (IOException e) {
				state = LoaderState.FAILED;
				throw e;
			}
			finish();
		}

		private void finish() {
			if (state == LoaderState.RUNNING) {
				state = LoaderState.FINISHED;
			}
		}

		public Playlist toPlaylist(Context context) {
			return playlist;
		}

		public boolean isPending() {
			return state == LoaderState.PENDING;
		}

		public boolean isRunning() {
			return state == LoaderState.RUNNING;
		}

		public boolean isCancelled() {
			return state == LoaderState.CANCELLED;
		}

		public boolean isFailed() {
			return state == LoaderState.FAILED;
		}
	}

	/**
	 * Builds a playlist's tracks from four parallel string arrays. It is a Playlist itself, so the
	 * attributes copied into it stay with the playlist that build() gives.
	 */
	public static class PlaylistExpander extends Playlist {
		private static final long serialVersionUID = 1L;

		private transient volatile PlaylistStore.LoaderState state = PlaylistStore.LoaderState.PENDING;

		public PlaylistExpander(String id, String title) {
			this.id = id;
			this.title = title;
		}

		public PlaylistExpander expand(String[] files, String[] titles, String[] descriptions, String[] trackTypes) {
			if (state == PlaylistStore.LoaderState.PENDING) {
				state = PlaylistStore.LoaderState.RUNNING;
			}
			for (int i = 0; i < files.length && isRunning(); i++) {
				tracks.add(new AudioItem(titles[i], files[i], descriptions[i], trackTypes[i]));
			}
			if (isRunning()) {
				state = PlaylistStore.LoaderState.FINISHED;
			}
			return this;
		}

		public Playlist build() {
			return this;
		}

		public void cancel() {
			state = PlaylistStore.LoaderState.CANCELLED;
		}

		public boolean isCancelled() {
			return state == PlaylistStore.LoaderState.CANCELLED;
		}

		public boolean isPending() {
			return state == PlaylistStore.LoaderState.PENDING;
		}

		public boolean isRunning() {
			return state == PlaylistStore.LoaderState.RUNNING;
		}
	}
}
