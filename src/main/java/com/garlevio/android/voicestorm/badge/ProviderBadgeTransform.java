/*
 * Draws a provider's channel icon as a badge onto bitmaps loaded through Glide. The base class
 * routes transform into BitmapUtils.applyBadge and passes itself as the BadgeTransform, whose
 * drawBadge and getScale supply the icon and its scale. ProviderBadge fills those in for one
 * provider and enabled state and gives each pair its own disk cache key.
 */
package com.garlevio.android.voicestorm.badge;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.garlevio.android.voicestorm.ChannelTypeHelper;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.util.BitmapUtils;

import java.security.MessageDigest;

public abstract class ProviderBadgeTransform extends BitmapTransformation implements BitmapUtils.BadgeTransform {
	@Override
	protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap input, int outWidth, int outHeight) {
		return BitmapUtils.applyBadge(input, this);
	}

	@Override
	public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {

	}

	public static class ProviderBadge extends ProviderBadgeTransform {
		private String provider;
		private boolean enabled;

		public ProviderBadge(String provider, boolean enabled) {
			this.provider = provider;
			this.enabled = enabled;
		}

		@Override
		public void drawBadge(Canvas canvas, Rect bounds) {
			VoiceStormApp context = VoiceStormApp.getInstance();
			// The icon resource is looked up again on every draw from the provider and enabled
			// flag; a null drawable means nothing is drawn.
			Drawable badge = ContextCompat.getDrawable(context, ChannelTypeHelper.getChannelIconResId(context, provider, enabled));
			if (badge != null) {
				badge.setBounds(bounds);
				badge.draw(canvas);
			}
		}

		@Override
		public float getScale() {
			return 0.41666666F;
		}

		@Override
		public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
			// Key text is class name, provider and flag joined by '|', e.g.
			// ...ProviderBadge|sms|false, so each combination is cached separately on disk.
			messageDigest.update((getClass().getName() + "|" + provider + "|" + enabled).getBytes(Key.CHARSET));
		}
	}
}
