/*
 * Stand-in for the LGame engine for Android: drawing on an Android Canvas, with the J2ME anchors
 * that the game names (1 horizontal centre, 2 vertical centre, 4 left, 8 right, 16 top, 32
 * bottom; 0 is top-left).
 */
package org.loon.framework.android.game.core.graphics.device;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

import org.loon.framework.android.game.core.graphics.LFont;
import org.loon.framework.android.game.core.graphics.LImage;

/**
 * The constructor saves the canvas once, so setClip can restore that state and save it again,
 * replacing the clip rather than narrowing it. drawString and drawRegion turn the anchor into a
 * top-left corner: anchor 1|16 with width 40 at x 100 gives x 80.
 */
public class LGraphics {

    private final Canvas canvas;
    private final Paint paint = new Paint();
    private LFont font = LFont.getDefaultFont();
    private int clipX, clipY, clipWidth, clipHeight;

    public LGraphics(Canvas canvas) {
        this.canvas = canvas;
        canvas.save();
        clipWidth = canvas.getWidth();
        clipHeight = canvas.getHeight();
        setColor(0);
    }

    public Canvas getCanvas() {
        return canvas;
    }

    public void drawBitmap(Bitmap bitmap, Matrix matrix) {
        canvas.drawBitmap(bitmap, matrix, null);
    }

    public void drawBitmap(Bitmap bitmap, Rect src, Rect dst) {
        canvas.drawBitmap(bitmap, src, dst, null);
    }

    public void drawRegion(LImage image, int sx, int sy, int w, int h, int transform, int x, int y,
            int anchor) {
        x = anchorX(x, w, anchor);
        y = anchorY(y, h, anchor);
        canvas.drawBitmap(image.getBitmap(), new Rect(sx, sy, sx + w, sy + h),
                new Rect(x, y, x + w, y + h), null);
    }

    public void setColor(int rgb) {
        paint.setColor(0xFF000000 | rgb);
    }

    public void fillRect(int x, int y, int w, int h) {
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(x, y, x + w, y + h, paint);
    }

    public void drawRect(int x, int y, int w, int h) {
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(x, y, x + w, y + h, paint);
    }

    public void setFont(LFont font) {
        this.font = font;
    }

    public void drawString(String text, int x, int y, int anchor) {
        Paint textPaint = new Paint(font.getPaint());
        textPaint.setColor(paint.getColor());
        x = anchorX(x, font.stringWidth(text), anchor);
        y = anchorY(y, font.getHeight(), anchor);
        canvas.drawText(text, x, y - textPaint.getFontMetricsInt().ascent, textPaint);
    }

    public int getClipX() {
        return clipX;
    }

    public int getClipY() {
        return clipY;
    }

    public int getClipWidth() {
        return clipWidth;
    }

    public int getClipHeight() {
        return clipHeight;
    }

    /** Sets the clip anew, in place of the one before. */
    public void setClip(int x, int y, int w, int h) {
        canvas.restore();
        canvas.save();
        canvas.clipRect(x, y, x + w, y + h);
        clipX = x;
        clipY = y;
        clipWidth = w;
        clipHeight = h;
    }

    private static int anchorX(int x, int w, int anchor) {
        if ((anchor & 1) != 0) {
            return x - w / 2;
        }
        return (anchor & 8) != 0 ? x - w : x;
    }

    private static int anchorY(int y, int h, int anchor) {
        if ((anchor & 2) != 0) {
            return y - h / 2;
        }
        return (anchor & 32) != 0 ? y - h : y;
    }
}
