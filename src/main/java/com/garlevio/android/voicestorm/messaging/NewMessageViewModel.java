/*
 * Collects recipients for a new member-to-member conversation and sends the first message through
 * DataRepository under a fixed request code. It observes the repository's conversation list: an
 * add or change event carrying that code reports the created conversation, and a failure with that
 * code reports an error. Both go to a NewMessageListener, which must be set before sending.
 * onCleared detaches both registrations so the repository stops calling into a dead view model.
 */
package com.garlevio.android.voicestorm.messaging;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.support.annotation.NonNull;

import com.garlevio.android.voicestorm.job.TypeAheadTask;
import com.garlevio.android.voicestorm.util.Utilities;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.DsApiSession;
import com.garlevio.dsapi.v1.type.DsApiConversation;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiTypeAheadResult;
import com.garlevio.dsapi.v1.type.DsApiUser;

import java.util.ArrayList;
import java.util.List;

public class NewMessageViewModel extends AndroidViewModel implements DataRepository.DataRepositoryListener, NotifyingObserverList.Observer<DsApiConversation> {
  private static final int ID_SEND_MESSAGE = 234234632;
  private NewMessageListener listener;
  private DataRepository dataManager;
  private List<Long> userRecipientIds;
  private List<String> emailRecipients;
  private DsApiEnums.ConversationTypeEnum conversationType;
  private String postId;
  /**
   * Fixed at 8 and only read through getMemberLimit.
   */
  private int memberLimit = 8;

  public NewMessageViewModel(Application application) {
    super(application);

    dataManager = DataRepository.getInstance();
    dataManager.addListener(this);
    dataManager.getConversations().addObserver(this);

    userRecipientIds = new ArrayList<>();
    conversationType = DsApiEnums.ConversationTypeEnum.MemberToMember;
  }

  public void setListener(NewMessageListener listener) {
    this.listener = listener;
  }

  void addUser(DsApiUser user) {
    dataManager.setCurrentUser(user);
  }

  DsApiUser getCurrentUser() {
    return dataManager.getCurrentUser();
  }

  int getMemberLimit() {
    return memberLimit;
  }

  /**
   * User results are stored as parsed long ids, so a non-numeric id throws NumberFormatException;
   * email results are stored by address, and the email list stays null until the first one
   * arrives.
   */
  void addRecipient(DsApiTypeAheadResult result) {
    switch (result.getType()) {
      case User:
        userRecipientIds.add(Long.parseLong(result.id));
        break;
      case Email:
        if (emailRecipients == null)
          emailRecipients = new ArrayList<>();
        emailRecipients.add(result.email);
        break;
    }
  }

  NewMessageViewModel setPostId(String postId) {
    this.postId = postId;
    return this;
  }

  public String getPostId() {
    return postId;
  }

  public void searchRecipients(String term, TypeAheadTask.ResultListener listener) {
    dataManager.searchRecipients(term, listener);
  }

  public void sendMessage(@NonNull String text) {
    // emailRecipients may still be null here if no email address was added.
    this.dataManager.postConversation(ID_SEND_MESSAGE, this.conversationType, text, this.postId, null, 15, this.userRecipientIds, this.emailRecipients, true);
  }

  public String getManagerConversationId() {
    return dataManager.findManagerConversationId();
  }

  @Override
  public void onItemsChanged(int requestId, List<DsApiConversation> data, Object extras) {

  }

  @Override
  public void onRequestFailed(int requestId, DsApiResponse response, Object data) {
    if (requestId == ID_SEND_MESSAGE) {
      this.listener.onError(response, null);
    }
  }

  @Override
  public void onItemChanged(int requestId, int event, DsApiConversation data, Object extras) {
    // 0 = item added, 6 = item changed
    boolean addMode = event == 0;
    // Events other than 0 (added) and 6 (changed) are ignored, and so are changes caused by other
    // requests.
    if (!addMode && event != 6) {
      return;
    }
    if (requestId == ID_SEND_MESSAGE) {
      this.listener.onConversationCreated(data);
      return;
    }
  }

  @Override
  protected void onCleared() {
    super.onCleared();
    this.dataManager.getConversations().removeObserver(this);
    this.dataManager.removeListener(this);
  }

  public static boolean isMemberToMemberEnabled() {
    return DsApiSession.getInstance().getPrivateCommunity().isMemberToMemberMessagesEnabled;
  }

  public interface NewMessageListener {
    void onError(DsApiResponse response, Runnable retry);

    void onConversationCreated(DsApiConversation conversation);
  }

  /**
   * An email result is recognised by type Email and id equal to its address; its id is replaced by
   * the string of the address's hashCode, and its name by the address.
   */
  static void normalizeRecipient(DsApiTypeAheadResult user) {
    if (isEmailRecipient(user)) {
      // create an "id" derived from the email address and
      // overwrite the name to provide the name to display
      user.id = String.valueOf(user.id.hashCode());
      user.name = user.email;
    }
  }

  private static boolean isEmailRecipient(DsApiTypeAheadResult user) {
    return user.getType() == DsApiEnums.SearchRequestResponseType.Email && Utilities.objectsEqual(user.id, user.email);
  }
}
