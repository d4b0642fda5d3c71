/*
 * Holds full conversations in a process-wide singleton list keyed by conversation id and serves
 * pages of their messages without a new fetch. Fetched pages come in through mergeConversation,
 * which either replaces the cached entry or appends to it, while markConversationRead and
 * addMessage edit entries in place. Each change reaches observers through notifyItemChanged, with
 * event 0 for a new entry and 6 for a changed one. reset drops the singleton, so the next
 * getInstance builds a fresh one.
 */
package com.garlevio.android.voicestorm.messaging;

import com.garlevio.android.voicestorm.util.Utilities;
import com.garlevio.dsapi.v1.type.DsApiConversation;
import com.garlevio.dsapi.v1.type.DsApiConversationMessage;

import java.util.ArrayList;
import java.util.Date;

public class ConversationCache extends NotifyingObserverList<String, DsApiConversation> {
  private static ConversationCache instance;

  private ConversationCache() {
  }

  public static ConversationCache getInstance() {
    if (instance == null)
      instance = new ConversationCache();
    return instance;
  }

  /**
   * Returns a copy of the cached conversation holding only messages start to start+count-1. It
   * returns null when the cache has expired (it is cleared first), when nothing is cached, or when
   * the cached messages don't fill the page and more remain. For example, with start 10, count 10
   * and total 18, end is 20 and next becomes -1 because 20 > 18. If only 15 messages are cached,
   * the 5 copied are returned only when the cached entry's next is already -1.
   */
  public DsApiConversation getConversationPage(String conversationId, int start, int count) {
    if (isExpired()) {
      clear();
      return null;
    }

    DsApiConversation existing = get(conversationId);
    if (existing == null)
      return null;

    DsApiConversation conversation = new DsApiConversation();
    conversation.total = existing.total;
    conversation.participants = Utilities.deepCopyList(existing.participants);
    conversation.conversationId = existing.conversationId;
    conversation.conversationType = existing.conversationType;
    conversation.lastPostingUserId = existing.lastPostingUserId;
    conversation.unreadMessageCount = existing.unreadMessageCount;
    conversation.lastMessageDate = new Date(existing.lastMessageDate.getTime());
    int end = start + count;
    conversation.next = end;
    conversation.next = conversation.next > conversation.total ? -1 : conversation.next;
    conversation.messages = new ArrayList<>(end);
    for (int i = start; i < existing.messages.size() && i < end; i++) {
      conversation.messages.add(existing.messages.get(i));
    }

    boolean lastPageReached = existing.next == -1;

    if (conversation.messages.size() == count || lastPageReached)
      return conversation;
    return null;
  }

  public void notifyConversationChanged(int requestId, DsApiConversation conversation) {
    mergeConversation(requestId, conversation, conversation.next);
  }

  public void mergeConversation(int requestId, DsApiConversation data, Object extras) {
    DsApiConversation result = get(data.conversationId);
    // Incoming data replaces the cache when nothing is cached, when the cached entry has no
    // messages, or when both start with the same message id, which means a first page was fetched
    // again; any other data is appended as a following page.
    if (result == null || result.messages.size() <= 0
        || (data.messages.size() > 0 && Utilities.objectsEqual(result.messages.get(0).conversationMessageId, data.messages.get(0).conversationMessageId))) {
      put(data.conversationId, data);
      // 0 = item added
      notifyItemChanged(requestId, 0, Utilities.deepCopy(data), extras);
      return;
    }
    result.messages.addAll(data.messages);
    result.currentTime.setTime(data.currentTime.getTime());
    result.lastMessageDate.setTime(data.lastMessageDate.getTime());
    result.lastPostingUserId = data.lastPostingUserId;
    result.next = data.next;
    result.total = data.total;
    // 6 = item changed
    notifyItemChanged(requestId, 6, data, extras);
  }

  public void markConversationRead(int requestId, String conversationId, Object extras) {
    DsApiConversation conversation = get(conversationId);
    if (conversation == null)
      return;
    conversation.unreadMessageCount = 0;
    notifyItemChanged(requestId, 6, conversation, extras);
  }

  public boolean addMessage(int requestId, DsApiConversationMessage message, boolean incrementCount) {
    DsApiConversation conversation = get(message.conversationId);
    if (conversation == null) {
      throw new IllegalStateException("addConversationMessage() where parent conversation was not found in cache");
    }
    // New messages go to index 0, the same end that mergeConversation compares on; a missing
    // parent conversation throws instead of being created.
    conversation.messages.add(0, message);
    if (incrementCount)
      ++conversation.unreadMessageCount;
    notifyItemChanged(requestId, 6, Utilities.deepCopy(conversation), null);
    return true;
  }

  @Override
  public void reset() {
    super.reset();
    instance = null;
  }
}
