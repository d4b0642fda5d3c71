/*
 * Supplies the shared-posts screen. Comment groups come from ShareRepository, and the titles of
 * their posts come from PostRepository through a switchMap, which fetches titles again whenever
 * the comment groups change. loadComments has to come first, because it creates the mediator
 * behind getError and switches the repository to the given user.
 */
package com.garlevio.android.voicestorm.shares;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.Transformations;
import android.arch.lifecycle.ViewModel;
import android.support.annotation.NonNull;

import com.garlevio.dsapi.v1.DsApiError;
import com.garlevio.dsapi.v1.type.DsApiPostComments;

import java.util.ArrayList;
import java.util.List;

public class SharedPostViewModel extends ViewModel {
	private ShareRepository shareRepository = ShareRepository.getInstance();
	private PostRepository postRepository = PostRepository.getInstance();
	private MediatorLiveData<DsApiError> errorData;

	public SharedPostViewModel() {
	}

	public boolean loadComments(long userId) {
		// Each call builds a new mediator, so an observer still holding the previous getError
		// instance no longer receives errors.
		this.errorData = new MediatorLiveData<>();
		this.errorData.addSource(postRepository.getErrors(), error -> onPostError(error));
		this.errorData.addSource(shareRepository.getError(), error -> onCommentsError(error));
		return shareRepository.switchUser(userId);
	}

	private void onPostError(DsApiError error) {
		this.errorData.setValue(error);
	}

	private void onCommentsError(DsApiError error) {
		this.errorData.setValue(error);
	}

	public void clearComments() {
		this.shareRepository.refreshComments();
	}

	public LiveData<List<DsApiPostComments>> getComments() {
		return this.shareRepository.getComments();
	}

	public LiveData<List<String>> getPostTitles() {
		// The titles line up with the comment groups: one per group, taken from the first
		// comment's post id.
		return Transformations.switchMap(shareRepository.getComments(), comments -> loadPostTitles(comments));
	}

	private LiveData loadPostTitles(List<DsApiPostComments> comments) {
		List<String> ids = this.extractPostIds(comments);

		return this.postRepository.getPostTitles(ids);
	}

	/**
	 * Refreshes the scheduled shares as well, then reloads comments with false; loadMoreComments
	 * passes true instead.
	 */
	public void resetComments() {
		this.shareRepository.refreshScheduled();
		this.shareRepository.loadComments(false);
	}

	public void loadMoreComments() {
		this.shareRepository.loadComments(true);
	}

	public LiveData<DsApiError> getError() {
		return this.errorData;
	}

	private List<String> extractPostIds(List<DsApiPostComments> comments) {
		List<String> ids = new ArrayList<>();

		for (DsApiPostComments share : comments) {
			ids.add(share.comments.get(0).postId);
		}

		return ids;
	}

	public String getPostTitle(@NonNull String postId) {
		return postRepository.getPost(postId).getValue().title;
	}
}
