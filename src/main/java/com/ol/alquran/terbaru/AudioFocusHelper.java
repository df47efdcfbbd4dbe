/*
 * Gets and gives back audio focus without a focus listener. requestFocus asks for full, lasting
 * focus on the given stream and returns true only when it is granted.
 */
package com.ol.alquran.terbaru;

import android.content.Context;
import android.media.AudioManager;

/**
 * Asks the AudioManager for audio focus and gives it back.
 */
final class AudioFocusHelper {
	private final AudioManager audioManager;

	AudioFocusHelper(Context context) {
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	}

	boolean requestFocus(int streamType) {
		return audioManager.requestAudioFocus(null, streamType, AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
	}

	void abandonFocus() {
		audioManager.abandonAudioFocus(null);
	}
}
