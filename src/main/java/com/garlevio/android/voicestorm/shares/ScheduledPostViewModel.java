/*
 * Connects the scheduled-shares screen to the two repository singletons: shares and groups come
 * from ShareRepository, titles and points from PostRepository. Titles are derived with switchMap,
 * so every new group list triggers a fresh title lookup for the first post of each group.
 * loadShare must be called before getError, because it creates the mediator that merges both
 * repositories' errors. Deleting and rescheduling both work on arrays of share ids, and deleting
 * passes a null date.
 */
package com.garlevio.android.voicestorm.shares;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.Transformations;
import android.arch.lifecycle.ViewModel;

import com.garlevio.dsapi.v1.DsApiError;
import com.garlevio.dsapi.v1.type.DsApiScheduledShare;
import com.garlevio.dsapi.v1.type.DsApiScheduledShares;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ScheduledPostViewModel extends ViewModel {
	private ShareRepository shareRepository = ShareRepository.getInstance();
	private PostRepository postRepository = PostRepository.getInstance();
	private MediatorLiveData<DsApiError> errorData;

	public ScheduledPostViewModel() {
	}

	public LiveData<List<DsApiScheduledShares>> getScheduledShares() {
		return shareRepository.getScheduledShares();
	}

	public LiveData<List<String>> getPostTitles() {
		// Each call builds a new switchMap LiveData, which only loads titles while it is being
		// observed.
		return Transformations.switchMap(shareRepository.getScheduledShares(), shares -> loadPostTitles(shares));
	}

	private LiveData loadPostTitles(List<DsApiScheduledShares> shares) {
		List<String> ids = this.extractPostIds(shares);

		return this.postRepository.getPostTitles(ids);
	}

	public void deleteShare(long shareId) {
		DsApiScheduledShares shares = this.findShares(shareId);
		this.shareRepository.scheduleShares(this.getShareIds(shares), null);
	}

	public boolean loadShare(long userId) {
		this.errorData = new MediatorLiveData<>();
		// Calling loadShare again replaces errorData, so observers of the earlier instance stop
		// receiving errors. Both sources write into the same mediator.
		this.errorData.addSource(postRepository.getErrors(), error -> onPostError(error));
		this.errorData.addSource(shareRepository.getError(), error -> onShareError(error));
		return this.shareRepository.switchUser(userId);
	}

	private void onPostError(DsApiError error) {
		this.errorData.setValue(error);
	}

	private void onShareError(DsApiError error) {
		this.errorData.setValue(error);
	}

	public void refreshShares() {
		this.shareRepository.refreshScheduled();
	}

	public DsApiScheduledShare getShare(long id) {
		return this.shareRepository.getScheduledShare(id);
	}

	public void rescheduleShares(long[] shareIds, Date date) {
		this.shareRepository.scheduleShares(shareIds, date);
	}

	public long[] getShareIds(DsApiScheduledShares group) {
		// A null group gives null, as happens when findShares finds no group containing the id.
		if (group == null) {
			return null;
		}
		long[] ids = new long[group.shares.size()];

		for (int i = 0; i < ids.length; i++) {
			ids[i] = group.shares.get(i).id;
		}
		return ids;
	}

	public long[] getShareIdsById(long id) {
		return this.getShareIds(this.findShares(id));
	}

	public void clearShares() {
		this.shareRepository.loadScheduledShares();
	}

	public LiveData<DsApiError> getError() {
		return this.errorData;
	}

	public String getPostTitle(String postId) {
		return postRepository.getPost(postId).getValue().title;
	}

	private List<String> extractPostIds(List<DsApiScheduledShares> shares) {
		List<String> ids = new ArrayList<>();

		for (DsApiScheduledShares share : shares) {
			// Only the first share of each group is used, so the list holds one post id per group,
			// in group order.
			ids.add(share.shares.get(0).postId);
		}

		return ids;
	}

	// Finds the group that contains the share with the given id.
	private DsApiScheduledShares findShares(long id) {
		boolean found = false;
		DsApiScheduledShares result = null;

		// Groups are searched in the repository's current order. The first group holding the id
		// wins, and null is returned if no group holds it.
		for (DsApiScheduledShares share : this.shareRepository.getScheduledShares().getValue()) {
			for (DsApiScheduledShare scheduledShare : share.shares) {
				if (scheduledShare.id == id) {
					result = share;
					found = true;
					break;
				}
			}

			if (found) {
				break;
			}
		}
		return result;
	}

	public String getLastRescheduledPostId() {
		return this.shareRepository.getLastRescheduledPostId();
	}

	public int getSharePoints(String postId) {
		return this.postRepository.getPost(postId).getValue().sharePoints;
	}
}
