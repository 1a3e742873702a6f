/*
 * Reports the music stream's maximum and current volume through one shared AudioManager, fetched
 * lazily from whichever Context is passed first.
 */
package com.taltato.utilforunity;

import android.content.Context;
import android.media.AudioManager;

public class AudioInfo {

	private static AudioInfo instance;
	/**
	 * Cached on the first call of either getter, so later Context arguments are ignored.
	 */
	AudioManager audio;
	public static AudioInfo getInstance() {
		if (instance == null) {
			instance = new AudioInfo();
		}
		return instance;
	}
	
	public int getAudioMaxValue(Context context) {
		if(audio == null) {
			audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		}
		
		return audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	}
	public int getAudioCurrentValue(Context context) {
		if(audio == null) {
			audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		}
		
		return audio.getStreamVolume(AudioManager.STREAM_MUSIC);
	}
}
