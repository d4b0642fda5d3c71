/*
 * Drives the outer list on the shares screen: one row per group of shared comments, per group of
 * scheduled shares, or per approved post, depending on the ShareMode given at construction. Each
 * setter stores its list and recomputes a single isEmpty flag; when that flag is set, the count
 * collapses to one row whose view type is the empty-message holder. Otherwise every row is a
 * ShareViewHolder that owns a nested ShareCommentAdapter for the group's individual items, and all
 * nested lists draw rows from one shared view pool. Clicks on a row become calls on the
 * ShareActionListener, carrying a post id or the schedule group.
 */
package com.garlevio.android.voicestorm.shares;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garlevio.android.voicestorm.LinearLayoutManager;
import com.garlevio.android.voicestorm.ScrollEndAdapter;
import com.garlevio.android.voicestorm.SpacingDecoration;
import com.garlevio.android.voicestorm.databinding.SharesOverviewBinding;
import com.garlevio.android.voicestorm.util.DateHelper;
import com.garlevio.android.voicestorm.util.Utilities;
import com.garlevio.android.voicestorm.util.ViewUtils;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiPost;
import com.garlevio.dsapi.v1.type.DsApiPostComment;
import com.garlevio.dsapi.v1.type.DsApiPostComments;
import com.garlevio.dsapi.v1.type.DsApiScheduledShare;
import com.garlevio.dsapi.v1.type.DsApiScheduledShares;
import com.voicestorm.fiestanews.R;

import java.util.List;

public class ShareListAdapter extends ScrollEndAdapter {
    public static final String TAG = "com.garlevio.android.voicestorm.shares.g";

    private Context context;
    private ShareMode mode;
    /**
     * One pool handed to every row's nested RecyclerView, so inner comment rows can be reused
     * across outer rows instead of each row keeping its own.
     */
    private RecyclerView.RecycledViewPool viewPool;

    private List<DsApiPostComments> sharedComments;
    private List<DsApiScheduledShares> scheduledShares;
    /**
     * Optional per-position titles that override itemTitle after the mode-specific bind.
     */
    private List<String> commentTexts;
    private List<DsApiPost> approvedPosts;
    /**
     * Shared by all three setters, so it reflects whichever list was set last.
     */
    private boolean isEmpty;

    private ShareActionListener listener;

    public ShareListAdapter(Context context, ShareMode mode) {
        super();
        this.context = context;
        this.mode = mode;
        viewPool = new RecyclerView.RecycledViewPool();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder result;
        switch (viewType) {
            // 301: empty-list message
            case 301:
                // The text starts blank; onBindViewHolder fills in the message for the mode.
                result = new EmptyViewHolder(ViewUtils.createNormalText(context, ""));
                break;
            // 302: share overview item
            case 302:
                SharesOverviewBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context),
                        R.layout.item_share_overview, parent, false);
                result = new ShareViewHolder(binding);
                break;
            default:
                // Only 301 and 302 come from getItemViewType, so any other value means the two
                // have fallen out of step.
                throw new RuntimeException("No match for " + viewType);
        }
        return result;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // Stays 0 if mode matched none of the cases, and a 0 id skips setMessage rather than
        // asking for a missing string.
        int resId = 0;
        if (holder instanceof EmptyViewHolder) {
            switch (mode) {
                case SHARED:
                    resId = R.string.shares_shares_empty;
                    break;
                case APPROVED:
                    resId = R.string.submitted_post_empty;
                    break;
                case SCHEDULED:
                    resId = R.string.shares_scheduled_empty;
                    break;
            }
            if (resId == 0) {
                return;
            }
            ((EmptyViewHolder) holder).setMessage(context.getResources().getString(resId));
        } else if (holder instanceof ShareViewHolder) {
            if (mode == ShareMode.SHARED) {
                // Each group is handled through its first comment: all three click listeners use
                // that comment's postId, so a group must hold at least one comment. Listeners are
                // set again on every bind because holders are recycled between positions.
                DsApiPostComment comment = sharedComments.get(position).comments.get(0);
                ((ShareViewHolder) holder).bindComments(sharedComments.get(position).comments);
                ((ShareViewHolder) holder).binding.itemTitle.setOnClickListener((view) -> {
                    onCommentTitleClicked(comment, view);
                });
                ((ShareViewHolder) holder).binding.sharesList.setOnClickListener((view) -> {
                    onCommentShareClicked(comment, view);
                });
                ((ShareViewHolder) holder).binding.itemCheckbox.setOnClickListener((view) -> {
                    onCommentShareAgainClicked(comment, view);
                });
            }
            if (mode == ShareMode.SCHEDULED) {
                // The subtitle shows the next share date of the group's first share, so the group
                // must not be empty; both clicks hand the whole group to the listener.
                DsApiScheduledShares scheduled = scheduledShares.get(position);
                ((ShareViewHolder) holder).bindScheduledShares(scheduledShares.get(position).shares);
                ((ShareViewHolder) holder).binding.itemSubtitle.setText(
                        DateHelper.ScheduledDateFormat.getScheduledText(context, scheduled.shares.get(0).nextShareDate));
                ((ShareViewHolder) holder).binding.scheduleTime.setOnClickListener((view) -> {
                    onScheduledTimeClicked(scheduled, view);
                });
                ((ShareViewHolder) holder).binding.scheduleEdit.setOnClickListener((view) -> {
                    onScheduledEditClicked(scheduled, view);
                });
            }
            if (mode == ShareMode.APPROVED) {
                DsApiPost approved = approvedPosts.get(position);
                Log.i("test", "" + position);
                ((ShareViewHolder) holder).bindPost(approved);
                ((ShareViewHolder) holder).binding.itemTitle.setOnClickListener((view) -> {
                    onApprovedTitleClicked(approved, view);
                });
                ((ShareViewHolder) holder).binding.itemCheckbox.setOnClickListener((view) -> {
                    onApprovedShareAgainClicked(approved, view);
                });
            }
            // Runs after the mode branches, so a title from commentTexts replaces the one bindPost
            // set. Example: with three titles, positions 0 to 2 get them and position 3 keeps its
            // bound title.
            if (commentTexts != null && commentTexts.size() > position) {
                ((ShareViewHolder) holder).binding.itemTitle.setText(commentTexts.get(position));
            }
        }
    }

    /**
     * The title and the nested share list both open the post the same way; every handler here
     * passes a null reaction type and does nothing while no listener is set.
     */
    private void onCommentTitleClicked(DsApiPostComment comment, View view) {
        if (listener != null) {
            listener.onViewPost(comment.postId, null);
        }
    }

    private void onCommentShareClicked(DsApiPostComment comment, View view) {
        if (listener != null) {
            listener.onViewPost(comment.postId, null);
        }
    }

    /**
     * The row's checkbox in SHARED mode asks to share the post again.
     */
    private void onCommentShareAgainClicked(DsApiPostComment comment, View view) {
        if (listener != null) {
            listener.onSharePostAgain(comment.postId, null);
        }
    }

    /**
     * The time and edit buttons of a scheduled row pass the whole group, not a single share, to
     * the listener.
     */
    private void onScheduledTimeClicked(DsApiScheduledShares scheduled, View view) {
        if (listener != null) {
            listener.onScheduledShareReschedule(scheduled);
        }
    }

    private void onScheduledEditClicked(DsApiScheduledShares scheduled, View view) {
        if (listener != null) {
            listener.onScheduledShareOptions(scheduled);
        }
    }

    private void onApprovedTitleClicked(DsApiPost post, View view) {
        if (listener != null) {
            listener.onViewPost(post.postId, null);
        }
    }

    private void onApprovedShareAgainClicked(DsApiPost post, View view) {
        if (listener != null) {
            listener.onSharePostAgain(post.postId, null);
        }
    }

    /**
     * With isEmpty set, each mode reports a single row for the empty message; otherwise it reports
     * the size of that mode's list, which must already have been set.
     */
    @Override
    public int getItemCount() {
        if (mode == ShareMode.SHARED) {
            return !isEmpty ? sharedComments.size() : 1;
        }
        if (mode == ShareMode.SCHEDULED) {
            return !isEmpty ? scheduledShares.size() : 1;
        }
        if (mode == ShareMode.APPROVED) {
            return !isEmpty ? approvedPosts.size() : 1;
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 can be the empty row, matching the count of one that getItemCount gives
        // in that case.
        if (isEmpty && position == 0) {
            return 301;
        }
        return 302;
    }

    /**
     * Needs a non-null list, since isEmpty is read from it straight away; nothing is redrawn here,
     * so the caller must notify.
     */
    public void setSharedComments(List<DsApiPostComments> comments) {
        this.sharedComments = comments;
        isEmpty = this.sharedComments.isEmpty();
    }

    public void setScheduledShares(List<DsApiScheduledShares> scheduled) {
        this.scheduledShares = scheduled;
        isEmpty = this.scheduledShares.isEmpty();
    }

    public void setCommentTexts(List<String> titles) {
        this.commentTexts = titles;
    }

    public void setApprovedPosts(List<DsApiPost> posts) {
        this.approvedPosts = posts;
        isEmpty = this.approvedPosts.isEmpty();
    }

    public void setShareActionListener(ShareActionListener listener) {
        this.listener = listener;
    }

    /**
     * Implemented by the screen hosting the list; every call in this adapter passes null for the
     * enum argument.
     */
    public interface ShareActionListener {
        void onViewPost(String postId, DsApiEnums.ProviderReactionTypeEnum type);
        void onSharePostAgain(String postId, DsApiEnums.ProviderReactionTypeEnum type);
        void onScheduledShareReschedule(DsApiScheduledShares schedule);
        void onScheduledShareOptions(DsApiScheduledShares schedule);
    }

    class ShareViewHolder extends RecyclerView.ViewHolder {
        SharesOverviewBinding binding;
        ShareCommentAdapter commentAdapter;
        RecyclerView.LayoutManager layoutManager;
        SpacingDecoration divider;

        /**
         * Each row builds its own nested adapter in the outer mode and a vertical layout with a 1
         * dp divider, then joins the shared pool, so nested lists never share an adapter but do
         * share recycled views.
         */
        public ShareViewHolder(SharesOverviewBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            commentAdapter = new ShareCommentAdapter(context, mode);
            layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
            divider = new SpacingDecoration(Utilities.dpToPx(context, 1.0F),
                    ContextCompat.getColor(context, R.color.divider));
            divider.setSkipLast(true);
            binding.sharesList.setRecycledViewPool(viewPool);
            binding.sharesList.setAdapter(commentAdapter);
            binding.sharesList.setLayoutManager(layoutManager);
            binding.sharesList.addItemDecoration(divider);
            binding.setStatus(mode);
        }

        /**
         * SHARED rows always show the checkbox checked with the share-again label; the nested
         * adapter is then refilled and told to redraw.
         */
        public void bindComments(List<DsApiPostComment> comments) {
            binding.itemCheckbox.setChecked(true);
            binding.itemCheckbox.setText(R.string.post_share_again);
            commentAdapter.setComments(comments);
            commentAdapter.notifyDataSetChanged();
        }

        public void bindScheduledShares(List<DsApiScheduledShare> scheduled) {
            commentAdapter.setScheduledShares(scheduled);
            commentAdapter.notifyDataSetChanged();
        }

        /**
         * Fills the whole row from the post: statistics, title, publish date, itemContainer
         * visibility from userShareable, and checkbox text and state from isSharedByUser. It then
         * passes the post's social comments to the nested adapter, which drops those without a
         * channel.
         */
        public void bindPost(DsApiPost post) {
            binding.includedStatisticsBanner.setStatistics(post.statistics);
            binding.itemTitle.setText(post.title);
            binding.itemSubtitle.setText(DateHelper.ScheduledDateFormat
                    .getScheduledText(context, post.publishDate));
            if (post.userShareable) {
                binding.itemContainer.setVisibility(View.VISIBLE);
            } else {
                binding.itemContainer.setVisibility(View.GONE);
            }
            if (post.isSharedByUser) {
                binding.itemCheckbox.setText(R.string.post_share_again);
                binding.itemCheckbox.setChecked(true);
            } else {
                binding.itemCheckbox.setText(R.string.post_share);
                binding.itemCheckbox.setChecked(false);
            }
            commentAdapter.setSocialComments(post.socialComments);
            commentAdapter.notifyDataSetChanged();
        }
    }

    class EmptyViewHolder extends RecyclerView.ViewHolder {
        private TextView label;

        /**
         * Styles the plain text view as a small gray message with 20 dp left and 18 dp top
         * padding.
         */
        public EmptyViewHolder(TextView emptyView) {
            super(emptyView);
            label = emptyView;
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0F);
            label.setTextColor(ContextCompat.getColor(emptyView.getContext(), R.color.primary_gray));
            emptyView.setPadding(Utilities.dpToPx(context, 20.0F), Utilities.dpToPx(context, 18.0F), 0, 0);
        }

        public void setMessage(CharSequence text) {
            label.setText(text);
        }
    }
}
