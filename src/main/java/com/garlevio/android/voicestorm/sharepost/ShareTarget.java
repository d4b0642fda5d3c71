/*
 * Wraps one editable share field of the share-post layout, together with its label and container,
 * and cycles suggested texts through it. create picks the three views for a target name.
 * setSuggestedTexts then stores the suggestion list, puts a random entry in the editor and shows
 * the label only when there is something to suggest. Each later applyNextText steps to the next
 * entry, with rotationIndex as the state shared between those calls.
 */
package com.garlevio.android.voicestorm.sharepost;

import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewParent;
import android.widget.EditText;
import android.widget.TextView;

import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.databinding.SharePostBinding;
import com.voicestorm.fiestanews.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

abstract class ShareTarget {
    /**
     * Unknown target names give null, so callers must check the result.
     */
    public static ShareTarget create(SharePostBinding shareBinding, String targetName) {
        switch (targetName) {
            case "FACEBOOK":
                return new FacebookShareTarget(shareBinding.messageInput, shareBinding.charCountText, shareBinding.mediaContainer);
            case "TWITTER":
                return new TwitterShareTarget(shareBinding.linkInput, shareBinding.linkLabel, shareBinding.linkContainer);
            case "OTHER":
                return new OtherShareTarget(shareBinding.titleInput, shareBinding.titleCountText, shareBinding.titleContainer);
            default:
                return null;
        }
    }

    TextView label;
    View container;
    EditText editText;
    protected List<String> channelNames;
    protected int rotationIndex;

    /**
     * The three subclasses differ only in this value: 1, 3 and 2.
     */
    abstract int getTypeId();

    ShareTarget(EditText editText, TextView label, View container) {
        this.label = label;
        this.container = container;
        this.editText = editText;
    }

    void setEditorText (String text) {
        editText.setText(text);
        // Puts the cursor after the text; text must not be null, as its length is read.
        editText.setSelection(text.length());
    }

    void setSwitchEnabled(boolean enabled, ShareCallback callback) {
        // The callback runs before the label changes state.
        callback.onCalled();
        label.setEnabled(enabled);
        label.setTextColor(enabled ? ContextCompat.getColor(VoiceStormApp.getInstance(), R.color.primary_gray) : ContextCompat.getColor(VoiceStormApp.getInstance(), R.color.lines));
    }

    void setLabelVisible(boolean visible) {
        label.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The passed list itself becomes channelNames, so adding the selected channel below also adds
     * it to the caller's list.
     */
    void setSuggestedTexts(List<String> channels, String selectedChannel) {
        if (channels == null || channels.isEmpty()) {
            channels = new ArrayList<>();
        }

        channelNames = channels;

        if (!TextUtils.isEmpty(selectedChannel) && !channelNames.contains(selectedChannel)) {
            channelNames.add(selectedChannel);
        }

        // Example: a null list and no selected channel end with channelNames null, the editor
        // untouched and the label hidden. A null list with selected channel A gives a one-entry
        // list, index 0 and A in the editor.
        if(channelNames.isEmpty()) {
            channelNames = null;
        }

        // Start with a random entry
        if (channelNames != null && !channelNames.isEmpty()) {
            // rotationIndex lies in 0 to size minus 1 here, so with two or more names the first
            // nextText call moves to the entry after the random one.
            rotationIndex = new Random().nextInt(channelNames.size());

            setEditorText(channelNames.get(rotationIndex));
        }

        setLabelVisible(channelNames != null && channelNames.size() > 0);
    }

    String getText() {
        return editText.getText().toString();
    }

    void applyNextText() {
        editText.setText(nextText());
        editText.setSelection(editText.getText().length());
    }

    /**
     * With three names and rotationIndex 2, the index becomes 3 and 3 % 3 picks the first name.
     * With one name the index is left alone and that name is always returned; with none, the
     * result is null.
     */
    String nextText() {
        if(channelNames != null && !channelNames.isEmpty()) {
            String channelName;
            if (channelNames.size() > 1) {
                rotationIndex++;
                channelName = channelNames.get(rotationIndex % channelNames.size());
            } else {
                channelName = channelNames.get(0);
            }

            return channelName;
        } else {
            return null;
        }
    }

    final boolean isContainerVisible() {
        return container.getVisibility() == View.VISIBLE;
    }

    /**
     * Looks at the edit text's direct parent rather than at the container, which may be a
     * different view.
     */
    final boolean isShown() {
        ViewParent viewParent = editText.getParent();
        return ((View)viewParent).getVisibility() == View.VISIBLE;
    }

    EditText getEditText() {
        return editText;
    }

    interface ShareCallback {
      void onCalled();
    }

    static class TwitterShareTarget extends ShareTarget {
        public TwitterShareTarget(EditText editText, TextView label, View container) {
            super(editText, label, container);
        }

        @Override
        int getTypeId() {
            return 1;
        }
    }

    static class FacebookShareTarget extends ShareTarget {
        public FacebookShareTarget(EditText editText, TextView label, View container) {
            super(editText, label, container);
        }

        @Override
        int getTypeId() {
            return 3;
        }
    }

    static class OtherShareTarget extends ShareTarget {
        public OtherShareTarget(EditText editText, TextView label, View container) {
            super(editText, label, container);
        }

        @Override
        int getTypeId() {
            return 2;
        }
    }
}
