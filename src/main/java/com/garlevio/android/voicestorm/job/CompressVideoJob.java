/*
 * Re-encodes a video source into an output file with audio off, 30 fps, a key-frame interval of 5,
 * and the given size and bitrate. Subclasses supply onCompressed and onFailed, and each run of
 * onRun ends in one of them. A non-empty output has metadata created for it. An empty or missing
 * output is turned into an exception, so it takes the same failure path as a transcoder error. The
 * failure path deletes the output and reports the message.
 */
package com.garlevio.android.voicestorm.job;

import android.net.Uri;
import android.support.annotation.Nullable;
import android.util.Log;

import com.birbit.android.jobqueue.Params;
import com.garlevio.android.voicestorm.media.MediaMetadataHelper;
import com.garlevio.android.voicestorm.media.MediaSource;
import com.garlevio.android.voicestorm.media.VideoTranscoder;
import com.garlevio.android.voicestorm.submit.SubmitJob;
import com.garlevio.android.voicestorm.util.DateHelper;

import java.io.File;

public abstract class CompressVideoJob extends SubmitJob {
    private MediaSource source;
    private File outputFile;
    private VideoTranscoder.CompressionProgressListener progressListener;
    private final int width;
    private final int height;
    /**
     * Passed straight to the transcoder as the bitrate.
     */
    private int quality;

    public CompressVideoJob(MediaSource source, File outputFile, int width, int height, int quality) {
        // Priority 10, above the 5 used by most of the request jobs in this package.
        super(new Params(10));
        this.source = source;
        this.outputFile = outputFile;
        this.width = width;
        this.height = height;
        this.quality = quality;
    }

    /**
     * Only read in onRun, so it must be set before the job runs to have any effect.
     */
    public void setProgressListener(VideoTranscoder.CompressionProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    @Override
    public void onRun() {
        VideoTranscoder compressor = new VideoTranscoder();
        compressor.setSource(source);
        compressor.setOutputFile(outputFile);
        compressor.setAudioEnabled(false);
        compressor.setSize(width, height);
        compressor.setBitrate(quality);
        compressor.setFrameRate(30);
        compressor.setKeyFrameInterval(5);
        if (progressListener != null) {
            compressor.setProgressListener(progressListener);
        }
        try {
            final long jobStart = System.currentTimeMillis();

            compressor.compress();
            final File file = outputFile;
            // A zero-length file is deleted, so the check below treats it the same as a missing
            // file and throws.
            if (file.exists()) {
                if (0 < file.length()) {
                    MediaMetadataHelper.create(MediaSource.ofFile(file));
                } else {
                    // an empty output is useless, drop it
                    file.delete();
                }
            }
            // Throwing here sends a missing or empty result through the catch block, so subclasses
            // see onFailed rather than onCompressed.
            if (!file.exists()) {
                throw new java.io.IOException("compression produced no output: " + file);
            }
            Log.d("CompressVideoJob", "onRun: compression completed successfully in " + DateHelper.formatDuration(System.currentTimeMillis() - jobStart));

            onCompressed(source.getUri(), outputFile);
        } catch (Throwable t) {
            Log.e("CompressVideoJob", "onRun: compression failed for video: " + source, t);
            // The partial output is deleted and the field cleared; onFailed receives
            // t.getMessage(), which may be null.
            outputFile.delete();
            outputFile = null;

            onFailed(t.getMessage());
        }
    }

    /**
     * Cancellation is only logged; neither abstract callback is called.
     */
    @Override
    protected void onCancel(int cancelReason, @Nullable Throwable throwable) {
        Log.d("CompressVideoJob", "onCancel: cancelReason: " + cancelReason + ", throwable: " + throwable);
    }

    public abstract void onCompressed(Uri sourceUri, File compressedFile);

    public abstract void onFailed(String errMessage);
}
