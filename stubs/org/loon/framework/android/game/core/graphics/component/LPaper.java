/*
 * Stand-in for the LGame engine for Android: a component that paints itself in its own
 * coordinates and takes the touches that land on it.
 */
package org.loon.framework.android.game.core.graphics.component;

import org.loon.framework.android.game.core.graphics.device.LGraphics;

public class LPaper {

    private float x, y;
    private final int width, height;

    public LPaper(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public void setLocation(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public boolean contains(float px, float py) {
        return px >= x && py >= y && px < x + width && py < y + height;
    }

    public void downClick() {
    }

    public void upClick() {
    }

    public void paint(LGraphics g) {
    }
}
