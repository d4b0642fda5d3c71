/*
 * Reads numeric media metadata through MediaMetadataRetriever and keeps one helper per MediaSource
 * in a small static cache, so repeat lookups reuse an opened retriever. create returns a cached
 * helper, or builds one by applying the source to a new retriever. Only helpers that build
 * successfully are cached, because a failure throws before the put. The getters fetch the string
 * value for a retriever key and parse it as an int or a long.
 */
package com.garlevio.android.voicestorm.media;

import android.media.MediaMetadataRetriever;
import android.support.annotation.NonNull;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class MediaMetadataHelper {
    /**
     * Holds at most six helpers. The map keeps insertion order, so it evicts the earliest
     * insertion: after A to F are put, reading A and then adding G still drops A.
     */
    private static final Map<MediaSource, MediaMetadataHelper> cache = new LinkedHashMap<MediaSource, MediaMetadataHelper>(6) {
        @Override
        protected boolean removeEldestEntry(Map.Entry eldest) {
            return 6 < size();
        }
    };
    private MediaMetadataRetriever retriever;

    @NonNull
    public static MediaMetadataHelper create(MediaSource mediaSource) {
        // The lookup uses MediaSource equals and hashCode, so two sources for the same file or Uri
        // share one helper.
        MediaMetadataHelper helper = cache.get(mediaSource);
        Log.d("MediaMetadataHelper", "create: found in cache: " + helper);
        if (null != helper) {
            return helper;
        }
        helper = applySource(mediaSource);
        cache.put(mediaSource, helper);
        return helper;
    }

    @NonNull
    private static MediaMetadataHelper applySource(MediaSource mediaSource) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            mediaSource.applyToRetriever(retriever);
            return new MediaMetadataHelper(retriever);
        } catch (Throwable e) {
            // On failure the retriever is released so it does not keep the data source; an error
            // during release is ignored.
            try {
                retriever.release();
            } catch (Exception ignored) {
                // the original failure is reported below
            }
            // Wraps any failure, checked or not, in a RuntimeException that names the exception
            // type and the source's path or Uri.
            throw new RuntimeException(e.getClass().getSimpleName() + " applying MediaSource: " + mediaSource, e);
        }
    }

    private MediaMetadataHelper(MediaMetadataRetriever retriever) {
        this.retriever = retriever;
    }

    /**
     * A key the retriever cannot supply yields an empty string, which Integer.valueOf rejects with
     * a NumberFormatException.
     */
    public int getInt(int metadataKeyIn) {
        return Integer.valueOf(getString(metadataKeyIn));
    }

    public long getLong(int metadataKeyIn) {
        return Long.valueOf(getString(metadataKeyIn));
    }

    @NonNull
    private String getString(int metadataKeyIn) {
        String val = retriever.extractMetadata(metadataKeyIn);
        // A null from extractMetadata becomes an empty string, so callers never see null.
        if (null == val) {
            return "";
        }
        return val;
    }

    public int getVideoWidth() {
        return getInt(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
    }

    public int getVideoHeight() {
        return getInt(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
    }

    public int getBitrate() {
        return getInt(MediaMetadataRetriever.METADATA_KEY_BITRATE);
    }

    public int getVideoRotation() {
        return getInt(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
    }

    /**
     * The retriever reports duration in milliseconds, and it is read here as a long.
     */
    public long getDuration() {
        return getLong(MediaMetadataRetriever.METADATA_KEY_DURATION);
    }

    private static final String[] metadataKeyNames = {
            "METADATA_KEY_CD_TRACK_NUMBER",
            "METADATA_KEY_ALBUM",
            "METADATA_KEY_ARTIST",
            "METADATA_KEY_AUTHOR",
            "METADATA_KEY_COMPOSER",
            "METADATA_KEY_DATE",
            "METADATA_KEY_GENRE",
            "METADATA_KEY_TITLE",
            "METADATA_KEY_YEAR",
            "METADATA_KEY_DURATION",
            "METADATA_KEY_NUM_TRACKS",
            "METADATA_KEY_WRITER",
            "METADATA_KEY_MIMETYPE",
            "METADATA_KEY_ALBUMARTIST",
            "METADATA_KEY_DISC_NUMBER",
            "METADATA_KEY_COMPILATION",
            "METADATA_KEY_HAS_AUDIO",
            "METADATA_KEY_HAS_VIDEO",
            "METADATA_KEY_VIDEO_WIDTH",
            "METADATA_KEY_VIDEO_HEIGHT",
            "METADATA_KEY_BITRATE",
            "METADATA_KEY_TIMED_TEXT_LANGUAGES",
            "METADATA_KEY_IS_DRM",
            "METADATA_KEY_LOCATION",
            "METADATA_KEY_VIDEO_ROTATION",
            "METADATA_KEY_CAPTURE_FRAMERATE"
    };
}
