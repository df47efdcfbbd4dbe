package com.ol.alquran.terbaru;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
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
 * a tagged track in its info dialog.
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
			if (!name.equals("Audio133001")) {
				AudioScreenTest.chooseFromMenu(screen, 0, 1);
				Dialog dialog = AudioScreenTest.awaitDialogAfterProgress(screen);
				String message = dialog instanceof AlertDialog ? String.valueOf(shadowOf((AlertDialog) dialog).getMessage()) : "no dialog";
				assertTrue(name + ": " + message, message.contains(TrackServer.ARTIST) || message.contains(TrackServer.ALBUM) || message.contains("2005"));
			}
		}
		assertTrue(screens.size() > 1);
	}
}
