/*
 * Fills the inner list of one share-overview row with author rows, reading one of three lists
 * chosen by the ShareMode fixed at construction: post comments, scheduled shares or social
 * comments. ShareListAdapter's row holder owns one of these per row, hands it the row's list
 * through a setter and then calls notifyDataSetChanged itself, because the setters do not notify.
 * Every row is inflated from the same layout, and bindItem fills its AuthorView differently per
 * mode.
 */
package com.garlevio.android.voicestorm.shares;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.garlevio.android.voicestorm.databinding.ShareAuthorBinding;
import com.garlevio.android.voicestorm.customviews.AuthorView;
import com.garlevio.android.voicestorm.ChannelTypeHelper;
import com.garlevio.android.voicestorm.util.DateHelper;
import com.garlevio.dsapi.v1.DsApiCurrentUser;
import com.garlevio.dsapi.v1.cache.DsApiHelper;
import com.garlevio.dsapi.v1.type.DsApiPostComment;
import com.garlevio.dsapi.v1.type.DsApiPostCommentChannel;
import com.garlevio.dsapi.v1.type.DsApiPostSocialComment;
import com.garlevio.dsapi.v1.type.DsApiScheduledShare;
import com.garlevio.dsapi.v1.type.DsApiUserChannel;
import com.voicestorm.fiestanews.R;

import java.util.ArrayList;
import java.util.List;

public class ShareCommentAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Decides which of the three lists getItemCount and bindItem read; it never changes after
     * construction, and CommentViewHolder also pushes it into each binding.
     */
    private ShareMode mode;

    private List<DsApiPostComment> comments;
    private List<DsApiScheduledShare> scheduledShares;
    private List<DsApiPostSocialComment> socialComments;

    public ShareCommentAdapter(Context context, ShareMode mode) {
        this.context = context;
        this.mode = mode;
    }

    @NonNull
    @Override
    public CommentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ShareAuthorBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context),
                R.layout.item_share_overview_list, parent, false);
        return new CommentViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((CommentViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        // In SHARED and SCHEDULED mode the matching list must have been set first, since size() is
        // called on it directly; APPROVED mode reports 0 for a null or empty list.
        switch (mode) {
            case SHARED:
                return comments.size();
            case SCHEDULED:
                return scheduledShares.size();
            case APPROVED:
                if (socialComments == null || socialComments.size() == 0) {
                    return 0;
                }
                return socialComments.size();
        }
        return 0;
    }

    public void setComments(List<DsApiPostComment> comments) {
        this.comments = comments;
    }

    public void setScheduledShares(List<DsApiScheduledShare> scheduled) {
        this.scheduledShares = scheduled;
    }

    /**
     * Keeps only comments whose first channel exists, so the count and positions match what
     * bindItem can show. Example: A with [c], B with [] and C with [null] leave just A, a count of
     * 1. Each comment's channels list must itself be non-null.
     */
    public void setSocialComments(List<DsApiPostSocialComment> comments) {
        if (comments == null) {
            this.socialComments = null;
            return;
        }
        // comments without a channel are not counted or shown
        List<DsApiPostSocialComment> shown = new ArrayList<>();
        for (DsApiPostSocialComment comment : comments) {
            if (comment.channels.size() > 0 && comment.channels.get(0) != null) {
                shown.add(comment);
            }
        }
        this.socialComments = shown;
    }

    public void bindItem(@NonNull CommentViewHolder holder, int position) {
        if (mode == ShareMode.SHARED) {
            // The name shown is the signed-in user's, taken from the session, while the id passed
            // is the comment's postUserId; the first channel gives the channel name and the whole
            // list the provider names, so each comment needs at least one channel.
            String displayName = DsApiHelper.getInstance(context).getSession().getUser().displayName;
            DsApiPostComment comment = this.comments.get(position);
            holder.bindComment(comment);
            ((AuthorView) holder.binding.authorView).setAuthor(comment.postUserId,
                    displayName,
                    ChannelTypeHelper.getPostCommentDisplayName(comment.channels.get(0)),
                    comment.comment,
                    null,
                    ChannelTypeHelper.getPostCommentProviderNames(comment.channels));
            // The view bound as authorName receives the comment's relative creation time, not a
            // name.
            holder.binding.authorName.setText(DateHelper.getRelativeTimeString(context, comment.createdDate.getTime()));
        } else if (mode == ShareMode.SCHEDULED) {
            String displayName = DsApiHelper.getInstance(context).getSession().getUser().displayName;
            DsApiScheduledShare share = scheduledShares.get(position);
            // Scheduled shares carry only channel ids, so they are resolved against the current
            // user's channels; chans.get(0) needs at least one id to match.
            List<DsApiUserChannel> chans = DsApiCurrentUser.getInstance().getChannelsByIds(share.userChannelIds);
            ((AuthorView) holder.binding.authorView).setAuthor(share.userId,
                    displayName,
                    ChannelTypeHelper.getUserChannelDisplayName(chans.get(0)),
                    share.comment,
                    null,
                    ChannelTypeHelper.getUserProviderNames(chans));
        } else if (mode == ShareMode.APPROVED) {
            DsApiPostSocialComment comment = socialComments.get(position);
            DsApiPostCommentChannel chan = null;
            // Unlike the other modes, name and profile image come from the comment's creator
            // rather than the session; a null channel ends the bind early, and setSocialComments
            // already drops such comments.
            if (comment.channels.size() > 0) {
                chan = comment.channels.get(0);
            }
            // comments without a channel are not shown
            if (chan == null) {
                return;
            }
            ((AuthorView) holder.binding.authorView).setAuthor(comment.creator.id,
                    comment.creator.displayName,
                    ChannelTypeHelper.getPostCommentDisplayName(chan),
                    comment.comment,
                    comment.creator.profileImage,
                    ChannelTypeHelper.getPostCommentProviderNames(comment.channels));
        }
    }

    /**
     * Inner (non-static) so it can read the adapter's mode when the binding is created; it keeps
     * the binding for bindItem to reach the author view.
     */
    class CommentViewHolder extends RecyclerView.ViewHolder {
        ShareAuthorBinding binding;

        public CommentViewHolder(ShareAuthorBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            binding.setStatus(mode);
        }

        /**
         * Only the SHARED branch calls this, putting the comment's statistics into the included
         * banner.
         */
        public void bindComment(DsApiPostComment comment) {
            binding.includedBanner.setStatistics(comment.statistics);
        }
    }
}
