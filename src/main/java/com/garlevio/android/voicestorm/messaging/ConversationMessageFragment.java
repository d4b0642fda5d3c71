package com.garlevio.android.voicestorm.messaging;

import android.arch.lifecycle.ViewModelProviders;
import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garlevio.android.voicestorm.LinearLayoutManager;
import com.garlevio.android.voicestorm.ResultBundle;
import com.garlevio.android.voicestorm.ScrollEndAdapter;
import com.garlevio.android.voicestorm.activity.ScreenNavigator;
import com.garlevio.android.voicestorm.activity.SwipeProgressFragment;
import com.garlevio.android.voicestorm.customviews.StyledAlertDialogBuilder;
import com.garlevio.android.voicestorm.databinding.MessagingBinding;
import com.garlevio.android.voicestorm.util.ErrorMessages;
import com.garlevio.android.voicestorm.util.ViewUtils;
import com.garlevio.dsapi.v1.DsApiError;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiConversation;
import com.garlevio.dsapi.v1.type.DsApiConversationMessage;
import com.garlevio.dsapi.v1.type.DsApiConversationParticipant;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiPost;
import com.voicestorm.fiestanews.R;

import java.util.List;

/**
 * Shows the messages of a conversation
 */
public class ConversationMessageFragment extends SwipeProgressFragment implements
        ScrollEndAdapter.ScrollListener,
        ConversationMessageViewModel.ConversationMessageListener,
        MessageListAdapter.OnMessageClickListener,
        MessageBarFragment.MessageBarListener {
    /** Tag of this Fragment when added to an activity */
    public static final String TAG;

    /** Manages data */
    ConversationMessageViewModel viewModel;

    /** View layouts */
    MessagingBinding binding;

    /** Fragment for the write message bar */
    MessageBarFragment messageBarFragment;

    /** Adapter for populating this list */
    MessageListAdapter adapter;

    /** Pending operation that can be completed after the user interacts with the app to resolve an error */
    Runnable pendingAction;

    static {
        TAG = "com.garlevio.android.voicestorm.messaging.c";
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All setup values come from the arguments bundle, so the fragment must be created with
        // arguments.
        CharSequence title = getArguments().getCharSequence("com.garlevio.android.voicestorm.Title");
        String conversationId = getArguments().getString("com.garlevio.android.voicestorm.ConversationId");
        // Recipients are stored as a serialized Long[], and the cast requires exactly that array
        // type.
        Long[] recipients = (Long[]) getArguments().getSerializable("com.garlevio.android.voicestorm.RecipientsUserId");
        DsApiEnums.ConversationTypeEnum type = parseEnum(DsApiEnums.ConversationTypeEnum.class,
                getArguments().getString("com.garlevio.android.voicestorm.ConversationType"));

        getHostActivity().setTitle(title);

        // Manage data with a view model that survives config changes
        viewModel = ViewModelProviders.of(this).get(ConversationMessageViewModel.class);
        // These values are reapplied on every onCreate, including when a configuration change
        // reuses the existing view model.
        viewModel.setConversationType(type);
        viewModel.setConversationId(conversationId);
        viewModel.setRecipientIds(recipients);
        viewModel.setPostId(getArguments().getString("com.garlevio.android.voicestorm.PostId"));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_conversation_message_detail, container, false);
        swipeLayout.setEnabled(false); // disable pull-to-refresh
        setContentView(binding.getRoot());
        binding.setMessaging(this);

        // Set up the message bar fragment
        // The message bar goes into the fragment manager from getFragmentManager, inside the
        // message_bar_container of this fragment's layout; a bar restored there is reused.
        messageBarFragment = (MessageBarFragment) getFragmentManager().findFragmentByTag(MessageBarFragment.TAG);
        if (messageBarFragment == null) {
            messageBarFragment = MessageBarFragment.newInstance(viewModel.getPostId());
            getFragmentManager().beginTransaction()
                    .add(R.id.message_bar_container, messageBarFragment, MessageBarFragment.TAG)
                    .commit();
        }
        messageBarFragment.setListener(this);

        // Set up the list view (vertical, reversed)
        binding.messageList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, true));
        binding.messageList.setItemAnimator(ViewUtils.createItemAnimator());
        binding.messageList.setNestedScrollingEnabled(true);
        // Tells RecyclerView that adapter changes never resize the list itself.
        binding.messageList.setHasFixedSize(true);

        // Populate adapter
        adapter = new MessageListAdapter(this);
        binding.messageList.setAdapter(adapter);
        adapter.setScrollListener(this);

        // Listen for data updates from the view model
        viewModel.setListener(this);

        // Only member conversations show this part of the message bar
        messageBarFragment.chooseState.set(viewModel.isMemberConversation() ? View.VISIBLE : View.GONE);

        // Tapping the title view shows the conversation members
        getHostActivity().getToolbar().setOnClickListener(this::onAvatarClick);

        // Load the conversation
        boolean isLoading = viewModel.loadConversation();
        // The loading status is shown only while loadConversation reports a request in progress;
        // otherwise the status is cleared.
        showStatus(isLoading ? getString(R.string.progress_bar_loading) : null, isLoading);
        return getRootView();
    }

    /**
     * With one other active participant, their profile opens directly. With several, a chooser
     * dialog opens. With none, or a null list, nothing happens.
     */
    private void onAvatarClick(View v) {
        List<DsApiConversationParticipant> participants = viewModel.getActiveOtherParticipants();

        if (participants == null || participants.isEmpty()) {
            return;
        }

        if (participants.size() == 1) {
            // immediately open user profile for adhoc/1-1.
            ScreenNavigator.openProfile(getContext(), participants.get(0).userId);

        } else {
            // open dialog with list of participants (except you) to choose from
            new StyledAlertDialogBuilder(getContext())
                    .setItems(
                            ConversationMessageViewModel.buildParticipantSummaries(getHostActivity(), participants),
                            (dialog, which) -> onParticipantSelected(participants, dialog, which))
                    .create()
                    .show();
        }
    }

    /**
     * which is the dialog index. It lines up with participants because the dialog items were built
     * from this same list in the same order.
     */
    private void onParticipantSelected(List<DsApiConversationParticipant> participants, DialogInterface dialog, int which) {
        ScreenNavigator.openProfile(getContext(), participants.get(which).userId);
    }

    @Override
    public void onDestroyView() {
        // The view model outlives the view, so the listener is detached here to keep callbacks
        // from reaching a destroyed binding.
        super.onDestroyView();

        // Remove view callbacks after destroying
        viewModel.setListener(null);
        getHostActivity().getToolbar().setOnClickListener(null);
    }

    @Override
    public void onReachedStart() {
        // This view is reversed - the starting position is at the end
    }

    @Override
    public void onReachedEnd() {
        // Load older messages when the user scrolls to end of list
        if (viewModel.loadOlderMessages()) {
            binding.messageLoading.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onConversationLoaded(DsApiConversation conversation, boolean allLoaded) {
        // Remove loading info and present messages
        showStatus(null, false);

        // Rebuilding the adapter drops any footer from an earlier load.
        adapter.setConversation(conversation.messages, conversation.participants);

        // Clear the message input
        messageBarFragment.clearInput();

        // Present different status message depending on if members have left the group
        List<DsApiConversationParticipant> inactiveParticipants = viewModel.getInactiveParticipants();
        binding.emptyText.setText(ConversationMessageViewModel.describeSuspendedUsers(getHostActivity(), inactiveParticipants));
        binding.emptyText.setVisibility(inactiveParticipants.size() > 0 ? View.VISIBLE : View.GONE);

        // We have only inactive participant. Disable the messageBarFragment
        if (viewModel.hasOnlyInactiveOthers()) {
            // The bar is disabled exactly when every other participant is inactive; isReady
            // reports the same condition to the message bar.
            messageBarFragment.setControlsEnabled(false);
            messageBarFragment.setFooterEnabled(false);

        } else {
            messageBarFragment.setControlsEnabled(true);
            messageBarFragment.setFooterEnabled(true);
        }


        // Add the description footer when requested
        if (allLoaded) {
            // addDescriptionFooter only appends the description footer row; it fetches nothing.
            addDescriptionFooter();
        }

        // Find the number of unread messages and scroll to that position
        binding.messageList.postDelayed(this::scrollToUnread, 500);
    }

    /**
     * In the reversed list, unread messages sit at positions 0 to count-1, so the count is the
     * position of the newest read message. For example, 3 unread scrolls to position 3. The
     * conversation is marked read after that scroll is requested.
     */
    private void scrollToUnread() {
        binding.messageList.smoothScrollToPosition(viewModel.getUnreadMessageCount());
        viewModel.markConversationRead(null);
    }

    @Override
    public void onMessagesLoaded(List<DsApiConversationMessage> messages, boolean allLoaded) {
        // Remove loading spinner and present newly loaded messages
        binding.messageLoading.setVisibility(View.GONE);
        adapter.appendMessages(messages);

        // Add the description footer when requested
        if (allLoaded) {
            addDescriptionFooter();
        }
    }

    /**
     * Add the conversation description as a footer of the list.
     */
    private void addDescriptionFooter() {
        adapter.addFooter(viewModel.getDescription(getHostActivity()));
    }

    @Override
    public void onMessageArrived(DsApiConversationMessage message) {
        // Position 0 is the newest row and the bottom of the reversed list.
        adapter.insertMessage(0, message);

        // Scrolling is posted 300 ms after the insert has been dispatched to the adapter.
        binding.messageList.postDelayed(this::scrollToTop, 300);
    }

    private void scrollToTop() {
        binding.messageList.smoothScrollToPosition(0);
    }

    @Override
    public void onReplyPosted(DsApiConversationMessage message) {
        // Inject the message into this list
        messageBarFragment.setControlsEnabled(true);
        messageBarFragment.clearInput();
        adapter.insertMessage(0, message);

        binding.messageList.postDelayed(this::scrollToNewest, 300);
    }

    private void scrollToNewest() {
        binding.messageList.smoothScrollToPosition(0);
    }

    @Override
    public void onError(DsApiResponse response, Runnable retry) {
        // Re-enables the controls disabled in onMessageSent(String), so a failed send leaves the
        // bar usable.
        messageBarFragment.setControlsEnabled(true);
        showStatus(null, false);

        // Keep the retry action until the user resolves the error
        pendingAction = retry;
        // The error message is shown only when handleErrors does not consume the error.
        if (!handleErrors(true, null, null, new DsApiError[]{response.error})) {
            showStatus(ErrorMessages.buildMessage(getContext(), null, new DsApiError[]{response.error}), false);
        }
    }

    @Override
    protected boolean handleActivityResult(int resultCode, Intent data) {
        super.handleActivityResult(resultCode, data);
        // The saved retry runs once on the next activity result, whatever resultCode is, and is
        // then cleared.
        if (pendingAction != null) {
            pendingAction.run();
            pendingAction = null;
        }
        return true;
    }

    @Override
    public void onItemClick(View view, int position) {
        // Only messages with an attached post open anything. The post ID is passed under the same
        // key this fragment reads its own PostId argument from.
        if(adapter.getMessage(position).post != null) {
            ScreenNavigator.startActivityWithBundle(getHostActivity(), ScreenNavigator.Screen.ViewPostFull,
                    ResultBundle.of().putString("com.garlevio.android.voicestorm.PostId", adapter.getMessage(position).post.postId).getBundle());
        }
    }

    @Override
    public void onPostSelected(DsApiPost post) {
        // A null post clears the selected post ID.
        viewModel.setPostId(post != null ? post.postId : null);
    }

    @Override
    public boolean isReady() {
        return !viewModel.hasOnlyInactiveOthers();
    }

    @Override
    public void onMessageSent(String messageText) {
        // Controls stay disabled until onReplyPosted or onError turns them back on.
        messageBarFragment.setControlsEnabled(false);
        viewModel.sendMessage(messageText);
    }
}
