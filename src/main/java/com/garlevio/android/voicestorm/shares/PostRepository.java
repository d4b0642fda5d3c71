/*
 * Singleton, created lazily, that fetches posts over the API on one background thread and stores
 * them in a PostCache. Results go back to callers through LiveData. Single-post and title lookups
 * answer from the cache when it holds a fresh copy, and otherwise fetch first. Paged lists build
 * up in one shared LiveData, whose offset advances from each response. Failed requests are posted
 * to the error LiveData. execute drops the singleton and shuts the executor down, so the next
 * getInstance builds a new repository.
 */
package com.garlevio.android.voicestorm.shares;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;

import com.garlevio.android.voicestorm.DeferredAction;
import com.garlevio.dsapi.v1.DsApiError;
import com.garlevio.dsapi.v1.DsApiRequests;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.DsApiUtils;
import com.garlevio.dsapi.v1.type.DsApiPost;
import com.garlevio.dsapi.v1.type.DsApiPostsWithSocialComments;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PostRepository extends DeferredAction{
	public static final String TAG = PostRepository.class.getName() + ".TAG";
	private static PostRepository instance = null;
	private static int PAGE_SIZE = 20;
	/**
	 * Offset for the next page request. It is reset to 0 on a non-appending load and replaced by
	 * the server's next value after each successful page.
	 */
	private int nextOffset = 0;
	private ExecutorService executor = Executors.newSingleThreadExecutor();
	private PostCache postCache= new PostCache();
	private Map<String, MutableLiveData<DsApiPost>> postLiveDataById = new HashMap<>();
	private MutableLiveData<List<DsApiPost>> postsLiveData = new MutableLiveData<>();
	private MutableLiveData<DsApiError> errorData = new MutableLiveData<>();
	private long userId;

	private PostRepository() {
	}

	public static PostRepository getInstance() {
		if (instance == null) {
			instance = new PostRepository();
		}
		return instance;
	}

	@Override
	public void execute() {
		instance = null;
		this.executor.shutdown();
	}

	public LiveData<DsApiPost> getPost(@NonNull String id) {
		MutableLiveData<DsApiPost> liveData = new MutableLiveData<>();
		if (!this.postCache.isPostLoaded(id)) {
			// When the post is missing or expired, the fetch runs on the executor and the value is
			// posted later, so observers see nothing until then. A cached post is set
			// synchronously.
			this.executor.execute(() -> loadPost(id, liveData));
		} else {
			liveData.setValue(this.postCache.getPost(id));
		}
		return liveData;
	}

	private void loadPost(@NonNull String id, MutableLiveData<DsApiPost> liveData) {
		this.fetchPost(id);
		// The post is read back from the cache rather than from the response, so a failed fetch
		// normally posts null.
		liveData.postValue(this.postCache.getPost(id));
	}

	public LiveData<List<DsApiPost>> getPosts(long userId, boolean append) {
		this.fetchPosts(userId, append);
		return this.postsLiveData;
	}

	public LiveData<List<String>> getPostTitles(List<String> ids) {
		MutableLiveData<List<String>> returnData = new MutableLiveData<>();

		this.executor.execute(() -> loadPostTitles(ids, returnData));
		return returnData;
	}

	private void loadPostTitles(List<String> ids, MutableLiveData<List<String>> liveData) {
		List<String> result = new ArrayList<>();

		// The result holds exactly one entry per id, in the same order as the ids. A post that is
		// neither cached nor fetchable gives null.
		for (String id : ids) {
			if (this.postCache.getPost(id) != null) {
				result.add(this.postCache.getPost(id).title);
			} else {
				this.fetchPost(id);
				DsApiPost post = this.postCache.getPost(id);
				result.add(post != null ? post.title : null);
			}
		}
		liveData.postValue(result);
	}

	public LiveData<DsApiError> getErrors() {
		return this.errorData;
	}

	@WorkerThread
	public void fetchPost(@NonNull String postId) {
		DsApiResponse<DsApiPost> response = DsApiRequests.getPost(postId, 0, this.userId);

		if (DsApiUtils.isSuccessful(response)) {
			this.postCache.putPost(response.result);
		} else {
			DsApiUtils.logResponse(TAG, "getPost", response);
			this.errorData.postValue(response.error);
		}
	}

	public void fetchPosts(long userId, boolean append) {
		this.executor.execute(() -> fetchPostsPage(append, userId));
	}

	// Loads the next page, or starts over from the first page unless appending.
	private void fetchPostsPage(boolean append, long userId) {
		// Reuses the list already held by postsLiveData and changes it in place, so an appended
		// page extends the very list that observers already have.
		List<DsApiPost> result = this.postsLiveData.getValue() == null ? new ArrayList<>() : this.postsLiveData.getValue();

		if (!append) {
			this.nextOffset = 0;
			result.clear();
		}

		DsApiResponse<DsApiPostsWithSocialComments> response = DsApiRequests.getPostsPage(userId, 2, this.nextOffset, PAGE_SIZE);

		if (DsApiUtils.isSuccessful(response)) {
			// The next append uses this server-supplied value as its offset, not the old offset
			// plus PAGE_SIZE.
			this.nextOffset = response.result.next;

			for (DsApiPost post : response.result.posts) {
				this.postCache.putPost(post);
			}
			result.addAll(response.result.posts);
		}else {
			this.errorData.postValue(response.error);
		}
		// The list is posted on failure as well, so observers get a value for every request. After
		// a failed non-appending load, that value is the emptied list.
		this.postsLiveData.postValue(result);
	}
}
