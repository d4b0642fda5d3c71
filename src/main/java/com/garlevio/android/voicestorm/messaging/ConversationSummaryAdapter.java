package com.garlevio.android.voicestorm.messaging;

import android.databinding.DataBindingUtil;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garlevio.android.voicestorm.ScrollEndAdapter;
import com.garlevio.android.voicestorm.SpannableBuilder;
import com.garlevio.android.voicestorm.databinding.ConstraintBinding;
import com.garlevio.android.voicestorm.image.AvatarTransformation;
import com.garlevio.android.voicestorm.image.BadgeTransformation;
import com.garlevio.android.voicestorm.image.PlaybackCallback;
import com.garlevio.android.voicestorm.util.DateHelper;
import com.garlevio.android.voicestorm.util.ImageLoader;
import com.garlevio.android.voicestorm.util.Utilities;
import com.garlevio.dsapi.v1.DsApiCurrentUser;
import com.garlevio.dsapi.v1.type.DsApiConversationSummary;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;
import com.voicestorm.fiestanews.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Adapter for a list of conversations (conversation summaries)
 */
class ConversationSummaryAdapter extends ScrollEndAdapter {
    /** Provides avatars to in-line span previews */
    private SpannableBuilder avatarHelper;

    /** List of conversation summaries to present */
    private List<DsApiConversationSummary> summaries;

    /** Listener for click events */
    private OnSummaryClickListener clickListener;

    /**
     * Event listener for whenever a summary is clicked
     */
    public interface OnSummaryClickListener {
        void onItemClick(View view, int position);
        boolean onItemLongClick(View view, int position);
    }

    /**
     * Creates a new adapter for populating a recycler view.
     * Dispatches click events to the listener
     *
     * @param listener Event listener for handling click events
     */
    public ConversationSummaryAdapter(OnSummaryClickListener listener) {
        this.summaries = new ArrayList<>();
        this.clickListener = listener;
        this.avatarHelper = new SpannableBuilder();
        setHasStableIds(true);
    }

    /**
     * Replace the entire list of conversations
     *
     * @param conversations List of conversation summaries to populate
     */
    public void setSummaries(List<DsApiConversationSummary> conversations) {
        // The caller's list object is kept as is, so later appends, inserts and removals change
        // that same list. A null list counts as empty in getItemCount.
        this.summaries = conversations;
        notifyDataSetChanged();
        resetLoadPosition();
    }

    /**
     * Append a list of conversation summaries to the end of the current list
     *
     * @param list List of additional conversations to append
     */
    public void appendSummaries(List<DsApiConversationSummary> list) {
        // The old size is captured before addAll, so the notified range covers exactly the new
        // rows.
        int start = summaries.size();
        summaries.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    /**
     * Add a new summary into the list at the given position
     *
     * @param newPosition Index in list to insert the new item
     * @param summary Conversation item to add
     */
    public void insertSummary(int newPosition, DsApiConversationSummary summary) {
        summaries.add(newPosition, summary);
        notifyItemInserted(newPosition);
    }

    /**
     * Update a summary with a new data
     *
     * @param itemPosition  Item index to update
     * @param updatedRecord New summary information
     */
    public void updateSummary(int itemPosition, DsApiConversationSummary updatedRecord) {
        // Check that the data at this position refers to the same object
        if (itemPosition < 0
                || itemPosition >= summaries.size()
                || !Utilities.objectsEqual(getSummary(itemPosition).conversationId, updatedRecord.conversationId)) {
            return;
        }

        // Reached only when the position is in range and still holds the same conversation, so a
        // stale position never overwrites another row.
        summaries.set(itemPosition, updatedRecord);
        notifyItemChanged(itemPosition, null);
    }

    /**
     * Remove an item from the list of summaries
     *
     * @param position     Index of the item within the adapter
     * @param summaryInfo Information about the item to remove
     */
    public void removeSummary(int position, DsApiConversationSummary summaryInfo) {
        // Check that the data at this position refers to the same object
        if (position< 0
                || position >= summaries.size()
                || !Utilities.objectsEqual(getSummary(position).conversationId, summaryInfo.conversationId)) {
            return;
        }

        // Same guard as updateSummary: out-of-range or mismatched positions are ignored.
        summaries.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ConstraintBinding binding = DataBindingUtil.inflate(
                LayoutInflater.from(parent.getContext()),
                R.layout.item_conversation_summary,
                parent,
                false);
        return new SummaryViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        ((SummaryViewHolder) holder).bind(getSummary(position));
    }

    @Override
    public int getItemCount() {
        return summaries != null ? summaries.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // The stable ID is the int hash of the conversation ID, so conversationId must be
        // non-null.
        return getSummary(position).conversationId.hashCode();
    }

    /**
     * Get the summary at the given position
     *
     * @param position Index of the summary in the adapter to retrieve
     * @return Summary at that position
     */
    public DsApiConversationSummary getSummary(int position) {
        return summaries.get(position);
    }

    /**
     * Displays a single conversation for the user to preview
     */
    class SummaryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        DsApiConversationSummary summary;
        ConstraintBinding binding;

        public SummaryViewHolder(ConstraintBinding binding) {
            super(binding.getRoot());
            this.binding = binding;

            // Set a long click listener so we can monitor processing of this event
            this.binding.getRoot().setOnLongClickListener(this);
        }

        public void bind(DsApiConversationSummary summary) {
            this.summary = summary;
            binding.getRoot().setVisibility(View.VISIBLE);
            // Every summary must have a lastMessage; its preview text, postId and createdDate are
            // all read here.
            binding.titleText.setText(summary.lastMessage.messageTextPreview);

            if (!TextUtils.isEmpty(summary.lastMessage.postId)) {
                binding.titleText.append(" " + itemView.getContext().getString(R.string.message_post_attached_hint));
            }

            bindAvatar();
            if (summary.unreadMessageCount> 0) {
                // Bold, the count, the subtitle and their visibility are set in both branches.
                // Holders are recycled, and a branch that skipped one would keep the previous
                // row's state.
                binding.actionText.getPaint().setFakeBoldText(true);
                binding.titleText.getPaint().setFakeBoldText(true);
                binding.footerText.setText(String.valueOf(summary.unreadMessageCount));
                binding.footerText.setVisibility(View.VISIBLE);
                binding.subtitleText.setVisibility(View.GONE);
            } else {
                binding.actionText.getPaint().setFakeBoldText(false);
                binding.titleText.getPaint().setFakeBoldText(false);
                binding.footerText.setVisibility(View.GONE);
                binding.subtitleText.setVisibility(View.VISIBLE);
                binding.subtitleText.setText(DateHelper.getRelativeTimeString(itemView.getContext(),
                        summary.lastMessage.createdDate.getTime()));
            }
            binding.contentRoot.setOnClickListener(this);
            binding.contentRoot.setTag(summary.conversationId);

            // for Manager-to-Member chat, set the title to "Community Managers"
            binding.actionText.setText(summary.getConversationType() == DsApiEnums.ConversationTypeEnum.ManagerToMember
                    ? itemView.getContext().getString(R.string.messages_community_managers)
                    : ConversationSummaryViewModel.buildParticipantSummary(itemView.getContext(), avatarHelper, summary.participants).finish());
        }

        /**
         * Always returns true.
         */
        private boolean bindAvatar() {
            if (summary.getConversationType() == DsApiEnums.ConversationTypeEnum.ManagerToMember) {
                ImageLoader.loadAppLogo(binding.thumbnail);
            } else {
                // By default the avatar is the last message's author. With exactly two
                // participants, it is replaced by whichever participant is not the current user.
                String avatarUrl = summary.lastMessage.userProfilePictureSquare40Url;
                long userId = summary.lastMessage.userId;

                if (summary.participants.size() == 2) {
                    if (summary.participants.get(0).userId != DsApiCurrentUser.getInstance().getUserId()) {
                        userId = summary.participants.get(0).userId;
                        avatarUrl = summary.participants.get(0).userProfilePictureSquare40Url;
                    } else {
                        userId = summary.participants.get(1).userId;
                        avatarUrl = summary.participants.get(1).userProfilePictureSquare40Url;
                    }
                }

                // With more than two participants, a "+N" badge is added, where N is the
                // participant count minus one; for example, 4 participants give "+3". Otherwise
                // null is passed as the badge.
                loadAvatar(userId, avatarUrl, binding.thumbnail, AvatarTransformation.getDefault(),
                        summary.participants.size() > 2 ? BadgeTransformation.forProvider("+" + (summary.participants.size() - 1)) : null);
            }

            return true;
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) and is forwarded unchanged.
            clickListener.onItemClick(v, getAdapterPosition());
        }

        @Override
        public boolean onLongClick(View v) {
            return clickListener.onItemLongClick(v, getAdapterPosition());
        }
    }

    /**
     * Load a thumbnail for a user's avatar - a default blank avatar colored uniquely based on
     * message author
     *
     * @param authorId        User ID of the author of the message
     * @param url             URL of the thumbnail to download and display
     * @param thumbnailView   Container to present thumbnail within
     * @param transformations Effects to apply to the image when loading
     */
    private static void loadAvatar(long authorId, String url, ImageView thumbnailView,
                                   @Nullable Transformation... transformations) {
        // With no URL, the ic_user placeholder is tinted with a color chosen from authorId by
        // Utilities.getUserColorRes. In both branches, a null or empty transformations array falls
        // back to the default avatar transformation. Otherwise the array, which may hold the null
        // badge from bindAvatar, goes through Utilities.nonNullList.
        if (!TextUtils.isEmpty(url)) {
            Picasso.get()
                    .load(url)
                    .transform(transformations == null || transformations.length < 1 ? Collections.singletonList(AvatarTransformation.getDefault()) : Utilities.nonNullList(transformations))
                    .resize(1500, 1500)
                    .centerCrop()
                    .into(thumbnailView);
        } else {
            Picasso.get()
                    .load(R.drawable.ic_user)
                    .transform(PlaybackCallback.tint(
                            ResourcesCompat.getColor(thumbnailView.getResources(), Utilities.getUserColorRes(authorId), null)))
                    .transform(transformations == null || transformations.length < 1 ? Collections.singletonList(AvatarTransformation.getDefault()) : Utilities.nonNullList(transformations))
                    .resize(1500, 1500)
                    .centerCrop()
                    .into(thumbnailView);
        }
    }
}
