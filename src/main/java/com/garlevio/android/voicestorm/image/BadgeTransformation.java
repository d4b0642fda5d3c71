package com.garlevio.android.voicestorm.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.Log;

import com.squareup.picasso.Transformation;

import java.util.HashMap;
import java.util.Map;

/**
 * Draws a 'badge' on images
 */
public abstract class BadgeTransformation implements Transformation {

    /**
     * Created lazily and keyed by provider name; an entry holding null is replaced on the next
     * lookup.
     */
    private static Map<Object, BadgeTransformation> providers;

    /**
     * Generates a {@link BadgeTransformation} for a provider.
     * Reuses an existing {@link BadgeTransformation} if one exists for the provider
     *
     * @param providerName name of the provider, e.g. 'Foursquare'
     * @return {@link BadgeTransformation} for the provider
     */
    public static BadgeTransformation forProvider(String providerName) {
        if (providers == null) {
            providers = new HashMap<>();
        } else if (providers.containsKey(providerName)) {
            BadgeTransformation value = providers.get(providerName);
            if (value != null) {
                return value;
            }
            Log.w("BadgeTransformation", "forProvider: null transformation for " + providerName);
        }
        BadgeTransformation val = new ProviderBadgeTransformation(providerName);
        providers.put(providerName, val);
        return val;
    }

    /**
     * Example: a 96x96 avatar with the provider scale 13/24 gives badgeSize = round(96*13/24) = 52
     * and new width = round(96+26) = 122, height 96. The badge then covers x 70..122 and y 44..96,
     * so half of it lies past the original right edge.
     */
    @Override
    public Bitmap transform(Bitmap avatarBitmap) {

        /*
          badgeSize = the width or height of the badge (they're the same)
         */
        int badgeSize = Math.round(Math.min(avatarBitmap.getWidth(), avatarBitmap.getHeight()) * getBadgeScale());

        /*
          Final Bitmap size will be original Bitmap width + half the badge (badge overhangs a bit)
         */
        int newBitmapWidth = Math.round(avatarBitmap.getWidth() + (badgeSize / 2f));
        int newBitmapHeight = avatarBitmap.getHeight();

        try {
            Bitmap newBitmap = Bitmap.createBitmap(newBitmapWidth, newBitmapHeight, avatarBitmap.getConfig());
            Canvas canvas = new Canvas(newBitmap);

            final Rect origBitmapBounds = new Rect(0, 0, avatarBitmap.getWidth(), avatarBitmap.getHeight());
            canvas.drawBitmap(avatarBitmap, null, origBitmapBounds, null);
            /*
              Use badgeSize as an offset to the right of the new Bitmap
             */
            final Rect badgeDrawBounds = new Rect(newBitmapWidth - badgeSize, newBitmapHeight - badgeSize, newBitmapWidth, newBitmapHeight);

            drawBadge(canvas, badgeDrawBounds);

            // Picasso's Transformation contract requires recycling the source when a different
            // bitmap is returned.
            avatarBitmap.recycle();

            return Bitmap.createBitmap(newBitmap);
        } catch (NullPointerException e) {
            Log.w("BadgeTransform Null", e.getMessage());
            return avatarBitmap;
        }
    }

    @Override
    public String key() {
        // Picasso uses key() in its cache keys, so subclasses whose output differs must override
        // it.
        return getClass().getSimpleName();
    }

    /**
     * Subclasses must implement this to draw the actual badge
     *
     * @param canvas to draw on
     * @param bounds to draw into
     */
    protected abstract void drawBadge(Canvas canvas, Rect bounds);

    /**
     * Scale used for the badge. Allows individual subclasses to override for special sizing.
     *
     * @return scale used for the badge
     */
    protected float getBadgeScale() {
        // 5/12 of the shorter side, e.g. 40 pixels for a 96-pixel avatar.
        return 5 / 12f;
    }

    /**
     * Draws a provider name in a 'badge'
     */
    private static class ProviderBadgeTransformation extends BadgeTransformation {

        /**
         * Paints are static, shared by every provider badge.
         */
        static TextPaint textPaint = new TextPaint();
        static TextPaint strokePaint;
        static TextPaint fillPaint;

        static {
            textPaint.setAntiAlias(true);
            textPaint.setLinearText(true);
            textPaint.setColor(Color.LTGRAY);
            // Text size is in raw pixels, independent of the badge size.
            textPaint.setTextSize(14);

            strokePaint = new TextPaint();
            strokePaint.setAntiAlias(true);
            strokePaint.setStrokeWidth(1);
            strokePaint.setColor(Color.LTGRAY);
            strokePaint.setStyle(Paint.Style.STROKE);

            fillPaint = new TextPaint();
            fillPaint.setAntiAlias(true);
            fillPaint.setColor(Color.WHITE);
            fillPaint.setStyle(Paint.Style.FILL);
        }

        String providerName;

        public ProviderBadgeTransformation(String providerName) {
            this.providerName = providerName;
        }

        @Override
        protected void drawBadge(Canvas canvas, Rect bounds) {
            // Bounds are square, so half the width is the radius of the inscribed circle.
            final int badgeRadius = bounds.width() / 2;
            // Draw Background Circle
            canvas.drawCircle(bounds.centerX(), bounds.centerY(), badgeRadius, fillPaint);
            // Draw Outer Border
            canvas.drawCircle(bounds.centerX(), bounds.centerY(), badgeRadius, strokePaint);

            final Rect fullTextBounds = new Rect();
            textPaint.getTextBounds(providerName, 0, providerName.length(), fullTextBounds);
            // Draw Centered Text
            final float textDrawLeft = bounds.left + (bounds.width() - fullTextBounds.width()) / 2;
            // The baseline sits so the measured text box is centred vertically, e.g. a 52-pixel
            // badge with 10-pixel-high text puts it 21 pixels above the bottom (integer division).
            final float textDrawBottom = bounds.bottom - (bounds.height() - fullTextBounds.height()) / 2;
            canvas.drawText(providerName, 0, providerName.length(),
                    textDrawLeft, textDrawBottom, textPaint);
        }

        @Override
        public String key() {
            // The provider name in the key keeps Picasso from reusing one provider's badged image
            // for another.
            return getClass().getSimpleName() + providerName;
        }

        @Override
        protected float getBadgeScale() {
            // 13/24 of the shorter side, larger than the default 5/12.
            return 13 / 24f;
        }
    }
}
