/*
 * Stand-in for the LGame engine for Android, which no registry serves: its activity, with only what
 * this game calls. It takes the game's size from the display, shows a View, runs the current
 * Screen's frames on the main Handler at the set FPS and passes the View's touches to that Screen.
 */
package org.loon.framework.android.game;

import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import java.util.LinkedList;

import org.loon.framework.android.game.core.graphics.Screen;
import org.loon.framework.android.game.core.graphics.device.LGraphics;
import org.loon.framework.android.game.core.timer.LTimerContext;

/**
 * onCreate stores the activity in a static field that Screen's fields and helpers read, so a
 * Screen can only be built once onCreate has run. The screens list acts as a stack: setScreen
 * moves a screen to its end and loads it, runPreviousScreen drops the last one but never the only
 * one, and onResume restarts the loop after onPause removed it.
 */
public abstract class LGameAndroid2DActivity extends Activity {

    private static LGameAndroid2DActivity host;

    private final LinkedList<Screen> screens = new LinkedList<Screen>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int width, height;
    private Bitmap frame;
    private Canvas frameCanvas;
    private View view;
    private long frameMillis = 1000 / 30;
    private long lastTime;

    private final Runnable loop = new Runnable() {
        @Override
        public void run() {
            long now = SystemClock.uptimeMillis();
            Screen screen = getScreen();
            if (screen != null) {
                screen.alter(new LTimerContext(now - lastTime));
                frameCanvas.drawColor(Color.BLACK);
                int count = frameCanvas.save();
                getScreen().createUI(new LGraphics(frameCanvas));
                frameCanvas.restoreToCount(count);
                view.invalidate();
            }
            lastTime = now;
            handler.postDelayed(this, frameMillis);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        host = this;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        width = metrics.widthPixels;
        height = metrics.heightPixels;
        frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        frameCanvas = new Canvas(frame);
        view = new View(this) {
            @Override
            protected void onDraw(Canvas canvas) {
                canvas.drawBitmap(frame, 0, 0, null);
            }

            @Override
            public boolean onTouchEvent(MotionEvent event) {
                Screen screen = getScreen();
                if (screen != null) {
                    screen.onTouchEvent(event);
                }
                return true;
            }
        };
        setContentView(view);
    }

    @Override
    protected void onResume() {
        super.onResume();
        lastTime = SystemClock.uptimeMillis();
        handler.removeCallbacks(loop);
        handler.post(loop);
    }

    @Override
    protected void onPause() {
        super.onPause();
        handler.removeCallbacks(loop);
    }

    public static LGameAndroid2DActivity getHost() {
        return host;
    }

    public static AssetManager getAssetManager() {
        return host.getAssets();
    }

    public int getGameWidth() {
        return width;
    }

    public int getGameHeight() {
        return height;
    }

    public Screen getScreen() {
        return screens.isEmpty() ? null : screens.getLast();
    }

    public void setScreen(Screen screen) {
        screens.remove(screen);
        screens.add(screen);
        screen.load();
    }

    public void runPreviousScreen() {
        if (screens.size() > 1) {
            screens.removeLast();
        }
    }

    public void setFPS(int fps) {
        frameMillis = 1000 / fps;
    }
}
