/*
 * Drives the app as a user reaches it: openScreen builds MainActivity, clicks the launcher entry
 * whose text matches the screen name, and starts the activity that the click launched. It then
 * calls AppHost.run so the new screen's playlist load can go on before the test looks at it. Each
 * test gets a fresh TrackServer for the track URLs and stops it afterwards. The helpers simulate
 * context-menu choices, poll the main looper for the info dialog or toast that follows, and
 * collect the audio cache's broadcast answers for a tap.
 */
package com.ol.alquran.terbaru;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The screens as a user reaches them: from the launcher, with their services run by the host and
 * their tracks served on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioScreenTest {
	/**
	 * Created in setUp and stopped in tearDown; each TrackServer binds the same fixed port, so one
	 * left running would make the next test's server fail to start.
	 */
	private TrackServer server;

	@Before
	public void setUp() throws Exception {
		AppHost.reset();
		server = new TrackServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Opens the screen that the launcher lists under its name, and lets it load its playlist. */
	static Activity open(String screen) throws Exception {
		return openScreen(screen).get();
	}

	static ActivityController<? extends Activity> openScreen(String screen) throws Exception {
		// The cache service is taken from AppHost before any activity is built;
		// leavingWhileThePlaylistLoadsCancelsIt does the same before it builds a screen.
		AppHost.service(AudioCacheService.class);
		MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = launcher.getListView();
		// The position is the index of the name among the adapter items' string forms, as screens
		// builds them, so it must match a label exactly.
		list.performItemClick(null, screens(list).indexOf(screen), 0);
		// Robolectric records the started intent but does not start the activity, so the next line
		// builds the named class itself and passes the intent so its extras reach the screen.
		Intent intent = shadowOf(launcher).getNextStartedActivity();
		ActivityController<? extends Activity> activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
		AppHost.run();
		return activity;
	}

	/**
	 * Labels come from String.valueOf on each adapter item, so they are whatever the items'
	 * toString gives; an empty adapter gives an empty list.
	 */
	static List<String> screens(ListView list) {
		List<String> items = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			items.add(String.valueOf(adapter.getItem(i)));
		}
		return items;
	}

	/** Chooses an item of the track's menu, as a long tap on the track and a tap on the item do. */
	static void chooseFromMenu(Activity screen, int track, int menuItem) {
		// Calls onContextItemSelected directly, with a RoboMenuItem whose getMenuInfo reports the
		// track as both position and id and has no target view; chooseFromMenu(screen, 1, 1) asks
		// for the info of the second track.
		screen.onContextItemSelected(new RoboMenuItem(menuItem) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return new AdapterView.AdapterContextMenuInfo(null, track, track);
			}
		});
	}

	/** The dialog that the screen shows once its track-info callback has run. */
	static Dialog awaitDialogAfterProgress(Activity screen) throws Exception {
		// Waits on wall-clock time because the info is fetched over real HTTP from TrackServer.
		// Idling the looper alone cannot finish that fetch, so each pass runs whatever the main
		// thread has been handed and then sleeps 10 ms.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Dialog dialog = ShadowDialog.getLatestDialog();
			// && binds tighter than ||. A ProgressDialog is itself an AlertDialog, so it is ruled
			// out. Any toast also ends the wait, and then the dialog returned may be the progress
			// dialog or null.
			if (dialog instanceof AlertDialog && !(dialog instanceof ProgressDialog) || ShadowToast.getLatestToast() != null) {
				return dialog;
			}
			Thread.sleep(10);
		}
		throw new AssertionError("no track info shown");
	}

	/** Asks for a track's info from its menu; what the info dialog then says. */
	static String infoShown(Activity screen, int track) throws Exception {
		chooseFromMenu(screen, track, 1);
		Dialog dialog = awaitDialogAfterProgress(screen);
		// In the toast case the returned dialog is not an AlertDialog, so the result is "no
		// dialog" rather than a message.
		return dialog instanceof AlertDialog ? String.valueOf(shadowOf((AlertDialog) dialog).getMessage()) : "no dialog";
	}

	@Test
	public void theLauncherListsTheScreensAndOpensOneThatListsItsPlaylist() throws Exception {
		Activity screen = open("Audio162559");
		assertEquals(Audio162559.class, screen.getClass());
		assertEquals(List.of("Al-Fatihah", "Al-Ikhlas"), screens((ListView) screen.findViewById(R.id.tracks)));
	}

	@Test
	public void trackInfoShowsTheTagsOfEachTrackInTurn() throws Exception {
		Activity screen = open("Audio162559");
		String message = infoShown(screen, 0);
		// Track 0 is served with an ID3v1 tag whose genre byte is 12, so its info should show the
		// artist, the album and the genre name "Other".
		assertTrue(message, message.contains(TrackServer.ARTIST) && message.contains(TrackServer.ALBUM) && message.contains("Other"));
		message = infoShown(screen, 1);
		// Track 1 is served without a tag, so its info has the title but none of track 0's tag
		// fields.
		assertTrue(message, message.contains("Al-Ikhlas") && !message.contains(TrackServer.ARTIST));
	}

	@Test
	public void trackInfoNamesTheTrackFirstAndItsLinkLast() throws Exception {
		for (String name : List.of("Audio133002", "Audio162564")) {
			// Clears the last dialog from the previous screen; otherwise awaitDialogAfterProgress
			// would see that old AlertDialog and return at once.
			ShadowDialog.reset();
			List<String> lines = List.of(infoShown(open(name), 1).split("\n"));
			assertEquals(name, "Al-Ikhlas", lines.get(0));
			assertTrue(name + ": " + lines, lines.get(lines.size() - 1).endsWith("al-ikhlas.mp3"));
		}
	}

	@Test
	public void aTrackThatCannotLoadShowsTheToast() throws Exception {
		Activity screen = open("Audio162559");
		// Stopping the server before the request makes the info fetch fail, so the wait below ends
		// on the toast.
		server.stop();
		chooseFromMenu(screen, 1, 1);
		awaitDialogAfterProgress(screen);
		assertEquals("Unable to get track info", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aTapPlaysTheTrackAndStopFadesThePanelAway() throws Exception {
		Activity screen = open("Audio162559");
		ListView tracks = screen.findViewById(R.id.tracks);
		tracks.performItemClick(null, 0, 0);
		AppHost.run();

		SoundboardService playback = AppHost.service(SoundboardService.class);
		Notification notification = shadowOf(playback).getLastForegroundNotification();
		assertEquals("Al-Fatihah (Playing)", notification.extras.getString(Notification.EXTRA_TEXT));
		SlidingPanel panel = screen.findViewById(R.id.panel);
		assertEquals(View.VISIBLE, panel.getVisibility());

		long stopped = SystemClock.uptimeMillis();
		panel.findViewWithTag("STOP").performClick();
		AppHost.run();
		// Robolectric's frames move its clock on while the fade runs: it lasts the layout's 500 ms.
		long faded = SystemClock.uptimeMillis() - stopped;
		assertTrue(String.valueOf(faded), faded >= 500 && faded < 600);
		assertEquals(View.GONE, panel.getVisibility());
	}

	/** Taps a track and lets it play; the audio cache's answers, DOWNLOADED or ALREADY_IN_CACHE. */
	static List<String> tap(Activity screen, int track) throws Exception {
		// Clears earlier broadcasts first so only the answers to this tap are counted.
		shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
		((ListView) screen.findViewById(R.id.tracks)).performItemClick(null, track, 0);
		AppHost.run();
		List<String> answers = new ArrayList<String>();
		for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			// Any prefix is accepted; for an action ending ".AudioCache.broadcast.DOWNLOADED" the
			// part after the last dot gives "DOWNLOADED".
			if (intent.getAction().matches(".*\\.AudioCache\\.broadcast\\.(DOWNLOADED|ALREADY_IN_CACHE)")) {
				answers.add(intent.getAction().substring(intent.getAction().lastIndexOf('.') + 1));
			}
		}
		return answers;
	}

	@Test
	public void eachScreenPlaysThroughItsOwnCacheMap() throws Exception {
		ActivityController<? extends Activity> first = openScreen("Audio162602");
		assertEquals(List.of("DOWNLOADED"), tap(first.get(), 0));
		first.pause().stop().destroy();

		ActivityController<? extends Activity> second = openScreen("Audio163088");
		// The second screen downloads the same track 0 again although the first screen already has
		// it, which is how separate cache maps show. Reopening the first screen then gets
		// ALREADY_IN_CACHE.
		assertEquals(List.of("DOWNLOADED"), tap(second.get(), 0));
		second.pause().stop().destroy();

		Activity again = open("Audio162602");
		assertEquals(List.of("ALREADY_IN_CACHE"), tap(again, 0));
		assertEquals("Al-Fatihah", ((TextView) again.findViewById(R.id.now_playing)).getText().toString());
	}

	@Test
	public void theTrackMenuDeletesTheDownloadedFile() throws Exception {
		Activity screen = open("Audio162559");
		((ListView) screen.findViewById(R.id.tracks)).performItemClick(null, 0, 0);
		AppHost.run();
		// The cache service maps the track's URL to its local path; the file exists only because
		// the tap above played the track.
		File file = new File(AppHost.service(AudioCacheService.class).getPath("http://localhost:8765/al-fatihah.mp3"));
		assertTrue(file.exists());

		// Menu item 2 is the delete choice; AppHost.run lets the deletion finish before the file
		// is checked.
		chooseFromMenu(screen, 0, 2);
		AppHost.run();
		assertFalse(file.exists());
	}

	@Test
	public void leavingWhileThePlaylistLoadsCancelsIt() {
		AppHost.service(AudioCacheService.class);
		// Destroys the screen straight after setup, with no AppHost.run, so its playlist load is
		// still pending.
		Robolectric.buildActivity(Audio162559.class).setup().destroy();
		List<String> actions = new ArrayList<String>();
		// getNextStartedService removes each recorded intent in turn until none is left, so the
		// last action kept is the last service start.
		for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
			actions.add(intent.getAction());
		}
		assertEquals("com.ol.alquran.terbaru.Audio162559.PlaylistManager.action.CANCEL", actions.get(actions.size() - 1));
	}

	@Test
	public void theControlsAreTintedByTheirState() throws Exception {
		Activity screen = open("Audio133001");
		TintableImageView play = screen.findViewById(R.id.panel).findViewWithTag("PLAY_IF_PAUSED");
		// The check relies on equality of color filters by color and mode; pressing the view
		// should switch the filter to the pressed color.
		assertEquals(new PorterDuffColorFilter(screen.getColor(R.color.control), PorterDuff.Mode.SRC_IN), play.getColorFilter());
		play.setPressed(true);
		assertEquals(new PorterDuffColorFilter(screen.getColor(R.color.control_pressed), PorterDuff.Mode.SRC_IN), play.getColorFilter());
	}
}
