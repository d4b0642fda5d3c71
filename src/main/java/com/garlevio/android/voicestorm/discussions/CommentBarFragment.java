/*
 * Runs the comment editor bar under a post's discussion, switching between writing a new comment
 * (state 0), a reply (1) and an edit (2). onCreateView must run first: it builds the binding and
 * the draft comment from the arguments, sets up the mention editor and subscribes to the post's
 * comment observable. startReply and startEdit then retarget the draft and may subscribe to a
 * parent-level observable, which is kept in parentObservables so onDestroyView can release it.
 * Typing an @ query queues a type-ahead job whose results come back through onTypeAheadResults,
 * and submitting turns mentions into markup and queues a create or edit job. A matching insert or
 * update reported by the cache resets the bar to a blank new comment.
 */
package com.garlevio.android.voicestorm.discussions;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.birbit.android.jobqueue.TagConstraint;
import com.garlevio.android.voicestorm.AppDataCache;
import com.garlevio.android.voicestorm.ResultBundle;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.activity.BaseFragment;
import com.garlevio.android.voicestorm.activity.CallbackKeep;
import com.garlevio.android.voicestorm.databinding.CommentEditorBinding;
import com.garlevio.android.voicestorm.job.CommentMentionTypeAheadJob;
import com.garlevio.android.voicestorm.job.CreateCommentJob;
import com.garlevio.android.voicestorm.job.EditCommentJob;
import com.garlevio.android.voicestorm.util.Utilities;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.DsApiUtils;
import com.garlevio.dsapi.v1.type.DsApiDiscussionComment;
import com.garlevio.dsapi.v1.type.DsApiTypeAheadResult;
import com.linkedin.android.spyglass.mentions.MentionSpan;
import com.linkedin.android.spyglass.mentions.Mentionable;
import com.linkedin.android.spyglass.mentions.MentionsEditable;
import com.linkedin.android.spyglass.ui.MentionsEditText;
import com.voicestorm.fiestanews.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class CommentBarFragment extends BaseFragment implements TextWatcher, AppDataCache.DiscussionCommentsObserver,
		com.linkedin.android.spyglass.tokenization.interfaces.QueryTokenReceiver, com.linkedin.android.spyglass.suggestions.interfaces.OnSuggestionsVisibilityChangeListener,
		MentionsEditText.MentionWatcher {
	public static final String FRAGMENT_TAG = CommentBarFragment.class.getName() + ".FRAGMENT_TAG";
	public static final String TAG = CommentBarFragment.class.getSimpleName() + ".TAG";
	public static final String BUNDLE_COMMENT_TYPE = TAG + ".BUNDLE_COMMENT_TYPE";

	CommentEditorBinding binding;
	/**
	 * Draft that is sent on submit; startReply, startEdit and setState(0) change its postId and
	 * parentCommentId.
	 */
	DsApiDiscussionComment comment;
	ViewGroup commentBarContainer;
	com.linkedin.android.spyglass.mentions.MentionSpanConfig mentionSpanConfig;
	/**
	 * Null until startReply sets it, and null again once onMentionDeleted sees that it was
	 * removed.
	 */
	MyMention mention;

	/**
	 * 0 is a new comment, 1 a reply and 2 an edit; it picks the submit label and which job
	 * submitComment queues, and it starts at 0.
	 */
	int commentType;
	/**
	 * Parent-level observables this bar subscribed to, so onDestroyView can unsubscribe each one.
	 */
	final List<AppDataCache.DiscussionCommentsObservable> parentObservables = new ArrayList<>();

	/**
	 * These keys must match the ones onCreateView reads back.
	 */
	public static CommentBarFragment newInstance(String postId, long parentCommentId) {
		CommentBarFragment fragment = new CommentBarFragment();
		Bundle args = ResultBundle.of()
				.putString("com.garlevio.android.voicestorm.PostId", postId)
				.putLong("com.garlevio.android.voicestorm.ParentCommentId", parentCommentId)
				.getBundle();
		fragment.setArguments(args);
		return fragment;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState) {
		binding = DataBindingUtil.inflate(inflater, R.layout.fragment_comment_bar, container, false);
		// Looked up in the host activity, not in this fragment's layout; afterTextChanged and the
		// suggestion callbacks change its height, so the activity must contain this view.
		commentBarContainer = (ViewGroup) getActivity().findViewById(R.id.comment_bar_container);
		final String postId = getArguments().getString("com.garlevio.android.voicestorm.PostId");
		final long parentCommentId = getArguments().getLong("com.garlevio.android.voicestorm.ParentCommentId");
		comment = new DsApiDiscussionComment();
		comment.postId = postId;
		comment.parentCommentId = parentCommentId;
		// commentType is still 0 here, so the label starts as the new-post text.
		updateSubmitButtonText();
		binding.commentEditor.setTextLineLimit(4);
		binding.commentEditor.setTextChangeListener(this);
		binding.commentEditor.displaySuggestions(false);
		binding.commentEditor.setSubmitEnabled(false);
		binding.commentEditor.setQueryTokenReceiver(this);
		binding.commentEditor.addWatcher(this);
		binding.commentEditor.setTokenizer(new MentionTokenizer());
		binding.commentEditor.setOnRichEditorActionListener(this);
		binding.commentEditor.setSubmitButtonTextColor(VoiceStormApp.getThemeColor());
		binding.commentEditor.setMentionSpanConfig(mentionSpanConfig = new com.linkedin.android.spyglass.mentions.MentionSpanConfig.Builder()
				.setMentionTextColor(VoiceStormApp.getThemeColor().intValue())
				.build());
		binding.commentEditor.setSubmitButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitComment(v);
			}
		});
		// Post-level subscription, released in onDestroyView.
		AppDataCache.getCommentsObservable(postId).registerObserver(this);
		return binding.getRoot();
	}

	/**
	 * Requires onCreateView to have run. Replies stay two levels deep: replying to top-level
	 * comment 42 sets parent 42, and replying to a reply under 42 also sets parent 42.
	 */
	public void startReply(DsApiDiscussionComment comment) {
		setState(1);
		this.comment.postId = comment.postId;
		if (DsApiUtils.isTopLevelComment(comment)) {
			this.comment.parentCommentId = comment.commentId;
		} else {
			this.comment.parentCommentId = comment.parentCommentId;
		}
		AppDataCache.DiscussionCommentsObservable obs =
				AppDataCache.getCommentsObservable(comment.postId, this.comment.parentCommentId);
		if (!obs.containsObserver(this)) {
			obs.registerObserver(this);
			parentObservables.add(obs);
		}
		// This mention is compared in onMentionDeleted(...). Removing it returns the bar to a new comment.
		mention = new MyMention(comment.creatorInfo.userId, DsApiUtils.getUserOverviewName(getContext(), comment.creatorInfo));
		// Old text is cleared before the mention goes in, and submit is enabled even before
		// anything else is typed.
		binding.commentEditor.setText("");
		binding.commentEditor.insertMention(mention, mentionSpanConfig);
		binding.commentEditor.setSubmitEnabled(true);
		binding.commentEditor.focusEditor();
		getHostActivity().showKeyboard(null);
	}

	/**
	 * Requires onCreateView to have run. Copies commentId along with post and parent, and only a
	 * non-top-level comment gets a parent-level subscription here.
	 */
	public void startEdit(DsApiDiscussionComment comment) {
		setState(2);
		this.comment.postId = comment.postId;
		this.comment.commentId = comment.commentId;
		this.comment.parentCommentId = comment.parentCommentId;
		if (!DsApiUtils.isTopLevelComment(comment)) {
			AppDataCache.DiscussionCommentsObservable obs =
					AppDataCache.getCommentsObservable(comment.postId, this.comment.parentCommentId);
			if (!obs.containsObserver(this)) {
				obs.registerObserver(this);
				parentObservables.add(obs);
			}
		}
		// Loads the stored entity text, turned into styled mention spans, rather than the plain
		// commentText.
		binding.commentEditor
				.setText(DiscussionCommentViewHolder2.formatMentionSpans(mentionSpanConfig, comment.commentTextWithEntities));
		binding.commentEditor.setSubmitEnabled(true);
		binding.commentEditor.focusEditor();
		getHostActivity().showKeyboard(null);
	}

	/**
	 * The early return means only a real change of state relabels the button; switching to 0 also
	 * sets the draft's parentCommentId to 0.
	 */
	public void setState(int commentType) {
		if (commentType == this.commentType) {
			return;
		}
		this.commentType = commentType;
		updateSubmitButtonText();
		if (this.commentType == 0) {
			this.comment.parentCommentId = 0L;
		}
	}

	public void focusInput() {
		binding.commentEditor.requestFocus();
	}

	@Override
	public void onCommentInserted(DsApiDiscussionComment comment, int position) {
		// Matches when the new comment sits under the draft's parent or under the draft's
		// commentId, on the same post. For example, with draft parent 42, an inserted comment with
		// parent 42 resets the bar to a blank new comment; any other insert leaves the draft
		// alone.
		if ((comment.parentCommentId == this.comment.parentCommentId
				|| comment.parentCommentId == this.comment.commentId)
				&& Utilities.objectsEqual(comment.postId,
				this.comment.postId)) {
			setState(0);
			binding.commentEditor.setText("");
			binding.commentEditor.setSubmitEnabled(false);
		}
	}

	@Override
	public void onCommentUpdated(DsApiDiscussionComment comment, int position, String commentText) {
		// Unlike inserts, only a parent match counts here.
		if (comment.parentCommentId == this.comment.parentCommentId
				&& Utilities.objectsEqual(comment.postId,
				this.comment.postId)) {
			setState(0);
			binding.commentEditor.setText("");
			binding.commentEditor.setSubmitEnabled(false);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		// While suggestions are open, their callbacks handle the sizing, so typing only resizes
		// the container when the list is hidden.
		if (!binding.commentEditor.isDisplayingSuggestions()) {
			ViewGroup.LayoutParams lp = commentBarContainer.getLayoutParams();
			lp.height = binding.commentEditor.computeEditorHeight();
			commentBarContainer.setLayoutParams(lp);
		}
		// Submit stays disabled for empty text, including right after a reset.
		binding.commentEditor.setSubmitEnabled(!TextUtils.isEmpty(binding.commentEditor.getText()));
	}

	/**
	 * Called by name through createCallback("onTypeAheadResults") in onQueryReceived, so the
	 * method name and that string must stay the same.
	 */
	@CallbackKeep
	private void onTypeAheadResults(com.linkedin.android.spyglass.tokenization.QueryToken queryToken, List<DsApiTypeAheadResult> result) {
		List<Mentionable> mentions = new ArrayList<>();
		for (DsApiTypeAheadResult u : result) {
			try {
				// Mentions carry long ids: id "17" becomes 17, while a non-numeric id throws and
				// that entry is dropped.
				long id = Long.valueOf(u.id);
				mentions.add(new MyMention(id, u.name, u.images));
			} catch (NumberFormatException e) {
				// results without a numeric id are skipped
			}
		}
		com.linkedin.android.spyglass.suggestions.SuggestionsResult resultMentions =
				new com.linkedin.android.spyglass.suggestions.SuggestionsResult(queryToken, mentions);
		// The bucket name matches the one onQueryReceived returns.
		binding.commentEditor.showSuggestions(resultMentions, "postTypeAhead");
	}

	@Override
	public void onCommentsLoaded(String postId, Long parentCommentId, int index, List<DsApiDiscussionComment> comments) {
	}

	@Override
	public void onCommentsCleared() {
	}

	@Override
	public void onSuggestionsDisplayed() {
		// Resize the container to the editor height
		ViewGroup.LayoutParams lp = commentBarContainer.getLayoutParams();
		lp.height = binding.commentEditor.computeEditorHeight();
		commentBarContainer.setLayoutParams(lp);
		binding.commentEditor.displaySuggestions(true);
		binding.commentEditor.alignEditorToBottom();
	}

	@Override
	public void onSuggestionsHidden() {
		// Resize the container to the editor height
		ViewGroup.LayoutParams lp = commentBarContainer.getLayoutParams();
		lp.height = binding.commentEditor.computeEditorHeight();
		commentBarContainer.setLayoutParams(lp);
		binding.commentEditor.displaySuggestions(false);
	}

	@Override
	public List<String> onQueryReceived(@NonNull com.linkedin.android.spyglass.tokenization.QueryToken queryToken) {
		// Runs the lookup in the background; its result reaches onTypeAheadResults through the
		// callback.
		VoiceStormApp.fromContext(getContext()).getJobManager()
				.addJobInBackground(new CommentMentionTypeAheadJob(getContext(), "postTypeAhead", queryToken,
						createCallback("onTypeAheadResults")));
		return Collections.singletonList("postTypeAhead");
	}

	@Override
	public void onMentionDeleted(@NonNull Mentionable mentionable, @NonNull String text, int start, int end) {
		// Only the reply mention counts; deleting any other mention keeps the current state.
		if (mentionable.equals(mention)) {
			mention = null;
			setState(0);
		}
	}

	@Override
	public void onMentionAdded(@NonNull Mentionable mentionable, @NonNull String text, int start, int end) {
	}

	@Override
	public void onMentionPartiallyDeleted(@NonNull Mentionable mentionable, @NonNull String text, int start, int end) {
	}

	/**
	 * Any value other than 1 or 2 gets the new-post label.
	 */
	private void updateSubmitButtonText() {
		switch (commentType) {
			case 1:
				binding.commentEditor.setSubmitButtonText(getString(R.string.discussion_comment_reply));
				break;
			case 2:
				binding.commentEditor.setSubmitButtonText(getString(R.string.discussion_comment_update));
				break;
			default:
				binding.commentEditor.setSubmitButtonText(getString(R.string.discussion_comment_new_post));
				break;
		}
	}

	private void submitComment(View v) {
		// Stays disabled until onCommentsResponse re-enables it or the text changes, so one tap
		// queues one job.
		binding.commentEditor.setSubmitEnabled(false);
		comment.commentText = binding.commentEditor.getText().toString();
		comment.commentTextWithEntities = buildTextWithMentions();
		// A reply is created like a new comment, using the parent set in startReply; only state 2
		// edits. The ids 4561 and 4562 come back as callbackId in onCommentsResponse, and TAG lets
		// onStop cancel these jobs.
		switch (commentType) {
			case 0:
			case 1:
				VoiceStormApp.fromContext(getContext()).getJobManager().addJobInBackground(new CreateCommentJob(getContext(),
						4561, comment, TAG));
				break;
			case 2:
				VoiceStormApp.fromContext(getContext()).getJobManager().addJobInBackground(new EditCommentJob(getContext(),
						4562, comment, TAG));
				break;
			default:
				break;
		}
	}

	public String buildTextWithMentions() {
		MentionsEditable text = binding.commentEditor.getText();
		List<MentionSpan> spans = binding.commentEditor.getMentionSpans();
		// Capacity guess: the text length plus about 12 characters of markup per span.
		StringBuilder result = new StringBuilder(text.length() + (spans.size() * 12));
		int pos = 0;
		for (MentionSpan span : spans) {
			MyMention mention = (MyMention) span.getMention();
			long mentionId = mention.getId();
			int start = text.getSpanStart(span);
			int end = text.getSpanEnd(span);
			if (0 < mentionId && text.charAt(start) == '@' && start + 1 < end) {
				String mentionName = text.subSequence(start + 1, end).toString();
				if (!TextUtils.isEmpty(mentionName)) {
					// Replace unsupported chars
					mentionName = mentionName.replace(':', '.').replace('[', '(').replace(']', ')');
					// Locale.US keeps the id in ASCII digits.
					String mentionBlock =
							String.format(Locale.US, "@[User:%d:%s]",
									mentionId, mentionName
							);
					result.append(text.subSequence(pos, start).toString());
					result.append(mentionBlock);
					// shift pos to after the current valid span
					pos = end;
				}
			}
		}
		// add anything as leftovers and return
		result.append(text.subSequence(pos, text.length()).toString());
		return result.toString();
	}

	@Override
	public void onCommentsResponse(DsApiResponse response, int callbackId) {
		// Both ids are the ones submitComment gave its jobs; re-enabling submit lets the user send
		// the same draft again.
		switch (callbackId) {
			case 4561:
				binding.commentEditor.setSubmitEnabled(true);
				handleErrors(true, getString(R.string.add_discussion_comment_error), null, response.error);
				break;
			case 4562:
				binding.commentEditor.setSubmitEnabled(true);
				handleErrors(true, getString(R.string.edit_discussion_comment_error), null, response.error);
				break;
			default:
				break;
		}
	}

	/**
	 * Only jobs tagged with TAG are cancelled, which covers both the create and the edit jobs from
	 * submitComment.
	 */
	@Override
	public void onStop() {
		super.onStop();
		// In case there is pending request.
		VoiceStormApp.getInstance().getJobManager().cancelJobsInBackground(null, TagConstraint.ANY, TAG);
	}

	@Override
	public void onDestroyView() {
		// Releases the post-level subscription made in onCreateView.
		AppDataCache.getCommentsObservable(comment.postId).unregisterObserver(this);
		// Every parent-level subscription made in startReply or startEdit is released here.
		// containsObserver covers the case where a subscription was already removed.
		for (AppDataCache.DiscussionCommentsObservable obs : parentObservables) {
			if (obs.containsObserver(this)) {
				obs.unregisterObserver(this);
			}
		}
		parentObservables.clear();
		super.onDestroyView();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
