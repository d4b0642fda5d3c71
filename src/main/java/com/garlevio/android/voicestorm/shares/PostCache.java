/*
 * Keeps posts in memory, keyed by post id, each wrapped in an expiring value so that stale entries
 * can be told apart from fresh ones. Every method is synchronized on the instance, which lets the
 * repository's worker thread and its callers share one cache.
 */
package com.garlevio.android.voicestorm.shares;

import android.support.annotation.NonNull;

import com.garlevio.android.voicestorm.messaging.ExpiringCaches.ExpiringValue;
import com.garlevio.dsapi.v1.type.DsApiPost;

import java.util.HashMap;
import java.util.Map;

public class PostCache {
	private Map<String, ExpiringValue<DsApiPost>> posts = new HashMap<>();

	public synchronized boolean isPostLoaded(String id) {
		if (this.posts.containsKey(id)) {
			// A post that is present but expired counts as not loaded. It stays in the map until
			// getPost comes across it and removes it.
			return !this.posts.get(id).isExpired();
		}
		return false;
	}

	public synchronized DsApiPost getPost(String id) {
		if (!this.posts.containsKey(id)) {
			return null;
		}

		if (this.posts.get(id).isExpired()) {
			this.removePost(id);
			return null;
		}
		return this.posts.get(id).getValue();
	}

	public synchronized void putPost(@NonNull DsApiPost post) {
		ExpiringValue<DsApiPost> postExpiringValue = new ExpiringValue<>();

		postExpiringValue.setValue(post);
		this.posts.put(post.postId, postExpiringValue);
	}

	public synchronized void removePost(String id) {
		this.posts.remove(id);
	}
}
