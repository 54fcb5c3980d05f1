/*
 * Tests BaseCanvas touch keys through an anonymous subclass that records every key event as text.
 * Keys are found by testing the touch point against each key's rectangle, and where two keys
 * overlap the one added later wins. Keys can be renumbered, removed one at a time or all together,
 * and their rectangles can be drawn in red on request.
 */
package com.dalremex.jelly.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.dalremex.jelly.main.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.loon.framework.android.game.core.graphics.device.LGraphics;
import org.loon.framework.android.game.core.timer.LTimerContext;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BaseCanvasTest {

    /** "down key index" and "up key index" of each touch a key takes. */
    private final List<String> events = new ArrayList<String>();

    /**
     * The system pause flag is static, so it is cleared here to stop a pause left by another test
     * from reaching this canvas.
     */
    private BaseCanvas canvas() {
        Robolectric.buildActivity(MainActivity.class).setup();
        BaseCanvas.setSystemPause(false);
        return new BaseCanvas() {
            public void draw(LGraphics g) {
            }

            public void alter(LTimerContext context) {
            }

            public void systemShow() {
            }

            public void initTag(byte tag) {
            }

            public void updateTouchKey() {
            }

            public void releaseTag(byte tag) {
            }

            // ArrayList.add returns true, so both handlers report every event as handled.
            public boolean eventUpPointKey(int key, int z) {
                return events.add("up " + key + " " + z);
            }

            public boolean eventDownPointKey(int key, int z) {
                return events.add("down " + key + " " + z);
            }
        };
    }

    /**
     * A tap is a down followed by an up at one point. In each event string the second number is
     * the key's slot, the index addKey returned, and the first number is the key's id.
     */
    private void touch(BaseCanvas canvas, int x, int y) {
        canvas.onTouchDown(new BaseCanvas.LTouch(x, y));
        canvas.onTouchUp(new BaseCanvas.LTouch(x, y));
    }

    @Test
    public void touchesGoToTheTopmostKeyUnderThem() {
        BaseCanvas canvas = canvas();
        assertEquals(0, canvas.addKey(7, 0, 0, 100, 100));
        assertEquals(1, canvas.addKey(8, 50, 50, 100, 100));
        touch(canvas, 10, 10);
        touch(canvas, 60, 60);
        // The point (200,200) lies outside both keys, so it adds no events.
        touch(canvas, 200, 200);
        assertEquals(List.of("down 7 0", "up 7 0", "down 8 1", "up 8 1"), events);
    }

    @Test
    public void keysCanBeChangedAndRemoved() {
        BaseCanvas canvas = canvas();
        canvas.addKey(7, 0, 0, 10, 10);
        canvas.addKey(8, 20, 0, 10, 10);
        canvas.addKey(9, 40, 0, 10, 10);
        // setKey(2, 3) gives slot 2 (key 9) the new id 3. removeKey(0) then drops key 7 and moves
        // the later keys down one slot, so key 8 reports slot 0, id 3 reports slot 1, and the
        // touch at 5,5 hits nothing.
        canvas.setKey(2, 3);
        canvas.removeKey(0);
        touch(canvas, 5, 5);
        touch(canvas, 25, 5);
        touch(canvas, 45, 5);
        assertEquals(List.of("down 8 0", "up 8 0", "down 3 1", "up 3 1"), events);
        events.clear();
        canvas.removeKeyAll();
        touch(canvas, 25, 5);
        assertTrue(events.isEmpty());
    }

    @Test
    public void keyRectsShowWhenAsked() {
        BaseCanvas canvas = canvas();
        canvas.addKey(1, 10, 10, 50, 50);
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        canvas.createUI(new LGraphics(new Canvas(bitmap)));
        // (10,30) lies on the left edge of the key at x 10, so it stays clear until
        // setShowKeyRect(true) draws the outline in red. (30,30), inside the key, stays clear,
        // which shows that only the border is drawn.
        assertEquals(0, bitmap.getPixel(10, 30));
        canvas.setShowKeyRect(true);
        canvas.createUI(new LGraphics(new Canvas(bitmap)));
        canvas.setShowKeyRect(false);
        assertEquals(0xFF0000, bitmap.getPixel(10, 30) & 0xFFFFFF);
        assertEquals(0, bitmap.getPixel(30, 30));
    }
}
