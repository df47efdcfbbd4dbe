/*
 * Plays audio as both a bound and a started service on top of AudioService, driven by intent
 * action strings. onStartCommand dispatches each recognised action to a playback method of the
 * base class, and the getXAction methods return the same PLAY, PAUSE, STOP, SKIP and REWIND
 * strings, so actions sent and actions handled stay in step. Once the player is prepared, the
 * service marks itself as playing, refreshes the notification and only then starts the player. The
 * progress, track-change and playback-event hooks do nothing here.
 */
package com.ol.alquran.terbaru;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;

public class SoundboardService extends AudioService {

	@Override
	public IBinder onBind(Intent arg0) {
		return new ServiceBinder<SoundboardService>(this);
	}

	@Override
	final void startPlayback(Intent startIntent) {
		// When a track is already playing and the player supports seeking, it is moved back to
		// position zero before the base start logic runs, so a repeated play begins from the
		// start.
		if (playbackState == PlaybackState.Playing && player != null) {
			if (player.canPerform(PlayerWrapper.Operation.SEEK_TO)) {
				player.seekTo(0);
			}
		}
		super.startPlayback(startIntent);
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		setState(PlaybackState.Playing);
		updateNotification(getTrackTitle() + " (" + getString(R.string.audio_notification_playing) + ")");
		startPlayer();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		if (intent != null) {
			final String action = intent.getAction();
			// Each action compares against a constant string, so a null or unknown action does
			// nothing.
			if ("com.ol.alquran.terbaru.soundboard.action.PLAY".equals(action)) {
				startPlayback(intent);
			} else if ("com.ol.alquran.terbaru.soundboard.action.PAUSE".equals(action)) {
				pause(true);
			} else if ("com.ol.alquran.terbaru.soundboard.action.SKIP".equals(action)) {
				skip();
			} else if ("com.ol.alquran.terbaru.soundboard.action.STOP".equals(action)) {
				stop();
			} else if ("com.ol.alquran.terbaru.soundboard.action.REWIND".equals(action)) {
				rewind();
			} else if ("com.ol.alquran.terbaru.soundboard.action.URL".equals(action)) {
				playUrl(intent);
			} else if ("com.ol.alquran.terbaru.soundboard.action.PAUSE_IF_PLAYING".equals(action)) {
				pauseIfPlaying();
			} else if ("com.ol.alquran.terbaru.soundboard.action.PLAY_IF_PAUSED".equals(action)) {
				playIfPaused(intent);
			}
		}
		// START_NOT_STICKY tells Android not to recreate the service after it is killed, so a
		// later null intent is not expected here.
		return START_NOT_STICKY;
	}

	@Override
	final void requestAudioFocus() {
		// Focus is requested only when not already held and a helper exists; a refused request
		// leaves audioFocus unchanged, so the next call tries again.
		if (audioFocus != AudioFocus.Focused && audioFocusHelper != null) {
			if (audioFocusHelper.requestFocus(AudioManager.STREAM_MUSIC)) {
				audioFocus = AudioFocus.Focused;
			}
		}
	}

	/**
	 * Progress and track-change hooks are left empty, so this service reports neither.
	 */
	@Override
	protected void onTrackProgress(String trackHash, long millis) {

	}

	@Override
	protected void onTrackChanged(String trackHash) {

	}

	@Override
	public String getPlayAction() {
		return "com.ol.alquran.terbaru.soundboard.action.PLAY";
	}

	@Override
	public String getPauseAction() {
		return "com.ol.alquran.terbaru.soundboard.action.PAUSE";
	}

	@Override
	public String getStopAction() {
		return "com.ol.alquran.terbaru.soundboard.action.STOP";
	}

	@Override
	public String getSkipAction() {
		return "com.ol.alquran.terbaru.soundboard.action.SKIP";
	}

	@Override
	public String getRewindAction() {
		return "com.ol.alquran.terbaru.soundboard.action.REWIND";
	}

	@Override
	int getPlayStateCode() {
		return 1;
	}

	@Override
	int getPauseStateCode() {
		return 2;
	}

	@Override
	protected void onPlaybackError() {
	}

	@Override
	protected void onPlaybackComplete() {
	}

	@Override
	protected void onPlaybackReset() {
	}

	@Override
	protected void onPlaybackPaused() {
	}
}
