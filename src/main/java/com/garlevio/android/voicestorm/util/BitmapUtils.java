/*
 * Static helpers that decode, downsample, rotate, recolour and badge Android bitmaps. Sample-size
 * calculation can start from a URL, a stream or raw dimensions, and each path ends in
 * calculateInSampleSize, which picks a power-of-two divisor for BitmapFactory.
 * processImageForUpload chains several steps to produce a smaller, upright JPEG copy of an image:
 * it reads the file size and EXIF orientation, does a sampled decode, calls rotateBitmap and
 * writes the result. The other methods build new bitmaps through Canvas or Matrix and leave the
 * input to the caller, except rotateJpegBytes, which recycles the bitmaps it creates.
 */
package com.garlevio.android.voicestorm.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BitmapUtils {

    /**
     * Reads the image from the URL only to learn its dimensions. Reading the Location header sends
     * the request, and a single redirect found there is followed by opening a second connection to
     * that address. Any status other than 200 becomes an IOException, and the connection is
     * disconnected whether or not decoding succeeds.
     */
    public static int calculateSampleSizeFromUrl(String url, int reqWidth, int reqHeight) throws IOException {
        URL imageUrl = new URL(url);
        HttpURLConnection httpUrlConnection = (HttpURLConnection) imageUrl.openConnection();
        String newUrl = httpUrlConnection.getHeaderField("Location");
        if (newUrl != null) {
            httpUrlConnection.disconnect();
            httpUrlConnection = (HttpURLConnection) new URL(newUrl).openConnection();
        }

        InputStream inputStream = null;
        try {
            if (httpUrlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                inputStream = httpUrlConnection.getInputStream();
            } else {
                throw new IOException("Unexpected HTTP response code " + httpUrlConnection.getResponseCode());
            }

            return calculateSampleSizeFromStream(inputStream, reqWidth, reqHeight);
        } finally {
            httpUrlConnection.disconnect();
        }

    }

    /**
     * Only the bounds are decoded, so no pixel memory is allocated. The stream is always closed,
     * even if decoding throws. If the data cannot be decoded, outWidth and outHeight stay -1 and
     * those values are passed on.
     */
    public static int calculateSampleSizeFromStream(InputStream inputStream, int reqWidth, int reqHeight) throws IOException {
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try {
            BitmapFactory.decodeStream(inputStream, null, options);
        } finally {
            inputStream.close();
        }

        // Calculate inSampleSize
        return calculateInSampleSize(options.outWidth, options.outHeight, reqWidth, reqHeight);
    }

    /**
     * Returns the largest power of two that still leaves the downsampled image at least reqWidth
     * by reqHeight. A non-positive reqWidth disables sampling and returns 1, and a non-positive
     * reqHeight is derived from reqWidth using the raw aspect ratio. Example: 4000x3000 with
     * reqWidth 1000 and reqHeight 0 gives reqHeight 750. The loop doubles to 2 (2000x1500) and
     * then to 4 (1000x750), and stops because 500 is below 1000, so it returns 4.
     */
    public static int calculateInSampleSize(int rawWidth, int rawHeight,
                                            int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int width = rawWidth;
        final int height = rawHeight;
        int inSampleSize = 1;
        if(reqWidth <= 0) {
            return 1;
        }
        if(reqHeight <= 0) {
            reqHeight = Math.round((float)height / width * reqWidth);
        }

        // An image already smaller than the request in either dimension is never sampled down.
        if (width >= reqWidth && height >= reqHeight) {
            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width
            while (reqWidth <= width / (inSampleSize * 2) &&
                    reqHeight <= height / (inSampleSize * 2)) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Rotates about the centre. Bitmap.createBitmap sizes the result to the rotated bounds, so a
     * 90 or 270 degree turn swaps width and height. The source bitmap is not recycled here.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int angle) {
        int w   = bitmap.getWidth();
        int h   = bitmap.getHeight();

        Matrix m    = new Matrix();
        m.setRotate( angle, w / 2.0f, h / 2.0f );

        return Bitmap.createBitmap( bitmap, 0, 0, w, h, m, false );
    }

    /**
     * Decodes, rotates and re-encodes the JPEG data at quality 80, and returns null when
     * compression reports failure.
     */
    public static byte[] rotateJpegBytes(byte[] jpegBytes, int angle) {
        byte[] rotatedBytes = null;

        // Convert jpegBytes to Bitmap
        Bitmap bitmap = BitmapFactory.decodeByteArray(jpegBytes, 0, jpegBytes.length, null);

        // Rotate bitmap
        int w   = bitmap.getWidth();
        int h   = bitmap.getHeight();
        Matrix m    = new Matrix();
        m.setRotate( angle, w / 2.0f, h / 2.0f );
        Bitmap rotatedBitmap = Bitmap.createBitmap( bitmap, 0, 0, w, h, m, false );
        // createBitmap can return the source itself when the matrix leaves it unchanged, so the
        // source is recycled only when a new bitmap was made.
        if (rotatedBitmap != bitmap) {
            bitmap.recycle();
        }

        // Convert rotated bitmap to jpegBytes
        int outLength = jpegBytes.length;
        ByteArrayOutputStream baos = new ByteArrayOutputStream(outLength);
        if (rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos)) {
            rotatedBytes = baos.toByteArray();
            rotatedBitmap.recycle();
        }

        return rotatedBytes;
    }


    /**
     * A BitmapDrawable hands back its own bitmap, so the caller shares it. Any other drawable is
     * rendered at its intrinsic size into a new ARGB_8888 bitmap.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable)drawable).getBitmap();
        }

        Bitmap bitmap = Bitmap.createBitmap(
                drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }

    /**
     * Returns the file URI of a processed copy, the original URI when no scaling or rotation is
     * needed, or null after an IOException.
     */
    public static Uri processImageForUpload(Context context, Uri originalUri, int maxBytes) {
        Uri photoUri = null;
        try {
            long originalFileSize = IoUtils.getFileSize(context, originalUri);
            Log.i("BitmapUtils", "processImageForUpload: " + originalFileSize);

            // Picks a power-of-two sample size, assuming the encoded size shrinks with the square
            // of the scale. Example: 3,000,000 bytes with maxBytes 1,000,000 moves to scale 2,
            // then 3,000,000 / 4 = 750,000 ends the loop at scale 2.
            int scale = 1;
            while ((originalFileSize / (scale * scale)) >= maxBytes) {
                scale *= 2;
            }

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = scale;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            options.inJustDecodeBounds = false;
            // Density scaling is turned off so that inSampleSize alone sets the decoded size.
            options.inTargetDensity = 0;
            options.inScaled = false;

            // This step is used to find the orientation of the bitmap
            InputStream iStream = IoUtils.openInputStream(context, originalUri);
            int orientation = IoUtils.getExifOrientation(iStream);
            IoUtils.closeQuietly(iStream);


            if (scale == 1 && orientation == 0) {
                // We can skip processing now!
                return originalUri;
            }

            // The stream is opened again because reading the EXIF data consumed the first one.
            iStream = IoUtils.openInputStream(context, originalUri);
            Bitmap decodedBitmap = BitmapFactory.decodeStream(iStream, null, options);
            IoUtils.closeQuietly(iStream);

            Bitmap processedBitmap = rotateBitmap(decodedBitmap, orientation);

            // Write the processed image to a new file
            File outFile = IoUtils.createPhotoFile();
            // The output file is overwritten rather than appended to, and the image is written as
            // JPEG at quality 80.
            FileOutputStream fouts = new FileOutputStream(outFile, false);
            processedBitmap.compress(Bitmap.CompressFormat.JPEG, 80, fouts);
            fouts.flush();
            IoUtils.closeQuietly(fouts);
            photoUri = Uri.fromFile(outFile);

            if (outFile.exists()) {
                Log.i("BitmapUtils", "processImageForUpload: " + outFile.length() + " bytes, " + outFile);
            }
        } catch (IOException ioex) {
            Log.e("BitmapUtils", "java.io.IOException", ioex);
        }

        return photoUri;
    }


    /**
     * Lets callers supply the badge. getScale gives the badge size as a fraction of the bitmap's
     * shorter side, and drawBadge paints into the square it is given at the bottom-right of the
     * widened canvas.
     */
    public interface BadgeTransform {
        public float getScale();
        public void drawBadge(Canvas canvas, Rect badgeRect);
    }

    /**
     * A null config falls back to ARGB_8888. The colour is painted first so that it shows through
     * the source's transparent pixels.
     */
    @NonNull
    public static Bitmap withBackgroundColor(@NonNull Bitmap bitmap, int color) {
        Bitmap bitmapWithBackground;

        Bitmap.Config config = bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888;
        bitmapWithBackground = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), config);
        Canvas canvas = new Canvas(bitmapWithBackground);

        canvas.drawColor(color);
        canvas.drawBitmap(bitmap, 0, 0, new Paint());
        return bitmapWithBackground;
    }

    /**
     * Widens the canvas by half the badge size so the badge overhangs the right edge. Example: a
     * 200x100 bitmap with scale 0.4 gives badgeSize 40, a 220x100 canvas and a badge square from
     * (180,60) to (220,100). A NullPointerException while building it is logged and the unbadged
     * input is returned.
     */
    public static Bitmap applyBadge(Bitmap bitmap, BadgeTransform badgeTransformation) {
        int badgeSize = Math.round(Math.min(bitmap.getWidth(), bitmap.getHeight()) * badgeTransformation.getScale());
        int combinedWidth = Math.round(bitmap.getWidth() + badgeSize / 2.0f);
        int combinedHeight = bitmap.getHeight();
        try {
           Bitmap combinedBitmap = Bitmap.createBitmap(combinedWidth, combinedHeight, bitmap.getConfig());

           Canvas canvas = new Canvas(combinedBitmap);
           canvas.drawBitmap(bitmap, null, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), null);
           badgeTransformation.drawBadge(canvas, new Rect(combinedWidth - badgeSize, combinedHeight - badgeSize, combinedWidth, combinedHeight));
           return Bitmap.createBitmap(combinedBitmap);
        } catch (NullPointerException e) {
            Log.w("BadgeTransform Null", e.getMessage());
        }

        return bitmap;
    }
}
