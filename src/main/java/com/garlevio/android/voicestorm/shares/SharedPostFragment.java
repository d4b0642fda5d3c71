/*
 * Shows the signed-in user's shared comments as a paged list, using a fragment-scoped
 * SharedPostViewModel for data and a ShareListAdapter in SHARED mode for display. onCreate starts
 * the load and subscribes to comments, post titles and errors. The adapter is built later in
 * onCreateView, but LiveData only delivers to these observers once the fragment is started, by
 * which point the adapter exists. Reaching the end of the list asks for more comments, and row
 * clicks either open the post or start the share screen, whose result triggers a reload.
 */
package com.garlevio.android.voicestorm.shares;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garlevio.android.voicestorm.LinearLayoutManager;
import com.garlevio.android.voicestorm.AppDataCache;
import com.garlevio.android.voicestorm.ResultBundle;
import com.garlevio.android.voicestorm.ScrollEndAdapter;
import com.garlevio.android.voicestorm.activity.MessageDialogFragment;
import com.garlevio.android.voicestorm.activity.ScreenNavigator;
import com.garlevio.android.voicestorm.activity.SwipeProgressFragment;
import com.garlevio.android.voicestorm.analytics.Analytics;
import com.garlevio.dsapi.v1.DsApiError;
import com.garlevio.dsapi.v1.cache.DsApiHelper;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiPostComments;
import com.garlevio.dsapi.v1.type.DsApiScheduledShares;
import com.voicestorm.fiestanews.R;

import java.util.List;

public class SharedPostFragment extends SwipeProgressFragment implements ScrollEndAdapter.ScrollListener,
        ShareListAdapter.ShareActionListener {
    public static final String TAG = SharedPostFragment.class.getName() + ".TAG";

    private RecyclerView recyclerView;
    private ShareListAdapter adapter;

    private SharedPostViewModel viewModel;

    private long userId;

    public static SharedPostFragment newInstance() {
        return new SharedPostFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userId = DsApiHelper.getInstance(getActivity()).getSession().getUserId();
        viewModel = ViewModelProviders.of(this).get(SharedPostViewModel.class);
        // The user id comes from the current session; when the view model's loadComments returns
        // false, its comments are cleared as well.
        boolean switchUser = viewModel.loadComments(userId);
        if (!switchUser) {
            viewModel.clearComments();
        }
        viewModel.getComments().observe(this, list -> {
            showUserComments(list);
        });
        viewModel.getPostTitles().observe(this, list -> {
            showSharedPosts(list);
        });
        viewModel.getError().observe(this, e -> {
            showLoadError(e);
        });
    }

    /**
     * Only stores the list; the adapter is redrawn when the titles arrive in showSharedPosts,
     * which calls notifyDataSetChanged.
     */
    private void showUserComments(List<DsApiPostComments> comments) {
        adapter.setSharedComments(comments);
    }

    /**
     * The adapter applies titles by position over each row's title, and this is the only place the
     * list is told to redraw.
     */
    private void showSharedPosts(List<String> titles) {
        showStatus(null, false);
        adapter.setCommentTexts(titles);
        adapter.notifyDataSetChanged();
    }

    /**
     * Passes the default load-error text together with the error to the base fragment's handler.
     */
    private void showLoadError(DsApiError e) {
        handleErrors(true, getString(R.string.shares_load_error_default), null, e);
        showStatus(null, true);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setContentLayout(R.layout.shared_post_fragment);
        View v = getRootView();

        recyclerView = (RecyclerView) findContentView(R.id.shared_post_recycler);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // SHARED mode makes the adapter read only the shared-comment groups; the fragment is both
        // its scroll listener, for paging, and its action listener, for row clicks.
        adapter = new ShareListAdapter(getContext(), ShareMode.SHARED);
        adapter.setScrollListener(this);
        adapter.setShareActionListener(this);
        recyclerView.setAdapter(adapter);

        showStatus(getString(R.string.progress_bar_loading), true);
        swipeLayout.setEnabled(false);
        return v;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 578: request code used when sharing a post again
        if (requestCode == 578) {
            // 2: the share screen reported an error
            if (resultCode == 2) {
                // The share screen returns its message under this key, and on error nothing is
                // reloaded.
                String errorMessage = data.getStringExtra("BUNDLE_SHARE_ERROR_MESSAGE");
                MessageDialogFragment.showAlert(getActivity(), errorMessage, false);
                return;
            }
            // Any other result shows the loading status and asks the view model to reset the
            // comments, so the list reflects the new share.
            showStatus(getString(R.string.progress_bar_loading), true);
            viewModel.resetComments();
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onReachedStart() {
    }

    @Override
    public void onReachedEnd() {
        // Triggered through the adapter's scroll listener when the end of the list is reached, and
        // fetches the next page.
        viewModel.loadMoreComments();
    }

    @Override
    public void onViewPost(String postId, DsApiEnums.ProviderReactionTypeEnum type) {
        // The reaction type from the adapter is null; the active search key is sent as the title,
        // and native video playback starts off.
        Bundle bundle = ResultBundle.of()
                .putString("com.garlevio.android.voicestorm.PostId", postId)
                .putString("com.garlevio.android.voicestorm.Title", AppDataCache.getActiveSearchKey())
                .putBoolean("BUNDLE_NATIVE_VIDEO_PLAYING", false)
                .putEnum("com.garlevio.android.voicestorm.ReactionType", type)
                .getBundle();
        ScreenNavigator.startActivityWithBundle(getActivity(), ScreenNavigator.Screen.ViewPostFull, bundle);
        // Tracks the action under the post's title as looked up by the view model.
        Analytics.AnalyticsEvent.SettingsViewMyShares.track("Action",
                "View Post",
                "Label",
                viewModel.getPostTitle(postId));
    }

    @Override
    public void onSharePostAgain(String postId, DsApiEnums.ProviderReactionTypeEnum type) {
        Bundle bundle = ResultBundle.of()
                .putString("com.garlevio.android.voicestorm.PostId", postId)
                .putEnum("com.garlevio.android.voicestorm.ReactionType", type)
                .getBundle();
        Intent intent = ScreenNavigator.getSharePostIntent(getContext(), bundle);
        // Request code 578 routes the share screen's result back to onActivityResult.
        startActivityForResult(intent, 578);
        Analytics.AnalyticsEvent.SettingsViewMyShares.track("Action",
                "Share again",
                "Label",
                viewModel.getPostTitle(postId));
    }

    @Override
    public void onScheduledShareReschedule(DsApiScheduledShares scheduled) {

    }

    @Override
    public void onScheduledShareOptions(DsApiScheduledShares scheduled) {

    }
}
