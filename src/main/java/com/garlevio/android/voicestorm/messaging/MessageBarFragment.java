/*
 * Shows the message input bar: a text field, a send control and an optional attached post picked
 * from a search screen. The host registers a MessageBarListener; the bar passes it the attached
 * post and the text to send, and asks it through isReady whether sending is allowed. Every text
 * edit, attachment change and selection change calls updateSendEnabled, which stores canSend in an
 * observable that the layout reads through the binding. When the view is created, a post id from
 * the activity-scoped NewMessageViewModel, or else from the arguments, is looked up in
 * AppDataCache and attached through the same onChoosePost path the search screen uses.
 */
package com.garlevio.android.voicestorm.messaging;

import android.arch.lifecycle.ViewModelProviders;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableInt;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.garlevio.android.voicestorm.AppDataCache;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.activity.BaseFragment;
import com.garlevio.android.voicestorm.activity.CallbackKeep;
import com.garlevio.android.voicestorm.databinding.MessageInputBinding;
import com.garlevio.android.voicestorm.search.SearchFragment;
import com.garlevio.android.voicestorm.util.ViewUtils;
import com.garlevio.dsapi.v1.type.DsApiPost;
import com.voicestorm.fiestanews.R;

public class MessageBarFragment extends BaseFragment implements TextWatcher, TextView.OnEditorActionListener, SearchFragment.OnPostChosenListener {
    /**
     * NewMessageFragment looks the bar up by this tag, so an instance that is already added is
     * reused instead of a second one being created.
     */
    public static final String TAG = "com.garlevio.android.voicestorm.messaging.j";

    private MessageInputBinding binding;
    private MessageBarListener listener;

    /**
     * These public observables reach the layout because the binding gets this fragment as its view
     * model; sendEnabled normally follows canSend, but setControlsEnabled can set it directly.
     */
    public ObservableBoolean sendEnabled = new ObservableBoolean(false);
    public ObservableBoolean controlsEnabled = new ObservableBoolean(true);
    public ObservableBoolean footerEnabled = new ObservableBoolean(true);
    public ObservableInt chooseState = new ObservableInt(0);

    public MessageBarFragment() {
        // Required empty public constructor
    }

    public static MessageBarFragment newInstance() {
        return new MessageBarFragment();
    }

    /**
     * The id is stored under the same key that onViewCreated reads. It is only a fallback, used
     * when the shared view model has no post id.
     */
    public static MessageBarFragment newInstance(String postId) {
        MessageBarFragment fragment = new MessageBarFragment();
        Bundle args = new Bundle();
        args.putString("com.garlevio.android.voicestorm.PostId", postId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_message_bar, container, false);
        // Binding the fragment itself as the view model makes its public observables and methods
        // available to the layout.
        binding.setViewModel(this);
        binding.postButton.setTextColor(ViewUtils.createEnabledColorStateList(getContext(), VoiceStormApp.getThemeColor()));
        binding.attachmentPreview.setImageTintList(ViewUtils.createEnabledColorStateList(getContext(), VoiceStormApp.getThemeColor()));
        // With both listeners set, the keyboard send action goes through onEditorAction and every
        // edit recomputes sendEnabled.
        binding.messageInput.setOnEditorActionListener(this);
        binding.messageInput.addTextChangedListener(this);

        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The view model is scoped to the host activity, so it is the same instance the enclosing
        // screen uses. Its post id takes precedence over the argument.
        NewMessageViewModel viewModel = ViewModelProviders.of(getHostActivity()).get(NewMessageViewModel.class);
        String postId = viewModel.getPostId();

        if (TextUtils.isEmpty(postId) && getArguments() != null)
            postId = getArguments().getString("com.garlevio.android.voicestorm.PostId");

        // Example: an id "42" found in the cache gives state -1 and the attachment is shown; an id
        // that is not cached gives state 0, and onChoosePost then only closes an open search
        // screen.
        if (!TextUtils.isEmpty(postId)) {
            DsApiPost post = AppDataCache.getPost(postId);
            // -1 marks a loaded post, 0 no post
            int state = (post != null) ? -1 : 0;
            onChoosePost(state, post);
        }
    }

    public void setListener(MessageBarListener listener) {
        this.listener = listener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        updateSendEnabled();
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the send action is consumed; returning false for any other action leaves the
        // default keyboard handling in place.
        if (actionId != EditorInfo.IME_ACTION_SEND) {
            return false;
        }

        sendMessage(v);
        return true;
    }

    public void openSearch(View v) {
        // SearchFragment.create(this) registers this fragment as the chooser, so the picked post
        // comes back through onChoosePost.
        getHostActivity().getSupportFragmentManager().beginTransaction()
                                        .setCustomAnimations(R.anim.slide_up_enter, R.anim.slide_up_exit, R.anim.slide_down_enter, R.anim.slide_down_exit)
                                        .add(android.support.design.R.id.container, SearchFragment.create(this), SearchFragment.FRAGMENT_TAG)
                                        .addToBackStack(SearchFragment.FRAGMENT_TAG)
                                        .addToBackStack(null)
                                        .commit();
    }

    @Override
    @CallbackKeep
    public void onChoosePost(int state, DsApiPost post) {
        // The search screen is removed for every state, including 0, so the search closes even
        // when nothing is attached.
        Fragment frag = getFragmentManager().findFragmentByTag(SearchFragment.FRAGMENT_TAG);
        if (frag != null) {
            getFragmentManager().beginTransaction().remove(frag).commit();
        }

        // Only state -1 with a non-null post attaches it. The post is stored as the preview's tag,
        // and canSend and clearPost use that tag as the attachment marker. The listener must
        // already be set, because it is called here without a null check.
        if (state == -1 && post != null) {
            ViewUtils.animateLayoutChange((ViewGroup) binding.getRoot());
            binding.attachmentContainer.setVisibility(View.VISIBLE);
            binding.postAttachmentTitle.setText(post.title);
            binding.attachmentPreview.setTag(post);
            listener.onPostSelected(post);
            updateSendEnabled();
            // The cancel button gets its click handler only once a post has been attached, so
            // until then the performClick in clearInput does nothing.
            binding.cancelAttachment.setOnClickListener(this::clearPost);
        }
    }

    /**
     * Reverses onChoosePost: clearing the tag makes canSend depend on the text alone, and the
     * listener receives null.
     */
    private void clearPost(View v) {
        binding.attachmentPreview.setTag(null);
        listener.onPostSelected(null);
        ViewUtils.animateLayoutChange((ViewGroup) binding.getRoot());
        binding.attachmentContainer.setVisibility(View.GONE);
        updateSendEnabled();
    }

    public void sendMessage(View v) {
        // canSend is checked again so the keyboard send path follows the same rule as the button.
        // The text is passed on unchanged, and this method leaves the input as it is; clearInput
        // empties it.
        if (canSend()) {
            listener.onMessageSent(binding.messageInput.getText().toString());
        }
    }

    public void clearInput() {
        if (binding != null) {
            // Setting null text fires onTextChanged, which recomputes the send state; the click
            // then removes any attached post through clearPost.
            binding.messageInput.setText(null);
            binding.cancelAttachment.performClick();
        }
    }

    public void updateSendEnabled() {
        sendEnabled.set(canSend());
    }

    /**
     * Example: with a ready listener, no attachment and the text "hi", the result is true; with
     * empty text and no tagged post, it is false; with no listener, it is always false.
     */
    private boolean canSend() {
        // Sending needs a ready listener and either an attached post or some message text
        return listener != null && listener.isReady()
                                && ((binding.attachmentPreview.getTag() instanceof DsApiPost)
                                        || !TextUtils.isEmpty(binding.messageInput.getText()));
    }

    public void setControlsEnabled(boolean enabled) {
        // sendEnabled is set directly here without consulting canSend; the next text change or
        // updateSendEnabled call recomputes it.
        sendEnabled.set(enabled);
        controlsEnabled.set(enabled);
    }

    public void setFooterEnabled(boolean enabled) {
        footerEnabled.set(enabled);
    }

    /**
     * isReady gates canSend, so while the listener is not ready, send stays off no matter what has
     * been typed or attached.
     */
    interface MessageBarListener {
        /**
         * Called when a post has been selected or unselected
         *
         * @param post the selected post or null if post is unselected
         */
        void onPostSelected(DsApiPost post);

        /**
         * Called when the message text is ready to be sent
         *
         * @param messageText the message body text
         */
        void onMessageSent(String messageText);

        /**
         * Called to determine if the listener is ready to send the information currently in the
         * message bar inputs
         *
         * @return true if the listener is ready to send, false otherwise
         */
        boolean isReady();
    }
}
