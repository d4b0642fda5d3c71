/*
 * Keeps scheduled shares by id in an expiring map and derives an expiring list of groups from
 * them. Shares are added or removed one at a time. regroup then sorts every stored share by next
 * share date and rebuilds the groups from scratch, so getGroups reflects the last regroup and not
 * later additions. isExpired, setRequireUpdate and clear act on both stores together.
 */
package com.garlevio.android.voicestorm.shares;

import android.support.annotation.NonNull;

import com.garlevio.android.voicestorm.messaging.ExpiringCaches.ExpiringMap;
import com.garlevio.android.voicestorm.messaging.ExpiringCaches.ExpiringValue;
import com.garlevio.dsapi.v1.type.DsApiScheduledShare;
import com.garlevio.dsapi.v1.type.DsApiScheduledShares;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ScheduledShareCache {
	private ExpiringMap<Long, DsApiScheduledShare> shareById = new ExpiringMap<>();
	private ExpiringValue<List<DsApiScheduledShares>> shareGroups = new ExpiringValue<>();

	public void addShare(@NonNull DsApiScheduledShare scheduledShare) {
		this.shareById.putItem(scheduledShare.id, scheduledShare);
	}

	public DsApiScheduledShare getShare(@NonNull long id) {
		return this.shareById.getItem(id);
	}

	public void regroup() {
		// getItems receives every key currently in the map, so the whole set is re-sorted, not
		// just newly added shares.
		List<DsApiScheduledShare> sorted = this.shareById.getItems(new ArrayList<>(this.shareById.keySet()));

		// After sorting, shares of one post on one date sit next to each other unless another
		// share with an equal date falls between them. Collections.sort is stable, so ties keep
		// the order getItems returned them in. For example, A, B, A all on the same date stay
		// three separate groups.
		Collections.sort(sorted,
			(share1, share2) -> compareByDate(share1, share2));
		this.groupShares(sorted);
	}

	private static int compareByDate(DsApiScheduledShare share1, DsApiScheduledShare share2) {
		return share1.nextShareDate.compareTo(share2.nextShareDate);
	}

	// Consecutive shares of the same post with the same date end up in one group.
	public void groupShares(@NonNull List<DsApiScheduledShare> scheduledShares) {
		// A new list replaces the old one on each call, so earlier groups are discarded.
		this.shareGroups.setValue(new ArrayList<>());
		DsApiScheduledShares group;
		List<DsApiScheduledShares> groups = this.shareGroups.getValue();

		for (DsApiScheduledShare share : scheduledShares) {
			if (groups.size() == 0) {
				group = new DsApiScheduledShares();
				group.shares = new ArrayList<>();
				group.shares.add(share);
				this.shareGroups.getValue().add(group);
			} else {
				DsApiScheduledShares lastGroup = groups.get(groups.size() - 1);
				DsApiScheduledShare sample = lastGroup.shares.get(0);

				if (sample.postId.equals(share.postId) && sample.nextShareDate.equals(share.nextShareDate)) {
					lastGroup.shares.add(share);
				} else {
					group = new DsApiScheduledShares();
					group.shares = new ArrayList<>();
					group.shares.add(share);
					this.shareGroups.getValue().add(group);
				}
			}
		}
	}

	public void removeShare(long id) {
		this.shareById.removeItem(id);
	}

	public List<DsApiScheduledShares> getGroups() {
		return this.shareGroups.getValue();
	}

	public boolean isExpired() {
		return this.shareById.isExpired() || this.shareGroups.isExpired();
	}

	public void setRequireUpdate(@NonNull boolean requireUpdate) {
		this.shareById.setRequireUpdate(requireUpdate);
		this.shareGroups.setRequireUpdate(requireUpdate);
	}

	public void clear() {
		this.setRequireUpdate(true);
		this.shareGroups.setValue(new ArrayList<>());
		this.shareById.clear();
	}
}
