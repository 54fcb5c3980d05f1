/*
 * Tests StringLayout's wrapping, paging, alignment and typing effects by drawing white text into a
 * 300x300 bitmap and measuring where pixels land. The usual box sits at (20,10), is as wide as
 * five "a" characters and is two rows high. A row is the font height plus the 4-pixel gap.
 */
package com.dalremex.jelly.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.loon.framework.android.game.core.graphics.LFont;
import org.loon.framework.android.game.core.graphics.device.LGraphics;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StringLayoutTest {

    private static final int X = 20, Y = 10, GAP = 4;

    private final LFont font = LFont.getDefaultFont();
    private final int row = font.getHeight() + GAP;
    private final int width = font.stringWidth("aaaaa");
    private final StringLayout layout = new StringLayout();
    private final Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
    private final LGraphics g = new LGraphics(new Canvas(bitmap));

    /** Four lines, "aaaa", "aaaa", "aa" and "bb", in a box two rows high. */
    private void init() {
        // A width of exactly five a's holds only four per line, so ten a's wrap as 4, 4 and 2, and
        // the newline puts "bb" on a fourth line.
        layout.init("aaaaaaaaaa\nbb", font, X, Y, width, 2 * row, GAP);
        layout.setFontColor(0xFFFFFF);
    }

    /** {min x, max x, max y} of what is drawn, or min x 300 when nothing is. */
    private int[] drawn() {
        int[] box = { 300, -1, -1 };
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                if (bitmap.getPixel(x, y) != 0) {
                    box[0] = Math.min(box[0], x);
                    box[1] = Math.max(box[1], x);
                    box[2] = Math.max(box[2], y);
                }
            }
        }
        return box;
    }

    @Test
    public void textWrapsAtTheWidthAndAtNewLines() {
        assertEquals(Arrays.asList("aaaa", "aaaa", "aa", "bb"),
                layout.init("aaaaaaaaaa\nbb", font, X, Y, width, 2 * row, GAP));
        assertEquals(3, layout.getlineCount());
        assertEquals(2, layout.getPageLine());
        // Empty text gives an empty list of lines.
        assertEquals(0, layout.init("", font, X, Y, width, 2 * row, GAP).size());
    }

    @Test
    public void nextAndPrevPageUntilTheLastPageIsFull() {
        init();
        assertFalse(layout.hasPrev());
        layout.next();
        layout.next();
        assertEquals(2, layout.getcurrLine());
        assertFalse(layout.hasNext());
        layout.next();
        assertEquals(2, layout.getcurrLine());
        assertTrue(layout.isPlayOver());
        layout.prev();
        assertEquals(1, layout.getcurrLine());
    }

    @Test
    public void drawingStaysInTheBoxAndGivesTheClipBack() {
        init();
        // The clip is set first so the test can check that draw restores it. Every lit pixel must
        // fall within the box's width and its first two rows, and the text must start within 2
        // pixels of the left edge.
        g.setClip(5, 5, 250, 250);
        layout.draw(g);
        assertEquals(5, g.getClipX());
        assertEquals(250, g.getClipHeight());
        int[] box = drawn();
        assertTrue(box[0] >= X && box[1] < X + width && box[2] < Y + 2 * row);
        assertTrue(box[0] <= X + 2);
    }

    @Test
    public void alignmentPlacesTheLine() {
        layout.init("bb", font, X, Y, 200, row, GAP);
        layout.setFontColor(0xFFFFFF);
        layout.setAlignment(StringLayout.A_Right);
        layout.draw(g);
        int[] right = drawn();
        // In a 200-wide box, right alignment ends the text within 5 pixels of x 220, and middle
        // alignment centres it within 2 pixels of x 120. The bitmap is erased between the two
        // draws so only the second is measured.
        assertTrue(right[1] <= X + 200 && right[1] >= X + 195);
        bitmap.eraseColor(0);
        layout.setAlignment(StringLayout.A_Middle);
        layout.draw(g);
        int[] middle = drawn();
        assertTrue(Math.abs((middle[0] + middle[1]) / 2 - (X + 100)) <= 2);
    }

    @Test
    public void printWordByWordRevealsTheLineAGlyphAFrame() {
        init();
        layout.setEffect(StringLayout.E_PrintWord);
        // After two draws, word-by-word printing has shown less than the width of one 九 glyph, all
        // above the second row, and playing is not yet over.
        layout.draw(g);
        layout.draw(g);
        int[] box = drawn();
        assertTrue(box[1] < X + font.stringWidth("九"));
        assertTrue(box[2] < Y + row);
        assertFalse(layout.isPlayOver());
    }

    @Test
    public void printRowByRowScrollsOnlyOnAutoPlay() {
        init();
        layout.setEffect(StringLayout.E_PrintRow);
        for (int i = 0; i < 20; i++) {
            layout.draw(g);
        }
        assertEquals(0, layout.getcurrLine());
        assertFalse(layout.isPlayOver());

        init();
        layout.setEffect(StringLayout.E_PrintRow);
        layout.setAutoPlay(true);
        for (int i = 0; i < 20; i++) {
            layout.draw(g);
        }
        assertEquals(2, layout.getcurrLine());
        assertTrue(layout.isPlayOver());
    }
}
