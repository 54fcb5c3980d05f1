/*
 * Stand-in for the LGame engine for Android: a screen of the game, with only what this game calls.
 * The host activity runs its frames (alter, then createUI) and hands it the View's touches; a touch
 * on one of its components goes to that component alone.
 */
package org.loon.framework.android.game.core.graphics;

import android.graphics.Canvas;
import android.view.MotionEvent;

import java.util.LinkedList;

import org.loon.framework.android.game.LGameAndroid2DActivity;
import org.loon.framework.android.game.core.LTransition;
import org.loon.framework.android.game.core.graphics.component.LPaper;
import org.loon.framework.android.game.core.graphics.device.LGraphics;
import org.loon.framework.android.game.core.timer.LTimerContext;

/**
 * Width and height are copied from the host when the screen is built. A touch goes to the
 * last-added component that contains it. A move over a component reaches neither that component
 * nor onTouchMove. Other actions, such as a second finger, are dropped.
 */
public abstract class Screen {

    public static class LTouch {

        private final float x, y;

        public LTouch(float x, float y) {
            this.x = x;
            this.y = y;
        }

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }
    }

    private final LinkedList<LPaper> components = new LinkedList<LPaper>();
    private final int width = LGameAndroid2DActivity.getHost().getGameWidth();
    private final int height = LGameAndroid2DActivity.getHost().getGameHeight();
    private boolean onLoadComplete;

    public abstract void draw(LGraphics g);

    public abstract void alter(LTimerContext context);

    public void onLoad() {
    }

    public void onTouchDown(LTouch e) {
    }

    public void onTouchMove(LTouch e) {
    }

    public void onTouchUp(LTouch e) {
    }

    public LTransition onTransition() {
        return null;
    }

    /** Draws the screen, then each component at its place. */
    public void createUI(LGraphics g) {
        draw(g);
        Canvas canvas = g.getCanvas();
        for (LPaper paper : components) {
            int count = canvas.save();
            canvas.translate(paper.getX(), paper.getY());
            paper.paint(g);
            canvas.restoreToCount(count);
        }
    }

    /** Called by the host with the View's touches. */
    public void onTouchEvent(MotionEvent event) {
        LTouch touch = new LTouch(event.getX(), event.getY());
        LPaper hit = null;
        for (LPaper paper : components) {
            if (paper.contains(touch.getX(), touch.getY())) {
                hit = paper;
            }
        }
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            if (hit != null) {
                hit.downClick();
            } else {
                onTouchDown(touch);
            }
            break;
        case MotionEvent.ACTION_MOVE:
            if (hit == null) {
                onTouchMove(touch);
            }
            break;
        case MotionEvent.ACTION_UP:
            if (hit != null) {
                hit.upClick();
            } else {
                onTouchUp(touch);
            }
            break;
        }
    }

    public void add(LPaper paper) {
        if (!components.contains(paper)) {
            components.add(paper);
        }
    }

    public void remove(LPaper paper) {
        components.remove(paper);
    }

    public void removeAll() {
        components.clear();
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getHalfWidth() {
        return width / 2;
    }

    public int getHalfHeight() {
        return height / 2;
    }

    public void setFPS(int fps) {
        LGameAndroid2DActivity.getHost().setFPS(fps);
    }

    public void setScreen(Screen screen) {
        LGameAndroid2DActivity.getHost().setScreen(screen);
    }

    public void runPreviousScreen() {
        LGameAndroid2DActivity.getHost().runPreviousScreen();
    }

    /** Called by the host each time the screen is set. */
    public final void load() {
        onLoad();
        onLoadComplete = true;
    }

    public boolean isOnLoadComplete() {
        return onLoadComplete;
    }
}
