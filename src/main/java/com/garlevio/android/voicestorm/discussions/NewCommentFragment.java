/*
 * Edits a new post-level comment, a reply or an edit to an existing comment, with @-mention
 * suggestions. onCreateView reads the arguments, looks up the parent and edited comments in
 * AppDataCache, and runs setupEditor either at once or after a SaveCommentJob fetches a missing
 * parent and the cache reports it inserted. Submitting encodes mentions into entity text and
 * queues a create or edit job. The outcome comes back through the cache observer callbacks: a
 * matching insert or update closes the screen, and an error response, routed by request id,
 * re-enables the save item. onStop cancels jobs carrying the fragment's tag.
 */
package com.garlevio.android.voicestorm.discussions;

import android.content.Context;
import android.content.res.Resources;
import android.databinding.DataBindingUtil;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.birbit.android.jobqueue.TagConstraint;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.AppDataCache;
import com.garlevio.android.voicestorm.AbstractApiRequest;
import com.garlevio.android.voicestorm.activity.BaseFragment;
import com.garlevio.android.voicestorm.activity.CallbackKeep;
import com.garlevio.android.voicestorm.databinding.CommentEditorBaseBinding;
import com.garlevio.android.voicestorm.databinding.ItemUserBinding;
import com.garlevio.android.voicestorm.job.CommentMentionTypeAheadJob;
import com.garlevio.android.voicestorm.job.CreateCommentJob;
import com.garlevio.android.voicestorm.job.EditCommentJob;
import com.garlevio.android.voicestorm.job.SaveCommentJob;
import com.garlevio.android.voicestorm.util.ImageLoader;
import com.garlevio.android.voicestorm.util.Utilities;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiDiscussionComment;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiImageInfo;
import com.garlevio.dsapi.v1.type.DsApiTypeAheadResult;
import com.garlevio.dsapi.v1.type.DsApiUserOverview;
import com.linkedin.android.spyglass.mentions.MentionSpan;
import com.linkedin.android.spyglass.mentions.Mentionable;
import com.linkedin.android.spyglass.mentions.MentionsEditable;
import com.linkedin.android.spyglass.suggestions.interfaces.Suggestible;
import com.voicestorm.fiestanews.R;

import org.parceler.Parcels;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class NewCommentFragment extends BaseFragment implements AppDataCache.DiscussionCommentsObserver {

    /**
     * Stored in the arguments as its ordinal and read back through values(), so reordering the
     * constants changes what stored ints mean.
     */
    public enum CommentType {
        NEW,
        REPLY,
        EDIT
    }

    /**
     * The host activity looks up an existing instance by this tag before adding a new one.
     */
    public final static String fragmentTag = NewCommentFragment.class.getName() + ".FRAGMENT_TAG";
    /**
     * Also the job tag given to the create and edit jobs that onStop cancels, and the prefix of
     * both bundle keys below.
     */
    public static final String tag = NewCommentFragment.class.getSimpleName();

    public static final String commentTypeKey = tag + ".BUNDLE_COMMENT_TYPE";
    public static final String replyToUserKey = tag + ".BUNDLE_REPLY_TO_USER";

    CommentEditorBaseBinding binding;

    CommentType commentType;
    String postId;
    long parentCommentId;
    /**
     * Stays 0 when no existing comment is being edited, and onCreateView then leaves
     * commentBeingEdited null.
     */
    long commentId;
    DsApiUserOverview replyToUser;
    DsApiDiscussionComment parentComment;
    /**
     * Holds the cached comment for EDIT, or the object submitComment builds on the first submit.
     * Later submits reuse it, so a retry after an error sends the same object with fresh text.
     */
    DsApiDiscussionComment commentBeingEdited;
    /**
     * Kept so that submitComment can disable it and the error branches of onCommentsResponse can
     * enable it again.
     */
    MenuItem saveMenuItem;

    /**
     * Throws when the comment type or the post id is missing. It also writes a parent id of 0 into
     * the given bundle when none is present, so onCreateView always reads a defined parent id. The
     * passed bundle itself becomes the arguments.
     */
    public static NewCommentFragment newInstance(Bundle args) {
        if (!args.containsKey(commentTypeKey) || !args.containsKey("com.garlevio.android.voicestorm.PostId")) {
            throw new IllegalArgumentException("args missing");
        }

        NewCommentFragment fragment = new NewCommentFragment();
        if (!args.containsKey("com.garlevio.android.voicestorm.ParentCommentId")) {
            args.putLong("com.garlevio.android.voicestorm.ParentCommentId", 0L);
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_new_comment, menu);

        String menuText = null;
        saveMenuItem = menu.findItem(R.id.menu_add_reply_comment);
        // Relies on commentType having been set in onCreateView. Each case picks the label for the
        // matching submit action.
        switch (commentType) {
            case NEW:
                menuText = getString(R.string.comment_new_add);
                break;
            case REPLY:
                menuText = getString(R.string.comment_reply_submit);
                break;
            case EDIT:
                menuText = getString(R.string.comment_edit_submit);
                break;
        }
        saveMenuItem.setTitle(menuText);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case R.id.menu_add_reply_comment:

                submitComment(item.getActionView());

                break;
        }

        // The base class is still called after a handled save, so its return value is what the
        // menu system gets.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Disables the save item first so that a second tap cannot queue a duplicate job. Only the
     * error branches of onCommentsResponse turn it back on, since a success closes the screen. NEW
     * and REPLY both go through CreateCommentJob with request id 4561, and EDIT goes through
     * EditCommentJob with 4562. onCommentsResponse matches on these ids.
     */
    private void submitComment(View view) {
        saveMenuItem.setEnabled(false);
        if (commentBeingEdited == null) {
            commentBeingEdited = new DsApiDiscussionComment();
            commentBeingEdited.postId = postId;
            commentBeingEdited.parentCommentId = parentCommentId;
            commentBeingEdited.commentId = commentId;
        }
        // commentText keeps the plain editor text, while commentTextWithEntities carries the
        // mention markup produced by buildCommentText.
        commentBeingEdited.commentText = binding.editor.getText().toString();
        commentBeingEdited.commentTextWithEntities = buildCommentText();

        AbstractApiRequest<DsApiDiscussionComment> req = null;
        switch (commentType) {
            case NEW:
            case REPLY:
                req = new CreateCommentJob(getContext(), 4561, commentBeingEdited, tag);

                break;
            case EDIT:
                req = new EditCommentJob(getContext(), 4562, commentBeingEdited, tag);

                break;
        }
        VoiceStormApp.fromContext(getContext()).getJobManager().addJobInBackground(req);
    }

    public String buildCommentText() {
        // Get spans
        MentionsEditable mentionsEditable = binding.editor.getText();
        List<MentionSpan> mentionSpanList = binding.editor.getMentionSpans();
        // Reserves room for the plain text plus about 12 characters of markup per mention.
        StringBuilder resultText = new StringBuilder(mentionsEditable.length() + mentionSpanList.size() * 12);

        // Go through and convert any vetted mentions to embedded text format
        int oldPos = 0; // Keeps track of how far along we have converted the text that is not a [Mention] format
        for (MentionSpan nextSpan : mentionSpanList) {
            MyMention mention = (MyMention)nextSpan.getMention();
            long userId = mention.getId();
            int spanStart = mentionsEditable.getSpanStart(nextSpan);
            int spanEnd = mentionsEditable.getSpanEnd(nextSpan);
            int mentionStart = spanStart + 1;
            // A span is converted only when it has a positive user id, starts with '@' and has at
            // least one character after it. A rejected span does not move oldPos, so its text is
            // copied as plain text with the next chunk.
            if (0 < userId && mentionsEditable.charAt(spanStart) == '@' && mentionStart < spanEnd) {
                CharSequence mentionTextChars = mentionsEditable.subSequence(mentionStart, spanEnd);
                String mentionText = mentionTextChars.toString();
                if (!TextUtils.isEmpty(mentionText)) {
                    // ':' and the brackets would clash with the markup delimiters, so a name such
                    // as "A:[B]" is written as "A.(B)" inside the tag.
                    mentionText = mentionText.replace(':', '.').replace('[', '(').replace(']', ')');
                    // Locale.US keeps the id digits ASCII whatever the device locale.
                    String replaceString = String.format(Locale.US, "@[User:%d:%s]", userId, mentionText);

                    resultText.append(mentionsEditable.subSequence(oldPos, spanStart).toString());
                    resultText.append(replaceString);

                    // Remember this point before we append the remaining string below
                    oldPos = spanEnd;
                }
            }
        }

        // Append rest of text
        resultText.append(mentionsEditable.subSequence(oldPos, mentionsEditable.length()).toString());

        return resultText.toString();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_new_comment, container, false);

        // Without this the fragment gets no menu callbacks, and the save item and saveMenuItem
        // would never be set.
        setHasOptionsMenu(true);

        postId = getArguments().getString("com.garlevio.android.voicestorm.PostId");
        parentCommentId = getArguments().getLong("com.garlevio.android.voicestorm.ParentCommentId");
        commentId = getArguments().getLong("com.garlevio.android.voicestorm.CurrentCommentId");
        replyToUser = Parcels.unwrap(getArguments().getParcelable(replyToUserKey));
        // The stored int is an ordinal, so 1 maps to REPLY and 2 to EDIT. A value outside 0 to 2
        // throws ArrayIndexOutOfBoundsException.
        commentType = CommentType.values()[getArguments().getInt(commentTypeKey)];

        parentComment = AppDataCache.findComment(postId, parentCommentId);
        // An edit target is looked up only when a nonzero comment id was passed.
        commentBeingEdited = commentId == 0L ? null : AppDataCache.findComment(postId, parentCommentId, commentId);
        // NEW and EDIT need only the parent's ids here, so a placeholder with those ids is enough.
        // REPLY stays null because its header and mention need the real parent.
        if (parentComment == null) { // not found in the cache
            switch (commentType) {
                case NEW:
                case EDIT:
                    parentComment = new DsApiDiscussionComment();
                    parentComment.commentId = parentCommentId;
                    parentComment.postId = postId;

                    break;
            }
        }

        // Only a REPLY with an uncached, nonzero parent waits for the network. The fetched parent
        // then reaches onCommentInserted, which calls setupEditor.
        if (parentComment == null && parentCommentId != 0L) {
            fetchParentComment(postId, parentCommentId);
        } else {
            setupEditor();
        }

        // The post-level observer sees comments on the post, and the thread observer sees replies
        // under the parent. onDestroyView removes both registrations.
        AppDataCache.getCommentsObservable(postId).registerObserver(this);
        if (parentCommentId != 0L) {
            AppDataCache.getCommentsObservable(postId, parentCommentId).registerObserver(this);
        }

        return binding.getRoot();
    }

    /**
     * Queued with request id 2962. onCommentsResponse calls this method by name through
     * createCallback to retry when that request fails.
     */
    @CallbackKeep
    public void fetchParentComment(String postId, Long parentCommentId) {
        VoiceStormApp.fromContext(getContext()).getJobManager().addJobInBackground(
                new SaveCommentJob(getContext(),
                        2962,
                        postId,
                        parentCommentId));
    }

    /**
     * Configures the mention editor, then fills the header and the starting text for the comment
     * type. REPLY and EDIT read parentComment, so it must be set first. onCommentInserted can call
     * this again when the parent arrives.
     */
    public void setupEditor() {
        EditText editText = (EditText)binding.editor.findViewById(R.id.text_editor);
        ViewCompat.setBackground(editText, null); // remove underline
        binding.editor.setHint(getString(R.string.comment_new_hint));
        binding.editor.setEditTextShouldWrapContent(false);
        binding.editor.displaySuggestions(false);
        binding.editor.setTokenizer(new MentionTokenizer());
        // Both callbacks hide the list again, so the editor's own suggestion popup is never left
        // showing.
        binding.editor.setOnRichEditorActionListener(new com.linkedin.android.spyglass.suggestions.interfaces.OnSuggestionsVisibilityChangeListener() {
            @Override
            public void onSuggestionsDisplayed() {
                binding.editor.displaySuggestions(false);
            }

            @Override
            public void onSuggestionsHidden() {
                binding.editor.displaySuggestions(false);
            }
        });

        binding.editor.setSuggestionsListBuilder(new com.linkedin.android.spyglass.suggestions.impl.BasicSuggestionsListBuilder() {
            @NonNull
            @Override
            public List<Suggestible> buildSuggestions(@NonNull Map<String, com.linkedin.android.spyglass.suggestions.SuggestionsResult> suggestibleList, @NonNull String query) {
                return super.buildSuggestions(suggestibleList, query);
            }

            @NonNull
            @Override
            public View getView(@NonNull Suggestible suggestion, @Nullable View convertView, ViewGroup parent, @NonNull Context context, @NonNull LayoutInflater inflater, @NonNull Resources res) {
                // Reuses the binding attached to a recycled row, otherwise inflates a new one.
                // This local binding shadows the fragment's field of the same name.
                ItemUserBinding binding = null;
                if (convertView != null) {
                    binding = (ItemUserBinding) DataBindingUtil.getBinding(convertView);
                } else {
                    binding = ItemUserBinding.inflate(LayoutInflater.from(getContext()), parent, false);
                }
                // Every suggestion built in onTypeAheadResults is a MyMention, which is why this
                // cast holds.
                MyMention mention = (MyMention)suggestion;
                binding.setUserId(mention.getId());
                binding.setName(mention.getName());
                binding.setImages(mention.getImages());
                return binding.getRoot();
            }
        });

        // Each query token goes to queryTypeAhead, which names the bucket the editor then waits
        // on.
        binding.editor.setQueryTokenReceiver(q -> queryTypeAhead(q));

        switch (commentType) {
            case NEW:
                binding.commentContainer.setVisibility(View.GONE);
                break;
            case REPLY:
                // The header shows only for a visible parent. The name, the spaces and the middle
                // dot are bold because the span is set before the comment text is appended, so
                // "Ann · " is bold and "nice post" that follows is plain.
                if (parentComment.getVisibilityStatus() == DsApiEnums.CommentVisibilityStatus.Visible) {
                    binding.commentContainer.setVisibility(View.VISIBLE);
                    ImageLoader.loadUserPicture(binding.commenterImage, parentComment.creatorInfo);
                    SpannableStringBuilder ssb = new SpannableStringBuilder(parentComment.creatorInfo.displayName);
                    ssb.append(" ");
                    ssb.append(getString(R.string.dot_middle));
                    ssb.append(" ");
                    ssb.setSpan(new StyleSpan(Typeface.BOLD), 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ssb.append(parentComment.commentText);
                    binding.parentComment.setText(ssb);
                } else {
                    binding.commentContainer.setVisibility(View.GONE);
                }

                // A reply opens with an @-mention of the user being answered, taken from the
                // replyToUserKey argument.
                assert replyToUser != null;
                insertMention(replyToUser.userId, replyToUser.displayName);
                break;
            case EDIT:
                if (parentComment.getVisibilityStatus() == DsApiEnums.CommentVisibilityStatus.Visible) {
                    binding.commentContainer.setVisibility(View.VISIBLE);
                    ImageLoader.loadUserPicture(binding.commenterImage, parentComment.creatorInfo);
                    SpannableStringBuilder ssb = new SpannableStringBuilder(parentComment.creatorInfo.displayName);
                    ssb.append(" ");
                    ssb.append(getString(R.string.dot_middle));
                    ssb.append(" ");
                    ssb.setSpan(new StyleSpan(Typeface.BOLD), 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ssb.append(parentComment.commentText);
                    binding.parentComment.setText(ssb);
                } else {
                    binding.commentContainer.setVisibility(View.GONE);
                }

                // Turns the stored entity text back into styled mentions in the theme color, then
                // places the cursor at the end of the text.
                binding.editor.setText(DiscussionCommentViewHolder2.formatMentionText(commentBeingEdited.commentTextWithEntities, VoiceStormApp.getThemeColor().intValue()));
                binding.editor.setSelection(editText.getText().length());
                break;
        }
    }

    /**
     * Starts a background search and returns at once. The returned list names the single bucket
     * "postTypeAhead", and onTypeAheadResults later delivers results under that same name.
     */
    private List queryTypeAhead(com.linkedin.android.spyglass.tokenization.QueryToken query) {
        VoiceStormApp.fromContext(getContext()).getJobManager().addJobInBackground(new CommentMentionTypeAheadJob(getContext(), "postTypeAhead", query, createCallback("onTypeAheadResults")));
        return Collections.singletonList("postTypeAhead");
    }

    @CallbackKeep
    private void onTypeAheadResults(com.linkedin.android.spyglass.tokenization.QueryToken query, List<DsApiTypeAheadResult> typeAheadResults) {
        List<Suggestible> suggestionsList = new ArrayList<>();
        // Ids arrive as strings. Any id that does not parse as a long is skipped, so a result with
        // id "abc" yields no suggestion while the rest are still offered.
        for (DsApiTypeAheadResult nextUser : typeAheadResults) {
            try {
                long userId = Long.valueOf(nextUser.id);
                suggestionsList.add(new MyMention(userId, nextUser.name, nextUser.images));
            } catch (NumberFormatException e) {
                // Ignore if we don't have a real user Id
            }
        }

        com.linkedin.android.spyglass.suggestions.SuggestionsResult suggestionsResult = new com.linkedin.android.spyglass.suggestions.SuggestionsResult(query, suggestionsList);
        binding.editor.onReceiveSuggestionsResult(suggestionsResult, "postTypeAhead");
    }

    private void insertMention(long userId, String userName) {
        MentionsEditable editable = binding.editor.getText();
        int startSpan = editable.length();
        editable.append(Character.toString('@')).append(userName);
        int endSpan = editable.length();
        MyMention mention = new MyMention(userId, userName);
        com.linkedin.android.spyglass.mentions.MentionSpanConfig.Builder builder = new com.linkedin.android.spyglass.mentions.MentionSpanConfig.Builder()
                .setMentionTextColor(VoiceStormApp.getThemeColor().intValue());
        MentionSpan span = new MentionSpan(mention, builder.build());
        editable.setSpan(span, startSpan, endSpan, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // add a trailing space right after the mention
        editable.append(" ");
    }

    /**
     * A query runs from an '@' to the end of its word. It may not reach back past the previous
     * mention and ends at '.', space, LF or CR.
     */
    private static class MentionTokenizer implements com.linkedin.android.spyglass.tokenization.interfaces.Tokenizer {
        @Override
        public int findTokenStart(@NonNull Spanned text, int cursor) {
            int lastMentionEnd = findLastMentionEnd(text, cursor);

            int found = cursor;
            int i = cursor - 1;
            for (; i >= lastMentionEnd; i--) {
                char c = text.charAt(i);
                if (c == '@') {
                    found = i;
                    break;
                } else if (isWordBreakingChar(c)) {
                    found = cursor;
                    break;
                }
            }
            return found;
        }

        /**
         * Returns the end of the last span that getSpans reports in the range 0 to cursor, or 0
         * when there is none.
         */
        private int findLastMentionEnd(CharSequence text, int cursor) {
            int start = 0;
            if (text instanceof Spanned) {
                Spanned spanned = (Spanned)text;
                MentionSpan[] spans = spanned.getSpans(0, cursor, MentionSpan.class);

                if (spans.length > 0) {
                    MentionSpan last = spans[spans.length - 1];
                    start = spanned.getSpanEnd(last);
                }
            }
            return start;
        }

        @Override
        public int findTokenEnd(@NonNull Spanned text, int cursor) {
            int nextMention = findNextMentionStart(text, cursor);
            int result = nextMention;
            for (int i = cursor; i < nextMention; i++) {
                final char c = text.charAt(i);
                if (c != '@' && isWordBreakingChar(c)) {
                    result = i;
                    break;
                }
            }
            return result;
        }

        /**
         * Returns the start of the first span that getSpans reports from the cursor onward, or the
         * text length when there is none.
         */
        private int findNextMentionStart(CharSequence text, int cursor) {
            int start = text.length();
            if (text instanceof Spanned) {
                Spanned spanned = (Spanned)text;
                MentionSpan[] spans = spanned.getSpans(cursor, text.length(), MentionSpan.class);

                if (spans.length > 0) {
                    MentionSpan first = spans[0];
                    start = spanned.getSpanStart(first);
                }
            }
            return start;
        }

        @Override
        public boolean isValidMention(@NonNull Spanned text, int start, int end) {
            if (TextUtils.isEmpty(text) || text.length() < end) {
                return false;
            }
            int len = end - start;
            return len >= 2 && isExplicitChar(text.charAt(start));
        }

        @Override
        public boolean isWordBreakingChar(char c) {
            return ". \n\r".indexOf(c) != -1;
        }

        @Override
        public boolean isExplicitChar(char c) {
            return c == '@';
        }

        @Override
        public Spanned terminateToken(@NonNull Spanned text) {
            return text;
        }
    }

    @Override
    public void onCommentInserted(DsApiDiscussionComment newComment, int index) {
        // The parent's own arrival, as fetched by fetchParentComment, fills parentComment and
        // builds the editor. Any other comment that lands in the same thread and post is treated
        // as this screen's submission, so the keyboard is hidden and the screen is closed.
        if (newComment.commentId == parentCommentId) { // parent comment added
            parentComment = newComment;
            setupEditor();
        } else if (newComment.parentCommentId == parentCommentId && Utilities.objectsEqual(newComment.postId, postId)) {
            getHostActivity().hideKeyboard(getView());
            getActivity().onBackPressed();
        }
    }

    @Override
    public void onCommentUpdated(DsApiDiscussionComment updatedComment, int index, String receiptId) {
        // An update to the comment being edited means the edit went through, so the screen closes.
        // The index and receipt id are not consulted.
        if (updatedComment.commentId == commentId) {
            getHostActivity().hideKeyboard(getView());
            getActivity().onBackPressed();
        }
    }

    @Override
    public void onCommentsLoaded(String postId, Long forParentCommentId, int loadedCount, List<DsApiDiscussionComment> comments) {

    }

    @Override
    public void onCommentsResponse(DsApiResponse dsResponse, int requestId) {
        // Request ids match the jobs: 2962 is the parent fetch, 4561 the create and 4562 the edit.
        // Only the two save branches re-enable the item that submitComment disabled.
        switch (requestId) {
            case 2962:
                // the parent comment is not loaded yet, so retry with the requested ids
                handleErrors(true, null, createCallback("fetchParentComment").withArgs(postId, parentCommentId), dsResponse.error);
                break;
            case 4561:
                saveMenuItem.setEnabled(true);
                handleErrors(true, getString(R.string.add_discussion_comment_error), null, dsResponse.error);

                break;
            case 4562:
                saveMenuItem.setEnabled(true);
                handleErrors(true, getString(R.string.edit_discussion_comment_error), null, dsResponse.error);

                break;
        }
    }

    @Override
    public void onCommentsCleared() {

    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels queued jobs carrying the fragment's tag, which covers the create and edit jobs,
        // whenever the fragment stops.
        VoiceStormApp.getInstance().getJobManager().cancelJobsInBackground(null, TagConstraint.ANY, tag);
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registrations made in onCreateView.
        AppDataCache.getCommentsObservable(postId).unregisterObserver(this);
        // parentComment is still null for a REPLY whose parent never arrived, and then the thread
        // observer is not unregistered here. A parent id of 0 is the post level, done above.
        if (parentComment != null && parentComment.commentId != 0L) {
            AppDataCache.getCommentsObservable(parentComment.postId, parentComment.commentId).unregisterObserver(this);
        }
        super.onDestroyView();
    }

    /**
     * The mention type used inside this fragment. Within this class the name MyMention resolves
     * here, so the casts in buildCommentText and getView refer to this nested class.
     */
    private static class MyMention implements Mentionable {

        private long id;
        private String name;
        private Map<String, DsApiImageInfo> images;

        public MyMention(long id, String name) {
            this.id = id;
            this.name = name;
        }

        /**
         * Reads the id and the name in the order writeToParcel writes them. Images do not cross
         * the parcel.
         */
        public MyMention(Parcel source) {
            this.id = source.readLong();
            this.name = source.readString();
        }

        public MyMention(long id, String name, Map<String, DsApiImageInfo> images) {
            this(id, name);
            this.images = images;
        }

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public Map<String, DsApiImageInfo> getImages() {
            return images;
        }

        @Override
        public String getSuggestiblePrimaryText() {
            return name;
        }

        @Override
        public int getSuggestibleId() {
            // The cast keeps only the low 32 bits of the long id.
            return (int) id;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(id);
            dest.writeString(name);
        }

        @NonNull
        @Override
        public String getTextForDisplayMode(Mentionable.MentionDisplayMode mode) {
            String text;
            // FULL yields "@Ann Lee" for "Ann Lee". PARTIAL yields "@Ann", or an empty string when
            // the name has no space. Other modes yield an empty string.
            switch (mode){
                case FULL:
                    text = Character.toString('@') + this.name;
                    break;
                case PARTIAL:
                    int pos = this.name.indexOf(' ');
                    if (pos != -1) {
                        text = Character.toString('@') + this.name.substring(0,pos);
                    } else {
                        text = "";
                    }

                    break;
                default:
                    text = "";
            }
            return text;
        }

        @Override
        public Mentionable.MentionDeleteStyle getDeleteStyle() {
            return Mentionable.MentionDeleteStyle.PARTIAL_NAME_DELETE;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Builds instances through the Parcel constructor, so the read order above must match
         * writeToParcel.
         */
        public static final Parcelable.Creator<MyMention> CREATOR =
                new Parcelable.Creator<MyMention>() {
                    @Override
                    public MyMention createFromParcel(Parcel source) {
                        return new MyMention(source);
                    }

                    @Override
                    public MyMention[] newArray(int size) {
                        return new MyMention[size];
                    }
                };
    }
}
