/*
 * Wraps AudioManager focus requests for the music stream and turns the system's focus-change codes
 * into AudioFocusCallback calls. The helper itself is the registered listener, so abandonFocus
 * must be called on the same instance that requested focus.
 */
package com.mivorio.dev86290.app252695;

import android.content.Context;
import android.media.AudioManager;

public final class AudioFocusHelper implements AudioManager.OnAudioFocusChangeListener {
	AudioManager audioManager;
	AudioFocusCallback callback;
	
	public AudioFocusHelper(Context context, AudioFocusCallback callback) {
		this.audioManager = ((AudioManager)context.getSystemService(Context.AUDIO_SERVICE));
		this.callback = callback;
	}
	
	/**
	 * Requests focus for STREAM_MUSIC with the given duration hint. Returns true only when
	 * the request is granted.
	 */
	public final boolean requestFocus(int durationHint) {
		return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == this.audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, durationHint);
	}
	public final boolean abandonFocus() {
		// True only when the system reports the abandon as granted.
		return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == this.audioManager.abandonAudioFocus(this);
	}
	//overrides OnAudioFocusChangeListener.onAudioFocusChange(int)
	@Override
	public final void onAudioFocusChange(int focusChange) {
		// With no callback, every change is ignored; codes other than the four below, such as
		// transient gains, fall through without a call.
		if (this.callback != null) {
			switch (focusChange) {
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
				this.callback.onFocusLost(true);
				break;
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
			// A transient loss and a full loss both report canDuck false, so the callback cannot
			// tell them apart.
			case AudioManager.AUDIOFOCUS_LOSS:
				this.callback.onFocusLost(false);
				break;
			case AudioManager.AUDIOFOCUS_GAIN:
				this.callback.onFocusGained();
				break;
			}
		}
	}
}
