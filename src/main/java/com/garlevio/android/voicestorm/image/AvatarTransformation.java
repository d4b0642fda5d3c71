/*
 * Cuts the centred square out of the source bitmap and paints it through an anti-aliased, clamped
 * bitmap shader as a circle on a new ARGB_8888 bitmap, recycling the intermediate and source
 * bitmaps before returning it.
 */
package com.garlevio.android.voicestorm.image;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Crops an avatar to a circle, taken from the middle of the image.
 */
public class AvatarTransformation implements Transformation {

    private static AvatarTransformation defaultInstance;

    /**
     * @return the shared instance
     */
    public static AvatarTransformation getDefault() {
        if (defaultInstance == null) {
            defaultInstance = new AvatarTransformation();
        }
        return defaultInstance;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        // For a 300 by 200 image, size is 200 and the square starts at x 50, y 0.
        int size = Math.min(source.getWidth(), source.getHeight());
        Bitmap squared = Bitmap.createBitmap(source, (source.getWidth() - size) / 2, (source.getHeight() - size) / 2, size, size);
        Bitmap circle = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        float radius = size / 2f;
        new Canvas(circle).drawCircle(radius, radius, radius, paint);
        // createBitmap can hand back the source itself when the square is the whole image, so it
        // is recycled only once.
        if (squared != source) {
            squared.recycle();
        }
        source.recycle();
        return circle;
    }

    @Override
    public String key() {
        // Picasso adds this to its cache key; the circle has no parameters, so one fixed key suits
        // every use.
        return "avatar";
    }
}
