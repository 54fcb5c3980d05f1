/*
 * Shows the menu: a background, a start image and the stored best score, all placed by scaling a
 * 480x800 layout to the real screen with bw and bh. Panel tag 4 is the only panel it draws or
 * gives a key to. initTag registers the start key over the start image, and lifting a touch on
 * that key resets the game and switches to it. The GameScreen is built once in the constructor, so
 * every start from this menu goes to the same instance.
 */
package com.dalremex.jelly.main;

import android.content.Context;

import com.dalremex.jelly.common.BaseCanvas;
import com.dalremex.jelly.common.CTool;
import com.dalremex.jelly.common.Rms;

import org.loon.framework.android.game.core.graphics.LImage;
import org.loon.framework.android.game.core.graphics.device.LGraphics;
import org.loon.framework.android.game.core.timer.LTimerContext;

/**
 * 游戏菜单 显示最高分 开始按钮进入游戏
 */
public class GuideScreen extends BaseCanvas {

    private static final int KEY_START = 1;

    public Rms gRms;

    private GameScreen gameScreen;

    /**
     * These are the screen-to-layout ratios; on a 960-wide screen bw is 2, so the start key at
     * layout x 144 sits at x 288.
     */
    private float bw;
    private float bh;

    public GuideScreen(Context context) {
        gRms = new Rms(context);
        bw = getWidth() / 480f;
        bh = getHeight() / 800f;
        gameScreen = new GameScreen(this);
    }

    @Override
    public void onLoad() {
        initTag(getPanelTag());
    }

    @Override
    public void draw(LGraphics g) {
        switch (getPanelTag()) {
        case 4:
            gameScreen.drawAutoScreen(g, getImage("roundbg.png"), getHalfWidth(), getHeight(), CTool.HCENTERBOTTOM);
            gameScreen.drawAutoScreen(g, getImage("/result/go0.png"), 144 * bw, 400 * bh, 0);
            CTool.DrawNum(g, getImage("resultnum.png"), false, gRms.loadScore0(), 240, 300, CTool.HCENTERVCENTER, bw, bh);
            break;
        }
    }

    @Override
    public void alter(LTimerContext context) {
    }

    @Override
    public void systemShow() {
        sound.playSound("bg.mp3", true);
    }

    @Override
    public void initTag(byte tag) {
        switch (tag) {
        case 4:
            LImage image = getImage("/result/go0.png");
            // The key uses the same scaled position and scaled image size as the drawn start
            // image, so the touch area covers what is shown.
            addKey(KEY_START, (int) (144 * bw), (int) (400 * bh), (int) (image.getWidth() * bw),
                    (int) (image.getHeight() * bh));
            break;
        }
    }

    @Override
    public void releaseTag(byte tag) {
        // Every key is dropped whatever the tag, so no key from one panel stays live on another.
        removeKeyAll();
    }

    @Override
    public void updateTouchKey() {
    }

    @Override
    public boolean eventDownPointKey(int key, int z) {
        return false;
    }

    @Override
    public boolean eventUpPointKey(int key, int z) {
        if (key == KEY_START) {
            // The game is reset before it becomes the screen, and returning true marks the touch
            // as handled.
            gameScreen.newGame();
            setScreen(gameScreen);
            return true;
        }
        return false;
    }
}
