/*
 * Shows the user's conversation summaries and lets them switch between a regular and an archived
 * list with a toolbar spinner, search them, and page through them. The spinner, search view, swipe
 * refresh and scroll-end callbacks all go through load methods. Each load method first writes a
 * bit flag into conversationState and then asks ConversationSummaryViewModel for data. The model
 * answers through the SummaryListener callbacks, and most of them apply results only if
 * conversationState still names the list that was requested, so late answers for a list the user
 * has left are dropped. The model listener is set in onCreateView and cleared in onDestroyView. An
 * error stores a retry Runnable that runs after the next activity result.
 */
package com.garlevio.android.voicestorm.messaging;

import android.app.Instrumentation;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListPopupWindow;
import android.widget.Spinner;

import com.garlevio.android.voicestorm.LinearLayoutManager;
import com.garlevio.android.voicestorm.PopupMenus;
import com.garlevio.android.voicestorm.ScrollEndAdapter;
import com.garlevio.android.voicestorm.SpannableBuilder;
import com.garlevio.android.voicestorm.ToolbarSpinnerAdapter;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.activity.BaseActivity;
import com.garlevio.android.voicestorm.activity.NavigationActivity;
import com.garlevio.android.voicestorm.activity.SwipeProgressFragment;
import com.garlevio.android.voicestorm.databinding.RecyclerDummyBinding;
import com.garlevio.android.voicestorm.fcm.DsApiFcmListenerService;
import com.garlevio.android.voicestorm.feed.HomeActivity;
import com.garlevio.android.voicestorm.submit.SubmitJob;
import com.garlevio.android.voicestorm.util.ErrorMessages;
import com.garlevio.android.voicestorm.util.Utilities;
import com.garlevio.android.voicestorm.util.ViewUtils;
import com.garlevio.dsapi.v1.DsApiError;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiConversationSummary;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.voicestorm.fiestanews.R;

import java.util.ArrayList;
import java.util.List;

public class ConversationSummaryListFragment extends SwipeProgressFragment implements TabLayout.OnTabSelectedListener, BaseActivity.ActivityInputListener,
        HomeActivity.SearchListener, ScrollEndAdapter.ScrollListener, ConversationSummaryViewModel.SummaryListener,
        ConversationSummaryAdapter.OnSummaryClickListener {
    public static final String FRAGMENT_TAG = ConversationSummaryListFragment.class.getName() + ".FRAGMENT_TAG";
    /**
     * Bundle key for the spinner position; onSaveInstanceState writes it and onCreateView reads it
     * back.
     */
    private static final String KEY_POSITION = "com.garlevio.android.voicestorm.Position";
    // Filter state flags.
    private static final int STATE_SEARCH = 1;
    /**
     * The flags are separate bits so STATE_SEARCH can be ORed onto a list flag: searching the
     * archived list gives 4 | 1 = 5. While that bit is set, equality checks against STATE_OPEN or
     * STATE_MEMBER fail, so list callbacks and paging are ignored.
     */
    private static final int STATE_OPEN = 2;
    /**
     * Set by the archived loads, so it marks the archived list.
     */
    private static final int STATE_MEMBER = 4;
    ConversationSummaryViewModel model;
    Spinner messageTypeSpinner;
    FloatingActionButton newMessageButton;
    RecyclerDummyBinding binding;
    /**
     * Retry action handed over by the model on an error; it runs once in handleActivityResult and
     * is then cleared.
     */
    Runnable pendingAction;
    /**
     * Starts at 0, so no flag matches and reloadCurrentList and onReachedEnd do nothing until a
     * spinner selection sets a list flag.
     */
    int conversationState;
    ToolbarSpinnerAdapter<String> messageTypeAdapter;
    ConversationSummaryAdapter conversationAdapter;

    public ConversationSummaryListFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The model is scoped to this fragment through ViewModelProviders, so data it already
        // holds can outlive a configuration change; the reset below discards that data when the
        // host was opened from a notification.
        model = ViewModelProviders.of(this).get(ConversationSummaryViewModel.class);
        // Always reset if from a notification.
        if (DsApiFcmListenerService.hasNotificationId(getHostActivity().getIntent())) {
            model.reset();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        binding = (RecyclerDummyBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_conversation_summary_list, container, false);
        // Set here and cleared in onDestroyView, so model callbacks only reach this fragment while
        // its views exist.
        model.setListener(this);

        setContentView(binding.getRoot());

        setHasOptionsMenu(true);

        // Configure the floating action button.
        newMessageButton = (FloatingActionButton) inflater.inflate(R.layout.include_fab, (ViewGroup) binding.getRoot(), false);
        newMessageButton.setContentDescription(getString(R.string.new_message_description));
        newMessageButton.setBackgroundTintList(ViewUtils.createFocusedColorStateList(VoiceStormApp.getThemeColor()));
        newMessageButton.setOnClickListener(this::openNewMessage);
        addSwipeChildView(newMessageButton);
        // Track scrolling and show/hide the new message button.
        binding.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Not while searching.
                if ((conversationState & STATE_SEARCH) != 0) {
                    return;
                }
                // A positive dy means the list is scrolling toward its end, which hides the
                // button, and a negative dy shows it again. The visibility checks keep repeated
                // scroll events from calling hide or show again.
                if (dy > 0 && newMessageButton.getVisibility() == View.VISIBLE) {
                    newMessageButton.hide();
                } else if (dy < 0 && newMessageButton.getVisibility() == View.GONE) {
                    newMessageButton.show();
                }
            }
        });

        // Configure the switcher for messages and archived messages.
        int position = 0;
        final List<String> items = new ArrayList<>();
        items.add(getString(R.string.message_type_regular));
        items.add(getString(R.string.message_type_archived));
        messageTypeAdapter = new ToolbarSpinnerAdapter<>(getHostActivity(), items, false, new ToolbarSpinnerAdapter.ItemLabeler<String>() {
            @Override
            public CharSequence getLabel(String item) {
                return item;
            }
        });

        binding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        binding.recyclerView.setItemAnimator(ViewUtils.createItemAnimator());
        binding.recyclerView.setNestedScrollingEnabled(true);
        binding.recyclerView.setHasFixedSize(true);
        conversationAdapter = new ConversationSummaryAdapter(this);
        conversationAdapter.setScrollListener(this);
        binding.recyclerView.setAdapter(conversationAdapter);

        // Select the saved message type, the regular list by default.
        messageTypeSpinner = createMessageTypeSpinner();
        // Hidden while the fragment is not shown; onShow makes it visible.
        setSpinnerVisibility(View.GONE);
        if (savedInstanceState != null) {
            position = savedInstanceState.getInt(KEY_POSITION);
        }
        // The spinner's item-selected listener turns this selection into a load of the matching
        // list and sets conversationState.
        messageTypeSpinner.setSelection(position);

        ((NavigationActivity) getHostActivity()).addTabSelectedListener(this);

        return getRootView();
    }

    /**
     * Bound to the button as a method reference; the clicked view is not used.
     */
    private void openNewMessage(View button) {
        startActivity(new Intent(getContext(), NewMessageActivity.class));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        menuInflater.inflate(R.menu.menu_conversation_summary, menu);
        // The search view is only attached when the host is a HomeActivity; its queries arrive in
        // onSearchStart and onSearchCleared.
        if (getActivity() instanceof HomeActivity) {
            HomeActivity activity = (HomeActivity) getActivity();
            MenuItem searchItem = menu.findItem(R.id.menu_conversation_search);
            activity.attachSearchView(searchItem, this)
                    .setQueryHint(getString(R.string.message_search_hint));
        }
        if (getHostActivity() != null) {
            getHostActivity().tintToolbarMenu();
        }
    }

    @Override
    protected void onShow() {
        super.onShow();
        // Runs each time the fragment is shown: it clears the title, shows the spinner, clears the
        // unread count and takes over key input from the host activity.
        getHostActivity().setTitle(null);
        setSpinnerVisibility(View.VISIBLE);
        model.clearUnreadCount();
        getHostActivity().setInputListener(this);
    }

    @Override
    public boolean onKeyEvent(final BaseActivity activity, final int keyCode, final KeyEvent event) {
        // Keys are only handled once the view exists, while the fragment is shown and while focus
        // is on the binding's dummyView; returning false leaves the event to the activity.
        if (newMessageButton == null || !isShown() || !Utilities.objectsEqual(activity.getCurrentFocus(), binding.dummyView)) {
            return false;
        }
        // The button is shown before it takes focus because scrolling may have hidden it.
        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            newMessageButton.show();
            newMessageButton.requestFocus();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP && event.getDeviceId() != KeyCharacterMap.VIRTUAL_KEYBOARD) {
            VoiceStormApp.getInstance().getJobManager().addJobInBackground(new SubmitJob() {

                @Override
                public void onRun() {
                    new Instrumentation().sendKeyDownUpSync(keyCode);
                }
            });
            return true;
        }

        return false;
    }

    @Override
    public boolean onTouchEvent(final BaseActivity activity, final MotionEvent event) {
        // Touch events are never consumed here.
        return false;
    }

    @Override
    protected void onHide() {
        super.onHide();
        setSpinnerVisibility(View.GONE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        model.setListener(null);
    }

    @Override
    public void onTabReselected(final TabLayout.Tab tab) {
        // Only scrolls back to the top when the reselected tab is the one showing this fragment.
        if (NavigationActivity.isTabShowingFragment(tab, this)) {
            binding.recyclerView.scrollToPosition(0);
        }
    }

    @Override
    public void onTabUnselected(final TabLayout.Tab tab) {
    }

    @Override
    public void onTabSelected(final TabLayout.Tab tab) {
    }

    private void setSpinnerVisibility(final int visibility) {
        // The spinner may be null when the toolbar could not provide it. The whole parent view is
        // hidden, not just the spinner.
        if (messageTypeSpinner != null) {
            ((View) messageTypeSpinner.getParent()).setVisibility(visibility);
        }
    }

    private Spinner createMessageTypeSpinner() {
        // May return null. The adapter and listener are only attached when a spinner exists.
        Spinner spinner = ToolbarSpinnerAdapter.installSpinnerWithId(host, R.id.toolbar_spinner_message);
        if (spinner != null) {
            spinner.setAdapter(messageTypeAdapter);
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
                    // Clears any status message before loading. Positions match the adapter items:
                    // 0 loads the regular list and 1 loads the archived list.
                    showStatus(null, true);
                    if (position == 0) {
                        loadRegularConversations();
                    } else if (position == 1) {
                        loadArchivedConversations();
                    }
                }

                @Override
                public void onNothingSelected(final AdapterView<?> parent) {
                }
            });
        }
        return spinner;
    }

    @Override
    public void onSearchStart(String search) {
        // An empty query is ignored. The search bit is added on top of the current list flag so
        // updateFilterState can restore the list later. For example, state 4 (archived) becomes 5,
        // and the model searches member conversations.
        if (!TextUtils.isEmpty(search)) {
            boolean memberConversations = ((conversationState & STATE_MEMBER) != 0);
            setFilterState(conversationState | STATE_SEARCH);
            // The scroll listener will not show the button again while the search bit is set.
            newMessageButton.hide();
            showStatus(getString(R.string.feed_progress_searching, search), true);
            model.searchConversations(memberConversations, search);
        }
    }

    @Override
    public void onSearchCleared() {
        // Drops the search bit before reloading, because reloadCurrentList only matches an exact
        // list flag.
        updateFilterState();
        reloadCurrentList();
    }

    private void setFilterState(int filterState) {
        conversationState = filterState;
    }

    private void updateFilterState() {
        // Keeps only the list flag: 3 becomes 2 and 5 becomes 4. A state holding neither flag (0
        // or 1) is left as it is, and the reload that follows then does nothing.
        if ((conversationState & STATE_OPEN) != 0) {
            setFilterState(STATE_OPEN);
        } else if ((conversationState & STATE_MEMBER) != 0) {
            setFilterState(STATE_MEMBER);
        }
    }

    private void reloadCurrentList() {
        // Uses exact equality, so nothing loads while the search bit is set.
        if (conversationState == STATE_OPEN) {
            loadRegularConversations();
        } else if (conversationState == STATE_MEMBER) {
            loadArchivedConversations();
        }
    }

    private void loadRegularConversations() {
        // The state is set before the model call, so the resulting onConversationsLoaded passes
        // its STATE_OPEN check.
        setFilterState(STATE_OPEN);
        model.loadConversations();
    }

    private void loadMoreRegular() {
        // Pages the regular list; reached only from onReachedEnd when the regular list is showing.
        setFilterState(STATE_OPEN);
        model.loadMoreConversations();
    }

    private void loadArchivedConversations() {
        // The state is set before the model call, so onArchivedConversationsLoaded accepts the
        // result.
        setFilterState(STATE_MEMBER);
        model.loadMemberConversations();
    }

    private void loadMoreArchived() {
        // Pages the archived list; reached only from onReachedEnd when the archived list is
        // showing.
        setFilterState(STATE_MEMBER);
        model.loadMoreMemberConversations();
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Discards the model's data and reloads the current list. During a search (state 3 or 5)
        // neither branch of reloadCurrentList matches, so nothing reloads.
        model.reset();
        reloadCurrentList();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves 0, the regular list, when there is no spinner.
        outState.putInt(KEY_POSITION, messageTypeSpinner != null
                ? messageTypeSpinner.getSelectedItemPosition() : 0);
    }

    //
    // ConversationSummaryViewModel.SummaryListener
    //

    @Override
    public void onConversationsLoaded(List<DsApiConversationSummary> conversations) {
        // The result is dropped if the user switched to the archived list or started a search in
        // the meantime. For a non-empty list, a conversation index found in the host intent is
        // opened at once through onItemClick with a null caller.
        if (conversationState == STATE_OPEN) {
            showStatus(null, false);
            conversationAdapter.setSummaries(conversations);
            if (conversations.size() < 1) {
                showStatus(getString(R.string.message_empty), false);
            } else {
                Integer index = model.findOpenConversationIndex(getHostActivity().getIntent());
                if (index != null) {
                    onItemClick(null, index);
                }
            }
        }
    }

    @Override
    public void onArchivedConversationsLoaded(List<DsApiConversationSummary> conversations) {
        // Same check as the regular list, but against STATE_MEMBER.
        if (conversationState == STATE_MEMBER) {
            showStatus(null, false);
            conversationAdapter.setSummaries(conversations);
            if (conversations.size() < 1) {
                showStatus(getString(R.string.message_archived_empty), false);
            }
        }
    }

    @Override
    public void onMoreConversationsLoaded(List<DsApiConversationSummary> conversations, int positionStart) {
        if (conversationState == STATE_OPEN) {
            // Appends to the end of the adapter; positionStart is not used.
            conversationAdapter.appendSummaries(conversations);
        }
    }

    @Override
    public void onMoreArchivedLoaded(List<DsApiConversationSummary> conversations, int positionStart) {
        if (conversationState == STATE_MEMBER) {
            conversationAdapter.appendSummaries(conversations);
        }
    }

    @Override
    public void onSearchResults(List<DsApiConversationSummary> conversations, String search) {
        // The status is cleared even when the results are dropped because the search bit is no
        // longer set.
        showStatus(null, false);
        if ((conversationState & STATE_SEARCH) != 0) {
            conversationAdapter.setSummaries(conversations);
            if (conversations.size() < 1) {
                showStatus(getString(R.string.message_search_no_result), false);
            }
        }
    }

    @Override
    public void onRequestError(DsApiResponse response, Runnable action) {
        showStatus(null, false);
        // Keeps the retry action. The message built from the response error is shown only when
        // handleErrors returns false.
        pendingAction = action;
        if (!handleErrors(true, null, null, new DsApiError[]{response.error})) {
            showStatus(ErrorMessages.buildMessage(getContext(), null, new DsApiError[]{response.error}), false);
        }
    }

    @Override
    protected boolean handleActivityResult(int resultCode, Intent data) {
        // Runs the stored retry at most once and clears it so a later result does not repeat it.
        // Returns true whether or not an action was pending.
        super.handleActivityResult(resultCode, data);
        if (pendingAction != null) {
            pendingAction.run();
            pendingAction = null;
        }

        return true;
    }

    @Override
    public void onConversationInserted(int index, DsApiConversationSummary summary) {
        conversationAdapter.insertSummary(index, summary);
        // Scrolls to the top after inserting.
        binding.recyclerView.scrollToPosition(0);
        showStatus(null, false);
    }

    @Override
    public void onConversationUpdated(int index, DsApiConversationSummary summary) {
        conversationAdapter.updateSummary(index, summary);
    }

    @Override
    public void onConversationRemoved(int index, DsApiConversationSummary summary) {
        // Update the summary.
        conversationAdapter.updateSummary(index, summary);
    }

    @Override
    public void onConversationStateChanged(boolean notifyRemoved, int index, DsApiConversationSummary summary) {
        // A conversation that leaves one list joins the other, so notifyRemoved means remove in
        // the regular list but insert in the archived list, and the reverse when it is false.
        // During a search neither branch matches and the adapter is unchanged.
        if (conversationState == STATE_OPEN) {
            if (notifyRemoved) {
                conversationAdapter.removeSummary(index, summary);
            } else {
                conversationAdapter.insertSummary(index, summary);
            }
        } else if (conversationState == STATE_MEMBER) {
            if (notifyRemoved) {
                conversationAdapter.insertSummary(index, summary);
            } else {
                conversationAdapter.removeSummary(index, summary);
            }
        }
        // The empty message is picked from notifyRemoved, not from the list being shown.
        if (conversationAdapter.getItemCount() == 0) {
            showStatus(getString(notifyRemoved ? R.string.message_empty : R.string.message_archived_empty), false);
        }
    }

    @Override
    public void onReloadRequested() {
        reloadCurrentList();
    }

    //
    // ScrollEndAdapter.ScrollListener
    //

    @Override
    public void onReachedStart() {
    }

    @Override
    public void onReachedEnd() {
        // Paging only happens on a plain list; during a search neither branch matches.
        if (conversationState == STATE_OPEN) {
            loadMoreRegular();
        } else if (conversationState == STATE_MEMBER) {
            loadMoreArchived();
        }
    }

    //
    // ConversationSummaryAdapter.OnSummaryClickListener
    //

    @Override
    public boolean onItemLongClick(View caller, int position) {
        // Each string resource id serves as both the item id and the label, and
        // onConversationMenuItemSelected matches on that same id.
        DsApiConversationSummary summary = conversationAdapter.getSummary(position);
        PopupMenus.PopupMenuBuilder builder = PopupMenus.create(getContext());

        // The mark-read item is only offered when the conversation has unread messages.
        if (summary.unreadMessageCount > 0) {
            builder.addItemRes(R.string.context_menu_mark_read, R.string.context_menu_mark_read);
        }
        // Uses a bit test, so the regular-list search state 3 still offers archive; every other
        // state offers unarchive.
        if ((conversationState & STATE_OPEN) != 0) {
            builder.addItemRes(R.string.context_menu_archive, R.string.context_menu_archive);
        } else {
            builder.addItemRes(R.string.context_menu_unarchive, R.string.context_menu_unarchive);
        }
        builder.addItemRes(R.string.context_menu_cancel, R.string.context_menu_cancel);

        builder.setAnchorView(caller);
        // The lambda captures the summary and position from the moment of the long press.
        builder.setListener((int itemId, String label, View view, int id) -> onConversationMenuItemSelected(summary, position, itemId, label, view, id));

        ListPopupWindow popup = builder.build();
        // A width of 160dp converted to pixels for the current screen.
        popup.setWidth(Utilities.dpToPx(getContext(), 160.0F));
        popup.show();

        return true;
    }

    private void onConversationMenuItemSelected(DsApiConversationSummary summary, int position, int itemId, String label, View view, int id) {
        // The cancel item matches no branch, so it does nothing here.
        if (itemId == R.string.context_menu_archive) {
            model.moveToMemberList(summary.conversationId, position);
        } else if (itemId == R.string.context_menu_unarchive) {
            model.moveToOpenList(summary.conversationId, position);
        } else if (itemId == R.string.context_menu_mark_read) {
            model.markConversationRead(summary.conversationId, position);
        }
    }

    @Override
    public void onItemClick(View caller, int position) {
        // Does nothing while the fragment has no fragment manager.
        if (getFragmentManager() != null) {
            DsApiConversationSummary conversation = conversationAdapter.getSummary(position);
            // Manager-to-member conversations get a fixed title; any other type is titled with its
            // participants' names, built into a SpannableBuilder.
            CharSequence title = conversation.getConversationType() == DsApiEnums.ConversationTypeEnum.ManagerToMember
                    ? getString(R.string.messages_community_managers)
                    : ConversationSummaryViewModel.buildMemberNames(getContext(), new SpannableBuilder(),
                        conversation.participants)
                        .finish();
            ConversationMessageListActivity.startConversation(getHostActivity(), title,
                    conversation.conversationId, conversation.getConversationType(), null);
        }
    }
}
