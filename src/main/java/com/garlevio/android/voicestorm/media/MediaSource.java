/*
 * Describes where media comes from, either a local file or a content Uri, and points a
 * MediaExtractor or a MediaMetadataRetriever at it. ofFile and ofUri are the only public ways to
 * create one, because the subclass constructors are package-private. Each subclass bases equality
 * and hash on its file or Uri alone, so instances can act as map keys, as in the metadata cache.
 * toString gives the path or Uri for use in error messages.
 */
package com.garlevio.android.voicestorm.media;

import android.content.Context;
import android.media.MediaExtractor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.support.annotation.NonNull;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public abstract class MediaSource {

    public static class FileMediaSource
            extends MediaSource {
        @NonNull
        private final File file;

        FileMediaSource(@NonNull File file) {
            this.file = file;
        }

        @Override
        public String toString() {
            return file.getAbsolutePath();
        }

        /**
         * The IOException from setDataSource is rethrown unchecked through sneakyThrow, so callers
         * get the original exception even though no throws clause is declared.
         */
        @Override
        public void applyToExtractor(MediaExtractor extractor) {
            try {
                extractor.setDataSource(file.getAbsolutePath());
            } catch (IOException e) {
                sneakyThrow(e);
            }
        }

        @Override
        public void applyToRetriever(MediaMetadataRetriever retriever) throws IOException {
            // The platform allows the descriptor to be closed once setDataSource returns, so
            // finally closes the stream whether the call succeeds or fails.
            FileInputStream in = new FileInputStream(file);
            try {
                retriever.setDataSource(in.getFD());
            } finally {
                in.close();
            }
        }

        @Override
        @NonNull
        public Uri getUri() {
            return Uri.fromFile(file);
        }

        /**
         * Equality and hash use only the file, which File compares by its abstract path.
         */
        @Override
        public int hashCode() {
            return file.hashCode();
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof FileMediaSource)) return false;
            return file.equals(((FileMediaSource) o).file);
        }

        @NonNull
        public File getFile() {
            return file;
        }

        // Rethrows a checked exception without declaring it
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            // T is inferred as RuntimeException at each call, so the compiler accepts this, and
            // the original checked exception propagates unchanged.
            throw (T) thrown;
        }
    }

    public static class UriMediaSource
            extends MediaSource {
        /**
         * This map is never filled here; it goes only to MediaExtractor, and the retriever call
         * takes no headers.
         */
        private final Map<String, String> headers = new HashMap<>();

        @NonNull
        private final Uri uri;
        /**
         * Used to resolve the Uri; it plays no part in equals or hashCode.
         */
        @NonNull
        private final Context context;

        UriMediaSource(@NonNull Context context, @NonNull Uri uri) {
            this.uri = uri;
            this.context = context;
        }

        @Override
        public String toString() {
            return uri.toString();
        }

        @Override
        public void applyToExtractor(MediaExtractor extractor) {
            try {
                extractor.setDataSource(context, uri, headers);
            } catch (IOException e) {
                sneakyThrow(e);
            }
        }

        @Override
        public void applyToRetriever(MediaMetadataRetriever retriever) {
            // This setDataSource overload throws only unchecked exceptions, so unlike the file
            // variant no throws clause is needed.
            retriever.setDataSource(context, uri);
        }

        @Override
        @NonNull
        public Uri getUri() {
            return uri;
        }

        @Override
        public int hashCode() {
            return uri.hashCode();
        }

        /**
         * Two sources with the same Uri are equal even when they were built with different
         * contexts.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof UriMediaSource)) return false;
            return uri.equals(((UriMediaSource) o).uri);
        }

        // Rethrows a checked exception without declaring it
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    @NonNull
    public static MediaSource ofUri(@NonNull Context context, @NonNull Uri uri) {
        return new UriMediaSource(context, uri);
    }

    @NonNull
    public static MediaSource ofFile(@NonNull File file) {
        return new FileMediaSource(file);
    }

    public abstract Uri getUri();

    public abstract void applyToExtractor(MediaExtractor extractor);

    /**
     * May throw IOException; MediaMetadataHelper wraps any failure from this call in a
     * RuntimeException.
     */
    public abstract void applyToRetriever(MediaMetadataRetriever retriever) throws IOException;
}
