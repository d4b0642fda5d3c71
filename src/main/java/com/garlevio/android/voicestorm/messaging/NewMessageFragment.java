/*
 * Starts a new conversation. The user picks recipients in a mention-style editor, types or
 * attaches content in a child MessageBarFragment, and sends through the activity-scoped
 * NewMessageViewModel. Typed query tokens are searched after a one-second delay; results that
 * still match the current token fill the type-ahead list, and each selection is inserted as a
 * mention that also decides whether sending is allowed. On send, the selected recipients are
 * passed to the view model and the controls stay disabled until onConversationCreated opens the
 * new conversation and finishes the activity, or onError re-enables them. A shortcut to the user's
 * direct manager is shown only when such a user can be found and is selectable.
 */
package com.garlevio.android.voicestorm.messaging;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garlevio.android.voicestorm.LinearLayoutManager;
import com.garlevio.android.voicestorm.ScrollEndAdapter;
import com.garlevio.android.voicestorm.SpannableBuilder;
import com.garlevio.android.voicestorm.activity.BaseFragment;
import com.garlevio.android.voicestorm.activity.CallbackKeep;
import com.garlevio.android.voicestorm.activity.MessageDialogFragment;
import com.garlevio.android.voicestorm.broadcast.TypeAheadAdapter;
import com.garlevio.android.voicestorm.databinding.NewMessageBinding;
import com.garlevio.android.voicestorm.customviews.RichUserEditorView;
import com.garlevio.android.voicestorm.job.TypeAheadTask;
import com.garlevio.android.voicestorm.profile.ProfileTaskFragment;
import com.garlevio.android.voicestorm.util.ErrorMessages;
import com.garlevio.android.voicestorm.util.ImageLoader;
import com.garlevio.android.voicestorm.util.Utilities;
import com.garlevio.android.voicestorm.util.ViewUtils;
import com.garlevio.dsapi.v1.DsApiCurrentUser;
import com.garlevio.dsapi.v1.DsApiError;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.DsApiSession;
import com.garlevio.dsapi.v1.DsApiUtils;
import com.garlevio.dsapi.v1.type.DsApiConversation;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiPost;
import com.garlevio.dsapi.v1.type.DsApiTypeAhead;
import com.garlevio.dsapi.v1.type.DsApiTypeAheadResult;
import com.garlevio.dsapi.v1.type.DsApiUser;
import com.linkedin.android.spyglass.mentions.Mentionable;
import com.linkedin.android.spyglass.ui.MentionsEditText;
import com.voicestorm.fiestanews.R;

import java.util.Collections;
import java.util.List;

public class NewMessageFragment extends BaseFragment
        implements TypeAheadAdapter.SelectionListener, TypeAheadTask.ResultListener,
        ScrollEndAdapter.ScrollListener, NewMessageViewModel.NewMessageListener,
        MessageBarFragment.MessageBarListener,
        com.linkedin.android.spyglass.tokenization.interfaces.QueryTokenReceiver, com.linkedin.android.spyglass.suggestions.interfaces.SuggestionsVisibilityManager,
        MentionsEditText.MentionWatcher {
    /**
     * MessageBarFragment and this fragment each define a TAG; this one identifies the screen, and
     * the bar's TAG is the one used to find the child bar.
     */
    public static final String TAG = "com.garlevio.android.voicestorm.messaging.k";

    NewMessageViewModel viewModel;
    NewMessageBinding binding;
    TypeAheadAdapter recipientAdapter;
    SpannableBuilder helper;
    /**
     * Child bar whose send state depends on isReady, so every change to the recipient selection
     * must call its updateSendEnabled.
     */
    MessageBarFragment messageBar;

    // Delayed recipient search and the action to run after an activity result
    Runnable pendingSearch;
    Runnable pendingAction;

    public NewMessageFragment() {
        // Required empty public constructor
    }

    public static NewMessageFragment newInstance() {
        return new NewMessageFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Activity-scoped, so MessageBarFragment gets this same instance and reads its post id.
        viewModel = ViewModelProviders.of(getHostActivity()).get(NewMessageViewModel.class);
        helper = new SpannableBuilder();
        getHostActivity().setTitle(R.string.title_fragment_new_message);
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        binding = NewMessageBinding.inflate(inflater, container, false);
        binding.setViewModel(this);

        ImageLoader.loadAppLogo(binding.communityManagerImage);
        loadDirectManager();

        // The bar is reused if already added, else created; this fragment is its listener, so its
        // send state follows isReady here.
        messageBar = (MessageBarFragment) getFragmentManager().findFragmentByTag(MessageBarFragment.TAG);
        if (messageBar == null) {
            messageBar = MessageBarFragment.newInstance();
            getFragmentManager().beginTransaction().add(R.id.message_bar_container, messageBar, MessageBarFragment.TAG).commit();
        }
        messageBar.setListener(this);

        recipientAdapter = new TypeAheadAdapter(savedInstanceState);
        // The adapter's selection cap and the remaining-count label both start from the same
        // member limit; onSelectionChanged later subtracts the selected count from it.
        recipientAdapter.setMaxSelection(viewModel.getMemberLimit());
        recipientAdapter.setScrollListener(this);
        recipientAdapter.setListener(this);
        binding.remainingRecipientsCount.setText(String.valueOf(viewModel.getMemberLimit()));
        binding.searchedRecipients.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        binding.searchedRecipients.setAdapter(recipientAdapter);

        viewModel.setListener(this);

        binding.richUserEditor.setMaxLines(2);
        binding.richUserEditor.setMentionListener(this);
        binding.richUserEditor.setQueryTokenReceiver(this);
        binding.richUserEditor.setSuggestionsVisibilityManager(this);

        return binding.getRoot();
    }

    /**
     * There are three outcomes. If the view model already holds a user, it is shown at once. If
     * hierarchy is enabled and the signed-in user has a positive managerUserId, the manager is
     * loaded asynchronously and delivered to onUserManager by name. Otherwise the shortcut is
     * hidden; for example, a managerUserId of 0 hides it.
     */
    private void loadDirectManager() {
        DsApiUser currentUser = viewModel.getCurrentUser();

        if (currentUser != null) {
            showDirectManager(currentUser);
        }
        else if (DsApiSession.getInstance().getPrivateCommunity().isOrganizationalHierarchyEnabled) {
            long managerUserId = DsApiCurrentUser.getInstance().getUser().managerUserId;

            if (0L < managerUserId) {
                // The callback is looked up by the method name "onUserManager", so renaming that
                // method breaks this load.
                ProfileTaskFragment.findOrAddFragment(getFragmentManager()).loadUser(managerUserId, this.<DsApiResponse<DsApiUser>>createCallback("onUserManager"));
            }
            else {
                showDirectManager(null);
            }
        }
        else {
            showDirectManager(null);
        }
    }

    @CallbackKeep private void onUserManager(DsApiResponse<DsApiUser> response) {
        // A loaded manager is added to the view model before it is shown; on failure the shortcut
        // is simply hidden and no error is reported.
        if (DsApiUtils.isSuccessful(response)) {
            DsApiUser user = response.result;
            viewModel.addUser(user);
            showDirectManager(user);
        }
        else {
            showDirectManager(null);
        }
    }

    private void showDirectManager(DsApiUser user) {
        if (this.isManagerSelectable(user)) {
            ImageLoader.loadImageFromMap(binding.directManagerImage, user.profilePictureImages, user.id);
            binding.directManagerName.setText(this.getString(R.string.new_message_select_direct_manager, new Object[]{user.displayName}));
            binding.communityManagerContainer.setVisibility(View.VISIBLE);
        }
        else {
            binding.communityManagerContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Null, suspended and preregistered users are excluded, so the shortcut stays hidden for them.
     */
    private boolean isManagerSelectable(DsApiUser user) {
        return user != null && user.getStatus() != DsApiEnums.UserStatusEnum.Suspended && user.getStatus() != DsApiEnums.UserStatusEnum.Preregistered;
    }

    @Override
    public List<String> onQueryReceived(@NonNull com.linkedin.android.spyglass.tokenization.QueryToken token) {
        // Any search still waiting is cancelled first, so only the last token typed within one
        // second is searched; for example, typing "an" and then "ann" quickly searches only "ann".
        // A blank token cancels the wait without scheduling a new search.
        binding.getRoot().removeCallbacks(pendingSearch);
        if (!TextUtils.isEmpty(token.getTokenString().trim())) {
            pendingSearch = () -> searchUsers(token);
            binding.getRoot().postDelayed(pendingSearch, 1000L);
        }
        // An empty list is returned because suggestions arrive later through onResult, not from
        // this call.
        return Collections.emptyList();
    }

    private void searchUsers(@NonNull com.linkedin.android.spyglass.tokenization.QueryToken token) {
        viewModel.searchRecipients(token.getKeywords(), this);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        binding.richUserEditor.focusEditor();
    }

    @Override
    public void onResult(String query, DsApiResponse<DsApiTypeAhead> response) {
        // A null context means the fragment is detached, so a late response is dropped.
        if (getContext() == null)
            return;

        if (DsApiUtils.isSuccessful(response)) {
            // A response is shown only if its query still equals the editor's current token, so
            // results for an older token that arrive late are discarded.
            if (Utilities.objectsEqual(query, binding.richUserEditor.getCurrentTokenString())) {
                recipientAdapter.setSearchText(getString(R.string.new_message_search_not_found));
                recipientAdapter.setResults(response.result.results);
                displaySuggestions(true);
            }
        }
        else {
            // No retry action is given, so handleActivityResult has nothing to run after a failed
            // search.
            onError(response, null);
        }
    }

    public void openCommunityManagers() {
        // No conversation id is passed; the manager-to-member conversation is opened by type
        // alone, and this screen finishes.
        ConversationMessageListActivity.startConversation(getHostActivity(),
                getString(R.string.new_message_select_community_managers), null,
                DsApiEnums.ConversationTypeEnum.ManagerToMember, null);
        getHostActivity().finish();
    }

    public void openDirectConversation() {
        DsApiUser user = this.viewModel.getCurrentUser();
        // Nothing happens unless the view model holds a user. The current post id is passed, so a
        // post attached through the message bar goes with the new conversation.
        if (user != null) {
            ConversationMessageListActivity.startConversationForPost(this.getHostActivity(),
                    this.getString(R.string.new_message_select_direct_manager, new Object[]{user.displayName}),
                    null, DsApiEnums.ConversationTypeEnum.MemberToMember, null, this.viewModel.getPostId(), Long.valueOf(user.id));
            this.getHostActivity().finish();
        }
    }

    @Override
    public boolean onItemSelecting(TypeAheadAdapter adapter, DsApiTypeAheadResult typeAheadResult) {
        // Returning false vetoes the selection: an email result that is not whitelisted is
        // rejected with a dialog, and every other result is accepted.
        if (typeAheadResult.getType() == DsApiEnums.SearchRequestResponseType.Email && !typeAheadResult.isWhitelisted) {
            MessageDialogFragment.showMessage(getHostActivity(), getString(R.string.new_message_search_email_not_whitelisted, typeAheadResult.email), false);
            return false;
        }
        return true;
    }

    @Override
    public void onSelectionChanged(TypeAheadAdapter adapter, DsApiTypeAheadResult result, boolean selected) {
        // The result is normalized before it becomes a mention, so the editor and the view model
        // see the same form.
        NewMessageViewModel.normalizeRecipient(result);
        if (selected) {
            binding.richUserEditor.insertUserMention(result);
            displaySuggestions(true);
        } else {
            binding.richUserEditor.removeUserMentionById(result);
        }

        // Example: with a member limit of 10 and 3 selected results, the label shows 7. The bar is
        // then refreshed because isReady depends on the selection size.
        binding.remainingRecipientsCount.setText(String.valueOf(viewModel.getMemberLimit() - adapter.getSelectedResults().size()));
        messageBar.updateSendEnabled();
    }

    @Override
    public void onLimitReached(TypeAheadAdapter adapter) {
    }

    @Override
    public void onConversationCreated(DsApiConversation conversation) {
        // The controls disabled in onMessageSent are turned back on before the next screen starts.
        messageBar.setControlsEnabled(true);
        String conversationStart = binding.richUserEditor.getText().toString();
        // The last two characters of the editor text are dropped, and the rest is passed to
        // startConversation in the place where openCommunityManagers passes its label string.
        conversationStart = conversationStart.substring(0, conversationStart.length() - 2);
        ConversationMessageListActivity.startConversation(getHostActivity(),
                conversationStart, conversation.conversationId,
                conversation.getConversationType(), null);
        getHostActivity().finish();
    }

    @Override
    public void onMentionAdded(@NonNull Mentionable mentionable, @NonNull String text, int start, int end) {
    }

    @Override
    public void onMentionPartiallyDeleted(@NonNull Mentionable mentionable, @NonNull String text, int start, int end) {
    }

    @Override
    public void onMentionDeleted(@NonNull Mentionable mention, @NonNull String instruction, int begin, int end) {
        // Deleting a mention in the editor deselects the matching adapter result, so selection,
        // remaining count and send state stay in step with the visible mentions. Every mention is
        // assumed to be a RichUserEditorView.UserMention.
        recipientAdapter.removeResultById(String.valueOf(((RichUserEditorView.UserMention)mention).getId()));
    }

    @Override
    public void onReachedStart() {
    }

    @Override
    public void onReachedEnd() {
    }

    @Override
    public void onError(DsApiResponse response, Runnable action) {
        // Controls are re-enabled first so the user can retry. The action is kept for
        // handleActivityResult, and a toast is shown only when handleErrors does not deal with the
        // error.
        messageBar.setControlsEnabled(true);
        pendingAction = action;
        if (!handleErrors(true, null, null, new DsApiError[]{response.error})) {
            ViewUtils.showToast(getHostActivity(), ErrorMessages.buildMessage(getHostActivity(), null, new DsApiError[]{response.error}));
        }
    }

    @Override
    protected boolean handleActivityResult(int resultCode, Intent data) {
        super.handleActivityResult(resultCode, data);
        // The stored action runs at most once and is then cleared, so a later activity result does
        // not repeat it.
        if (pendingAction != null) {
            pendingAction.run();
            pendingAction = null;
        }
        return false;
    }

    @Override
    public void onPostSelected(DsApiPost post) {
        // null clears the post id when the attachment is removed.
        viewModel.setPostId(post != null ? post.postId : null);
    }

    @Override
    public boolean isReady() {
        // Sending is allowed only when at least one recipient is selected; the message bar adds
        // its own text-or-post rule on top of this.
        return recipientAdapter.getSelectedResults().size() > 0;
    }

    @Override
    public void onMessageSent(String messageText) {
        // Controls stay disabled until onConversationCreated or onError turns them back on.
        messageBar.setControlsEnabled(false);

        // Recipients are handed to the view model only at send time, not on each selection.
        for (DsApiTypeAheadResult targetUser : recipientAdapter.getSelectedResults()) {
            viewModel.addRecipient(targetUser);
        }

        viewModel.sendMessage(messageText);
    }

    @Override
    public void displaySuggestions(boolean visible) {
        // INVISIBLE rather than GONE keeps the list's layout space while it is hidden;
        // isDisplayingSuggestions reads this same visibility.
        binding.searchedRecipients.setVisibility(visible? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public boolean isDisplayingSuggestions() {
        return binding.searchedRecipients.getVisibility() == View.VISIBLE;
    }
}
