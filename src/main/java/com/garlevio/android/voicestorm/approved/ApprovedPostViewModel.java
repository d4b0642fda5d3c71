/*
 * A thin view model over the PostRepository singleton, where every post method calls getPosts with
 * the given user id. loadPosts and fetchPosts pass false, refreshPosts passes true, and only
 * loadPosts returns the resulting LiveData. Errors come from the repository's error LiveData.
 */
package com.garlevio.android.voicestorm.approved;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.ViewModel;
import android.support.annotation.NonNull;

import com.garlevio.android.voicestorm.shares.PostRepository;
import com.garlevio.dsapi.v1.DsApiError;
import com.garlevio.dsapi.v1.type.DsApiPost;

import java.util.List;

public class ApprovedPostViewModel extends ViewModel {
    private PostRepository sharesRepository = PostRepository.getInstance();

    public LiveData<List<DsApiPost>> loadPosts(@NonNull long userId) {
        return sharesRepository.getPosts(userId, false);
    }

    public void fetchPosts(@NonNull long userId) {
        sharesRepository.getPosts(userId, false);
    }

    public void refreshPosts(@NonNull long userId) {
        sharesRepository.getPosts(userId, true);
    }

    public LiveData<DsApiError> getError() {
        return sharesRepository.getErrors();
    }
}
