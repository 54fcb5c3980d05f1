/*
 * Stand-in for the LGame engine for Android: an image from the app's assets, decoded by Android's
 * BitmapFactory.
 */
package org.loon.framework.android.game.core.graphics;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

import org.loon.framework.android.game.LGameAndroid2DActivity;

/**
 * Drops one leading slash, opens the rest as an asset, wraps any IOException in a
 * RuntimeException.
 */
public class LImage {

    private final Bitmap bitmap;

    private LImage(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public static LImage createImage(String path) {
        String name = path.startsWith("/") ? path.substring(1) : path;
        try (InputStream in = LGameAndroid2DActivity.getAssetManager().open(name)) {
            return new LImage(BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            throw new RuntimeException("LImage.createImage: " + path, e);
        }
    }

    public int getWidth() {
        return bitmap.getWidth();
    }

    public int getHeight() {
        return bitmap.getHeight();
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
