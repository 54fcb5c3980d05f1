/*
 * Extends the game screen with a list of rectangular touch regions that turn a touch point into a
 * game action code, passing that code and the hit region's index to abstract down and up hooks.
 * The pause flag, outline flag and sound manager are static, so every screen shares them. While
 * paused, rendering is replaced by a pause screen and the next touch-up resumes play instead of
 * reaching the regions. Changing the panel tag always runs releaseTag on the old tag before
 * initTag on the new one.
 */
package com.dalremex.jelly.common;

import android.util.Log;

import org.loon.framework.android.game.core.LTransition;
import org.loon.framework.android.game.core.graphics.LImage;
import org.loon.framework.android.game.core.graphics.Screen;
import org.loon.framework.android.game.core.graphics.device.LGraphics;
import org.loon.framework.android.game.media.AssetsSoundManager;

public abstract class BaseCanvas extends Screen {

    public static AssetsSoundManager sound = AssetsSoundManager.getInstance();
    public static boolean showKeyRect = false;
    public static boolean isSystemPause = false;
    public byte panelTag = 4;
    // each entry: {gameAction, x, y, width, height}
    private int[][] key = null;
    /**
     * Index of the region hit by the most recent getKey call, or -1 when none was hit; getKey
     * resets it first, so each touch sees only its own result.
     */
    private int tIndex = -1;

    @Override
    public void onLoad() {

    }

    /**
     * Blanks the screen to black, then draws the pause text in red with the configured default
     * font, horizontally centered at half the screen height.
     */
    protected void drawSystemPause(LGraphics g) {
        g.setColor(0);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(0xFF0000);
        g.setFont(Config.getConfig().getDefaultFont());
        g.drawString("", getWidth() >> 1, getHeight() >> 1, CTool.HCENTERTOP);

    }

    public abstract void systemShow();

    public abstract void initTag(byte tag);

    public abstract void updateTouchKey();

    public abstract boolean eventUpPointKey(int key, int z);

    public abstract boolean eventDownPointKey(int key, int z);

    public abstract void releaseTag(byte tag);

    @Override
    public void onTouchDown(LTouch e) {
        if (key != null) {
            int index = getKey((int) e.getX(), (int) e.getY());
            // The returned code cannot signal a miss on its own, because getKey also returns 0
            // when nothing is hit; tIndex tells a hit from a miss.
            if (tIndex != -1)
                eventDownPointKey(index, tIndex);
        }
    }

    @Override
    public void onTouchMove(LTouch e) {

    }

    @Override
    public void onTouchUp(LTouch e) {
        // A touch-up while paused only resumes the game: systemShow runs first, then the flag
        // clears, and no region receives the touch.
        if (isSystemPause) {
            systemShow();
            setSystemPause(false);
        } else {
            if (key != null) {
                int index = getKey((int) e.getX(), (int) e.getY());
                if (tIndex != -1)
                    eventUpPointKey(index, tIndex);
            }
        }
    }

    @Override
    public LTransition onTransition() {
        return null;
    }

    public static boolean isSystemPause() {
        return isSystemPause;
    }

    public static void setSystemPause(boolean pause) {
        if (isSystemPause != pause) {
            isSystemPause = pause;
        }
    }

    /**
     * Scans from the last added region back to the first, so a later region wins where regions
     * overlap. Edges count as inside, so a region at x 10 with width 20 accepts x from 10 through
     * 30.
     */
    private int getKey(int x, int y) {
        int index = 0;
        if (key != null) {
            tIndex = -1;
            for (int i = key.length - 1; i >= 0; i--) {
                if (x >= key[i][1] && y >= key[i][2] && x <= key[i][1] + key[i][3]
                        && y <= key[i][2] + key[i][4]) {
                    tIndex = i;
                    return key[i][0];
                }
            }
        }
        return index;
    }

    /**
     * Grows the table by one row, copies the old rows over and writes the new one last; the
     * returned index is what setKey and removeKey take.
     */
    public int addKey(int index, int x, int y, int width, int hight) {
        if (null == key) {
            key = new int[1][5];
        } else {
            int[][] tmp = key;
            key = null;
            key = new int[tmp.length + 1][5];
            System.arraycopy(tmp, 0, key, 0, tmp.length);
        }
        int i = key.length - 1;
        key[i][0] = index;
        key[i][1] = x;
        key[i][2] = y;
        key[i][3] = width;
        key[i][4] = hight;
        return i;
    }

    public void setKey(int index, int k) {
        if (index < 0 || index >= key.length) {
            Log.d("", "Panel.setTouchKey(int,int):index超出TouchKey数组的范围");
        }
        key[index][0] = k;
    }

    /**
     * Drops one row and shifts every later row down, which changes their indices: removing index 1
     * of four rows keeps row 0, then copies tmp.length - 1 - index = 2 rows (old 2 and 3) into
     * positions 1 and 2.
     */
    public void removeKey(int index) {
        int[][] tmp = key;
        key = null;
        key = new int[tmp.length - 1][5];
        int len = tmp.length - 1 - index;
        System.arraycopy(tmp, 0, key, 0, index);
        System.arraycopy(tmp, index + 1, key, index, len);
        tmp = null;
    }

    public void removeKeyAll() {
        key = null;
    }

    public LImage getImage(String path) {
        return CTool.getImage(path);
    }

    @Override
    public synchronized void createUI(LGraphics g) {
        if (isSystemPause) {
            drawSystemPause(g);
        } else {
            super.createUI(g);
            // Region outlines are drawn after the normal screen content, so they sit on top of it.
            if (isShowKeyRect()) {
                if (key != null) {
                    g.setColor(0xFF0000);
                    for (int i = 0; i < key.length; i++) {
                        g.drawRect(key[i][1], key[i][2], key[i][3], key[i][4]);
                    }
                }
            }
        }
    }

    public byte getPanelTag() {
        return panelTag;
    }

    public void setPanelTag(byte p) {
        this.releaseTag(panelTag);
        panelTag = p;
        this.initTag(panelTag);
    }

    public boolean isShowKeyRect() {
        return showKeyRect;
    }

    /**
     * Writes the static field, so the setting applies to every screen and not just this one.
     */
    public void setShowKeyRect(boolean k) {
        showKeyRect = k;
    }
}
