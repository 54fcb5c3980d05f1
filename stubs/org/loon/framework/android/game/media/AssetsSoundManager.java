/*
 * Stand-in for the LGame engine for Android's sound manager. Sound output is a device, so this
 * plays nothing: it opens the named asset (a missing one fails) and keeps what is playing and
 * whether sound is paused. While paused, playSound plays nothing.
 */
package org.loon.framework.android.game.media;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import org.loon.framework.android.game.LGameAndroid2DActivity;

public class AssetsSoundManager {

    private static AssetsSoundManager instance;

    private final Set<String> playing = new HashSet<String>();
    private boolean paused;

    public static synchronized AssetsSoundManager getInstance() {
        if (instance == null) {
            instance = new AssetsSoundManager();
        }
        return instance;
    }

    public void playSound(String name, boolean loop) {
        if (paused) {
            return;
        }
        try {
            LGameAndroid2DActivity.getAssetManager().open(name).close();
        } catch (IOException e) {
            throw new RuntimeException("AssetsSoundManager.playSound: " + name, e);
        }
        playing.add(name);
    }

    public boolean isPlaying(String name) {
        return playing.contains(name);
    }

    public void stopSoundAll() {
        playing.clear();
    }

    public void pause(boolean pause) {
        paused = pause;
    }

    public boolean isPaused() {
        return paused;
    }
}
