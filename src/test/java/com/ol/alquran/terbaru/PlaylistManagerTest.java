/*
 * Tests each screen's service class, named <screen>_PlaylistManager, by creating it with
 * Robolectric and passing it intents through AppHost.handle on the test thread. Results are read
 * two ways: from the broadcasts recorded on the application, reduced to the last action part plus
 * any STATUS extra, and from the manager's static Playlist, reached by reflection. Before EXPAND a
 * test seeds that static playlist with an id and a title. The test expects EXPAND to fill the
 * tracks from the array resources and to save them, and LOAD to read them back from the file.
 */
package com.ol.alquran.terbaru;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Drives the playlist managers as a screen does: intents in, broadcasts and status out.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaylistManagerTest {
	static final String PACKAGE = "com.ol.alquran.terbaru";
	/**
	 * Action names carry the screen name, but extra names do not, so one EXTRA prefix serves every
	 * manager.
	 */
	static final String EXTRA = PACKAGE + ".PlaylistManager.extra.";

	private final Application app = RuntimeEnvironment.getApplication();

	static Intent expandIntent(String screen, String filename) {
		// Names the four array resources and asks for a save after expanding, so the manager
		// should answer with both PLAYLIST_EXPANDED and PLAYLIST_SAVED.
		return new Intent(PACKAGE + "." + screen + ".PlaylistManager.action.EXPAND")
				.putExtra(EXTRA + "FILES_RES_ID", R.array.playlist_files)
				.putExtra(EXTRA + "TITLES_RES_ID", R.array.playlist_titles)
				.putExtra(EXTRA + "DESCRIPTIONS_RES_ID", R.array.playlist_descriptions)
				.putExtra(EXTRA + "TRACK_TYPES_RES_ID", R.array.playlist_track_types)
				.putExtra(EXTRA + "SAVE_AFTER_EXPANDING", true)
				.putExtra(EXTRA + "FILENAME", filename);
	}

	private static Intent action(String screen, String action) {
		return new Intent(PACKAGE + "." + screen + ".PlaylistManager.action." + action);
	}

	/** Runs one intent through a new manager of the screen, on this thread. */
	private void handle(String screen, Intent intent) throws Exception {
		AppHost.handle(newManager(screen), intent);
	}

	@SuppressWarnings("unchecked")
	private static IntentService newManager(String screen) throws Exception {
		// For "Audio133001" this loads com.ol.alquran.terbaru.Audio133001_PlaylistManager; an
		// unknown screen ends in ClassNotFoundException.
		Class<? extends Service> type = (Class<? extends Service>) Class.forName(PACKAGE + "." + screen + "_PlaylistManager");
		// Only onCreate is run here; intents are delivered later by AppHost.handle or
		// onStartCommand.
		return (IntentService) Robolectric.buildService(type).create().get();
	}

	/** The manager's static playlist getter (no arguments) or setter (one Playlist). */
	private static Method playlistAccessor(String screen, boolean setter) throws Exception {
		// The method is picked by its shape, static with a Playlist as its one parameter or as its
		// return value, not by its name. setAccessible lets a private accessor be called.
		for (Method method : Class.forName(PACKAGE + "." + screen + "_PlaylistManager").getDeclaredMethods()) {
			if (Modifier.isStatic(method.getModifiers()) && (setter
					? method.getParameterCount() == 1 && method.getParameterTypes()[0] == Playlist.class
					: method.getParameterCount() == 0 && method.getReturnType() == Playlist.class)) {
				method.setAccessible(true);
				return method;
			}
		}
		throw new AssertionError(screen + " has no static playlist " + (setter ? "setter" : "getter"));
	}

	static void setPlaylist(String screen, Playlist playlist) throws Exception {
		playlistAccessor(screen, true).invoke(null, playlist);
	}

	static Playlist getPlaylist(String screen) throws Exception {
		return (Playlist) playlistAccessor(screen, false).invoke(null);
	}

	static Playlist seed(String screen) {
		Playlist playlist = new Playlist();
		playlist.id = screen;
		playlist.title = screen + " title";
		return playlist;
	}

	/** The broadcasts sent since the last call, as "LAST_PART_OF_ACTION[:STATUS]". */
	private List<String> broadcasts() {
		List<String> sent = new ArrayList<String>();
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			String status = intent.getStringExtra(EXTRA + "STATUS");
			// Clearing after reading makes each call return only what was sent since the previous
			// call. A broadcast ending in ERROR with STATUS CANCELLED_EXPANDING reads
			// "ERROR:CANCELLED_EXPANDING". A bare call just discards the backlog.
			sent.add(intent.getAction().substring(intent.getAction().lastIndexOf('.') + 1) + (status != null ? ":" + status : ""));
		}
		shadowOf(app).clearBroadcastIntents();
		return sent;
	}

	private static List<String> titles(Playlist playlist) {
		List<String> titles = new ArrayList<String>();
		for (AudioItem item : playlist.tracks) {
			titles.add(item.title + " " + item.path);
		}
		return titles;
	}

	@Test
	public void everyManagerExpandsSavesAndLoadsAgain() throws Exception {
		List<String> expected = List.of("Al-Fatihah http://localhost:8765/al-fatihah.mp3", "Al-Ikhlas http://localhost:8765/al-ikhlas.mp3");
		int managers = 0;
		// Managers are found from the services the package declares, so each registered manager is
		// tested.
		for (ServiceInfo service : app.getPackageManager().getPackageInfo(PACKAGE, PackageManager.GET_SERVICES).services) {
			if (!service.name.endsWith("_PlaylistManager")) {
				continue;
			}
			managers++;
			// From "com.ol.alquran.terbaru.Audio133001_PlaylistManager" this cuts from after the
			// package and its dot up to the first '_', giving "Audio133001".
			String screen = service.name.substring(PACKAGE.length() + 1, service.name.indexOf('_'));
			broadcasts();

			setPlaylist(screen, seed(screen));
			handle(screen, expandIntent(screen, screen + ".playlist"));
			assertEquals(screen, List.of("PLAYLIST_EXPANDED", "PLAYLIST_SAVED"), broadcasts());
			assertEquals(screen, expected, titles(getPlaylist(screen)));

			// Clearing the static playlist first means the tracks checked after LOAD, and the
			// seeded title, can only have come from the saved file.
			setPlaylist(screen, null);
			handle(screen, action(screen, "LOAD").putExtra(EXTRA + "FILENAME", screen + ".playlist"));
			assertEquals(screen, List.of("PLAYLIST_LOADED"), broadcasts());
			assertEquals(screen, expected, titles(getPlaylist(screen)));
			assertEquals(screen, screen + " title", getPlaylist(screen).title);
		}
		// An exact count, so a manager missing from the registered services fails the test.
		assertEquals(116, managers);
	}

	@Test
	public void everyManagerReportsAnExpandAfterACancelOnce() throws Exception {
		for (ServiceInfo service : app.getPackageManager().getPackageInfo(PACKAGE, PackageManager.GET_SERVICES).services) {
			if (!service.name.endsWith("_PlaylistManager")) {
				continue;
			}
			String screen = service.name.substring(PACKAGE.length() + 1, service.name.indexOf('_'));
			setPlaylist(screen, seed(screen));
			IntentService manager = newManager(screen);
			// CANCEL goes through onStartCommand before any EXPAND is handled; the EXPAND that
			// follows on the same manager must then report CANCELLED_EXPANDING.
			manager.onStartCommand(action(screen, "CANCEL"), 0, 1);
			broadcasts();
			AppHost.handle(manager, expandIntent(screen, screen + ".playlist"));
			assertEquals(screen + " before expanding", List.of("ERROR:CANCELLED_EXPANDING"), broadcasts());

			manager = newManager(screen);
			// One full EXPAND runs first, so the second half checks that a CANCEL sent after
			// finished work still stops the next EXPAND.
			AppHost.handle(manager, expandIntent(screen, screen + ".playlist"));
			manager.onStartCommand(action(screen, "CANCEL"), 0, 1);
			broadcasts();
			AppHost.handle(manager, expandIntent(screen, screen + ".playlist"));
			assertEquals(screen + " after expanding", List.of("ERROR:CANCELLED_EXPANDING"), broadcasts());
		}
	}

	@Test
	public void loadReportsWhyNothingWasLoaded() throws Exception {
		setPlaylist("Audio133001", seed("Audio133001"));
		handle("Audio133001", expandIntent("Audio133001", "old.playlist"));
		// Sleeping 5 ms makes the saved file older than the 1 ms MAX_AGE given below, so the first
		// LOAD must answer STALE.
		Thread.sleep(5);
		broadcasts();

		handle("Audio133001", action("Audio133001", "LOAD").putExtra(EXTRA + "FILENAME", "old.playlist").putExtra(EXTRA + "MAX_AGE_MILLISECS", 1L));
		handle("Audio133001", action("Audio133001", "LOAD").putExtra(EXTRA + "FILENAME", "missing.playlist"));
		// With no FILENAME extra the manager is expected to fail with ERROR_LOADING rather than
		// NOT_FOUND.
		handle("Audio133001", action("Audio133001", "LOAD"));
		assertEquals(List.of("PLAYLIST_NOT_LOADED:STALE", "PLAYLIST_NOT_LOADED:NOT_FOUND", "ERROR:ERROR_LOADING"), broadcasts());
	}

	@Test
	public void saveWithoutPlaylistFails() throws Exception {
		setPlaylist("Audio133001", null);
		broadcasts();
		handle("Audio133001", action("Audio133001", "SAVE").putExtra(EXTRA + "FILENAME", "none.playlist"));
		assertEquals(List.of("ERROR:ERROR_SAVING"), broadcasts());
	}

	@Test
	public void cancelDuringLoadReportsCancelled() throws Exception {
		setPlaylist("Audio133001", seed("Audio133001"));
		handle("Audio133001", expandIntent("Audio133001", "cancel.playlist"));
		// The playlist is cleared so the assertNull below can show that the cancelled LOAD left it
		// unset.
		setPlaylist("Audio133001", null);
		broadcasts();

		IntentService manager = newManager("Audio133001");
		manager.onStartCommand(action("Audio133001", "CANCEL"), 0, 1);
		AppHost.handle(manager, action("Audio133001", "LOAD").putExtra(EXTRA + "FILENAME", "cancel.playlist"));
		assertEquals(List.of("ERROR:CANCELLED_LOADING"), broadcasts());
		assertNull(getPlaylist("Audio133001"));
	}
}
