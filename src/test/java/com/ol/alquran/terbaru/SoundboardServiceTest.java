package com.ol.alquran.terbaru;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;

import com.ol.alquran.terbaru.AudioService.AudioFocus;
import com.ol.alquran.terbaru.AudioService.PlaybackState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioManager;

import java.time.Duration;

/**
 * Each action of the playback service, sent as the app sends it, under Robolectric's MediaPlayer.
 */
@RunWith(RobolectricTestRunner.class)
public class SoundboardServiceTest {
	private SoundboardService service;

	@Before
	public void setUp() {
		AppHost.reset();
		service = AppHost.service(SoundboardService.class);
	}

	private void send(String action, String file) {
		Intent intent = new Intent("com.ol.alquran.terbaru.soundboard.action." + action);
		if (file != null) {
			intent.setData(Uri.parse("file:///cache/" + file)).putExtra(AudioService.EXTRA_TITLE, file);
		}
		service.onStartCommand(intent, 0, 1);
		// Without idling, callbacks from Robolectric's MediaPlayer would still be queued and the
		// state checked would lag behind the action.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String notificationText() {
		Notification notification = shadowOf(service).getLastForegroundNotification();
		return notification.extras.getString(Notification.EXTRA_TEXT);
	}

	@Test
	public void urlPlaysTheTrackAndSaysSoInTheNotification() {
		send("URL", "a.mp3");
		assertEquals(PlaybackState.Playing, service.playbackState);
		assertEquals("a.mp3 (Playing)", notificationText());
		assertEquals(AudioFocus.Focused, service.audioFocus);
	}

	@Test
	public void pauseAndResumeOnlyActOnTheRightState() {
		// Sent before any track is playing, so there is nothing to resume; the test goes on as if
		// it had no effect.
		send("PLAY_IF_PAUSED", null);
		send("URL", "a.mp3");
		send("PAUSE", null);
		assertEquals(PlaybackState.Paused, service.playbackState);
		assertEquals("a.mp3 (Paused)", notificationText());
		send("PAUSE_IF_PLAYING", null);
		assertEquals(PlaybackState.Paused, service.playbackState);

		send("PLAY_IF_PAUSED", null);
		assertEquals(PlaybackState.Playing, service.playbackState);
		send("PAUSE_IF_PLAYING", null);
		assertEquals(PlaybackState.Paused, service.playbackState);
	}

	@Test
	public void playWhilePlayingRestartsAndRewindGoesBackToTheStart() {
		send("URL", "a.mp3");
		// idleFor moves the looper's clock on by 3 s, and the shadow player's position moves with
		// it, so it should reach at least 3000 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(service.player.getCurrentPosition() >= 3000);
		send("REWIND", null);
		assertEquals(0, service.player.getCurrentPosition());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		send("PLAY", null);
		// PLAY while already playing starts the track again from 0 rather than carrying on from 2
		// s in.
		assertEquals(0, service.player.getCurrentPosition());
		assertEquals(PlaybackState.Playing, service.playbackState);
	}

	@Test
	public void skipGoesThroughTheTracksItWasSentAndStopsAfterTheLast() {
		send("URL", "a.mp3");
		send("URL", "b.mp3");
		send("URL", "a.mp3");
		send("SKIP", null);
		// After URLs a, b, a, the first SKIP is expected to play b and the second to stop,
		// releasing the player.
		assertEquals("b.mp3 (Playing)", notificationText());
		send("SKIP", null);
		assertEquals(PlaybackState.Stopped, service.playbackState);
		assertNull(service.player);
	}

	@Test
	public void stopReleasesThePlayerAndTheNotification() {
		send("URL", "a.mp3");
		send("STOP", null);
		assertEquals(PlaybackState.Stopped, service.playbackState);
		assertNull(service.player);
		assertTrue(shadowOf(service).isForegroundStopped());

		// After STOP, PLAY is expected to start a.mp3 again and bring back its notification.
		send("PLAY", null);
		assertEquals("a.mp3 (Playing)", notificationText());
	}

	@Test
	public void refusedAudioFocusLeavesFocusAsItWas() {
		ShadowAudioManager audio = shadowOf((AudioManager) service.getSystemService(Context.AUDIO_SERVICE));
		// The shadow refuses the next focus request, so the service should keep audioFocus at
		// NoFocusNoDuck.
		audio.setNextFocusRequestResponse(AudioManager.AUDIOFOCUS_REQUEST_FAILED);
		send("URL", "a.mp3");
		assertEquals(AudioFocus.NoFocusNoDuck, service.audioFocus);
	}
}
