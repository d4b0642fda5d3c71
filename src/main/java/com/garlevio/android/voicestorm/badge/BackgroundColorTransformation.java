/*
 * Glide bitmap transformation that passes each decoded bitmap to BitmapUtils.withBackgroundColor
 * with one fixed color. Equality, hashCode and the disk cache key depend only on that color, so
 * two instances with the same color share cached results.
 */
package com.garlevio.android.voicestorm.badge;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.util.Util;
import com.garlevio.android.voicestorm.util.BitmapUtils;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;

public class BackgroundColorTransformation extends BitmapTransformation {
	/**
	 * Fixed identifier mixed into both hashCode and the disk cache key; its UTF-8 bytes are
	 * computed once for updateDiskCacheKey.
	 */
	private static final String ID = "com.garlevio.android.voicestorm.glide.BitmapBackgroundColorTransformation";
	private static final byte[] ID_BYTES = ID.getBytes(Charset.forName("UTF-8"));

	private int color;

	public BackgroundColorTransformation(int color) {
		this.color = color;
	}

	@Override
	protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap input, int outWidth, int outHeight) {
		return BitmapUtils.withBackgroundColor(input, color);
	}

	@Override public boolean equals(Object o) {
		if (o instanceof BackgroundColorTransformation) {
			BackgroundColorTransformation other = (BackgroundColorTransformation) o;
			return this.color == other.color;
		}
		return false;
	}

	@Override public int hashCode() {
		return Util.hashCode(ID.hashCode(), Util.hashCode(color));
	}

	@Override public void updateDiskCacheKey(MessageDigest messageDigest) {
		messageDigest.update(ID_BYTES);
		// The color is appended as four big-endian bytes after the ID, e.g. 0xFF00FF00 adds FF 00
		// FF 00.
		messageDigest.update(ByteBuffer.allocate(Integer.SIZE / Byte.SIZE).putInt(color).array());
	}
}
