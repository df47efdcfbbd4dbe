package com.ol.alquran.terbaru;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Plays the tracks it is sent by URL, one at a time, in the foreground with a notification whose
 * buttons send the service's own actions. It keeps each track it was sent once, in order, for
 * SKIP; every state change is broadcast as ACTION_STATE with the subclass's state code.
 */
public abstract class AudioService extends Service implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {
	enum PlaybackState { Stopped, Preparing, Playing, Paused }

	enum AudioFocus { NoFocusNoDuck, Focused }

	static final String ACTION_STATE = "com.ol.alquran.terbaru.AudioService.broadcast.STATE";
	static final String EXTRA_STATE = "com.ol.alquran.terbaru.extra.STATE";
	static final String EXTRA_TITLE = "com.ol.alquran.terbaru.extra.TITLE";
	private static final String CHANNEL = "playback";
	private static final int NOTIFICATION_ID = 1;

	PlayerWrapper player;
	PlaybackState playbackState = PlaybackState.Stopped;
	AudioFocus audioFocus = AudioFocus.NoFocusNoDuck;
	AudioFocusHelper audioFocusHelper;

	private final ArrayList<String> urls = new ArrayList<String>();
	private final ArrayList<String> titles = new ArrayList<String>();
	private int current = -1;

	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Reports the position of the playing track every second.
	 */
	private final Runnable progress = new Runnable() {
		public void run() {
			if (playbackState == PlaybackState.Playing) {
				onTrackProgress(getTrackHash(), player.getCurrentPosition());
				handler.postDelayed(this, 1000);
			}
		}
	};

	public abstract String getPlayAction();

	public abstract String getPauseAction();

	public abstract String getStopAction();

	public abstract String getSkipAction();

	public abstract String getRewindAction();

	abstract int getPlayStateCode();

	abstract int getPauseStateCode();

	abstract void requestAudioFocus();

	protected abstract void onTrackProgress(String trackHash, long millis);

	protected abstract void onTrackChanged(String trackHash);

	protected abstract void onPlaybackError();

	protected abstract void onPlaybackComplete();

	protected abstract void onPlaybackReset();

	protected abstract void onPlaybackPaused();

	@Override
	public void onCreate() {
		super.onCreate();
		audioFocusHelper = new AudioFocusHelper(this);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			getSystemService(NotificationManager.class).createNotificationChannel(
					new NotificationChannel(CHANNEL, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
		}
	}

	@Override
	public void onDestroy() {
		stop();
		super.onDestroy();
	}

	/**
	 * Resumes a paused track, or plays the current one again once it has stopped.
	 */
	void startPlayback(Intent startIntent) {
		if (playbackState == PlaybackState.Paused && player.canPerform(PlayerWrapper.Operation.START)) {
			requestAudioFocus();
			setState(PlaybackState.Playing);
			updateNotification(getTrackTitle() + " (" + getString(R.string.audio_notification_playing) + ")");
			startPlayer();
		}
		else if (playbackState == PlaybackState.Stopped && current >= 0) {
			playTrack(current);
		}
	}

	/**
	 * Plays the track in the intent's data, titled by EXTRA_TITLE, and adds it to the tracks.
	 */
	void playUrl(Intent intent) {
		final String url = intent.getDataString();
		if (!urls.contains(url)) {
			urls.add(url);
			titles.add(intent.getStringExtra(EXTRA_TITLE));
		}
		playTrack(urls.indexOf(url));
	}

	void pauseIfPlaying() {
		if (playbackState == PlaybackState.Playing) {
			pause(true);
		}
	}

	void playIfPaused(Intent intent) {
		if (playbackState == PlaybackState.Paused) {
			startPlayback(intent);
		}
	}

	/**
	 * A pause keeps the player ready to resume; with abandonFocus the audio focus goes back to
	 * others meanwhile.
	 */
	void pause(boolean abandonFocus) {
		if (player != null && player.canPerform(PlayerWrapper.Operation.PAUSE)) {
			player.pause();
			setState(PlaybackState.Paused);
			updateNotification(getTrackTitle() + " (" + getString(R.string.audio_notification_paused) + ")");
			onPlaybackPaused();
			if (abandonFocus) {
				audioFocusHelper.abandonFocus();
				audioFocus = AudioFocus.NoFocusNoDuck;
			}
		}
	}

	/**
	 * Plays the track after the current one; after the last track, playback stops.
	 */
	void skip() {
		if (current + 1 < urls.size()) {
			playTrack(current + 1);
		}
		else {
			stop();
		}
	}

	/**
	 * Goes back to the start of the current track.
	 */
	void rewind() {
		if (player != null && player.canPerform(PlayerWrapper.Operation.SEEK_TO)) {
			player.seekTo(0);
		}
	}

	/**
	 * Releases the player, the notification and the audio focus.
	 */
	void stop() {
		if (player != null) {
			player.release();
			player = null;
			setState(PlaybackState.Stopped);
			stopForeground(true);
			audioFocusHelper.abandonFocus();
			audioFocus = AudioFocus.NoFocusNoDuck;
		}
	}

	private void playTrack(int index) {
		requestAudioFocus();
		current = index;
		if (player == null) {
			player = new PlayerWrapper(this);
		}
		else {
			onPlaybackReset();
		}
		try {
			player.prepare(urls.get(index));
			setState(PlaybackState.Preparing);
			onTrackChanged(getTrackHash());
		}
		catch (IOException e) {
			onPlaybackError();
			stop();
		}
	}

	void startPlayer() {
		player.start();
		handler.removeCallbacks(progress);
		handler.post(progress);
	}

	void setState(PlaybackState state) {
		playbackState = state;
		int code = state == PlaybackState.Playing ? getPlayStateCode() : state == PlaybackState.Paused ? getPauseStateCode() : 0;
		sendBroadcast(new Intent(ACTION_STATE).setPackage(getPackageName()).putExtra(EXTRA_STATE, code));
	}

	String getTrackTitle() {
		return current >= 0 ? titles.get(current) : "";
	}

	private String getTrackHash() {
		return Integer.toHexString(urls.get(current).hashCode());
	}

	/**
	 * Shows the text in the foreground notification, with buttons for the service's actions.
	 */
	void updateNotification(String text) {
		Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? new Notification.Builder(this, CHANNEL) : new Notification.Builder(this);
		builder.setSmallIcon(android.R.drawable.ic_media_play)
				.setContentTitle(getString(R.string.app_name))
				.setContentText(text)
				.setOngoing(true)
				.addAction(action(android.R.drawable.ic_media_previous, R.string.audio_rewind, getRewindAction()))
				.addAction(playbackState == PlaybackState.Playing
						? action(android.R.drawable.ic_media_pause, R.string.audio_pause, getPauseAction())
						: action(android.R.drawable.ic_media_play, R.string.audio_play, getPlayAction()))
				.addAction(action(android.R.drawable.ic_media_next, R.string.audio_skip, getSkipAction()))
				.addAction(action(android.R.drawable.ic_menu_close_clear_cancel, R.string.audio_stop, getStopAction()));
		startForeground(NOTIFICATION_ID, builder.build());
	}

	private Notification.Action action(int icon, int title, String action) {
		Intent intent = new Intent(action).setClass(this, getClass());
		return new Notification.Action.Builder(icon, getString(title), PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_IMMUTABLE)).build();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		onPlaybackComplete();
		stop();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		onPlaybackError();
		stop();
		return true;
	}
}
