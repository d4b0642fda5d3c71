/*
 * Groups file and stream helpers for media capture and upload: creating uniquely named photo and
 * video files in public storage, telling the media scanner about them, classifying Uris by scheme,
 * measuring and opening content or file Uris, reading image bytes rotated by their stored
 * orientation, and sending a stream to an HTTPS URL with PUT while reporting percent progress.
 * Orientation comes from the MediaStore column for content Uris and from EXIF for file paths; both
 * feed readAndRotate. Streams are closed through closeQuietly, so a failed close is only logged.
 */
package com.garlevio.android.voicestorm.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.support.media.ExifInterface;
import android.text.TextUtils;
import android.util.Log;

import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.dsapi.v1.DsApiUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;

public class IoUtils {
    private static final String logTag = "com.garlevio.android.voicestorm.j.i";

    public static File createPhotoFile() throws IOException {
        // The timestamp goes down to milliseconds, and createTempFile adds its own unique part
        // between prefix and suffix, so two captures in the same second still get distinct names.
        String timeStamp = new SimpleDateFormat("yyyyMMdd-HHmmss-SSS", Locale.getDefault()).format(new Date());
        String imageFileName = "vs-photo-" + timeStamp;
        return createTempFileIn(Environment.DIRECTORY_PICTURES, imageFileName, ".jpg");
    }

    public static File createVideoFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd-HHmmss-SSS", Locale.getDefault()).format(new Date());
        String videoFileName = "vs-video-" + timeStamp;
        return createTempFileIn(Environment.DIRECTORY_MOVIES, videoFileName, ".mp4");
    }

    /**
     * Returns null rather than throwing when the public directory is missing and cannot be
     * created; otherwise createTempFile makes an empty file there and any IOException it raises
     * propagates.
     */
    public static File createTempFileIn(String directory, String prefix, String suffix) throws IOException {
        File path = Environment.getExternalStoragePublicDirectory(directory);

        if (!path.exists()) {
            if (!path.mkdirs()) {
                return null;
            }
        }

        return File.createTempFile(prefix, suffix, path);
    }

    public static void broadcastMediaScan(Activity activity, Uri fileUri) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScanIntent.setData(fileUri);
        activity.sendBroadcast(mediaScanIntent);
    }

    public static void scanFile(Context context, File file) {
        // Scans the absolute path directly; the null MIME type leaves the type to the scanner, and
        // with no listener the caller is never told when the scan ends.
        MediaScannerConnection.scanFile(
                context,
                new String[]{file.getAbsolutePath()},
                null /* mimeType */,
                null /* OnScanCompletedListener */
        );
    }

    /**
     * Lowercase schemes checked by isHttpScheme; input is lowercased with Locale.US first, so
     * "HTTPS" also matches, while null or empty is rejected.
     */
    private static List<String> schemes = Arrays.asList("http", "https");

    public static boolean isHttpScheme(String scheme) {
        return !TextUtils.isEmpty(scheme) && schemes.contains(scheme.toLowerCase(Locale.US));
    }

    public static boolean isHttpUri(Uri uri) {
        // A Uri without a scheme yields null here, which isHttpScheme treats as not HTTP.
        return isHttpScheme(uri.getScheme());
    }

    public static boolean isContentUri(Uri uri) {
        return "content".equalsIgnoreCase(uri.getScheme());
    }

    public static boolean isFileUri(Uri uri) {
        return "file".equalsIgnoreCase(uri.getScheme());
    }

    @NonNull
    public static String getFileProviderAuthority() {
        // The authority is derived from the running app's package name plus a fixed suffix.
        return VoiceStormApp.getInstance().getPackageName() + ".fileprovider";
    }

    @Nullable
    public static String getFileExtension(String path) {
        if (!TextUtils.isEmpty(path)) {
            // Text after the last dot is returned, so "clip.final.mp4" gives "mp4"; a path ending
            // in a dot or with no dot gives null.
            int index = path.lastIndexOf('.');
            if (index >= 0) {
                String extension = path.substring(index + 1);
                if (!TextUtils.isEmpty(extension)) {
                    return extension;
                }
            }
        }
        return null;
    }

    public static long getFileSize(Context context, Uri uri) {
        // Content Uris use the provider's size column; a file Uri uses the file length, with 0 for
        // a missing file and for any other scheme.
        if (isContentUri(uri)) {
            return getContentSize(context, uri);
        } else if (isFileUri(uri)) {
            String path = uri.getPath();
            File file = new File(path);
            return file.exists() ? file.length() : 0;
        }
        return 0;
    }

    public static long getContentSize(Context context, Uri uri) {
        // Stays -1 when the query or column lookup throws, unlike the 0 that getFileSize returns
        // for other failures; a null cursor falls back to reading the Uri path as a local file.
        long fileSize = -1;
        Cursor cursor = null;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            cursor = contentResolver.query(uri, null, null, null, null);

            if (cursor != null) {
                cursor.moveToFirst();
                // Throws when the provider has no size column, which lands in the catch below and
                // leaves the result at -1; the cursor is still closed in finally.
                int sizeIndex = cursor.getColumnIndexOrThrow(OpenableColumns.SIZE);
                fileSize = cursor.getLong(sizeIndex);
                Log.d(logTag, "getFileSize: cursor returns " + fileSize);
            } else {
                File file = new File(uri.getPath());
                fileSize = file.length();
                Log.d(logTag, "getFileSize: path file returns " + fileSize);
            }
        } catch (Exception error) {
            Log.e(logTag, "Exception", error);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return fileSize;
    }

    /**
     * Returns null for unsupported schemes or a missing file; a returned stream belongs to the
     * caller, who must close it.
     */
    public static InputStream openInputStream(Context context, Uri uri) {
        try {
            if (isContentUri(uri)) {
                ContentResolver contentResolver = context.getContentResolver();
                return contentResolver.openInputStream(uri);
            } else if (isFileUri(uri)) {
                return new FileInputStream(uri.getPath());
            } else {
                Log.w("IOUtils", "getInputStream: unable to process Uri: " + uri);
            }
        } catch (FileNotFoundException error) {
            Log.e(logTag, "java.io.FileNotFoundException", error);
        }
        return null;
    }

    // read the content at the uri and rotate it by its stored orientation
    @WorkerThread
    public static byte[] readUriBytes(Context context, Uri uri) {
        InputStream inputStream = null;
        try {
            ContentResolver resolver = context.getContentResolver();
            inputStream = resolver.openInputStream(uri);
            // The MediaStore orientation is looked up with a separate query, not from the stream;
            // the stream is closed in finally whether or not reading succeeds, and read failures
            // return null.
            int orientation = IoUtils.getImageOrientation(context, uri);
            return readAndRotate(inputStream, orientation);
        } catch (IOException error) {
            Log.e(logTag, "IOException", error);
        } finally {
            closeQuietly(inputStream);
        }

        return null;
    }

    @WorkerThread
    public static byte[] readFileBytes(Context context, String path) {
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(path);
            // EXIF is parsed from the path independently of the open stream; a read or parse
            // failure on either is logged and returns null.
            int orientation = IoUtils.getFileOrientation(path);
            return readAndRotate(inputStream, orientation);
        } catch (FileNotFoundException error) {
            Log.e(logTag, "getFileBytes: FileNotFoundException", error);
        } catch (IOException error) {
            Log.e(logTag, "getFileBytes: IOException", error);
        } finally {
            closeQuietly(inputStream);
        }

        return null;
    }

    public static int getExifOrientation(InputStream inputStream) {
        // Starts at 0 so an unreadable stream counts as an upright image.
        int orientation = 0;
        try {
            ExifInterface exif = new ExifInterface(inputStream);
            orientation = getOrientationDegrees(exif);
        } catch (IOException error) {
            Log.e("", "java.io.IOException", error);
        }
        return orientation;
    }

    public static int getImageOrientation(Context context, Uri uri) {
        // This column already holds degrees, so no EXIF mapping is needed; a missing column or an
        // empty result leaves the rotation at 0.
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.ORIENTATION}, null, null, null);
        int rotation = 0;
        if (cursor != null) {
            int columnIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.ORIENTATION);
            if (columnIndex >= 0 && cursor.moveToFirst()) {
                rotation = cursor.getInt(columnIndex);
            }
            cursor.close();
        }
        return rotation;
    }

    public static int getFileOrientation(String path) throws IOException {
        // Unlike getExifOrientation, a failure to read the file propagates as IOException.
        ExifInterface exif = new ExifInterface(path);
        return getOrientationDegrees(exif);
    }

    public static int getOrientationDegrees(ExifInterface exif) {
        // A missing tag defaults to ORIENTATION_NORMAL. Mirrored or transposed values are logged and
        // treated as 0.
        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        switch (orientation) {
            case ExifInterface.ORIENTATION_NORMAL:
                return 0;
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
        }
        Log.e(logTag, "unhandled EXIF orientation: " + orientation);
        return 0;
    }

    public static byte[] readAndRotate(InputStream inputStream, int orientation) throws IOException {
        byte[] bytes = DsApiUtils.readStream(inputStream);
        // Rotation is skipped for null or empty data and for orientation 0, so upright images come
        // back exactly as read.
        if (bytes != null && bytes.length > 0 && orientation != 0) {
            try {
                return BitmapUtils.rotateJpegBytes(bytes, orientation);
            } catch (OutOfMemoryError error) {
                Log.e(logTag, "OutOfMemoryError", error);
            }
        }
        return bytes;
    }

    /**
     * Null is ignored and a failed close is logged rather than thrown, so it can sit in finally
     * blocks without hiding the main exception.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                Log.e("IOUtils", "IOException in closeSafely()", e);
            }
        }
    }

    /**
     * Receives the share of length written so far, as a whole percent, after each chunk.
     */
    public interface ProgressListener {
        void onProgress(int percent);
    }

    @WorkerThread
    public static boolean uploadFile(InputStream inputStream, String path, String mimeType, long length, ProgressListener progressListener) throws IOException {
        URL url = new URL(path);
        HttpsURLConnection uploadConnection = (HttpsURLConnection) url.openConnection();
        uploadConnection.setRequestMethod("PUT");
        uploadConnection.setRequestProperty("Content-Type", mimeType);
        uploadConnection.setRequestProperty("Content-Length", String.valueOf(length));
        // Fixed-length streaming sends the body without buffering it all, and the stream must
        // supply exactly length bytes for the request to complete.
        uploadConnection.setFixedLengthStreamingMode(length);
        uploadConnection.setDoOutput(true);
        OutputStream os = null;
        try {
            os = uploadConnection.getOutputStream();

            byte[] buffer = new byte[64 * 1024];
            int read;
            int responseCode;
            long total = 0;
            while ((read = inputStream.read(buffer)) != -1) {
                os.write(buffer, 0, read);
                total += read;
                // total is a long, so total * 100 cannot overflow int; with length 200000 the
                // first 65536-byte chunk gives 6553600 / 200000 = 32 percent.
                int percent = (int) ((total * 100) / length);
                if (progressListener != null) {
                    progressListener.onProgress(percent);
                }
            }

            // Reading the response code completes the request; only 200, 201 and 202 count as
            // success, and any other code returns false rather than throwing.
            responseCode = uploadConnection.getResponseCode();
            Log.d("IOUtils", "uploadFile: response: " + responseCode);
            return 200 <= responseCode && responseCode <= 202;
        } finally {
            // The output stream is closed and the connection disconnected even when writing
            // throws, and that exception still reaches the caller.
            closeQuietly(os);
            uploadConnection.disconnect();
        }
    }
}
