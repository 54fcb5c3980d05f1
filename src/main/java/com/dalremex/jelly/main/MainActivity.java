/*
 * Starts the game: clears the static system pause, sets up sound effects, loops the background
 * music, opens the menu screen and runs at 15 frames a second. On pause it sets the system pause
 * and stops every sound.
 */
package com.dalremex.jelly.main;

import android.os.Bundle;

import com.dalremex.jelly.common.BaseCanvas;
import com.dalremex.jelly.common.Config;
import com.dalremex.jelly.common.SoundPlayer;

import org.loon.framework.android.game.LGameAndroid2DActivity;

public class MainActivity extends LGameAndroid2DActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseCanvas.setSystemPause(false);
        SoundPlayer.init(this);
        Config.getPlayer().playSound("bg.mp3", true);
        setScreen(new GuideScreen(this));
        setFPS(15);
    }

    @Override
    protected void onPause() {
        super.onPause();
        BaseCanvas.setSystemPause(true);
        Config.getPlayer().stopSoundAll();
    }
}
