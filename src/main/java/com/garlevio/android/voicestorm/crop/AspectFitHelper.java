/*
 * Scales a bitmap's size down to fit inside a view while keeping its aspect ratio, never scaling
 * it up, and returns the centered rectangle it would occupy in the view's coordinates.
 */
package com.garlevio.android.voicestorm.crop;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;

public class AspectFitHelper {
    public static Rect getFittedRect(Bitmap bitmap, View container) {
        return computeFittedRect(bitmap.getWidth(), bitmap.getHeight(), container.getWidth(), container.getHeight());
    }

    private static Rect computeFittedRect(int bitmapWidth, int bitmapHeight, int containerWidth, int containerHeight) {
        // A scalar is finite only when the container is smaller than the bitmap on that axis, and
        // the smaller scalar marks the axis that limits the fit.
        double xScalar = containerWidth < bitmapWidth ? (double) containerWidth / (double) bitmapWidth : Double.POSITIVE_INFINITY;
        double yScalar = containerHeight < bitmapHeight ? (double) containerHeight / (double) bitmapHeight : Double.POSITIVE_INFINITY;
        double width, height;
        if (xScalar == Double.POSITIVE_INFINITY && yScalar == Double.POSITIVE_INFINITY) {
            width = bitmapWidth;
            height = bitmapHeight;
        } else if (xScalar <= yScalar) {
            width = containerWidth;
            height = bitmapHeight * width / bitmapWidth;
        } else {
            height = containerHeight;
            width = bitmapWidth * height / bitmapHeight;
        }

        int xOffset = 0, yOffset = 0;
        if (width == containerWidth) {
            yOffset = (int) Math.round((containerHeight - height) / 2);
        } else if (height == containerHeight) {
            xOffset = (int) Math.round((containerWidth - width) / 2);
        } else {
            xOffset = (int) Math.round((containerWidth - width) / 2);
            yOffset = (int) Math.round((containerHeight - height) / 2);
        }
        // Sizes are rounded up so that a fractional edge is still covered.
        return new Rect(xOffset, yOffset, xOffset + (int) Math.ceil(width), yOffset + (int) Math.ceil(height));
    }
}
