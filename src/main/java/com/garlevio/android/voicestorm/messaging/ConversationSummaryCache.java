package com.garlevio.android.voicestorm.messaging;

import com.garlevio.android.voicestorm.util.Utilities;
import com.garlevio.dsapi.v1.type.DsApiConversationMessage;
import com.garlevio.dsapi.v1.type.DsApiConversationSummary;
import com.garlevio.dsapi.v1.type.DsApiConversations;

import java.util.Date;

/**
 * Singleton cache of conversation summaries, keyed by conversation ID.
 */
public class ConversationSummaryCache extends NotifyingObserverList<String, DsApiConversationSummary> {
    /** Singleton instance of this list */
    private static ConversationSummaryCache instance;

    /**
     * Get the singleton instance of the cache
     *
     * @return Instance of the cache of message summaries
     */
    public static ConversationSummaryCache getInstance() {
        // Created lazily on first use. reset sets this to null, so the next call builds a new,
        // empty cache.
        if (instance == null) {
            instance = new ConversationSummaryCache();
        }
        return instance;
    }

    /** Create cache holding summaries */
    private ConversationSummaryCache() {
        super();
    }

    /**
     * Replaces or creates the value in the cache at the designated position
     * to force a change notification.
     */
    public void updateSummary(int position, DsApiConversationSummary summary, Object payload) {
        // An existing entry is replaced and notified with code 6 and the passed summary. A new
        // entry is notified with code 0 and a deep copy.
        if (getItem(summary.conversationId) != null) {
            putItem(summary.conversationId, summary);
            notifyItemChanged(position, 6, summary, payload);
        } else {
            putItem(summary.conversationId, summary);

            // Notify with a copy of the new summary
            notifyItemChanged(position, 0, Utilities.deepCopy(summary), payload);
        }
    }

    public void addSummaries(int position, DsApiConversations summaries) {
        addSummaries(position, summaries, summaries.next);
    }

    /**
     * Add or overwrite cached conversation summaries
     *
     * @param position  Position where the insert takes place
     * @param summaries List of summaries to cache
     * @param payload   User defined payload data
     */
    public void addSummaries(int position, DsApiConversations summaries, Object payload) {
        // Each summary is keyed by its conversationId field. Listeners receive the list produced
        // by Utilities.deepCopyList.
        cacheByField(summaries.conversations, "conversationId");
        notifyItemsChanged(position, Utilities.deepCopyList(summaries.conversations), payload);
    }

    /**
     * Set the unread count to zero for the given conversation
     * and mark as refresh
     *
     * @param position       Position in list to mark as read
     * @param conversationId Conversation to mark as read
     */
    public void markRead(int position, String conversationId, Object payload) {
        // The conversation must already be cached.
        DsApiConversationSummary summary = getItem(conversationId);
        // The cached instance is changed in place, and that same instance is handed to listeners.
        summary.unreadMessageCount = 0;
        notifyItemChanged(position, 6, summary, payload);
    }

    /**
     * Useful for inspecting data when a user moves into a conversation without re-fetching latest data
     *
     * @return the current summary instance for the requested conversation id or null if not found.
     */
    public DsApiConversationSummary findSummary(String conversationId) {
        // Absent keys return null without calling getItem.
        return containsKey(conversationId) ? getItem(conversationId) : null;
    }

    /**
     * Applies a new message to the cached summary of its conversation.
     * Returns true if a conversation in this cache is updated. Returns false if conversation is not found in this cache.
     *
     * @param position    Position of the changed item
     * @param message     Information on the latest message in the conversation
     * @param needRefresh Whether to increase the unread message count
     */
    public boolean applyNewMessage(int position, DsApiConversationMessage message, boolean needRefresh) {
        // A message for an uncached conversation changes nothing and sends no notification.
        DsApiConversationSummary summary = getItem(message.conversationId);
        if (summary == null)
            return false;

        summary.lastMessage.messageTextPreview = message.messageText;
        // A new Date is built from the message's time, so the summary holds its own Date instance.
        summary.lastMessage.createdDate = new Date(message.createdDate.getTime());
        summary.lastMessage.userId = message.userId;
        summary.lastMessage.conversationMessageId = message.conversationMessageId;
        summary.lastMessage.userProfilePictureSquare40Url = message.userProfilePictureSquare40Url;
        summary.lastMessage.postId = message.postId;
        summary.lastMessage.userDisplayName = message.userDisplayName;
        // messageCount always grows by one; unreadMessageCount grows only when needRefresh is
        // true.
        summary.messageCount++;

        if (needRefresh) {
            summary.unreadMessageCount++;
        }

        // Listeners get a deep copy of the summary, taken after these updates.
        notifyItemChanged(position, 6, Utilities.deepCopy(summary), null);
        return true;
    }

    @Override
    public void reset() {
        // The base state is reset first, then the singleton is dropped so getInstance creates a
        // new cache.
        super.reset();
        instance = null;
    }

}
