/*
 * Tests CTool's helpers: cutting text with an ellipsis, replacing substrings by case and by
 * occurrence, splitting, bounded random numbers, collision of rectangles and points, digit arrays,
 * key masks, the image cache and reading class-path resources. Only the image test launches
 * MainActivity first.
 */
package com.dalremex.jelly.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.dalremex.jelly.main.MainActivity;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.loon.framework.android.game.core.graphics.LFont;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CToolTest {

    @Test
    public void replaceCutsWideTextWithAnEllipsis() {
        LFont font = CTool.MEDIUM;
        String text = "abcdefghijklmnop";
        // Text narrower than the limit comes back as the very same object. At the width of eight
        // letters, the result is a non-empty prefix of fewer than eight letters followed by "...".
        assertSame(text, CTool.replace(text, font.stringWidth(text) + 1, "...", font));
        String cut = CTool.replace(text, font.stringWidth("abcdefgh"), "...", font);
        assertTrue(cut.endsWith("..."));
        String kept = cut.substring(0, cut.length() - 3);
        assertTrue(kept.length() > 0 && kept.length() < 8);
        assertTrue(text.startsWith(kept));
    }

    @Test
    public void replaceStringReplacesAllOrTheNth() {
        // The fourth argument sets case-insensitive matching: false replaces only "x", while true
        // also replaces "X". The five-argument form replaces only the occurrence at that
        // zero-based count; for example, 1 turns the second "-" of "a-b-c-d" into "+". A count
        // past the last match leaves the text unchanged, and null text gives null.
        assertEquals("a+b+c", CTool.replaceString("a-b-c", "-", "+", false));
        assertEquals("a_bXc", CTool.replaceString("axbXc", "x", "_", false));
        assertEquals("a_b_c", CTool.replaceString("axbXc", "x", "_", true));
        assertEquals("a-b+c-d", CTool.replaceString("a-b-c-d", "-", "+", false, 1));
        assertEquals("axb_cxd", CTool.replaceString("axbXcxd", "x", "_", true, 1));
        assertEquals("a-b", CTool.replaceString("a-b", "-", "+", false, 3));
        assertNull(CTool.replaceString(null, "-", "+", false));
    }

    @Test
    public void splitDropsOnlyTheEmptyTail() {
        // Empty pieces between separators are kept, but a trailing empty piece is dropped.
        // Separators may be several characters long, and an empty input gives null rather than an
        // empty array.
        assertArrayEquals(new String[] { "a", "", "bc" }, CTool.split("a,,bc", ","));
        assertArrayEquals(new String[] { "a", "b" }, CTool.split("a::b::", "::"));
        assertNull(CTool.split("", ","));
    }

    @Test
    public void randomStaysInItsRange() {
        boolean low = false, high = false;
        for (int i = 0; i < 500; i++) {
            // Both bounds are inclusive, and 500 draws are used to see each end of 3..5 turn up.
            // Equal bounds return that value, and a reversed range or a negative lower bound
            // throws IllegalArgumentException.
            int r = CTool.getRandomAbs(3, 5);
            assertTrue(r >= 3 && r <= 5);
            low |= r == 3;
            high |= r == 5;
        }
        assertTrue(low && high);
        assertEquals(7, CTool.getRandomAbs(7, 7));
        assertThrows(IllegalArgumentException.class, () -> CTool.getRandomAbs(5, 3));
        assertThrows(IllegalArgumentException.class, () -> CTool.getRandomAbs(-1, 3));
    }

    @Test
    public void collisionOfRectsAndPoints() {
        // Rectangles are {x, y, width, height}, and touching edges count as a hit: {0,0,10,10} and
        // {10,10,5,5} share the point (10,10), while a rectangle starting at x 11 misses. A null
        // rectangle never hits. The point form counts edges too: x 15 is the right edge of
        // {10,10,5,5}, while x 9 is outside it.
        assertTrue(CTool.collision(new int[] { 0, 0, 10, 10 }, new int[] { 5, 5, 10, 10 }));
        assertTrue(CTool.collision(new int[] { 0, 0, 10, 10 }, new int[] { 10, 10, 5, 5 }));
        assertFalse(CTool.collision(new int[] { 0, 0, 10, 10 }, new int[] { 11, 0, 5, 5 }));
        assertFalse(CTool.collision(null, new int[] { 0, 0, 1, 1 }));
        assertTrue(CTool.collision(new int[] { 10, 10, 5, 5 }, 15, 10));
        assertFalse(CTool.collision(new int[] { 10, 10, 5, 5 }, 9, 12));
    }

    @Test
    public void intToBytesGivesDigitsAndAMinusSign() {
        // Each decimal digit becomes one element, most significant first, and a negative value
        // starts with the marker 10; for example, -42 gives {10,4,2}.
        assertArrayEquals(new int[] { 3, 0, 5 }, CTool.IntToBytes(305));
        assertArrayEquals(new int[] { 0 }, CTool.IntToBytes(0));
        assertArrayEquals(new int[] { 10, 4, 2 }, CTool.IntToBytes(-42));
    }

    @Test
    public void keyMasks() {
        // 6 (binary 110) contains the mask bit 2, while 4 (binary 100) does not.
        assertTrue(CTool.isKeyP(6, 2));
        assertFalse(CTool.isKeyP(4, 2));
    }

    @Test
    public void imagesAreCachedUntilCleared() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // getImage returns the same object for a path until ClearImg empties the cache; after that
        // the image is loaded afresh. The width check shows that the reload gives the 56-pixel
        // asset.
        assertSame(CTool.getImage("/elements/e3.png"), CTool.getImage("/elements/e3.png"));
        Object first = CTool.getImage("load.png");
        CTool.ClearImg();
        assertNotSame(first, CTool.getImage("load.png"));
        assertEquals(56, CTool.getImage("/elements/e3.png").getWidth());
    }

    @Test
    public void classPathResourcesAreFoundAndRead() {
        // Paths are looked up on the class path, and a missing path or null gives false.
        assertTrue(CTool.exists("/ctool.txt"));
        assertFalse(CTool.exists("/missing.txt"));
        assertFalse(CTool.exists(null));
        assertEquals("jelly\n", new String(CTool.getResource("/ctool.txt"), StandardCharsets.UTF_8));
        assertArrayEquals(new byte[] { 1, 2 },
                CTool.getResource(new ByteArrayInputStream(new byte[] { 1, 2 })));
        // The stream yields one byte and then throws. A third read fails the test, so getResource
        // has to stop at the first IOException and report it as a RuntimeException.
        InputStream failing = new InputStream() {
            int reads;

            @Override
            public int read() throws IOException {
                if (++reads > 2) {
                    throw new AssertionError("read on after the stream failed");
                }
                if (reads == 1) {
                    return 7;
                }
                throw new IOException("gone");
            }
        };
        assertThrows(RuntimeException.class, () -> CTool.getResource(failing));
    }
}
