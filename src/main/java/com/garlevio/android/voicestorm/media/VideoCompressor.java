/*
 * Singleton that checks whether a video exceeds the 1280x720 limit or the community's maximum file
 * size, and compresses it through a background job. compress works out target size and bitrate,
 * clears the previous result and enqueues a CompressVideoJob whose callbacks update the
 * compressing flag and the stored result. Completion and errors are posted to the main thread and
 * sent to each registered CompressorListener, while progress is sent straight from the thread that
 * reports it. A listener added later receives the stored result or error at once, until
 * clearResult is called.
 */
package com.garlevio.android.voicestorm.media;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Observable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.job.CompressVideoJob;
import com.garlevio.android.voicestorm.util.IoUtils;
import com.garlevio.android.voicestorm.util.Utilities;
import com.garlevio.dsapi.v1.DsApiSession;

import java.io.File;

@SuppressLint("NewApi")
public class VideoCompressor extends Observable<VideoCompressor.CompressorListener> {

	public static VideoCompressor getInstance() {
		if (null == instance)
			instance = new VideoCompressor();
		return instance;
	}

	private static VideoCompressor instance;
	private boolean compressing;
	private Uri sourceUri;
	private File outputFile;
	private String errorMessage;

	public static boolean needsCompression(Context context, Uri media, MediaMetadataHelper mediaMetadataHelper) {
		return exceedsMaxResolution(mediaMetadataHelper) || exceedsMaxFileSize(context, media);
	}

	public static boolean exceedsMaxResolution(MediaMetadataHelper mediaMetadataHelper) {
		int width = mediaMetadataHelper.getVideoWidth();
		int height = mediaMetadataHelper.getVideoHeight();
		// Swaps to landscape so both orientations are checked against the same limits; e.g.
		// 1080x1920 becomes 1920x1080 and exceeds 1280x720.
		if (width < height) { // portrait
			int temp = width;
			width = height;
			height = temp;
		}
		return MAX_VIDEO_HEIGHT_PX < height || MAX_VIDEO_WIDTH_PX < width;
	}

	public static boolean exceedsMaxFileSize(Context context, Uri media) {
		return getMaxFileSize() < IoUtils.getFileSize(context, media);
	}

	public void compress(Context context, Uri inputVideoUri, MediaMetadataHelper mediaMetadataHelper, File outputFile) {
		int currentVideoWidth = mediaMetadataHelper.getVideoWidth();
		int currentVideoHeight = mediaMetadataHelper.getVideoHeight();
		int currentBitrate = mediaMetadataHelper.getBitrate();
		int videoRotation  = mediaMetadataHelper.getVideoRotation();

		boolean portrait = currentVideoWidth < currentVideoHeight;
		// Limits are swapped for portrait and each side is capped on its own; e.g. 1080x1920
		// targets 720x1280, while 640x480 stays 640x480.
		int targetWidth = Math.min(currentVideoWidth, portrait ? MAX_VIDEO_HEIGHT_PX : MAX_VIDEO_WIDTH_PX);
		int targetHeight = Math.min(currentVideoHeight, portrait ? MAX_VIDEO_WIDTH_PX : MAX_VIDEO_HEIGHT_PX);
		int targetBitrate = Math.min(currentBitrate, MAX_VIDEO_BITRATE_BPS);
		// For videos rotated by 90 or 270 degrees, swap the target width and height.

		if (90 == videoRotation || 270 == videoRotation) {
			int temp = targetWidth;
			targetWidth = targetHeight;
			targetHeight = temp;
		}

		MediaSource mediaSource = MediaSource.ofUri(context, inputVideoUri);
		CompressVideoJob compressJob =
				new CompressVideoJob(mediaSource, outputFile, targetWidth, targetHeight, targetBitrate) {
					@Override
					public void onFailed(String message) {
						onCompressionError(message);
					}

					@Override
					public void onCompressed(Uri outputUri, File outputFile) {
						onCompressionComplete(outputUri, outputFile);
					}
				};
		compressJob.setProgressListener(this::reportProgress);
		compressing = true;
		// The stored result and error are cleared before the job starts, so listeners added during
		// this run get no stale result.
		sourceUri = null;
		this.outputFile = null;
		errorMessage = null;
		VoiceStormApp.getInstance().getJobManager().addJobInBackground(compressJob);
	}

	private boolean reportProgress(int progress) {
		dispatchProgress(progress);
		return false;
	}

	public boolean isCompressing() {
		return compressing;
	}


	/**
	 * Called from the job's failure callback; the error is also stored so later listeners receive
	 * it.
	 */
	private void onCompressionError(String message) {
		compressing = false;
		postError(message);
		errorMessage = message;
	}

	/**
	 * The output is stored so that listeners added after completion still receive it.
	 */
	private void onCompressionComplete(Uri outputUri, File outputFile) {
		compressing = false;
		postCompressed(outputUri, outputFile);
		this.sourceUri = outputUri;
		this.outputFile = outputFile;
	}

	public void clearResult() {
		sourceUri = null;
		outputFile = null;
		errorMessage = null;
	}

	public void addListener(CompressorListener listener) {
		// A stored output takes precedence over a stored error; the replay happens before the
		// listener is registered.
		if (null != sourceUri || null != outputFile)
			listener.onCompressed(sourceUri, outputFile);
		else if (!TextUtils.isEmpty(errorMessage))
			listener.onError(errorMessage);
		registerObserver(listener);
	}

	public void removeListener(CompressorListener listener) {
		unregisterObserver(listener);
	}

	/* Listener Support */

	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	public interface CompressorListener {
		void onCompressed(Uri inputUri, File outputFile);
		void onError(String message);
		void onProgress(int progress);
	}

	private void dispatchProgress(int progress) {
		// mObservers is the Observable's list, and the same lock guards registerObserver and
		// unregisterObserver.
		synchronized (mObservers) {
			Utilities.forEachItem(mObservers, observer -> deliverProgress(progress, observer));
		}
	}

	private static void deliverProgress(int progress, CompressorListener observer) {
		observer.onProgress(progress);
	}

	/**
	 * Posts to the main thread, which dispatches the event to each of the listeners.
	 */

	private void postCompressed(Uri inputUri, File outputFile) {
		mainHandler.post(() -> dispatchCompressed(inputUri, outputFile));
	}

	private void dispatchCompressed(Uri inputUri, File outputFile) {
		synchronized (mObservers) {
			Utilities.forEachItem(mObservers, observer -> deliverCompressed(inputUri, outputFile, observer));
		}
	}

	private static void deliverCompressed(Uri inputUri, File outputFile, CompressorListener observer) {
		observer.onCompressed(inputUri, outputFile);
	}

	private void postError(String message) {
		mainHandler.post(() -> dispatchError(message));
	}

	private void dispatchError(String message) {
		synchronized (mObservers) {
			Utilities.forEachItem(mObservers, observer -> deliverError(message, observer));
		}
	}

	private static void deliverError(String message, CompressorListener observer) {
		observer.onError(message);
	}



	/**
	 * Build a unique filename for the video that is to be compressed.
	 *
	 * @param videoUri - Uri of the video.
	 * @return A unique filename
	 */
	public static String buildCompressedName(Uri videoUri) {
		// Hex of the address hash, e.g. a hash of 255 gives "ff".
		String uriHashCode = Integer.toHexString(videoUri.hashCode());

		String uriPath = videoUri.getPath();
		int pathSeparator = uriPath.lastIndexOf('/');

		String videoFileName;
		// The name is taken only when something follows the last '/'; a path ending in '/' gives
		// an empty name.
		if (-1 != pathSeparator && 1 < uriPath.length() - pathSeparator) {
			videoFileName = '_' + uriPath.substring(pathSeparator + 1);
		} else {
			videoFileName = "";
		}

		int extensionSeparator = videoFileName.lastIndexOf('.');
		int extensionStart = -1 != extensionSeparator
				? extensionSeparator
				: videoFileName.length();

		String fileNameSuffix;
		// ".mp4" is added when there is no extension or only a trailing dot: "/m/clip" gives
		// "_clip.mp4", "/m/clip." gives "_clip.mp4", and "/m/clip.mov" stays "_clip.mov".
		if (videoFileName.length() - extensionStart <= 1) {
			fileNameSuffix = videoFileName.substring(0, extensionStart) + ".mp4";
		} else {
			fileNameSuffix = videoFileName;
		}

		return "compressed_" + uriHashCode + fileNameSuffix;
	}

	/* Properties */

	public static long getMaxFileSize() {
		// Read from the current session's private community settings and compared with
		// IoUtils.getFileSize.
		return DsApiSession.getInstance().getPrivateCommunity().maximumVideoFileSize;
	}

	private static final int MAX_VIDEO_WIDTH_PX = 1280;
	private static final int MAX_VIDEO_HEIGHT_PX = 720;
	/**
	 * Bitrate cap in bits per second; lower source bitrates are kept unchanged.
	 */
	private static final int MAX_VIDEO_BITRATE_BPS = 2000000;
}
