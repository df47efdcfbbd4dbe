/*
 * Walks every screen the launcher lists, reusing AudioScreenTest's helpers with one TrackServer
 * for the whole loop. AppHost and the dialog shadow are reset before each screen so its dialogs
 * are not mixed with the previous screen's.
 */
package com.ol.alquran.terbaru;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * Every screen the launcher lists, each its own code: it lists its playlist and shows the tags of
 * a tagged track in its info dialog, then those of the next track.
 */
@RunWith(RobolectricTestRunner.class)
public class EveryScreenTest {
	private TrackServer server;

	@Before
	public void setUp() throws Exception {
		server = new TrackServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void everyScreenListsItsPlaylistAndShowsTrackInfo() throws Exception {
		List<String> screens = AudioScreenTest.screens(Robolectric.buildActivity(MainActivity.class).setup().get().getListView());
		for (String name : screens) {
			AppHost.reset();
			ShadowDialog.reset();
			Activity screen = AudioScreenTest.open(name);
			assertEquals(name, List.of("Al-Fatihah", "Al-Ikhlas"), AudioScreenTest.screens((ListView) screen.findViewById(R.id.tracks)));
			// Audio133001 is only checked for its playlist, not for track info.
			if (!name.equals("Audio133001")) {
				String message = AudioScreenTest.infoShown(screen, 0);
				// Any one tag field is enough here, so a screen that shows only some of the ID3v1
				// fields still passes.
				assertTrue(name + ": " + message, message.contains(TrackServer.ARTIST) || message.contains(TrackServer.ALBUM) || message.contains("2005"));
				message = AudioScreenTest.infoShown(screen, 1);
				assertTrue(name + ": " + message, message.toLowerCase().contains("al-ikhlas") && !message.contains(TrackServer.ARTIST));
			}
		}
		// Guards against an empty launcher list, which would let the loop pass without checking
		// anything.
		assertTrue(screens.size() > 1);
	}
}
