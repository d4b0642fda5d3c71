/*
 * Hands out one ProviderBadge per provider and enabled pair, creating it on first request and
 * keeping it in a static map that is created lazily on the first call.
 */
package com.garlevio.android.voicestorm.badge;

import android.util.Log;
import android.util.Pair;

import java.util.HashMap;
import java.util.Map;

public class BadgeTransformationCache {
	private static Map<Object, ProviderBadgeTransform> cache;
	
	public static ProviderBadgeTransform forProvider(String provider, boolean enabled) {
		// Pair compares both members with equals, so a fresh Pair with the same provider and flag
		// finds the stored entry.
		Pair<String, Boolean> key = new Pair<>(provider, enabled);

		if (cache == null) {
			cache = new HashMap<>();
		} else if (cache.containsKey(key)) {
			ProviderBadgeTransform transformation = cache.get(key);
			if (transformation != null) {
				return transformation;
			} else {
				Log.w("BadgeTransformation", "forProvider: null transformation for provider: " + provider + " and enabled: " + enabled);
			}
		}
		
		ProviderBadgeTransform.ProviderBadge transformation = new ProviderBadgeTransform.ProviderBadge(provider, enabled);
		cache.put(key, transformation);
		
		return transformation;
	}
}
