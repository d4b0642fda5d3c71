/*
 * Holds the state of one conversation screen and turns data repository events into callbacks for
 * the screen. The screen sets the listener, ids, type and post id, then calls loadConversation,
 * loadOlderMessages, sendMessage or markConversationRead. Each call either answers from the
 * repository cache or starts a request tagged with a fixed request id. The repository reports back
 * through onItemChanged or onRequestFailed, which use that id to pick how the local conversation
 * is updated and which callback runs. Registration with the repository happens in the constructor
 * and is undone in onCleared. Static helpers build the localized participant texts.
 */
package com.garlevio.android.voicestorm.messaging;

import android.arch.lifecycle.ViewModel;
import android.content.Context;
import android.text.TextUtils;

import com.garlevio.android.voicestorm.SpannableBuilder;
import com.garlevio.dsapi.v1.DsApiCurrentUser;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.DsApiUtils;
import com.garlevio.dsapi.v1.type.DsApiConversation;
import com.garlevio.dsapi.v1.type.DsApiConversationMessage;
import com.garlevio.dsapi.v1.type.DsApiConversationParticipant;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.voicestorm.fiestanews.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ConversationMessageViewModel
    extends ViewModel
    implements DataRepository.DataRepositoryListener, NotifyingObserverList.Observer<DsApiConversation> {

  private DataRepository repository;
  private ConversationMessageListener listener;

  /**
   * Starts empty so ids and type can be filled in before loading; a loaded or created conversation
   * replaces this object entirely.
   */
  private DsApiConversation conversation = new DsApiConversation();
  private List<Long> recipientIds;
  private String postId;

  public ConversationMessageViewModel() {
    this.repository = DataRepository.getInstance();
    this.repository.addListener(this);
    this.repository.getConversations().addObserver(this);
  }

  /**
   * Must be called before any load or repository event, since the callbacks call listener without
   * a null check; a null argument installs the no-op listener instead.
   */
  public void setListener(ConversationMessageListener listener) {
    this.listener = listener;
    if (this.listener == null) {
      this.listener = new NoOpConversationListener();
    }
  }

  /**
   * A null or empty array leaves the previous value, null at first, which is what assertValidState
   * expects for replies and manager conversations.
   */
  public void setRecipientIds(Long[] recipientIds) {
    if (recipientIds == null || recipientIds.length < 1) {
      return;
    }
    this.recipientIds = Arrays.asList(recipientIds);
  }

  public void setConversationId(String conversationId) {
    this.conversation.conversationId = conversationId;
  }

  public void setConversationType(DsApiEnums.ConversationTypeEnum conversationType) {
    this.conversation.conversationType = conversationType.toString();
  }

  public void setPostId(String postId) {
    this.postId = postId;
  }

  public String getPostId() {
    return postId;
  }

  public boolean isMemberConversation() {
    return conversation.getConversationType() != DsApiEnums.ConversationTypeEnum.ManagerToMember;
  }

  public List<DsApiConversationParticipant> getActiveOtherParticipants() {
    List<DsApiConversationParticipant> users = new ArrayList<>(conversation.participants.size());
    for (DsApiConversationParticipant user : conversation.participants) {
      if (user.isActive && user.userId != DsApiCurrentUser.getInstance().getUserId()) {
        users.add(user);
      }
    }
    return users;
  }

  public List<DsApiConversationParticipant> getInactiveParticipants() {
    List<DsApiConversationParticipant> users = new ArrayList<>(conversation.participants.size());
    for (DsApiConversationParticipant user : conversation.participants) {
      if (!user.isActive) {
        users.add(user);
      }
    }
    return users;
  }

  public List<DsApiConversationParticipant> getPreregisteredParticipants() {
    List<DsApiConversationParticipant> users = new ArrayList<>(conversation.participants.size());
    for (DsApiConversationParticipant user : conversation.participants) {
      if (user.getStatus() == DsApiEnums.UserStatusEnum.Preregistered) {
        users.add(user);
      }
    }
    return users;
  }

  /**
   * True when every participant but one is inactive, e.g. three participants with two inactive;
   * only member-to-member conversations qualify.
   */
  public boolean hasOnlyInactiveOthers() {
    return conversation.participants != null
        && conversation.getConversationType() == DsApiEnums.ConversationTypeEnum.MemberToMember
        && getInactiveParticipants().size() == conversation.participants.size() - 1;
  }

  /**
   * Returns true only when a network fetch was started; false means there was no id to load or the
   * cached copy was delivered at once.
   */
  public boolean loadConversation() {
    if (TextUtils.isEmpty(this.conversation.conversationId)) {
      // New conversations don't exist on the server. Nothing to load.
      return false;
    }
    // Requests at least 15 messages, or the whole unread count if larger: 40 unread fetches 40, 3
    // unread fetches 15.
    final int count = this.conversation.unreadMessageCount > 15 ? this.conversation.unreadMessageCount : 15;
    DsApiConversation cached = repository.getConversation(this.conversation.conversationId, 0, count);
    if (cached != null) {
      this.conversation = cached;
      // A next value of -1 means there are no older pages, which the listener receives as
      // allLoaded.
      listener.onConversationLoaded(cached, cached.next == -1);
      return false;
    }

    repository.fetchConversation(534646565, this.conversation.conversationId, 0, count);
    return true;
  }

  /**
   * next is the offset of the next older page as returned by the server; each call asks for 15
   * more from there.
   */
  public boolean loadOlderMessages() {
    if (this.conversation.next == -1) {
      return false;
    }
    repository.fetchConversation(52445415, this.conversation.conversationId, this.conversation.next, 15);
    return true;
  }

  /**
   * Without a conversation id the first message creates the conversation on the server; the
   * created conversation then arrives under the create request id and supplies the id used for
   * later replies.
   */
  public void sendMessage(String message) {
    assertValidState();

    if (TextUtils.isEmpty(this.conversation.conversationId)) {
      // Create new conversation
      repository.postConversation(
        974234809,
        this.conversation.getConversationType(),
        message,
        postId,
        null,
        15,
        recipientIds,
        null,
          true
      );
    } else {
      // Append to conversation
      repository.postConversationReply(64154343, this.conversation.conversationId, message, postId, true);
    }
  }

  /**
   * These checks only run when Java assertions are enabled, so they never change behaviour
   * otherwise.
   */
  private void assertValidState() {
    if (TextUtils.isEmpty(this.conversation.conversationId)) {
      // Posting a new conversation
      if (this.conversation.getConversationType() == DsApiEnums.ConversationTypeEnum.ManagerToMember) {
        assert recipientIds == null :
          "Conversation Type is " + DsApiEnums.ConversationTypeEnum.ManagerToMember + " but recipientIds are present :" + recipientIds;
      }
    } else {
      assert recipientIds == null :
        "Conversation Id is " + this.conversation.conversationId + " but recipientIds are present as well :" + recipientIds;
    }
  }

  /**
   * Skips the request when nothing is unread; errorMetaData is passed through and comes back in
   * onRequestFailed.
   */
  public void markConversationRead(Object errorMetaData) {
    if (this.conversation.unreadMessageCount > 0) {
      repository.markConversationAsRead(541653, this.conversation.conversationId, errorMetaData);
    }
  }

  /**
   * ManagerToMember conversations get no description; otherwise the participant line is followed
   * by a blank line and the preregistered-user line when there is one.
   */
  public String getDescription(Context context) {
    if (conversation.getConversationType() == DsApiEnums.ConversationTypeEnum.ManagerToMember) {
      return null;
    }
    final String message = describeParticipants(context, this.conversation.participants);
    final String pre = describePreregisteredUsers(context, getPreregisteredParticipants());
    return TextUtils.isEmpty(pre) ? message : message + System.lineSeparator() + System.lineSeparator() + pre;
  }

  public int getUnreadMessageCount() {
    return this.conversation.unreadMessageCount;
  }

  @Override
  public void onItemsChanged(int requestId, List<DsApiConversation> items, Object errorMetaData) {
    // Ignored
  }

  @Override
  public void onItemChanged(int requestId, int event, DsApiConversation item, Object errorMetaData) {
    // Only events 0 and 6 are acted on, and only for the request ids below; anything else leaves
    // the state unchanged.
    if (event == 0 || event == 6) {
      switch (requestId) {
        // Deliberately falls through: a newly created conversation replaces the local copy just
        // like a loaded one, so later sends take the reply path.
        case 974234809:
          // Created conversation on server. Update our local copy, so we can do appends
        case 534646565:
          // Loaded the conversation
          this.conversation = item;
          // Stores the type again as the enum's string form, the same form setConversationType
          // writes.
          setConversationType(this.conversation.getConversationType());
          listener.onConversationLoaded(item, this.conversation.next == -1);
          break;
        // Messages are kept newest first, so the posted reply goes to index 0 while older pages
        // are appended at the end.
        case 64154343:
          // Successfully posted a reply
          this.conversation.messages.add(0, item.messages.get(0));
          listener.onReplyPosted(item.messages.get(0));
          break;
        case 52445415:
          // Successfully loaded older messages
          this.conversation.next = item.next;
          this.conversation.messages.addAll(item.messages);
          listener.onMessagesLoaded(item.messages, this.conversation.next == -1);
          break;
        // Inserts the incoming message at the front, takes the server's unread count and then
        // marks the conversation read, which is only requested when that count is above zero.
        case -3:
          DsApiConversationMessage optimistic = item.messages.get(0);
          this.conversation.messages.add(0, item.messages.get(0));
          this.conversation.unreadMessageCount = item.unreadMessageCount;
          listener.onMessageArrived(optimistic);
          markConversationRead(null);
          break;
      }
    }
  }

  @Override
  public void onRequestFailed(int requestId, DsApiResponse response, Object errorMetaData) {
    Runnable retryCommand = null;
    boolean showSnackBar = true;
    // Failed posts report the error with no retry command; failed loads and mark-read retry the
    // same call; unknown ids show nothing.
    switch (requestId) {
      case 974234809:
      case 64154343:
        // Posting the new conversation failed, OR
        // Posting the new message failed
        break;
      case 534646565:
        // Loading a new conversation failed
        retryCommand = this::loadConversation;
        break;
      case 541653:
        // Marking conversation as read failed
        retryCommand = this::refreshUnreadState;
        break;
      case 52445415:
        // Loading older messages failed
        retryCommand = this::loadOlderMessages;
        break;
      default:
        showSnackBar = false;
    }
    if (showSnackBar) {
      listener.onError(response, retryCommand);
    }
  }

  private void refreshUnreadState() {
    markConversationRead(null);
  }

  /**
   * The repository would otherwise keep this ViewModel registered and keep calling it after the
   * screen is gone.
   */
  @Override
  protected void onCleared() {
    super.onCleared();
    repository.getConversations().removeObserver(this);
    repository.removeListener(this);
  }

  /**
   * Fewer than two participants gives null; two or three names use fixed strings; beyond that the
   * first three are named and the rest counted, e.g. five participants name three and add 2.
   */
  public static String describeParticipants(Context context, List<DsApiConversationParticipant> participants) {
    if (participants.size() < 2) {
      return null;
    }
    if (participants.size() < 3) {
      return context.getString(
        R.string.message_start_description_one_invite,
        DsApiUtils.getParticipantName(context, participants.get(0)),
        DsApiUtils.getParticipantName(context, participants.get(1))
      );
    }
    if (participants.size() < 4) {
      return context.getString(
        R.string.message_start_description_two_invites,
        DsApiUtils.getParticipantName(context, participants.get(0)),
        DsApiUtils.getParticipantName(context, participants.get(1)),
        DsApiUtils.getParticipantName(context, participants.get(2))
      );
    }
    return context.getResources().getQuantityString(
      R.plurals.message_start_description_many_invites,
      participants.size() - 3,
      DsApiUtils.getParticipantName(context, participants.get(0)),
      DsApiUtils.getParticipantName(context, participants.get(1)),
      DsApiUtils.getParticipantName(context, participants.get(2)),
      participants.size() - 3
    );
  }

  /**
   * Names up to two users and counts the rest, e.g. four users name two and add 2; an empty list
   * gives null.
   */
  public static CharSequence describeSuspendedUsers(Context context, List<DsApiConversationParticipant> usersList) {
    if (usersList.size() == 0) {
      return null;
    }
    if (usersList.size() == 1) {
      return context.getString(R.string.messages_suspended_users_one, DsApiUtils.getParticipantName(context, usersList.get(0)));
    }
    if (usersList.size() == 2) {
      return context.getString(
        R.string.messages_suspended_users_two,
        DsApiUtils.getParticipantName(context, usersList.get(0)),
        DsApiUtils.getParticipantName(context, usersList.get(1))
      );
    }
    if (usersList.size() > 2) {
      return context.getResources().getQuantityString(
        R.plurals.messages_suspended_users,
        usersList.size() - 2,
        DsApiUtils.getParticipantName(context, usersList.get(0)),
        DsApiUtils.getParticipantName(context, usersList.get(1)),
        usersList.size() - 2
      );
    }
    return null;
  }

  public static String describePreregisteredUsers(Context context, List<DsApiConversationParticipant> usersList) {
    if (usersList.size() == 0) {
      return null;
    }
    if (usersList.size() == 1) {
      return context.getString(R.string.messages_preregistered_users_one, DsApiUtils.getParticipantName(context, usersList.get(0)));
    }
    if (usersList.size() == 2) {
      return context.getString(
        R.string.messages_preregistered_users_two,
        DsApiUtils.getParticipantName(context, usersList.get(0)),
        DsApiUtils.getParticipantName(context, usersList.get(1))
      );
    }
    // Joins all names but the last with ", " and then strips the trailing comma and space, so A,
    // B, C becomes "A, B" plus the final name C.
    if (usersList.size() > 2) {
      StringBuilder joined = new StringBuilder();
      for (int i = 0; i < usersList.size() - 1; i++) {
        joined.append(DsApiUtils.getParticipantName(context, usersList.get(i))).append(", ");
      }
      joined.deleteCharAt(joined.length() - 1);
      joined.deleteCharAt(joined.length() - 1);
      return context.getString(
        R.string.messages_preregistered_users_two_plus,
        joined.toString(),
        DsApiUtils.getParticipantName(context, usersList.get(usersList.size() - 1))
      );
    }
    return null;
  }

  /**
   * One summary per user, in list order, built through
   * ConversationSummaryViewModel.appendParticipant.
   */
  public static CharSequence[] buildParticipantSummaries(Context context, List<DsApiConversationParticipant> usersList) {
    CharSequence[] summaries = new CharSequence[usersList.size()];
    for (int i = 0; i < usersList.size(); i++) {
      summaries[i] = ConversationSummaryViewModel.appendParticipant(usersList.get(i), context, new SpannableBuilder(), true).finish();
    }
    return summaries;
  }

  public interface ConversationMessageListener {

    void onError(DsApiResponse response, Runnable retryCommand);

    void onConversationLoaded(DsApiConversation conversation, boolean allLoaded);

    void onMessageArrived(DsApiConversationMessage message);

    void onMessagesLoaded(List<DsApiConversationMessage> messages, boolean allLoaded);

    void onReplyPosted(DsApiConversationMessage message);
  }

  /**
   * Installed by setListener for null so callbacks can fire without checks; every event is
   * dropped.
   */
  public static class NoOpConversationListener implements ConversationMessageListener {

    @Override
    public void onError(DsApiResponse response, Runnable retryCommand) {
      // Ignored
    }

    @Override
    public void onConversationLoaded(DsApiConversation conversation, boolean allLoaded) {
      // Ignored
    }

    @Override
    public void onMessageArrived(DsApiConversationMessage message) {
      // Ignored
    }

    @Override
    public void onMessagesLoaded(List<DsApiConversationMessage> messages, boolean allLoaded) {
      // Ignored
    }

    @Override
    public void onReplyPosted(DsApiConversationMessage message) {
      // Ignored
    }
  }
}
