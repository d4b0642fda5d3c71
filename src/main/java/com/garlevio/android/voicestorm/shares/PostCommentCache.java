/*
 * Holds comments in two stores: an expiring map by comment id, and an expiring list of groups in
 * which each group gathers consecutive comments on one post. addComment keeps the two stores in
 * step. isExpired, setRequireUpdate and clear act on both stores together, so they are treated as
 * a pair.
 */
package com.garlevio.android.voicestorm.shares;

import android.support.annotation.NonNull;

import com.garlevio.android.voicestorm.messaging.ExpiringCaches.ExpiringMap;
import com.garlevio.android.voicestorm.messaging.ExpiringCaches.ExpiringValue;
import com.garlevio.dsapi.v1.type.DsApiPostComment;
import com.garlevio.dsapi.v1.type.DsApiPostComments;

import java.util.ArrayList;
import java.util.List;

public class PostCommentCache {
	private ExpiringMap<Long, DsApiPostComment> commentById = new ExpiringMap<>();
	private ExpiringValue<List<DsApiPostComments>> commentGroups = new ExpiringValue<>();

	public PostCommentCache() {
		this.commentGroups.setValue(new ArrayList<>());
	}

	// Appends to the last group when the comment belongs to the same post, otherwise starts a new group.
	public void addComment(@NonNull DsApiPostComment comment) {
		this.commentById.putItem(comment.id, comment);

		if (this.commentGroups.getValue() == null) {
			this.commentGroups.setValue(new ArrayList<>());
		}

		List<DsApiPostComments> groups = this.commentGroups.getValue();

		if (groups.size() == 0) {
			DsApiPostComments group = new DsApiPostComments();

			group.comments = new ArrayList<>();
			group.comments.add(comment);
			this.commentGroups.getValue().add(group);
		} else {
			DsApiPostComments lastGroup = groups.get(groups.size() - 1);

			// Only the first comment of the last group is compared. For example, comments on posts
			// A, A, B, A give three groups, because the last A does not directly follow the first
			// two.
			if (lastGroup.comments.get(0).postId.equals(comment.postId)) {
				lastGroup.comments.add(comment);
			} else {
				DsApiPostComments group = new DsApiPostComments();

				group.comments = new ArrayList<>();
				group.comments.add(comment);
				this.commentGroups.getValue().add(group);
			}
		}
	}

	public List<DsApiPostComments> getGroups() {
		return this.commentGroups.getValue();
	}

	public boolean isExpired() {
		return this.commentById.isExpired() || this.commentGroups.isExpired();
	}

	public void setRequireUpdate(@NonNull boolean requireUpdate) {
		this.commentById.setRequireUpdate(requireUpdate);
		this.commentGroups.setRequireUpdate(requireUpdate);
	}

	public void clear() {
		// Both stores are flagged for update and then emptied. The group list is replaced with a
		// new empty list rather than left null, so getGroups still returns a list afterwards.
		this.setRequireUpdate(true);
		this.commentGroups.setValue(new ArrayList<>());
		this.commentById.clear();
	}
}
