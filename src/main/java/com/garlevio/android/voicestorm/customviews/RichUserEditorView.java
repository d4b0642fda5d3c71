/*
 * Wraps a mentions-capable text editor (Spyglass MentionsEditText) in an inflated layout. It
 * exposes what callers need to build a list of people: inserting mentions from type-ahead results
 * or contacts, removing them by id, and reading the current token, spans and text. The constructor
 * runs initView, which assigns editor, so every other method that touches editor depends on that
 * setup. Mentions are UserMention objects shown as "Name, " and deleted as a whole. WordTokenizer
 * makes any word after a comma or space a query, so typed names and inserted mentions form one
 * comma-separated list.
 */
package com.garlevio.android.voicestorm.customviews;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutCompat;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.garlevio.android.voicestorm.contacts.Contact;
import com.garlevio.android.voicestorm.discussions.MentionTokenizer;
import com.garlevio.android.voicestorm.util.ViewUtils;
import com.garlevio.dsapi.v1.DsApiUtils;
import com.garlevio.dsapi.v1.type.DsApiImageInfo;
import com.garlevio.dsapi.v1.type.DsApiTypeAheadResult;
import com.linkedin.android.spyglass.mentions.MentionSpan;
import com.linkedin.android.spyglass.mentions.Mentionable;
import com.linkedin.android.spyglass.mentions.MentionsEditable;
import com.linkedin.android.spyglass.ui.MentionsEditText;
import com.voicestorm.fiestanews.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RichUserEditorView extends LinearLayoutCompat {
    private MentionsEditText editor;

    public RichUserEditorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0);
    }

    /**
     * Inflates the layout into this view (attachToRoot true), then configures the editor found
     * there: custom font, the WordTokenizer below, and mention text tinted with the link colour;
     * attrs and defStyle are not read.
     */
    public void initView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        LayoutInflater.from(context).inflate(R.layout.view_rich_user_editor, this, true);

        editor = (MentionsEditText) findViewById(R.id.text_editor);
        ViewUtils.applyCustomFont(editor);
        editor.setTokenizer(new WordTokenizer());
        editor.setMentionSpanConfig(new com.linkedin.android.spyglass.mentions.MentionSpanConfig.Builder()
                .setMentionTextColor(ContextCompat.getColor(context, R.color.link)).build());
    }

    public void setQueryTokenReceiver(@Nullable com.linkedin.android.spyglass.tokenization.interfaces.QueryTokenReceiver receiver) {
        editor.setQueryTokenReceiver(receiver);
    }

    /**
     * Builds a UserMention from the type-ahead result and inserts it, returning false only when
     * typeAhead.id does not parse as a long. If the word under the cursor is blank after trimming,
     * the mention is inserted without a token to replace; otherwise insertMention lets the mention
     * take the place of the typed partial name, e.g. "Bo" in "Ann, Bo".
     */
    public boolean insertUserMention(DsApiTypeAheadResult typeAhead) {
        try {
            long id = Long.valueOf(typeAhead.id);
            UserMention mention = new UserMention(id, DsApiUtils.getTypeAheadName(getContext(), typeAhead), typeAhead.images);

            if (TextUtils.isEmpty(editor.getCurrentTokenString().trim())) {
                editor.insertMentionWithoutToken(mention);
            } else {
                editor.insertMention(mention);
            }

            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public boolean insertContactMention(Contact contact, @Nullable String currentToken) {
        // The label falls back to the email when name is null or only whitespace, so a contact
        // whose name is "  " is shown by its email.
        String displayName = contact.name != null && !contact.name.toString().trim().isEmpty() ? contact.name.toString() : contact.email.toString();

        try {
            // Unlike insertUserMention, the choice between replacing a token and inserting plainly
            // rests on the token the caller passes in, not on the editor's own current token.
            if (!TextUtils.isEmpty(currentToken)) {
                editor.insertMention(new UserMention(contact.id, displayName));
            } else {
                editor.insertMentionWithoutToken(new UserMention(contact.id, displayName));
            }

            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Removes the first mention whose id equals typeAhead.id, together with its text, and returns
     * true; returns false when none matches or the id does not parse as a long.
     */
    public boolean removeUserMentionById(DsApiTypeAheadResult typeAhead) {
        try {
            MentionsEditable text = editor.getMentionsText();

            for (MentionSpan mentionSpan : text.getMentionSpans()) {
                // Every span is cast to UserMention, so this relies on the editor holding only
                // mentions created by this class.
                if (((UserMention) mentionSpan.getMention()).getId() == Long.valueOf(typeAhead.id)) {
                    // Positions are read before removeSpan because a detached span no longer
                    // reports its bounds (Spanned gives -1).
                    int start = text.getSpanStart(mentionSpan);
                    int end = text.getSpanEnd(mentionSpan);

                    text.removeSpan(mentionSpan);
                    // Deleting the covered range removes the visible "Name, " text along with the
                    // span.
                    text.delete(start, end);

                    return true;
                }
            }
        } catch (NumberFormatException e) {
            return false;
        }

        return false;
    }

    /**
     * Same search-and-delete as removeUserMentionById, keyed on the contact's numeric id with no
     * parsing step; only the first match is removed.
     */
    public boolean removeContactMention(Contact contact) {
        MentionsEditable text = editor.getMentionsText();

        for (MentionSpan mentionSpan : text.getMentionSpans()) {
            if (((UserMention) mentionSpan.getMention()).getId() == contact.id) {
                int start = text.getSpanStart(mentionSpan);
                int end = text.getSpanEnd(mentionSpan);

                text.removeSpan(mentionSpan);
                text.delete(start, end);

                return true;
            }
        }

        return false;
    }

    public void focusEditor() {
        editor.requestFocus();
        // Putting the selection at length() places the cursor after all existing text, so typing
        // continues at the end.
        editor.setSelection(editor.length());
    }

    public void setHint(@StringRes int resId) {
        editor.setHint(resId);
    }

    @NonNull
    public String getCurrentTokenString() {
        return editor.getCurrentTokenString();
    }

    @NonNull
    public List<MentionSpan> getMentionSpans() {
        // Returns a new empty list if called before editor has been assigned.
        return editor != null ? editor.getMentionsText().getMentionSpans() : new ArrayList<>();
    }

    public void addTextWatcher(@Nullable TextWatcher watcher) {
        editor.addTextChangedListener(watcher);
    }

    public void setSuggestionsVisibilityManager(com.linkedin.android.spyglass.suggestions.interfaces.SuggestionsVisibilityManager visibilityManager) {
        editor.setSuggestionsVisibilityManager(visibilityManager);
    }

    public void setMaxLines(int numLines) {
        editor.setMaxLines(numLines);
    }

    @NonNull
    public MentionsEditable getText() {
        return (MentionsEditable) editor.getText();
    }

    public void setMentionListener(MentionsEditText.MentionWatcher listener) {
        // Adds rather than replaces, so each call registers one more watcher.
        editor.addMentionWatcher(listener);
    }

    /**
     * Mention model stored in the editor's spans; id identifies the person for removal,
     * displayName is the text shown.
     */
    public static class UserMention
        implements Mentionable {

        private long id;
        private String displayName;
        private Map<String, DsApiImageInfo> images;

        UserMention(long id, String displayName) {
            this.id = id;
            this.displayName = displayName;
        }

        /**
         * Reads fields in the same order writeToParcel writes them: id, then displayName.
         */
        UserMention(Parcel source) {
            id = source.readLong();
            displayName = source.readString();
        }

        public UserMention(long id, String displayName, Map<String, DsApiImageInfo> images) {
            this(id, displayName);
            this.images = images;
        }

        public long getId() {
            return id;
        }

        public String getDisplayName() {
            return displayName;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public String getSuggestiblePrimaryText() {
            return displayName;
        }

        @Override
        public int getSuggestibleId() {
            // The long id is narrowed to int, keeping only its low 32 bits when it is outside the
            // int range.
            return (int) id;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(id);
            dest.writeString(displayName);
        }

        @Override
        @NonNull
        public String getTextForDisplayMode(Mentionable.MentionDisplayMode displayMode) {
            // FULL mode yields the name plus a comma and space, e.g. "Ann" becomes "Ann, ", the
            // same separator WordTokenizer splits on; every other mode shows nothing.
            switch (displayMode) {
                case FULL:
                    return getDisplayName() + ", ";
                default:
                    return "";
            }
        }

        @Override
        public Mentionable.MentionDeleteStyle getDeleteStyle() {
            // One backspace removes the whole mention rather than a single character.
            return Mentionable.MentionDeleteStyle.FULL_DELETE;
        }

        public static final Parcelable.Creator<UserMention> CREATOR = new Parcelable.Creator<UserMention>() {
            @Override
            public UserMention createFromParcel(Parcel source) {
                return new UserMention(source);
            }

            @Override
            public UserMention[] newArray(int size) {
                return new UserMention[size];
            }
        };
    }

    /**
     * Tokenizer that treats the text as a list separated by commas and spaces, with no trigger
     * character.
     */
    public static class WordTokenizer
        implements com.linkedin.android.spyglass.tokenization.interfaces.Tokenizer {
        @Override
        public int findTokenStart(@NonNull Spanned text, int cursor) {
            // The token starts after the last comma or space, e.g. "Ann, Bo" gives 5.
            int lastCommaOrSpace = MentionTokenizer.findLastCommaOrSpace(text, cursor);

            return lastCommaOrSpace + 1;
        }

        @Override
        public int findTokenEnd(@NonNull Spanned text, int cursor) {
            // The token ends at the next comma, or at the end of the text.
            return MentionTokenizer.findNextComma(text, cursor);
        }

        @Override
        public boolean isValidMention(@NonNull Spanned text, int start, int end) {
            // A token is valid when the whole text is not blank, end lies within it, and the token
            // has at least one character; for "Ann, Bo" with start 5 and end 7 the length is 2, so
            // it is valid.
            if (TextUtils.getTrimmedLength(text) > 0 && text.length() >= end) {
                return 1 <= (end - start);
            }

            return false;
        }

        @Override
        public boolean isExplicitChar(char c) {
            // Returning false for every character means no prefix such as '@' is needed; any typed
            // word starts a query.
            return false;
        }

        @Override
        public boolean isWordBreakingChar(char c) {
            return false;
        }

        @Override
        public Spanned terminateToken(@NonNull Spanned text) {
            // Text is returned unchanged, so nothing is appended when a token is completed.
            return text;
        }
    }
}
