/*
 * Shows the signed-in user's approved posts in a RecyclerView fed by ApprovedPostViewModel.
 * onCreate subscribes to the view model's post-list and error LiveData, keyed by the session user
 * id. onCreateView builds the list and adapter and shows a loading status until posts or an error
 * arrive. Reaching the list end asks for a refresh, and a share started from a row comes back
 * through onActivityResult, which shows the error or reloads. Tapping a row opens the full post
 * screen.
 */
package com.garlevio.android.voicestorm.approved;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garlevio.android.voicestorm.AppDataCache;
import com.garlevio.android.voicestorm.LinearLayoutManager;
import com.garlevio.android.voicestorm.ResultBundle;
import com.garlevio.android.voicestorm.ScrollEndAdapter;
import com.garlevio.android.voicestorm.activity.MessageDialogFragment;
import com.garlevio.android.voicestorm.activity.ScreenNavigator;
import com.garlevio.android.voicestorm.activity.SwipeProgressFragment;
import com.garlevio.android.voicestorm.shares.ShareListAdapter;
import com.garlevio.android.voicestorm.shares.ShareMode;
import com.garlevio.dsapi.v1.DsApiError;
import com.garlevio.dsapi.v1.cache.DsApiHelper;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiPost;
import com.garlevio.dsapi.v1.type.DsApiScheduledShares;
import com.voicestorm.fiestanews.R;

import java.util.List;

public class ApprovedPostFragment extends SwipeProgressFragment
        implements ScrollEndAdapter.ScrollListener, ShareListAdapter.ShareActionListener {
    /**
     * Tag under which the host activity adds this fragment; it is built from the class name.
     */
    public static final String FRAGMENT_TAG = ApprovedPostFragment.class.getName() + ".TAG";

    private ShareListAdapter adapter;
    private RecyclerView recyclerView;
    private long userId;
    private ApprovedPostViewModel viewModel;
    public static ApprovedPostFragment newInstance() {
        return new ApprovedPostFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // userId holds the session's user id, and that value keys every view model call
        // in this fragment.
        userId = DsApiHelper.getInstance(getActivity()).getSession().getUserId();
        viewModel = ViewModelProviders.of(this).get(ApprovedPostViewModel.class);
        // LiveData delivers only while this fragment is at least started, which comes after
        // onCreateView has set adapter, so showPosts can use it.
        viewModel.loadPosts(userId).observe(this,
                 posts ->  showPosts(posts));

        viewModel.getError().observe(this, (error) -> {
            showError(error);
        });
       }

      private void showPosts(List<DsApiPost> posts) {
        // Clears the loading text and passes false, then replaces the adapter's whole list and
        // redraws every row.
        showStatus(null, false);
        adapter.setApprovedPosts(posts);
        adapter.notifyDataSetChanged();
    }

    private void showError(DsApiError error) {
        // Passes true to showStatus, then hands the error to handleErrors with the default
        // load-error message as the fallback text.
        showStatus(null, true);
        handleErrors(true, getString(R.string.submitted_post_post_load_error_default), null, error);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setContentLayout(R.layout.approved_post_fragment);
        View mainView = getRootView();
        recyclerView = (RecyclerView) findContentView(R.id.approved_post_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), 
                                                              LinearLayoutManager.VERTICAL, 
                                                              false));
        adapter = new ShareListAdapter(getContext(), ShareMode.APPROVED);
        adapter.setShareActionListener(this);
        adapter.setScrollListener(this);
        recyclerView.setAdapter(adapter);

        // The list starts in the loading state until showPosts or showError clears it;
        // swipe-to-refresh is off, so new loads come only from onReachedEnd and onActivityResult.
        showStatus(getString( R.string.progress_bar_loading), true);
        swipeLayout.setEnabled(false);
        return mainView;
    }
    

    @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 278 is the one onSharePostAgain starts with. Result code 2 reads the error
        // text from the extras and shows it in an alert, and any other result shows loading and
        // reloads through fetchPosts. Other request codes go to the superclass.
        switch(requestCode) {
            case 278:
                // Share Post.
                if (resultCode == 2) {
                    String errorMessage = data.getStringExtra("BUNDLE_SHARE_ERROR_MESSAGE");
                    MessageDialogFragment.showAlert(getActivity(), errorMessage,
                            false);
                } else {
                    showStatus(getString(R.string.progress_bar_loading), true);
                    viewModel.fetchPosts(userId);
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }

    }

    @Override
    public void onReachedStart() {

    }

    @Override
    public void onReachedEnd() {
      // Reaching the end is the only path that passes true to the repository; the results arrive
      // through the observer set up in onCreate.
      viewModel.refreshPosts(userId);
    }

    @Override
    public void onViewPost(String postId, DsApiEnums.ProviderReactionTypeEnum reactionType) {
        // Packs the post id, the active search key as the title, a not-playing video flag and the
        // reaction type, then opens the full post screen with them.
        Bundle args = ResultBundle.of()
                .putString("com.garlevio.android.voicestorm.PostId", postId)
                .putString("com.garlevio.android.voicestorm.Title", AppDataCache.getActiveSearchKey())
                .putBoolean("BUNDLE_NATIVE_VIDEO_PLAYING", false)
                .putEnum("com.garlevio.android.voicestorm.ReactionType", reactionType)
                .getBundle();
        ScreenNavigator.startActivityWithBundle(getActivity(),
                ScreenNavigator.Screen.ViewPostFull, args);
    }

    @Override
    public void onSharePostAgain(String postId, DsApiEnums.ProviderReactionTypeEnum reactionType) {
        // Create a bundle to share this post via share post activity.
        Bundle bundle = ResultBundle.of()
                .putString("com.garlevio.android.voicestorm.PostId", postId)

                .putEnum("com.garlevio.android.voicestorm.ReactionType", reactionType)
                .getBundle();

        // Started for a result so that onActivityResult can show a share error or reload the list
        // when the share screen returns.
        Intent intent = ScreenNavigator.getSharePostIntent(getContext(), bundle);
        startActivityForResult(intent, 278);

    }

    //Not needed in this case
    @Override
    public void onScheduledShareReschedule(DsApiScheduledShares scheduledShare) {

    }

    @Override
    public void onScheduledShareOptions(DsApiScheduledShares scheduledShare) {

    }
}
