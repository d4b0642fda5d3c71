package com.garlevio.android.voicestorm.messaging;

import android.content.res.ColorStateList;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.LongSparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garlevio.android.voicestorm.ScrollEndAdapter;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.customviews.MessageView;
import com.garlevio.android.voicestorm.util.Utilities;
import com.garlevio.dsapi.v1.DsApiCurrentUser;
import com.garlevio.dsapi.v1.type.DsApiConversationMessage;
import com.garlevio.dsapi.v1.type.DsApiConversationParticipant;
import com.voicestorm.fiestanews.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Adapter for the reversed conversation list. Messages and the footer row share one list of
 * MessageItem wrappers, so both follow the same stable-ID and view-type scheme.
 */
public class MessageListAdapter extends ScrollEndAdapter {
    private LongSparseArray<DsApiConversationParticipant> participantsById;
    private OnMessageClickListener clickListener;
    /**
     * Starts as the immutable Collections.emptyList(). Only setConversation swaps in a mutable
     * list, so insertMessage, appendMessages and addFooter require setConversation to have run
     * first.
     */
    private List<MessageItem> items;

    /**
     * Type of view to inflate
     */
    private static final int VIEWTYPE_DEFAULT = 0;
    private static final int VIEWTYPE_MINE = 1;
    private static final int VIEWTYPE_FOOTER = 2;

    /**
     * Event listener for when a item within a conversation is clicked
     */
    public interface OnMessageClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Create an adapter for populating a message list view
     *
     * @param listener Listener to receive click events
     */
    public MessageListAdapter(@NonNull OnMessageClickListener listener) {
        this.items = Collections.emptyList();
        this.clickListener = listener;
        // Stable IDs come from MessageItem.itemId: a message uses the hash of its message ID, and
        // the footer always uses -1.
        setHasStableIds(true);
    }

    /**
     * Set the conversation to display in this view
     *
     * @param messages     Initial list of messages
     * @param participants List of participants in this conversation
     */
    public void setConversation(@NonNull List<DsApiConversationMessage> messages,
                                @NonNull List<DsApiConversationParticipant> participants) {
        // Replaces every row, including any footer added earlier, with a fresh mutable list.
        items = new ArrayList<>();
        participantsById = new LongSparseArray<>(participants.size());

        // Create a lookup of participants by their ID number
        Utilities.forEachItem(participants, this::indexParticipant);
        // Must run after the participant index is built, because each MessageItem looks up its
        // participant when it is constructed. Swapping these two calls would leave every
        // participant null.
        Utilities.forEachItem(messages, this::addMessageItem);

        // Reset load position
        resetLoadPosition();
        notifyDataSetChanged();
    }

    private void indexParticipant(DsApiConversationParticipant participant) {
        // Keyed by userId. LongSparseArray.append falls back to put for out-of-order keys, so a
        // duplicate userId keeps the last participant.
        participantsById.append(participant.userId, participant);
    }

    private void addMessageItem(DsApiConversationMessage message) {
        items.add(new MessageItem(message));
    }

    /**
     * Inject a new message into this list
     * @param position Index to insert at
     * @param message  Message to insert
     */
    public void insertMessage(int position, DsApiConversationMessage message) {
        // The message is inserted only if it belongs to the same conversation as the row already
        // at this position. The row must exist and must carry a message; anything else is dropped
        // without notification.
        DsApiConversationMessage existing = position < items.size() ? getMessage(position) : null;
        if (existing != null && Utilities.objectsEqual(existing.conversationId, message.conversationId)) {
            items.add(position, new MessageItem(message));
            notifyItemInserted(position);
        }
    }

    /**
     * Append a set of new messages retrieved by paging through the list
     *
     * @param messages List of messages to append
     */
    public void appendMessages(List<DsApiConversationMessage> messages) {
        // The old size is captured first, so the notified range covers exactly the new rows.
        final int startingPosition = items.size();
        Utilities.forEachItem(messages, this::appendMessage);
        notifyItemRangeInserted(startingPosition, messages.size());
    }

    private void appendMessage(DsApiConversationMessage message) {
        items.add(new MessageItem(message));
    }

    /**
     * Add a list item with arbitrary text to the footer
     *
     * @param text Text to display in the footer
     */
    public void addFooter(CharSequence text) {
        // A footer has ID -1 and no message or participant, so getMessage returns null for its
        // position.
        MessageItem item = new MessageItem(-1, text);
        item.viewType = VIEWTYPE_FOOTER;
        items.add(item);
        notifyItemInserted(items.size() - 1);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rowView;
        // Taken from the parent's width when the holder is created. For example, a 1080 px list
        // gives 810 px bubbles, and recycled holders keep that limit.
        final int maxWidth = (int) (0.75 * parent.getWidth());

        switch (viewType) {
            case VIEWTYPE_MINE:
                MessageView mine = (MessageView) LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_conversation_message_user, parent, false);
                // Force bubbles to be constrained to at most 3/4 of the width
                mine.setMaxWidth(maxWidth);

                // Set theme color of message if this is your own message
                mine.setBackgroundTintList(ColorStateList.valueOf(VoiceStormApp.getThemeColor()));
                return new MessageViewHolder(mine);

            case VIEWTYPE_FOOTER:
                rowView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_conversation_messages_end_description, parent, false);
                TextView footer = (TextView) rowView.findViewById(R.id.item_conversation_messages_start_message);
                return new EndDescriptionViewHolder(footer);

            // Used for every view type other than mine or footer. The name-hiding choice below is
            // fixed at creation from the participant count at that moment.
            default:
                MessageView theirs = (MessageView) LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_conversation_message_default, parent, false);
                // Force bubbles to be constrained to at most 3/4 of the width
                theirs.setMaxWidth(maxWidth);

                // Hide the user name when there are only two participants
                theirs.hideUserName(participantsById.size() == 2);
                return new MessageViewHolder(theirs);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        super.onBindViewHolder(holder, position, payloads);
        // Get the message at this position and populate it in the list item
        if (holder instanceof MessageViewHolder) {
            ((MessageViewHolder) holder).bind(items.get(position));
        } else if (holder instanceof EndDescriptionViewHolder) {
            ((EndDescriptionViewHolder) holder).bind(items.get(position));
        }
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).viewType;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return items.get(position).itemId;
    }

    /**
     * Get the item at the given position
     *
     * @param position Adapter position
     * @return Item at that position in the list
     */
    public DsApiConversationMessage getMessage(int position) {
        return items.get(position).message;
    }

    /**
     * A single row in the conversation
     */
    class MessageItem {
        /** Stable ID for referencing this item */
        int itemId;

        /** Type of view to inflate */
        int viewType;

        /** Text content to display in footers */
        CharSequence text;

        /** The user who owns this message */
        DsApiConversationParticipant participant;

        /** Record to populate this item with */
        DsApiConversationMessage message;

        MessageItem(int id, CharSequence text) {
            this.itemId = id;
            this.text = text;
        }

        MessageItem(DsApiConversationMessage message) {
            this.message = message;
            this.participant = participantsById.get(message.userId);
            this.itemId = message.conversationMessageId.hashCode();
            // Rows from the current user's ID get the themed "mine" layout. The check runs once,
            // when the item is built.
            this.viewType = message.userId == DsApiCurrentUser.getInstance().getUserId() ? VIEWTYPE_MINE : VIEWTYPE_DEFAULT;
        }
    }

    /**
     * Essentially just a text view
     */
    class EndDescriptionViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        public EndDescriptionViewHolder(TextView textView) {
            super(textView);
            this.textView = textView;
        }

        public void bind(MessageItem item) {
            textView.setText(item.text);
        }
    }

    /**
     * Displays a single message
     */
    class MessageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        MessageView messageView;

        public MessageViewHolder(MessageView mv) {
            super(mv);
            messageView = mv;
            messageView.setOnClickListener(this);
        }

        public void bind(MessageItem message) {
            messageView.bind(message.message, message.participant);
        }

        @Override
        public void onClick(View v) {
           // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while a layout is pending,
           // and that value is passed to the listener unchanged.
           clickListener.onItemClick(v, getAdapterPosition());
        }
    }
}
