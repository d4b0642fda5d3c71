package com.garlevio.android.voicestorm.messaging;

import android.databinding.ObservableInt;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.garlevio.android.voicestorm.AbstractApiRequest;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.job.TypeAheadTask;
import com.garlevio.dsapi.v1.DsApiCurrentUser;
import com.garlevio.dsapi.v1.DsApiRequests;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.DsApiUtils;
import com.garlevio.dsapi.v1.type.DsApiConversation;
import com.garlevio.dsapi.v1.type.DsApiConversationMessage;
import com.garlevio.dsapi.v1.type.DsApiConversationMessageSummary;
import com.garlevio.dsapi.v1.type.DsApiConversationSummary;
import com.garlevio.dsapi.v1.type.DsApiConversations;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiSuccess;
import com.garlevio.dsapi.v1.type.DsApiUser;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide source of the messaging data. Every request runs as a background job and carries
 * the caller's request id: its result goes into ConversationSummaryCache or ConversationCache,
 * whose observers receive it with that id, and a failure goes to every DataRepositoryListener
 * with that id. It also keeps the unread message count shown on the messages tab and, between
 * registerEvents and unregisterEvents, applies the messages that arrive through the relay.
 */
public class DataRepository implements RelayConnectionManager.RelayListener {
    private static final String TAG = "DataRepository";
    /** Request id of the changes that arrive through the relay instead of from a request. */
    private static final int ID_RELAY_MESSAGE = -3;
    /** Request id of the unread count request; no listener acts on it. */
    private static final int ID_UNREAD_COUNT = -4;
    private static final String EVENT_CONVERSATION_MESSAGE = "conversationMessage";
    /** The unread count is summed over this many of the newest open conversations. */
    private static final int UNREAD_COUNT_LIMIT = 100;
    private static final int SEARCH_LIMIT = 50;

    private static DataRepository instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<DataRepositoryListener> listeners = new ArrayList<>();
    private final ObservableInt unreadCount = new ObservableInt(0);
    private DsApiUser currentUser;
    private String managerConversationId;

    public static DataRepository getInstance() {
        if (instance == null) {
            instance = new DataRepository();
        }
        return instance;
    }

    private DataRepository() {
    }

    public void addListener(DataRepositoryListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(DataRepositoryListener listener) {
        listeners.remove(listener);
    }

    public ConversationSummaryCache getConversationSummaries() {
        return ConversationSummaryCache.getInstance();
    }

    public ConversationCache getConversations() {
        return ConversationCache.getInstance();
    }

    public DsApiConversationSummary getConversationSummary(String conversationId) {
        return getConversationSummaries().findSummary(conversationId);
    }

    /**
     * Null when the cache can't serve the page; see ConversationCache.getConversationPage.
     */
    public DsApiConversation getConversation(String conversationId, int start, int count) {
        return getConversations().getConversationPage(conversationId, start, count);
    }

    public void clearCaches() {
        getConversationSummaries().clear();
        getConversations().clear();
    }

    /**
     * One page of the open conversations, or of the member (archived) ones. Observers get the page
     * with the offset of the next page, -1 when there is none.
     */
    public void fetchConversationSummaries(final int requestId, final boolean memberList, final int offset, final int limit) {
        submit(new RepositoryRequest<DsApiConversations>(requestId, null) {
            @Override
            public DsApiResponse<DsApiConversations> fetchResponse() {
                return DsApiRequests.getConversations(memberList, null, offset, limit);
            }

            @Override
            protected void onResult(DsApiConversations result) {
                for (DsApiConversationSummary summary : result.conversations) {
                    rememberManagerConversation(summary.conversationId, summary.getConversationType());
                }
                getConversationSummaries().addSummaries(requestId, result);
            }
        });
    }

    /**
     * Observers get the matches with the query, so late results of an older query can be told
     * apart. A null list flag searches both lists.
     */
    public void searchConversationSummaries(final int requestId, final Boolean memberList, final String query) {
        submit(new RepositoryRequest<DsApiConversations>(requestId, query) {
            @Override
            public DsApiResponse<DsApiConversations> fetchResponse() {
                return DsApiRequests.getConversations(memberList, query, 0, SEARCH_LIMIT);
            }

            @Override
            protected void onResult(DsApiConversations result) {
                getConversationSummaries().addSummaries(requestId, result, query);
            }
        });
    }

    public void fetchConversation(final int requestId, final String conversationId, final int start, final int count) {
        submit(new RepositoryRequest<DsApiConversation>(requestId, null) {
            @Override
            public DsApiResponse<DsApiConversation> fetchResponse() {
                return DsApiRequests.getConversation(conversationId, start, count);
            }

            @Override
            protected void onResult(DsApiConversation result) {
                rememberManagerConversation(result.conversationId, result.getConversationType());
                getConversations().notifyConversationChanged(requestId, result);
            }
        });
    }

    /**
     * Starts a conversation with its first message. The new conversation comes back with up to
     * count messages; with updateSummaries it is also put at the top of the conversation list.
     */
    public void postConversation(final int requestId, final DsApiEnums.ConversationTypeEnum conversationType,
                                 final String messageText, final String postId, final String subject, final int count,
                                 final List<Long> userIds, final List<String> emails, final boolean updateSummaries) {
        submit(new RepositoryRequest<DsApiConversation>(requestId, null) {
            @Override
            public DsApiResponse<DsApiConversation> fetchResponse() {
                return DsApiRequests.postConversation(conversationType, messageText, postId, subject, count, userIds, emails);
            }

            @Override
            protected void onResult(DsApiConversation result) {
                rememberManagerConversation(result.conversationId, result.getConversationType());
                getConversations().notifyConversationChanged(requestId, result);
                if (updateSummaries) {
                    getConversationSummaries().updateSummary(requestId, toSummary(result), 0);
                }
            }
        });
    }

    /**
     * Adds a message to a conversation; with updateSummaries the conversation list shows it as
     * the latest message.
     */
    public void postConversationReply(final int requestId, final String conversationId, final String messageText,
                                      final String postId, final boolean updateSummaries) {
        submit(new RepositoryRequest<DsApiConversationMessage>(requestId, null) {
            @Override
            public DsApiResponse<DsApiConversationMessage> fetchResponse() {
                return DsApiRequests.postConversationMessage(conversationId, messageText, postId);
            }

            @Override
            protected void onResult(DsApiConversationMessage result) {
                if (getConversations().get(conversationId) != null) {
                    getConversations().addMessage(requestId, result, false);
                }
                if (updateSummaries) {
                    getConversationSummaries().applyNewMessage(requestId, result, false);
                }
            }
        });
    }

    /**
     * extras comes back to the observers unchanged (the list position, for the summaries).
     */
    public void markConversationAsRead(final int requestId, final String conversationId, final Object extras) {
        submit(new RepositoryRequest<DsApiSuccess>(requestId, extras) {
            @Override
            public DsApiResponse<DsApiSuccess> fetchResponse() {
                return DsApiRequests.markConversationRead(conversationId);
            }

            @Override
            protected void onResult(DsApiSuccess result) {
                getConversations().markConversationRead(requestId, conversationId, extras);
                if (getConversationSummaries().findSummary(conversationId) != null) {
                    getConversationSummaries().markRead(requestId, conversationId, extras);
                }
                fetchUnreadCount();
            }
        });
    }

    /**
     * Moves a conversation to the open list (toOpenList) or to the member list. position comes back
     * to the observers unchanged.
     */
    public void archiveConversation(final int requestId, final boolean toOpenList, final String conversationId,
                                    final Object position) {
        submit(new RepositoryRequest<DsApiConversationSummary>(requestId, position) {
            @Override
            public DsApiResponse<DsApiConversationSummary> fetchResponse() {
                return DsApiRequests.archiveConversation(conversationId, !toOpenList);
            }

            @Override
            protected void onResult(DsApiConversationSummary result) {
                getConversationSummaries().updateSummary(requestId, result, position);
            }
        });
    }

    public void searchRecipients(String term, TypeAheadTask.ResultListener listener) {
        TypeAheadTask.executeWithListener(term, listener,
                DsApiEnums.SearchRequestResponseType.User, DsApiEnums.SearchRequestResponseType.Email);
    }

    /**
     * The id of the conversation with the community managers, once one has been seen; null before.
     */
    public String findManagerConversationId() {
        return managerConversationId;
    }

    public void setCurrentUser(DsApiUser user) {
        this.currentUser = user;
    }

    public DsApiUser getCurrentUser() {
        return currentUser;
    }

    public ObservableInt getUnreadCountObservable() {
        return unreadCount;
    }

    public int getUnreadCount() {
        return unreadCount.get();
    }

    public void clearUnreadCount() {
        unreadCount.set(0);
    }

    /**
     * The unread count is the sum of the unread messages of the newest open conversations.
     */
    public void fetchUnreadCount() {
        submit(new RepositoryRequest<DsApiConversations>(ID_UNREAD_COUNT, null) {
            @Override
            public DsApiResponse<DsApiConversations> fetchResponse() {
                return DsApiRequests.getConversations(false, null, 0, UNREAD_COUNT_LIMIT);
            }

            @Override
            protected void onResult(DsApiConversations result) {
                int count = 0;
                for (DsApiConversationSummary summary : result.conversations) {
                    count += summary.unreadMessageCount;
                }
                unreadCount.set(count);
            }
        });
    }

    /**
     * Starts applying the new messages that arrive through the relay.
     */
    public void registerEvents() {
        RelayConnectionManager relay = RelayConnectionManager.getInstance();
        if (!relay.hasListener(EVENT_CONVERSATION_MESSAGE, this)) {
            relay.addListener(EVENT_CONVERSATION_MESSAGE, this);
        }
    }

    public void unregisterEvents() {
        RelayConnectionManager.getInstance().removeListener(EVENT_CONVERSATION_MESSAGE, this);
    }

    /**
     * Called on the relay reader thread; the message is applied on the main thread.
     */
    @Override
    public void onEvent(String eventName, String eventMessage) {
        final DsApiConversationMessage message;
        try {
            message = DsApiUtils.createGson().fromJson(eventMessage, DsApiConversationMessage.class);
        } catch (RuntimeException e) {
            Log.w(TAG, "onEvent: unreadable message: " + eventMessage, e);
            return;
        }
        if (message != null && message.conversationId != null) {
            mainHandler.post(() -> applyNewMessage(message));
        }
    }

    private void applyNewMessage(DsApiConversationMessage message) {
        // The user's own messages come back through the relay too; the request that sent them
        // applies them (see postConversation and postConversationReply).
        boolean fromOther = message.userId != DsApiCurrentUser.getInstance().getUserId();
        if (!fromOther) {
            return;
        }
        if (getConversations().get(message.conversationId) != null) {
            getConversations().addMessage(ID_RELAY_MESSAGE, message, fromOther);
        }
        getConversationSummaries().applyNewMessage(ID_RELAY_MESSAGE, message, fromOther);
        if (fromOther) {
            unreadCount.set(unreadCount.get() + 1);
        }
    }

    private void rememberManagerConversation(String conversationId, DsApiEnums.ConversationTypeEnum conversationType) {
        if (conversationType == DsApiEnums.ConversationTypeEnum.ManagerToMember) {
            managerConversationId = conversationId;
        }
    }

    private static DsApiConversationSummary toSummary(DsApiConversation conversation) {
        DsApiConversationSummary summary = new DsApiConversationSummary();
        summary.conversationId = conversation.conversationId;
        summary.conversationType = conversation.conversationType;
        summary.participants = conversation.participants;
        summary.messageCount = conversation.total;
        summary.unreadMessageCount = conversation.unreadMessageCount;
        if (conversation.messages != null && !conversation.messages.isEmpty()) {
            DsApiConversationMessage newest = conversation.messages.get(0);
            DsApiConversationMessageSummary lastMessage = new DsApiConversationMessageSummary();
            lastMessage.conversationMessageId = newest.conversationMessageId;
            lastMessage.userId = newest.userId;
            lastMessage.userDisplayName = newest.userDisplayName;
            lastMessage.userProfilePictureSquare40Url = newest.userProfilePictureSquare40Url;
            lastMessage.messageTextPreview = newest.messageText;
            lastMessage.postId = newest.postId;
            lastMessage.createdDate = newest.createdDate;
            summary.lastMessage = lastMessage;
        }
        return summary;
    }

    private void submit(RepositoryRequest<?> request) {
        VoiceStormApp.getInstance().getJobManager().addJobInBackground(request);
    }

    private void notifyRequestFailed(int requestId, DsApiResponse response, Object extras) {
        DsApiUtils.logResponse(TAG, String.valueOf(requestId), response);
        for (DataRepositoryListener listener : new ArrayList<>(listeners)) {
            listener.onRequestFailed(requestId, response, extras);
        }
    }

    /**
     * A request whose result is handed to onResult, or whose failure goes to the listeners, on the
     * main thread.
     */
    private abstract class RepositoryRequest<T> extends AbstractApiRequest<T> {
        private final int requestId;
        private final Object extras;

        RepositoryRequest(int requestId, Object extras) {
            this.requestId = requestId;
            this.extras = extras;
        }

        @Override
        protected void onSuccess() {
            onResult(getResponse().result);
        }

        @Override
        protected void onFailure() {
            notifyRequestFailed(requestId, getResponse(), extras);
        }

        protected abstract void onResult(T result);
    }

    public interface DataRepositoryListener {
        void onRequestFailed(int requestId, DsApiResponse response, Object extras);
    }
}
