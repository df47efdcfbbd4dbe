/*
 * Wraps one MediaPlayer and mirrors its state in a field, so that canPerform can answer from the
 * field alone. The control methods and the three listener callbacks update that field. prepare
 * resets the player and starts asynchronous preparation. The prepared, completion and error events
 * first update the state and are then handed to the AudioService.
 */
package com.ol.alquran.terbaru;

import android.media.MediaPlayer;

import java.io.IOException;

/**
 * A MediaPlayer that knows its own state, so that callers can ask before an operation that the
 * state would refuse.
 */
final class PlayerWrapper {
	enum Operation { SEEK_TO, START, PAUSE }

	private enum State { IDLE, PREPARING, PREPARED, STARTED, PAUSED, COMPLETED }

	private final MediaPlayer player = new MediaPlayer();
	private State state = State.IDLE;

	PlayerWrapper(final AudioService service) {
		player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			public void onPrepared(MediaPlayer mp) {
				state = State.PREPARED;
				service.onPrepared(mp);
			}
		});
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				state = State.COMPLETED;
				service.onCompletion(mp);
			}
		});
		player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// IDLE makes canPerform refuse every operation until prepare is called again.
				state = State.IDLE;
				return service.onError(mp, what, extra);
			}
		});
	}

	/**
	 * PAUSE is allowed only from STARTED. SEEK_TO and START are allowed from PREPARED, STARTED,
	 * PAUSED or COMPLETED. IDLE and PREPARING refuse all three.
	 */
	boolean canPerform(Operation operation) {
		switch (operation) {
			case PAUSE:
				return state == State.STARTED;
			default:
				return state == State.PREPARED || state == State.STARTED || state == State.PAUSED || state == State.COMPLETED;
		}
	}

	void prepare(String url) throws IOException {
		player.reset();
		// Marked IDLE before setDataSource, so that if it throws, the state matches what reset
		// left.
		state = State.IDLE;
		player.setDataSource(url);
		player.prepareAsync();
		state = State.PREPARING;
	}

	void start() {
		player.start();
		state = State.STARTED;
	}

	void pause() {
		player.pause();
		state = State.PAUSED;
	}

	void seekTo(int millis) {
		// Seeking leaves the tracked state as it was.
		player.seekTo(millis);
	}

	int getCurrentPosition() {
		return player.getCurrentPosition();
	}

	void release() {
		player.release();
	}
}
