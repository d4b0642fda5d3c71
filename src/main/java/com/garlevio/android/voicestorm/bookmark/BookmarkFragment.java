/*
 * Shows the current user's saved posts in a list and lets a left swipe delete one. On creation it
 * asks BookmarkViewModel to load bookmarks in the background. The view model answers through
 * onBookmarksLoaded, which caches the list and builds a fresh adapter that reads it back from the
 * view model. A swipe sends a delete request, and onBookmarkDeleted drops the entry from the cache
 * and the adapter only after the server reports success. Tapping a row opens the full post screen
 * with that post's id.
 */
package com.garlevio.android.voicestorm.bookmark;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.garlevio.android.voicestorm.LinearLayoutManager;
import com.garlevio.android.voicestorm.ResultBundle;
import com.garlevio.android.voicestorm.ScrollEndAdapter;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.activity.CallbackKeep;
import com.garlevio.android.voicestorm.activity.ScreenNavigator;
import com.garlevio.android.voicestorm.activity.SwipeProgressFragment;
import com.garlevio.android.voicestorm.customviews.CustomDialogFragment;
import com.garlevio.android.voicestorm.databinding.BookmarkBinding;
import com.garlevio.android.voicestorm.databinding.ItemUserBookmarkBinding;
import com.garlevio.android.voicestorm.util.SwipeController;
import com.garlevio.dsapi.v1.DsApiCurrentUser;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.DsApiUtils;
import com.garlevio.dsapi.v1.cache.DsApiPersister;
import com.garlevio.dsapi.v1.type.DsApiSuccess;
import com.garlevio.dsapi.v1.type.DsApiUserBookmark;
import com.garlevio.dsapi.v1.type.DsApiUserBookmarks;
import com.garlevio.dsapi.v1.type.DsApiUserPostBookmark;
import com.voicestorm.fiestanews.R;

import java.util.ArrayList;
import java.util.List;

public class BookmarkFragment extends SwipeProgressFragment implements BookmarkViewModel.BookmarksListener,
        CustomDialogFragment.ButtonClickListener, SwipeController.SwipeListener {

    private BookmarkViewModel viewModel;
    private BookmarkBinding binding;
    /**
     * Each showBookmarks replaces it.
     */
    private BookmarkAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        binding = BookmarkBinding.inflate(inflater, container, false);
        setContentView(binding.getRoot());
        // The inherited swipe layout is disabled here. The only reload path in this fragment is
        // the retry callback passed to handleErrors.
        swipeLayout.setEnabled(false);

        // The save-post popup is shown only when markShownOnce returns true for this key. Its
        // button callbacks below do nothing.
        if (DsApiPersister.markShownOnce(getContext(), "popup_id_save_post")) {
            CustomDialogFragment dialog = CustomDialogFragment.newInstance(getString(R.string.popup_title),
                    getString(R.string.popup_message), R.drawable.save_post_popup);
            dialog.setPositiveButtonText(getString(R.string.close_popup));
            dialog.setCancelable(true);
            dialog.setButtonClickListener(this);
            dialog.show(getFragmentManager(), CustomDialogFragment.FRAGMENT_TAG);
        }

        binding.bookmarkList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        viewModel = ViewModelProviders.of(this).get(BookmarkViewModel.class);
        // This loading message stays until showBookmarks clears it or the error path replaces it.
        showStatus(getResources().getString(R.string.bookmarks_loading_message), true);
        viewModel.loadBookmarks();
        viewModel.setListener(this);

        // The controller gets ItemTouchHelper.LEFT and a delete label. Attaching it to the list
        // routes swipes to onItemSwiped.
        SwipeController swipeController = new SwipeController(0, ItemTouchHelper.LEFT, this, getContext());
        swipeController.setLabel(getString(R.string.bookmark_delete));
        ItemTouchHelper itemTouchhelper = new ItemTouchHelper(swipeController);
        itemTouchhelper.attachToRecyclerView(binding.bookmarkList);

        return getRootView();

    }

    /**
     * Invoked by name through createCallback("fetchUserBookmarks") as the retry action, so
     * renaming it breaks the retry.
     */
    @CallbackKeep
    private void fetchUserBookmarks() {
        viewModel.loadBookmarks();
    }

    /**
     * Both success and failure arrive here, and DsApiUtils.isSuccessful picks the path. On failure
     * handleErrors gets a retry callback, and the generic error text appears only when
     * handleErrors returns false.
     */
    @Override
    public void onBookmarksLoaded(DsApiResponse<DsApiUserBookmarks> response) {
        if (DsApiUtils.isSuccessful(response)) {
            showBookmarks(response.result.bookmarks);
        } else {
            if (!handleErrors(false, null, createCallback("fetchUserBookmarks"), response.error)) {
                showStatus(getResources().getString(R.string.bookmarks_error_default), false);
            }
        }
    }

    /**
     * Null and empty lists are treated alike: the list view hides and the empty container shows.
     * The two visibilities are always opposite.
     */
    private void showBookmarks(List<DsApiUserBookmark> bookmarks) {
        int visibility = bookmarks == null || bookmarks.isEmpty() ? View.GONE : View.VISIBLE;
        binding.bookmarkList.setVisibility(visibility);

        visibility = bookmarks == null || bookmarks.isEmpty() ? View.VISIBLE : View.GONE;
        binding.listContainer.setVisibility(visibility);

        // Caching must come before the adapter is built, because the adapter constructor reads its
        // items from viewModel.getBookmarks(). A null list is not cached, so the adapter falls
        // back to an earlier cached list if one exists, or else to its own empty list.
        viewModel.cacheBookmarks(bookmarks);
        showStatus(null, false);
        adapter = new BookmarkAdapter(getActivity());
        binding.bookmarkList.setAdapter(adapter);
    }

    @Override
    public void onPositiveButtonClick() {
        // no-op
    }

    @Override
    public void onNegativeButtonClick() {
        // no-op
    }

    /**
     * Only the server delete starts here. The position travels with the request so
     * onBookmarkDeleted can find the same entry. If nothing is cached, getBookmarkId yields -1 and
     * that id is sent.
     */
    @Override
    public void onItemSwiped(RecyclerView.ViewHolder holder, int direction, int position) {
        viewModel.deleteBookmark(position, DsApiCurrentUser.getInstance().getUserId(), viewModel.getBookmarkId(position));
    }

    /**
     * On failure nothing changes locally. On success the id is looked up again at the same
     * position, removed from the cache, and the row removal is announced to the adapter. The
     * empty-state views are then recomputed; for example, deleting the only bookmark hides the
     * list and shows the empty container.
     */
    @Override
    public void onBookmarkDeleted(int position, DsApiResponse<DsApiSuccess> response) {
        if (DsApiUtils.isSuccessful(response)) {
            viewModel.removeBookmark(viewModel.getBookmarkId(position));
            adapter.notifyItemRemoved(position);

            int visibility = viewModel.isEmpty() ? View.GONE : View.VISIBLE;
            binding.bookmarkList.setVisibility(visibility);

            visibility = viewModel.isEmpty() ? View.VISIBLE : View.GONE;
            binding.listContainer.setVisibility(visibility);
        }

    }

    /**
     * Renders the bookmark list taken from the view model with a single view holder type. Reaching
     * either scroll end loads nothing.
     */
    private class BookmarkAdapter extends ScrollEndAdapter implements ScrollEndAdapter.ScrollListener {

        /**
         * This empty list is replaced in the constructor by the view model's list, when it holds
         * one.
         */
        private List<DsApiUserBookmark> bookmarks = new ArrayList<>();
        private LayoutInflater inflater;
        private Context context;

        BookmarkAdapter(final Context context) {
            super();
            inflater = LayoutInflater.from(context);
            // Nothing is cached when the first response carried no bookmark list.
            if (viewModel.getBookmarks() != null) {
                this.bookmarks = viewModel.getBookmarks();
            }
            this.context = context;
            // Registers itself so ScrollEndAdapter reports scroll ends to the empty handlers
            // below.
            setScrollListener(this);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new BookmarkViewHolder(ItemUserBookmarkBinding.inflate(inflater));
        }

        @Override
        public int getItemCount() {
            return bookmarks.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // A null entry still occupies a row but is not bound, so a recycled holder keeps its
            // earlier content.
            super.onBindViewHolder(holder, position);
            final DsApiUserBookmark bookmark = bookmarks.get(position);
            if (bookmark != null) {
                ((BookmarkViewHolder) holder).bind(bookmark);
            }
        }

        @Override
        public void onReachedEnd() {

        }

        @Override
        public void onReachedStart() {

        }

        /**
         * Holds one row's binding. The row root is both the click target and the carrier of the
         * post as its tag.
         */
        class BookmarkViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            private ItemUserBookmarkBinding binding;

            BookmarkViewHolder(final ItemUserBookmarkBinding binding) {
                super(binding.getRoot());
                this.binding = binding;
                this.binding.bookmarkRoot.setOnClickListener(this);
            }

            private void bind(DsApiUserBookmark bookmark) {
                // The post is stored as the tag so onClick can read it without a position lookup.
                binding.bookmarkRoot.setTag(bookmark.post);
                binding.setBookmark(bookmark);
                if (!TextUtils.isEmpty(bookmark.post.permaLink)) {
                    final Uri uri = Uri.parse(bookmark.post.permaLink);
                    final String host = uri.getHost().replace("www.", "");
                    binding.bookmarkButton.setText(host);
                    binding.bookmarkButton.setVisibility(View.VISIBLE);
                } else {
                    binding.bookmarkButton.setVisibility(View.GONE);
                }

                // The theme colour is bound on every bind. Glide falls back to the grey background
                // drawable when the image fails to load.
                binding.setColor(VoiceStormApp.getThemeColor());
                Glide.with(context)
                        .load(bookmark.post.postImageUrlBase)
                        .apply(new RequestOptions().error(R.drawable.bg_gray))
                        .into(binding.postBookmarkImage);
            }

            @Override
            public void onClick(View view) {
                // The tag set in bind is read back as a post bookmark. Its post id and the
                // Bookmark screen as origin go into the bundle for the full post screen.
                final DsApiUserPostBookmark bookmark = (DsApiUserPostBookmark) view.getTag();
                Bundle bundle = ResultBundle.of().putString("com.garlevio.android.voicestorm.PostId", bookmark.postId)
                        .putEnum("com.garlevio.android.voicestorm.HomeUpActivity", ScreenNavigator.Screen.Bookmark).getBundle();
                ScreenNavigator.startActivityWithBundle(BookmarkFragment.this.getContext(), ScreenNavigator.Screen.ViewPostFull, bundle);
            }
        }

    }

}
