package com.garlevio.android.voicestorm.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformations for placeholder images.
 */
public class PlaybackCallback {

    private PlaybackCallback() {
    }

    /**
     * Paints every opaque pixel of the image in the given colour, keeping its alpha. Used to colour
     * the blank avatar of a user.
     */
    public static Transformation tint(final int color) {
        return new Transformation() {
            @Override
            public Bitmap transform(Bitmap source) {
                Bitmap tinted = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
                new Canvas(tinted).drawBitmap(source, 0, 0, paint);
                // Picasso's Transformation contract requires recycling the source when a different
                // bitmap is returned.
                source.recycle();
                return tinted;
            }

            @Override
            public String key() {
                // The colour goes into the key so that differently tinted copies are cached apart.
                return "tint" + Integer.toHexString(color);
            }
        };
    }
}
