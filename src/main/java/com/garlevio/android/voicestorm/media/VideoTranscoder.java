/*
 * Runs a MediaExtractor into a MediaCodec decoder, scales each decoded image into an H.264
 * encoder's input image and writes the encoder's output through a MediaMuxer; when audio is
 * enabled and found, a second extractor copies that track after the video is done. The setters
 * configure a run and compress() drives it. The muxer, track indices, audio format, duration and
 * last progress are instance fields shared by compress, transcodeVideo, drainEncoder, copyAudio
 * and reportProgress. The muxer is started inside drainEncoder once the encoder reports its output
 * format, so both tracks are added there.
 */
package com.garlevio.android.voicestorm.media;

import android.annotation.TargetApi;
import android.graphics.Rect;
import android.media.Image;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Re-encodes the video track of a media source as H.264 into an MP4 file, at the given size, bit
 * rate, frame rate and key frame interval. Decoded frames are scaled plane by plane in the
 * flexible YUV 4:2:0 format. With audio enabled, the audio track is copied as it is.
 * compress() blocks until the file is written, so it runs on a job thread.
 */
@TargetApi(23)
public class VideoTranscoder {

    public interface CompressionProgressListener {
        /**
         * @param progress percent of the video encoded so far
         * @return true to stop the compression
         */
        boolean onProgress(int progress);
    }

    private static final String OUTPUT_MIME_TYPE = MediaFormat.MIMETYPE_VIDEO_AVC;
    /**
     * Each dequeue in transcodeVideo waits up to 10 ms for a buffer; drainEncoder polls with no
     * wait instead.
     */
    private static final long TIMEOUT_US = 10000;
    /** Key of the rotation in an extractor's track format */
    private static final String KEY_ROTATION = "rotation-degrees";

    private MediaSource source;
    private File outputFile;
    private boolean audioEnabled = true;
    private int width;
    private int height;
    private int bitrate;
    /**
     * Unless the setters change them, the encoder gets 30 frames per second and a key frame every
     * 5 seconds.
     */
    private int frameRate = 30;
    private int keyFrameInterval = 5;
    private CompressionProgressListener progressListener;

    private MediaMuxer muxer;
    /**
     * Both indices stay -1 until drainEncoder adds the tracks to the muxer.
     */
    private int videoTrackIndex = -1;
    private int audioTrackIndex = -1;
    private MediaFormat audioFormat;
    /**
     * Tells the finally block in compress whether the muxer still has to be stopped.
     */
    private boolean muxerStarted;
    /**
     * Zero when the track gives no duration, which turns progress reporting off.
     */
    private long durationUs;
    /**
     * Lets reportProgress call the listener only when the whole percent changes.
     */
    private int lastProgress = -1;

    public void setSource(MediaSource source) {
        this.source = source;
    }

    public void setOutputFile(File outputFile) {
        this.outputFile = outputFile;
    }

    public void setAudioEnabled(boolean audioEnabled) {
        this.audioEnabled = audioEnabled;
    }

    /**
     * The size of the video as it is shown, that is after its rotation.
     */
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * @param bitrate the bit rate in bits per second
     */
    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    /**
     * @param keyFrameInterval seconds between key frames
     */
    public void setKeyFrameInterval(int keyFrameInterval) {
        this.keyFrameInterval = keyFrameInterval;
    }

    public void setProgressListener(CompressionProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    public void compress() throws IOException {
        MediaExtractor videoExtractor = new MediaExtractor();
        MediaExtractor audioExtractor = null;
        MediaCodec decoder = null;
        MediaCodec encoder = null;
        try {
            // Each extractor is set up from the source separately, so the video and audio tracks
            // are read independently.
            source.applyToExtractor(videoExtractor);
            int videoTrack = findTrack(videoExtractor, "video/");
            if (videoTrack < 0) {
                throw new IOException("No video track in " + source);
            }
            videoExtractor.selectTrack(videoTrack);
            MediaFormat inputFormat = videoExtractor.getTrackFormat(videoTrack);
            // A missing duration becomes 0 and a missing rotation becomes 0 degrees.
            durationUs = inputFormat.containsKey(MediaFormat.KEY_DURATION) ? inputFormat.getLong(MediaFormat.KEY_DURATION) : 0;
            int rotation = inputFormat.containsKey(KEY_ROTATION) ? inputFormat.getInteger(KEY_ROTATION) : 0;

            audioFormat = null;
            if (audioEnabled) {
                audioExtractor = new MediaExtractor();
                source.applyToExtractor(audioExtractor);
                int audioTrack = findTrack(audioExtractor, "audio/");
                if (audioTrack >= 0) {
                    audioExtractor.selectTrack(audioTrack);
                    audioFormat = audioExtractor.getTrackFormat(audioTrack);
                }
            }

            // A rotated video stores its frames turned, so they are encoded turned as well and the
            // rotation goes into the file as a hint. Encoders need even sizes.
            boolean turned = rotation % 180 != 0;
            // For example, rotation 90 with setSize(720, 1281) is turned, so the encoder gets 1281
            // & ~1 = 1280 by 720 & ~1 = 720.
            int encodeWidth = (turned ? height : width) & ~1;
            int encodeHeight = (turned ? width : height) & ~1;

            decoder = MediaCodec.createDecoderByType(inputFormat.getString(MediaFormat.KEY_MIME));
            // Asking for flexible YUV 4:2:0 lets getOutputImage return the frame as Image planes
            // that scaleFrame can read.
            inputFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);
            decoder.configure(inputFormat, null, null, 0);
            decoder.start();

            MediaFormat outputFormat = MediaFormat.createVideoFormat(OUTPUT_MIME_TYPE, encodeWidth, encodeHeight);
            outputFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);
            outputFormat.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
            outputFormat.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
            outputFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, keyFrameInterval);
            encoder = MediaCodec.createEncoderByType(OUTPUT_MIME_TYPE);
            encoder.configure(outputFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            encoder.start();

            // The muxer is only created here; drainEncoder starts it once the encoder's format is
            // known.
            muxer = new MediaMuxer(outputFile.getAbsolutePath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            muxer.setOrientationHint(rotation);

            // The last argument is the byte size of one 4:2:0 frame, e.g. 1280 × 720 × 3 / 2 =
            // 1382400.
            transcodeVideo(videoExtractor, decoder, encoder, encodeWidth * encodeHeight * 3 / 2);
            if (audioFormat != null) {
                // copyAudio writes to the muxer started in drainEncoder, which added the audio
                // track along with the video track.
                copyAudio(audioExtractor);
            }
            muxer.stop();
            // Cleared after the normal stop so the finally block does not stop the muxer a second
            // time.
            muxerStarted = false;
        } finally {
            release(decoder);
            release(encoder);
            if (muxer != null) {
                // On a failure the muxer may still be running, so it is stopped before its
                // release.
                if (muxerStarted) {
                    try {
                        muxer.stop();
                    } catch (IllegalStateException ignored) {
                        // The file is dropped by the caller anyway.
                    }
                }
                muxer.release();
                // Nulled so that a later compress() starts from a fresh muxer.
                muxer = null;
            }
            videoExtractor.release();
            if (audioExtractor != null) {
                audioExtractor.release();
            }
        }
    }

    /**
     * Returns the index of the first track whose mime type begins with the prefix, skipping tracks
     * with no mime type, or -1 when none matches.
     */
    private static int findTrack(MediaExtractor extractor, String mimePrefix) {
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith(mimePrefix)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Stopping a codec that was never started throws IllegalStateException, which is ignored so
     * that release() still runs.
     */
    private static void release(MediaCodec codec) {
        if (codec != null) {
            try {
                codec.stop();
            } catch (IllegalStateException ignored) {
                // Not started, or already failed.
            }
            codec.release();
        }
    }

    /**
     * Loops until the encoder gives its end-of-stream buffer: each pass feeds one sample to the
     * decoder, moves at most one decoded frame into the encoder and drains what the encoder has
     * ready.
     */
    private void transcodeVideo(MediaExtractor extractor, MediaCodec decoder, MediaCodec encoder, int frameSize) throws IOException {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        boolean inputDone = false;
        boolean decoderDone = false;
        boolean encoderDone = false;
        while (!encoderDone) {
            if (!inputDone) {
                int inIndex = decoder.dequeueInputBuffer(TIMEOUT_US);
                if (inIndex >= 0) {
                    ByteBuffer buffer = decoder.getInputBuffer(inIndex);
                    int size = extractor.readSampleData(buffer, 0);
                    // A negative size means the extractor has no more samples, so an empty
                    // end-of-stream buffer is queued.
                    if (size < 0) {
                        decoder.queueInputBuffer(inIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        inputDone = true;
                    } else {
                        decoder.queueInputBuffer(inIndex, 0, size, extractor.getSampleTime(), 0);
                        extractor.advance();
                    }
                }
            }

            if (!decoderDone) {
                int outIndex = decoder.dequeueOutputBuffer(info, TIMEOUT_US);
                if (outIndex >= 0) {
                    boolean endOfStream = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                    long presentationTimeUs = info.presentationTimeUs;
                    // A buffer with no data, such as a bare end-of-stream buffer, has no frame to
                    // encode.
                    if (info.size > 0) {
                        Image frame = decoder.getOutputImage(outIndex);
                        int encIndex;
                        // Waiting for a free input buffer, the encoder's output has to be taken
                        // away meanwhile.
                        while ((encIndex = encoder.dequeueInputBuffer(TIMEOUT_US)) < 0) {
                            encoderDone = drainEncoder(encoder, info);
                        }
                        Image target = encoder.getInputImage(encIndex);
                        scaleFrame(frame, target);
                        // The frame was written straight into the encoder's input image, so the
                        // full frame size is queued with the decoder's timestamp.
                        encoder.queueInputBuffer(encIndex, 0, frameSize, presentationTimeUs, 0);
                        // If the listener asks to stop, the IOException leaves the loop and
                        // compress's finally block releases everything.
                        reportProgress(presentationTimeUs);
                    }
                    decoder.releaseOutputBuffer(outIndex, false);
                    // The end of stream reaches the encoder as an empty buffer carrying the last
                    // timestamp.
                    if (endOfStream) {
                        int encIndex;
                        while ((encIndex = encoder.dequeueInputBuffer(TIMEOUT_US)) < 0) {
                            encoderDone = drainEncoder(encoder, info);
                        }
                        encoder.queueInputBuffer(encIndex, 0, 0, presentationTimeUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        decoderDone = true;
                    }
                }
            }

            if (!encoderDone) {
                // Draining every pass keeps the encoder's output moving so that it can accept more
                // input.
                encoderDone = drainEncoder(encoder, info);
            }
        }
    }

    /**
     * Writes what the encoder has ready to the muxer, starting the muxer once the encoder's format
     * is known.
     *
     * @return true once the encoder has given its last buffer
     */
    private boolean drainEncoder(MediaCodec encoder, MediaCodec.BufferInfo info) {
        while (true) {
            // A zero timeout makes this a poll; INFO_TRY_AGAIN_LATER ends the drain until the next
            // call.
            int outIndex = encoder.dequeueOutputBuffer(info, 0);
            if (outIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                return false;
            }
            if (outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // MediaMuxer needs all tracks added before start, so the audio track is added here
                // together with the video track.
                videoTrackIndex = muxer.addTrack(encoder.getOutputFormat());
                if (audioFormat != null) {
                    audioTrackIndex = muxer.addTrack(audioFormat);
                }
                muxer.start();
                muxerStarted = true;
                continue;
            }
            // Other negative codes, such as a change of output buffers, carry no data and are
            // skipped.
            if (outIndex < 0) {
                continue;
            }
            ByteBuffer data = encoder.getOutputBuffer(outIndex);
            // The codec configuration went into the track format already.
            if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0 && muxerStarted) {
                // Position and limit narrow the buffer to the bytes this sample holds.
                data.position(info.offset);
                data.limit(info.offset + info.size);
                muxer.writeSampleData(videoTrackIndex, data, info);
            }
            encoder.releaseOutputBuffer(outIndex, false);
            if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                return true;
            }
        }
    }

    private void copyAudio(MediaExtractor extractor) {
        // Without a maximum input size in the track format, each sample may use up to 256 × 1024 =
        // 262144 bytes.
        int bufferSize = audioFormat.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)
                ? audioFormat.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE) : 256 * 1024;
        ByteBuffer buffer = ByteBuffer.allocate(bufferSize);
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        int size;
        while ((size = extractor.readSampleData(buffer, 0)) >= 0) {
            // Sync samples are marked as key frames for the muxer; all others go without flags.
            int flags = (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0 ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
            // readSampleData writes at offset 0, so the sample starts at 0.
            info.set(0, size, extractor.getSampleTime(), flags);
            muxer.writeSampleData(audioTrackIndex, buffer, info);
            extractor.advance();
        }
    }

    private void reportProgress(long presentationTimeUs) throws IOException {
        if (progressListener == null || durationUs <= 0) {
            return;
        }
        // For example, a duration of 10000000 µs and a timestamp of 2500000 µs give 25; frames
        // stamped past the duration are capped at 100.
        int progress = (int) Math.min(100, presentationTimeUs * 100 / durationUs);
        if (progress != lastProgress) {
            lastProgress = progress;
            if (progressListener.onProgress(progress)) {
                throw new IOException("Compression stopped at " + progress + "%");
            }
        }
    }

    /**
     * Scales a decoded frame into an encoder frame, nearest pixel by nearest pixel, for the luma
     * plane and the two half-size chroma planes.
     */
    private static void scaleFrame(Image source, Image target) {
        Rect crop = source.getCropRect();
        Image.Plane[] sourcePlanes = source.getPlanes();
        Image.Plane[] targetPlanes = target.getPlanes();
        for (int p = 0; p < 3; p++) {
            // Shift 0 keeps the luma plane at full size; shift 1 halves both sides for the chroma
            // planes.
            int shift = p == 0 ? 0 : 1;
            int sourceLeft = crop.left >> shift;
            int sourceTop = crop.top >> shift;
            // Adding the shift rounds up, so an odd crop width of 1281 gives 641 chroma columns.
            int sourceWidth = (crop.width() + shift) >> shift;
            int sourceHeight = (crop.height() + shift) >> shift;
            int targetWidth = (target.getWidth() + shift) >> shift;
            int targetHeight = (target.getHeight() + shift) >> shift;
            ByteBuffer from = sourcePlanes[p].getBuffer();
            ByteBuffer to = targetPlanes[p].getBuffer();
            int fromRowStride = sourcePlanes[p].getRowStride();
            int fromPixelStride = sourcePlanes[p].getPixelStride();
            int toRowStride = targetPlanes[p].getRowStride();
            // Pixel strides let the same loop read and write chroma that is stored packed or
            // interleaved.
            int toPixelStride = targetPlanes[p].getPixelStride();
            for (int y = 0; y < targetHeight; y++) {
                int fromRow = (sourceTop + y * sourceHeight / targetHeight) * fromRowStride;
                int toRow = y * toRowStride;
                for (int x = 0; x < targetWidth; x++) {
                    // Picks the nearest source column; scaling 1920 to 1280, target column 2 reads
                    // column 2 × 1920 / 1280 = 3 from the crop's left.
                    int fromX = sourceLeft + x * sourceWidth / targetWidth;
                    // Absolute get and put leave both buffers' positions unchanged.
                    to.put(toRow + x * toPixelStride, from.get(fromRow + fromX * fromPixelStride));
                }
            }
        }
    }
}
