/*
 * Feeds a RecyclerView with posts, optionally preceded by one row of custom quick links at
 * position 0. That row shifts every post by one, so getItemCount, getPost, getItemViewType and
 * updatePost add or subtract one whenever hasCustomLinks() is true. Listeners are stored in fields
 * and read by view holders when they are created or bound, so they should be set before the list
 * starts creating rows. Each fully bound post holder registers the feed listener with that post's
 * observable in AppDataCache and removes it on recycle, while detachFeedListener unregisters it
 * from the cache as a whole.
 */
package com.garlevio.android.voicestorm.feed;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garlevio.android.voicestorm.AppDataCache;
import com.garlevio.android.voicestorm.FullscreenChromeClient;
import com.garlevio.android.voicestorm.MediaPlaybackTracker;
import com.garlevio.android.voicestorm.ScrollEndAdapter;
import com.garlevio.android.voicestorm.customviews.DiscussionHeaderView;
import com.garlevio.android.voicestorm.customviews.DocumentsView;
import com.garlevio.android.voicestorm.customviews.MediaView;
import com.garlevio.android.voicestorm.customviews.PostView;
import com.garlevio.android.voicestorm.customviews.QuickLinkView;
import com.garlevio.android.voicestorm.databinding.FeedPostBinding;
import com.garlevio.android.voicestorm.databinding.PostItemBinding2;
import com.garlevio.android.voicestorm.util.Utilities;
import com.garlevio.android.voicestorm.viewpost.FullscreenWebViewActivity;
import com.garlevio.dsapi.v1.type.DsApiCustomLink;
import com.garlevio.dsapi.v1.type.DsApiPost;
import com.voicestorm.fiestanews.R;

import java.util.Collections;
import java.util.List;

public class FeedAdapter extends ScrollEndAdapter {

    private final Context context;
    private final LayoutInflater inflater;
    /**
     * Extra top or bottom padding for the first and last rows: 8dp converted to pixels.
     */
    private final int itemPadding;
    /**
     * Passed unchanged to PostView.bind for every post row.
     */
    private final int displayMode;
    private List<DsApiPost> posts;
    private ShareView.ShareListener shareListener;
    private View.OnClickListener itemClickListener;
    private AppDataCache.PostObserver feedListener;
    private PostView.ReactionListener shareCallback;
    private DocumentsView.DocumentsEventListener documentEventListener;
    private DiscussionHeaderView.Callback discussionCallback;
    private PostView.ViewListener viewCallback;
    private MediaPlaybackTracker.MediaPlaybackCallback mediaPlaybackCallback;
    private QuickPollView.VoteListener quickPollCallback;
    private QuickLinkView.LinkClickListener quickLinkCallback;
    private List<DsApiCustomLink> customLinks;
    /**
     * View type used for every post row; 0 unless setDefaultViewType changes it.
     */
    private int defaultViewType;

    public FeedAdapter(@NonNull Context context, int displayMode) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.displayMode = displayMode;
        itemPadding = Utilities.dpToPx(context, 8f);
        posts = Collections.emptyList();
        customLinks = Collections.emptyList();
    }

    public List<DsApiPost> getPosts() {
        return posts;
    }

    public void setPosts(@NonNull List<DsApiPost> posts) {
        // The list is stored by reference, and resetLoadPosition runs before the full refresh, as
        // in setCustomLinks.
        resetLoadPosition();
        this.posts = posts;
        notifyDataSetChanged();
    }

    public void addPosts(@NonNull List<DsApiPost> newPosts) {
        // The insertion start is the current item count, which already includes the quick-link
        // row: with links and 10 posts, the new posts are announced from adapter position 11.
        int start = getItemCount();
        posts.addAll(newPosts);
        notifyItemRangeInserted(start, newPosts.size());
    }

    public void setDefaultViewType(int defaultType) {
        this.defaultViewType = defaultType;
    }

    public void updatePost(@NonNull DsApiPost post, String customPayload) {
        // Finds the post by postId, stores the new object in its slot and redraws only that row,
        // passing customPayload so onBindViewHolder can try a partial update; an unknown post is
        // ignored.
        int replaceAt = indexOfPost(post);

        if (replaceAt >= 0) {
            posts.set(replaceAt, post);

            // Converts list index to adapter position: a post at index 2 sits at position 3 when
            // the quick-link row occupies position 0.
            if (hasCustomLinks()) {
                replaceAt++;
            }

            notifyItemChanged(replaceAt, customPayload);
        }
    }

    private int indexOfPost(DsApiPost searchPost) {
        List<DsApiPost> posts = getPosts();
        for (int i = 0; i < posts.size(); i++) {
            DsApiPost post = posts.get(i);
            // Matches on postId, not object identity, so a freshly fetched copy of a post replaces
            // the one shown.
            if (Utilities.objectsEqual(searchPost.postId, post.postId)) {
                return i;
            }
        }
        return -1;
    }

    public void setCustomLinks(List<DsApiCustomLink> customLinks) {
        // Null and empty lists are both normalized to an empty list, so the quick-link row
        // disappears in either case.
        if (customLinks != null && customLinks.size() > 0) {
            this.customLinks = customLinks;
        } else {
            this.customLinks = Collections.emptyList();
        }
        resetLoadPosition();
        notifyDataSetChanged();
    }

    public List<DsApiCustomLink> getCustomLinks() {
        return customLinks;
    }

    public boolean hasCustomLinks() {
        return getCustomLinks() != null && getCustomLinks().size() > 0;
    }

    /**
     * One object implementing FeedCallbacks serves as every listener at once.
     */
    public void setFeedCallbacks(FeedCallbacks feedListeners) {
        setDiscussionCallback(feedListeners);
        setShareListener(feedListeners);
        setItemClickListener(feedListeners);
        setFeedListener(feedListeners);
        setScrollListener(feedListeners);
        setShareCallback(feedListeners);
        setViewCallback(feedListeners);
        setDocumentEventListener(feedListeners);
        setMediaPlaybackCallback(feedListeners);
        setQuickPollCallback(feedListeners);
        setQuickLinkCallback(feedListeners);
    }

    public void setItemClickListener(View.OnClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setFeedListener(AppDataCache.PostObserver feedListener) {
        this.feedListener = feedListener;
    }

    public void setShareCallback(PostView.ReactionListener shareCallback) {
        this.shareCallback = shareCallback;
    }

    public void setViewCallback(PostView.ViewListener viewCallback) {
        this.viewCallback = viewCallback;
    }

    public void setDocumentEventListener(DocumentsView.DocumentsEventListener documentEventListener) {
        this.documentEventListener = documentEventListener;
    }

    public void setDiscussionCallback(DiscussionHeaderView.Callback discussionCallback) {
        this.discussionCallback = discussionCallback;
    }

    public void setShareListener(ShareView.ShareListener shareListener) {
        this.shareListener = shareListener;
    }

    public void setMediaPlaybackCallback(MediaPlaybackTracker.MediaPlaybackCallback mediaPlaybackCallback) {
        this.mediaPlaybackCallback = mediaPlaybackCallback;
    }

    public void setQuickPollCallback(QuickPollView.VoteListener quickPollCallback) {
        this.quickPollCallback = quickPollCallback;
    }

    public void setQuickLinkCallback(QuickLinkView.LinkClickListener quickLinkCallback) {
        this.quickLinkCallback = quickLinkCallback;
    }

    public Context getContext(){
        return context;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 4 marks the quick-link row; every other position uses the default post type.
        if (hasCustomLinks() && position == 0) {
            return 4;
        }

        return defaultViewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Types 0 and 3 share the item_feed layout and differ only in how their holders bind it;
        // type 1 uses item_search.
        switch (viewType) {
            case 0:
                return new PostViewHolder(DataBindingUtil.inflate(inflater, R.layout.item_feed, parent, false));
            case 1:
                return new SearchViewHolder(DataBindingUtil.inflate(inflater, R.layout.item_search, parent, false));
            case 3:
                return new LikePostViewHolder(DataBindingUtil.inflate(inflater, R.layout.item_feed, parent, false));
            case 4:
                return new QuickLinkViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.view_quick_link, parent, false));
        }

        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);

        // The quick-link row has no post, so this returns before getPost, which would otherwise
        // turn position 0 into list index -1.
        if (holder instanceof QuickLinkViewHolder) {
            ((QuickLinkViewHolder) holder).bindLinks();
            return;
        }

        DsApiPost post = getPost(position);
        if (post == null) {
            return;
        }

        // A partial update is tried first; when bindPayload reports it did not fully handle the
        // payload, the whole row is rebound.
        String customPayload = firstPayload(payloads);
        BasePostViewHolder baseHolder = (BasePostViewHolder) holder;
        boolean usedPayload = baseHolder.bindPayload(post, customPayload);

        if (!usedPayload) {
            baseHolder.bind(post);
        }
    }

    /**
     * Returns the first payload as a String, or the initial empty string when there is none or it
     * is not a String; that value matches no case in bindPayload, so such binds fall through to a
     * full bind.
     */
    private String firstPayload(@NonNull List<Object> payloads) {
        String payload = "";
        if (payloads.size() < 1) {
            return payload;
        }
        // A non-String payload raises ClassCastException, which is swallowed so the default is
        // kept.
        try {
            payload = (String) payloads.get(0);
        } catch (Exception e) {
        }
        return payload;
    }

    @Override
    public int getItemCount() {
        if (hasCustomLinks()) {
            return getPosts().size() + 1;
        }
        return getPosts().size();
    }

    /**
     * Takes an adapter position: with links present, position 1 maps to list index 0.
     */
    public DsApiPost getPost(int position) {
        if (hasCustomLinks()) {
            position--;
        }
        return getPosts().get(position);
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        // Pausing media and dropping the observer stops a recycled row from playing or receiving
        // updates for a post it no longer shows.
        if (holder instanceof BasePostViewHolder) {
            ((BasePostViewHolder) holder).recycle();
        }
    }

    /**
     * Removes the listener through AppDataCache directly, which also covers observables of rows
     * that were never recycled.
     */
    public void detachFeedListener() {
        if (feedListener != null) {
            AppDataCache.unregisterPostObserver(feedListener);
        }
    }


    /**
     * Shared logic for the three post row types. It wires PostView listeners once at creation,
     * binds a post fully or by payload, manages the per-post cache observer, and serves as the
     * fullscreen listener for embedded media.
     */
    private abstract class BasePostViewHolder extends RecyclerView.ViewHolder implements FullscreenChromeClient.FullscreenListener {
        /**
         * Observable the feed listener was last registered on, kept so unregisterObserver can
         * reach it without another cache lookup.
         */
        AppDataCache.PostObservable observer;
        String postId;
        PostView postView;
        BasePostViewHolder(View itemView, PostView postView) {
            super(itemView);
            this.postView = postView;
            // Listeners are read from the adapter's fields here, so setter calls made after this
            // holder exists do not reach it.
            this.postView.setViewCallback(viewCallback);
            this.postView.setShareCallback(shareCallback);
            this.postView.setDiscussionCallback(discussionCallback);
            this.postView.setShareCallback(shareListener);
            this.postView.setDocumentEventListener(documentEventListener);
            this.postView.setQuickPollCallback(quickPollCallback);
        }

        void bind(DsApiPost post) {
            // The post id is recorded first because notifyPostClicked, registerObserver and
            // acceptCustomView all read it.
            postId = post.postId;
            postView.bind(post, displayMode);
            postView.setTagToThisAndChildViews(post);
            // A new MediaPlaybackTracker is created on each bind and tagged with the post, so
            // playback events refer to the post currently shown.
            postView.setMediaListener(new MediaPlaybackTracker(mediaPlaybackCallback).setTag(post));
            postView.setMediaCallback(() -> notifyPostClicked());
            postView.setFullScreenListener(this);

            int top = 0;
            int bottom = 0;
            // Only position 0 gets top padding and only the last position gets bottom padding;
            // with quick links shown, the first post sits at position 1 and gets none. Padding is
            // recomputed only on full binds.
            int position = getAdapterPosition();
            if (position == 0) {
                top = itemPadding;
            }
            if (position == getItemCount() - 1) {
                bottom = itemPadding;
            }
            itemView.setPadding(
                    itemView.getPaddingLeft(),
                    top,
                    itemView.getPaddingRight(),
                    bottom);

            // Registration runs last so it uses the new post's id.
            registerObserver();
        }

        private void notifyPostClicked() {
            viewCallback.onLinkClick(postId);
        }

        /**
         * Returns true when the payload alone fully updated the row; BOOKMARK updates the tint but
         * returns false, so the caller still runs a full bind.
         */
        boolean bindPayload(DsApiPost post, String payload) {
            switch (payload) {
                case "DISCUSSION":
                    postView.setDiscussionHeaderView(post);
                    return true;
                case "LIVE_STREAM":
                    postView.setLiveStreamState(post);
                    return true;
                case "QUICK_POLL_RESULTS":
                    postView.setQuickPollResults(post);
                    return true;
                case "BOOKMARK":
                    postView.setBookmarkTint(post);
                    return false;
            }
            return false;
        }

        void setChildVisible(View view, boolean visible) {
            if (visible) {
                //noinspection ResourceType
                view.setVisibility(view.getVisibility());
                // The post is stored as the view's tag so the shared itemClickListener can tell
                // which post was tapped.
                view.setTag(getPost(getAdapterPosition()));
                view.setOnClickListener(itemClickListener);
            } else {
                // Hidden views also lose their listener and clickability, so a reused row cannot
                // fire clicks for a post it no longer shows.
                view.setVisibility(View.GONE);
                view.setOnClickListener(null);
                view.setClickable(false);
            }
        }

        public void recycle() {
            if (postView != null) {
                postView.pauseMedia();
            }
            unregisterObserver();
        }

        void registerObserver() {
            if (feedListener == null) {
                return;
            }
            // The observable is looked up again on each bind, and the listener is added only if
            // absent, since several rows may show the same post.
            observer = AppDataCache.getPostObservable(postId);
            if (!observer.containsObserver(feedListener)) {
                observer.registerObserver(feedListener);
            }
        }

        void unregisterObserver() {
            // If either is missing, nothing was registered, so there is nothing to remove.
            if (observer == null || feedListener == null) {
                return;
            }
            if (observer.containsObserver(feedListener)) {
                observer.unregisterObserver(feedListener);
            }
        }

        // FULL SCREEN CALLBACKS

        @Override
        public boolean acceptCustomView(View view) {
            // Opens fullscreen through MediaView using this row's media view and post id, and
            // returns its result.
            return MediaView.openFullscreen(context, postView.mediaView, view, postId);
        }

        @Override
        public void onExitFullScreen(View view) {
            // Closes the open fullscreen activity instance, whichever row opened it.
            FullscreenWebViewActivity.finishOpenInstance();
        }
    }

    private class PostViewHolder extends BasePostViewHolder {

        private final FeedPostBinding binding;

        public PostViewHolder(FeedPostBinding binding) {
            super(binding.getRoot(), binding.postView);
            this.binding = binding;
        }

        void bind(DsApiPost post) {
            super.bind(post);
            // Both image buttons are shown and tagged with the post through setChildVisible.
            setChildVisible(binding.secondaryImageButton, true);
            setChildVisible(binding.primaryImageButton, true);
        }

    }

    private class LikePostViewHolder extends BasePostViewHolder {

        private final FeedPostBinding binding;

        public LikePostViewHolder(FeedPostBinding binding) {
            super(binding.getRoot(), binding.postView);
            this.binding = binding;
        }

        @Override
        void bind(DsApiPost post) {
            super.bind(post);
            // This layout hides both image buttons and shows social reactions instead: like and
            // comment controls appear only when the post allows them, and share is always shown.
            binding.secondaryImageButton.setVisibility(View.GONE);
            binding.primaryImageButton.setVisibility(View.GONE);

            binding.socialReactionsView.setVisibility(View.VISIBLE);
            binding.contentView.discussionHeader.setLikeState(post.isLikeable ? View.VISIBLE : View.GONE, post.isLikedByUser);
            binding.contentView.discussionHeader.setCommentState(post.internalDiscussionsEnabled ? View.VISIBLE : View.GONE, null);
            binding.contentView.discussionHeader.setShareState(View.VISIBLE, false, null);
            binding.contentView.discussionHeader.updateVisibility();
        }

    }

    private class SearchViewHolder extends BasePostViewHolder {
        private final PostItemBinding2 binding;

        public SearchViewHolder(PostItemBinding2 binding) {
            // Adds nothing to the base bind; search rows differ only in using the item_search
            // binding.
            super(binding.getRoot(), binding.postView);
            this.binding = binding;
        }

    }

    /**
     * Combines every listener interface the adapter uses, so setFeedCallbacks can take a single
     * object for all of them.
     */
    public interface FeedCallbacks extends ShareView.ShareListener, View.OnClickListener, AppDataCache.PostObserver,
            ScrollEndAdapter.ScrollListener, PostView.ReactionListener, DocumentsView.DocumentsEventListener,
            DiscussionHeaderView.Callback, PostView.ViewListener, MediaPlaybackTracker.MediaPlaybackCallback,
            QuickPollView.VoteListener, QuickLinkView.LinkClickListener {
    }

    private class QuickLinkViewHolder extends RecyclerView.ViewHolder {
        private final QuickLinkView quickLinkView;

        public QuickLinkViewHolder(View itemView) {
            super(itemView);
            // The root of view_quick_link must itself be a QuickLinkView for this cast to succeed.
            quickLinkView = (QuickLinkView) itemView;
            quickLinkView.setLinkClickListener(quickLinkCallback);
        }

        void bindLinks() {
            // Links are handed over on each bind, so setCustomLinks followed by its refresh
            // updates the row.
            quickLinkView.setLinks(hasCustomLinks() ? getCustomLinks() : null);
        }
    }

}
