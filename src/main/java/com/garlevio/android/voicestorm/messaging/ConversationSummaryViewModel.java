/*
 * Drives the conversation list screen by keeping two ordered lists of conversation ids, one for
 * open conversations and one for member (archived) conversations, each valid for ten minutes. Load
 * calls ask DataRepository for summary pages tagged with fixed request codes. Results come back
 * through onItemsChanged, onItemChanged and onRequestFailed, which update the id lists and forward
 * positions and data to a SummaryListener. Summaries themselves are looked up by id from the
 * repository when a cached list is replayed. setListener must be called before any load, since the
 * listener starts out null.
 */
package com.garlevio.android.voicestorm.messaging;

import android.arch.lifecycle.ViewModel;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.style.ForegroundColorSpan;

import com.garlevio.android.voicestorm.SpannableBuilder;
import com.garlevio.android.voicestorm.util.Utilities;
import com.garlevio.dsapi.v1.DsApiCurrentUser;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.DsApiUtils;
import com.garlevio.dsapi.v1.type.DsApiConversationParticipant;
import com.garlevio.dsapi.v1.type.DsApiConversationSummary;
import com.voicestorm.fiestanews.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ConversationSummaryViewModel extends ViewModel implements DataRepository.DataRepositoryListener, NotifyingObserverList.Observer<DsApiConversationSummary> {
  private static final int ID_LOAD_OPEN_CONVERSATIONS = 342343;
  private static final int ID_LOAD_MORE_OPEN_CONVERSATIONS = 524455615;
  private static final int ID_LOAD_MEMBER_CONVERSATIONS = 354144151;
  private static final int ID_LOAD_MORE_MEMBER_CONVERSATIONS = 98678595;
  private static final int ID_MARK_CONVERSATION_AS_READ = 98798461;
  private static final int ID_TOGGLE_LIST_STATES = 732124;
  private static final int ID_SEARCH_CONVERSATIONS = 42548656;
  private static final int PAGE_SIZE = 10;
  /**
   * 1000 * 60 * 10 = 600000 ms, so each id list counts as expired ten minutes after it was set.
   */
  private static final long CACHE_EXPIRATION = 1000 * 60 * 10;
  private SummaryListener listener;
  private DataRepository dataManager;
  /**
   * Request codes currently in flight; a load whose code is here is skipped, and each callback
   * removes its code, so at most one request per code is outstanding.
   */
  private Set<Integer> pendingRequests = new HashSet<>();
  private ExpiringCaches.ExpiringValue<List<String>> openConversationIds;
  private ExpiringCaches.ExpiringValue<List<String>> memberConversationIds;
  /**
   * Next page offsets for the open and member lists, taken from the extras of each page result; -1
   * means the server has no more pages and stops loadMore calls.
   */
  private int topOffset;
  private int bottomOffset;
  private String searchQuery;

  public ConversationSummaryViewModel() {
    dataManager = DataRepository.getInstance();
    dataManager.addListener(this);
    dataManager.getConversationSummaries().addObserver(this);
    openConversationIds = new ExpiringCaches.ExpiringValue<>();
    openConversationIds.setTimeoutMillis(CACHE_EXPIRATION);
    memberConversationIds = new ExpiringCaches.ExpiringValue<>();
    memberConversationIds.setTimeoutMillis(CACHE_EXPIRATION);
  }

  /**
   * Marks both lists for reload, forgets offsets, search and in-flight codes, and clears the
   * repository caches, so the next load goes back to the server from offset 0.
   */
  public void reset() {
    memberConversationIds.setRequireUpdate(true);
    openConversationIds.setRequireUpdate(true);
    searchQuery = null;
    bottomOffset = 0;
    topOffset = 0;
    pendingRequests.clear();
    dataManager.clearCaches();
  }

  /**
   * A null listener is replaced by the no-op one, so the callbacks never need their own null
   * checks.
   */
  public void setListener(SummaryListener listener) {
    this.listener = listener;
    if (this.listener == null)
      this.listener = new NoOpSummaryListener();
  }

  /**
   * Keeps the id order, so list positions match the id lists used for inserts and moves.
   */
  private List<DsApiConversationSummary> toSummaries(List<String> conversationIds) {
    List<DsApiConversationSummary> summaries = new ArrayList<>();
    for (String conversationId : conversationIds) {
      summaries.add(dataManager.getConversationSummary(conversationId));
    }
    return summaries;
  }

  /**
   * Returns the position of the conversation named in the intent within the open list, or null.
   * The extras are wiped before searching, so a second call with the same intent returns null.
   * This needs the open list to be loaded when the open flag is set.
   */
  Integer findOpenConversationIndex(Intent intent) {
    boolean open = intent.getBooleanExtra("com.garlevio.android.voicestorm.OpenConversation", false);
    if (open) {
      String targetConversationId = intent.getStringExtra("com.garlevio.android.voicestorm.ConversationId");
      // ensure we only show this message once by clearing the extras
      intent.replaceExtras((Bundle) null);
      for (int i = 0; i < openConversationIds.getValue().size(); i++) {
        String conversationId = openConversationIds.getValue().get(i);
        if (Utilities.objectsEqual(conversationId, targetConversationId)) {
          return i;
        }
      }
    }
    return null;
  }

  /**
   * Replays the cached open list straight to the listener while it is unexpired; otherwise it
   * starts the first-page fetch at offset 0 unless one is already pending.
   */
  public void loadConversations() {
    if (!openConversationIds.isExpired()) {
      listener.onConversationsLoaded(toSummaries(openConversationIds.getValue()));
      return;
    }
    if (!pendingRequests.contains(ID_LOAD_OPEN_CONVERSATIONS)) {
      pendingRequests.add(ID_LOAD_OPEN_CONVERSATIONS);
      dataManager.fetchConversationSummaries(ID_LOAD_OPEN_CONVERSATIONS, false, 0, PAGE_SIZE);
    }
  }

  /**
   * Fetches the page at topOffset; loadMoreMemberConversations does the same for the member list
   * with bottomOffset.
   */
  public void loadMoreConversations() {
    if (topOffset == -1)
      return;// nothing more to try and load

    if (!pendingRequests.contains(ID_LOAD_MORE_OPEN_CONVERSATIONS)) {
      pendingRequests.add(ID_LOAD_MORE_OPEN_CONVERSATIONS);
      dataManager.fetchConversationSummaries(ID_LOAD_MORE_OPEN_CONVERSATIONS, false, topOffset, PAGE_SIZE);
    }
  }

  public void loadMemberConversations() {
    if (!memberConversationIds.isExpired()) {
      listener.onArchivedConversationsLoaded(toSummaries(memberConversationIds.getValue()));
      return;
    }
    if (!pendingRequests.contains(ID_LOAD_MEMBER_CONVERSATIONS)) {
      pendingRequests.add(ID_LOAD_MEMBER_CONVERSATIONS);
      dataManager.fetchConversationSummaries(ID_LOAD_MEMBER_CONVERSATIONS, true, 0, PAGE_SIZE);
    }
  }

  public void loadMoreMemberConversations() {
    if (bottomOffset == -1)
      return;

    if (!pendingRequests.contains(ID_LOAD_MORE_MEMBER_CONVERSATIONS)) {
      pendingRequests.add(ID_LOAD_MORE_MEMBER_CONVERSATIONS);
      dataManager.fetchConversationSummaries(ID_LOAD_MORE_MEMBER_CONVERSATIONS, true, bottomOffset, PAGE_SIZE);
    }
  }

  /**
   * The query is stored only when a search is actually sent, so a result is matched to the latest
   * sent query rather than the latest typed one.
   */
  public void searchConversations(Boolean archive, String searchQuery) {
    if (!pendingRequests.contains(ID_SEARCH_CONVERSATIONS)) {
      this.searchQuery = searchQuery;
      pendingRequests.add(ID_SEARCH_CONVERSATIONS);
      dataManager.searchConversationSummaries(ID_SEARCH_CONVERSATIONS, archive, searchQuery);
    }
  }

  public void clearUnreadCount() {
    this.dataManager.clearUnreadCount();
  }

  public void markConversationRead(String conversationId, Object position) {
    this.dataManager.markConversationAsRead(ID_MARK_CONVERSATION_AS_READ, conversationId, position);
  }

  public boolean isMemberConversation(String conversationId) {
    return memberConversationIds.getValue() != null && memberConversationIds.getValue().contains(conversationId);
  }

  public void moveToOpenList(String conversationId, Object position) {
    this.dataManager.archiveConversation(ID_TOGGLE_LIST_STATES, true, conversationId, position);
  }

  public void moveToMemberList(String conversationId, Object position) {
    this.dataManager.archiveConversation(ID_TOGGLE_LIST_STATES, false, conversationId, position);
  }

  /**
   * Page results: the code tells which list to set or extend, and extras carries the next offset,
   * cast to Integer, so a non-Integer extras for a load code throws.
   */
  @Override
  public void onItemsChanged(int code, List<DsApiConversationSummary> data, Object extras) {
    pendingRequests.remove(code);
    List<String> conversationIds = new ArrayList<>();
    Utilities.forEachItem(data, s -> conversationIds.add(s.conversationId));
    switch (code) {
      case ID_LOAD_MORE_OPEN_CONVERSATIONS:
        // The size is taken before appending, so the listener gets the adapter position where the
        // new rows start; for example, 10 existing ids plus a page of 10 report position 10.
        int size = openConversationIds.getValue().size();
        openConversationIds.getValue().addAll(conversationIds);
        topOffset = (Integer) extras;
        listener.onMoreConversationsLoaded(data, size);
        break;
      case ID_LOAD_OPEN_CONVERSATIONS:
        openConversationIds.setValue(conversationIds);
        openConversationIds.setRequireUpdate(false);
        topOffset = (Integer) extras;
        listener.onConversationsLoaded(data);
        break;
      case ID_LOAD_MEMBER_CONVERSATIONS:
        memberConversationIds.setValue(conversationIds);
        memberConversationIds.setRequireUpdate(false);
        bottomOffset = (Integer) extras;
        listener.onArchivedConversationsLoaded(data);
        break;
      case ID_LOAD_MORE_MEMBER_CONVERSATIONS:
        int position = memberConversationIds.getValue().size();
        memberConversationIds.getValue().addAll(conversationIds);
        bottomOffset = (Integer) extras;
        listener.onMoreArchivedLoaded(data, position);
        break;
      // Results are forwarded only if their query still equals the last one sent; older answers
      // are dropped.
      case ID_SEARCH_CONVERSATIONS:
        if (Utilities.objectsEqual(searchQuery, (String) extras))
          listener.onSearchResults(data, searchQuery);
        break;
    }
  }

  @Override
  public void onItemChanged(int code, int event, DsApiConversationSummary data, Object extras) {
    pendingRequests.remove(code);
    switch (event) {
      case 0: // item added
        // An insert without an Integer position goes to the top of the open list, which is created
        // if it was never loaded.
        int position = 0;
        if (extras instanceof Integer) {
          position = (Integer) extras;
        }
        if (openConversationIds.getValue() == null) {
          openConversationIds.setValue(new ArrayList<>());
        }
        openConversationIds.getValue().add(position, data.conversationId);
        listener.onConversationInserted(position, data);
        return;
      case 6: // item changed
        switch (code) {
          case ID_TOGGLE_LIST_STATES:
            // a conversation is kept in only one of the two lists, so remove it from the list
            // that holds it and add it to the other one (if that one is loaded)
            boolean updatedOpen;
            // extras must be the Integer position passed to moveToOpenList or moveToMemberList; it
            // is handed back so the listener can remove the row it came from.
            int fromPosition = (Integer) extras;
            if (openConversationIds.getValue().contains(data.conversationId)) {
              openConversationIds.getValue().remove(data.conversationId);
              // the member list may not have been loaded yet
              if (memberConversationIds.getValue() != null) {
                memberConversationIds.getValue().add(data.conversationId);
              }
              updatedOpen = true;
            } else {
              if (isMemberConversation(data.conversationId)) {
                memberConversationIds.getValue().remove(data.conversationId);
                openConversationIds.getValue().add(data.conversationId);
              }
              updatedOpen = false;
            }
            listener.onConversationStateChanged(updatedOpen, fromPosition, data);
            return;
          case ID_MARK_CONVERSATION_AS_READ:
            if (!(extras instanceof Integer))
              throw new IllegalStateException("Position is not passed back in extras");
            int pos = (Integer) extras;
            // The row is reported removed only if the id at that position still matches, which
            // guards against the list having shifted since the read was requested.
            if (pos < openConversationIds.getValue().size() && Utilities.objectsEqual(openConversationIds.getValue().get(pos), data.conversationId))
              listener.onConversationRemoved(pos, data);
            return;
          default:
            // Any other change: a conversation in the open list is updated in place, one in the
            // member list moves to position 0 of the open list, and an unknown one marks both
            // lists stale and asks the screen to reload.
            int listIndex = openConversationIds.getValue().indexOf(data.conversationId);
            int memberListIndex = -1;
            if (memberConversationIds.getValue() != null) {
              memberListIndex = memberConversationIds.getValue().indexOf(data.conversationId);
            }
            if (listIndex >= 0) {
              listener.onConversationUpdated(listIndex, data);
            }
            else
            if (memberListIndex >= 0) {
              // move the conversation to the top of the open list
              memberConversationIds.getValue().remove(data.conversationId);
              openConversationIds.getValue().add(0, data.conversationId);
              listener.onConversationStateChanged(false, 0, data);
            }
            else
            if (memberListIndex < 0 ){
              // unknown conversation: mark everything for reload
              openConversationIds.setRequireUpdate(true);
              memberConversationIds.setRequireUpdate(true);
              listener.onReloadRequested();
            }
            return;
        }
    }
  }

  @Override
  public void onRequestFailed(int code, DsApiResponse response, Object extras) {
    pendingRequests.remove(code);
    Runnable retry = null;
    switch (code) {
      case ID_LOAD_OPEN_CONVERSATIONS: retry = this::loadConversations; break;
      case ID_LOAD_MORE_OPEN_CONVERSATIONS: retry = this::loadMoreConversations; break;
      case ID_LOAD_MEMBER_CONVERSATIONS: retry = this::loadMemberConversations;break;
      case ID_LOAD_MORE_MEMBER_CONVERSATIONS: retry = this::loadMoreMemberConversations;break;
    }
    if (retry != null)
      listener.onRequestError(response, retry);
  }

  @Override
  protected void onCleared() {
    super.onCleared();
    dataManager.getConversationSummaries().removeObserver(this);
    dataManager.removeListener(this);
  }

  /**
   * Empty listener installed when setListener gets null, so callbacks become no-ops.
   */
  static class NoOpSummaryListener implements SummaryListener {
    @Override
    public void onConversationsLoaded(List<DsApiConversationSummary> summaries) {

    }

    @Override
    public void onMoreConversationsLoaded(List<DsApiConversationSummary> summaries, int startPosition) {

    }

    @Override
    public void onSearchResults(List<DsApiConversationSummary> data, String originalQuery) {

    }

    @Override
    public void onConversationStateChanged(boolean added, int position, DsApiConversationSummary summary) {

    }

    @Override
    public void onReloadRequested() {

    }

    @Override
    public void onConversationUpdated(int position, DsApiConversationSummary summary) {

    }

    @Override
    public void onArchivedConversationsLoaded(List<DsApiConversationSummary> summaries) {

    }

    @Override
    public void onMoreArchivedLoaded(List<DsApiConversationSummary> data, int positionStart) {

    }

    @Override
    public void onConversationInserted(int position, DsApiConversationSummary summary) {

    }

    @Override
    public void onRequestError(DsApiResponse response, Runnable retry) {

    }

    @Override
    public void onConversationRemoved(int position, DsApiConversationSummary data) {

    }
  }
  /**
   * Callbacks to the screen; positions are indexes into the open or member id lists kept by the
   * view model.
   */
  interface SummaryListener {
    void onConversationsLoaded(List<DsApiConversationSummary> summaries);

    void onMoreConversationsLoaded(List<DsApiConversationSummary> data, int positionStart);

    void onSearchResults(List<DsApiConversationSummary> data, String originalQuery);

    void onConversationStateChanged(boolean added, int targetListAdapterPosition, DsApiConversationSummary data);

    void onReloadRequested();

    void onConversationUpdated(int position, DsApiConversationSummary summary);

    void onArchivedConversationsLoaded(List<DsApiConversationSummary> summaries);

    void onMoreArchivedLoaded(List<DsApiConversationSummary> data, int positionStart);

    void onConversationInserted(int position, DsApiConversationSummary summary);

    void onRequestError(DsApiResponse response, Runnable retry);

    void onConversationRemoved(int position, DsApiConversationSummary data);
  }

  /**
   * Writes a comma-separated list of participant names into the cleared builder. The current user
   * is removed from the passed list itself unless they are its only member. Because i is
   * decremented on removal, a user removed at index 0 leaves no leading comma.
   */
  static SpannableBuilder buildMemberNames(Context context, SpannableBuilder spannableBuilder, List<DsApiConversationParticipant> participants) {
    spannableBuilder.clear();
    if (participants == null || participants.isEmpty())
      return spannableBuilder;
    for (int i = 0; i < participants.size(); i++) {
      if (participants.get(i).userId == DsApiCurrentUser.getInstance().getUserId()) {
        if (participants.size() > 1) {
          // only show the current user's name if they are the only
          // member in a conversation
          participants.remove(i--);
          continue;
        }
      }
      if (i > 0) {
        spannableBuilder.append(", ");
      }
      appendParticipant(participants.get(i), context, spannableBuilder, false);
    }
    return spannableBuilder;
  }

  /**
   * Inactive participants are prefixed with "*". When addInactiveColor is set, the star and name
   * are wrapped in the disabled color span, and popCount pops exactly the spans pushed here.
   */
  static SpannableBuilder appendParticipant(DsApiConversationParticipant participant, Context context, SpannableBuilder spannableBuilder, boolean addInactiveColor) {
    int popCount = 0;
    if (!participant.isActive) {
      if (addInactiveColor) {
        spannableBuilder.pushSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.disabled)));
        popCount++;
      }
      spannableBuilder.append("*");
    }
    spannableBuilder.append(DsApiUtils.getParticipantName(context, participant));
    while (popCount > 0) {
      spannableBuilder.popSpan();
      popCount--;
    }
    return spannableBuilder;
  }

  /**
   * Like buildMemberNames, but it stops after two names and appends a count of the rest. For
   * example, with the current user first among four, the user is removed and the text becomes "A,
   * B, +1".
   */
  static SpannableBuilder buildParticipantSummary(Context context, SpannableBuilder result, List<DsApiConversationParticipant> participants) {
    result.clear();
    if (participants == null || participants.isEmpty())
      return result;
    for (int i = 0; i < participants.size(); i++) {
      if (participants.get(i).userId == DsApiCurrentUser.getInstance().getUserId()) {
        if (participants.size() > 1) {
          participants.remove(i--);
          continue;
        }
      }
      if (i > 0) {
        result.append(", ");
      }
      // The third entry is replaced by "+" and the list size minus two at that point, and the
      // method returns at once.
      if (i > 1) {
        result.append("+");
        result.append(participants.size() - 2);
        return result;
      }
      appendParticipant(participants.get(i), context, result, true);
    }
    return result;
  }
}
