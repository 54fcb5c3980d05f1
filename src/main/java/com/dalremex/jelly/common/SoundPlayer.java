/*
 * Plays short sound effects through one shared SoundPool loaded with four raw resources keyed 0 to
 * 3. init must run before playSound, since it stores the context and creates the pool and key map
 * that playSound reads.
 */
package com.dalremex.jelly.common;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.dalremex.jelly.R;

import java.util.HashMap;
import java.util.Map;

public class SoundPlayer {

    private static SoundPool soundPool;
    private static Map<Integer, Integer> soundMap;
    private static Context context;
    private static int streamVolume;
    private static boolean soundSt = true;

    public static void init(Context context) {
        SoundPlayer.context = context;
        streamVolume = ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE))
                .getStreamVolume(AudioManager.STREAM_MUSIC);
        // The current music stream volume, raised to at least 10, is passed as both channel
        // volumes to every play call.
        if (streamVolume < 10) {
        	streamVolume = 10;
		}
        SoundPlayer.initSound();
    }

    private static void initSound() {
        // Up to five effects can sound at once.
        soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 100);
        soundMap = new HashMap<Integer, Integer>();
        soundMap.put(0, soundPool.load(context, R.raw.s0, 1));
        soundMap.put(1, soundPool.load(context, R.raw.s1, 1));
        soundMap.put(2, soundPool.load(context, R.raw.s2, 1));
        soundMap.put(3, soundPool.load(context, R.raw.s3, 1));
    }

    public static void playSound(int sound) {
    	if(soundSt){
    		 // Keys without a loaded sound are ignored, and when soundSt is false nothing plays.
    		 Integer soundId = soundMap.get(sound);
    	        if (soundId != null) {
    	            soundPool.play(soundId, streamVolume, streamVolume, 1, 0, 1f);
    	        }
    	}
       
    }

	public static boolean isSoundSt() {
		return soundSt;
	}

	public static void setSoundSt(boolean soundSt) {
		SoundPlayer.soundSt = soundSt;
	}
}
