/*
 * Stand-in for the LGame engine for Android: a font with the J2ME-style codes that the game passes
 * (size 8 small, 0 medium, 16 large; style 1 bold), measured by Android's Paint.
 */
package org.loon.framework.android.game.core.graphics;

import android.graphics.Paint;
import android.graphics.Typeface;

public class LFont {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private LFont(int style, int size) {
        paint.setTypeface(Typeface.defaultFromStyle((style & 1) != 0 ? Typeface.BOLD : Typeface.NORMAL));
        paint.setTextSize(size == 8 ? 16 : size == 16 ? 28 : 22);
    }

    public static LFont getDefaultFont() {
        return getFont(0, 0, 0);
    }

    public static LFont getFont(int face, int style, int size) {
        return new LFont(style, size);
    }

    /** The Paint that draws this font's text. */
    public Paint getPaint() {
        return paint;
    }

    public int getHeight() {
        Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
        return metrics.descent - metrics.ascent;
    }

    public int stringWidth(String text) {
        return (int) Math.ceil(paint.measureText(text));
    }
}
