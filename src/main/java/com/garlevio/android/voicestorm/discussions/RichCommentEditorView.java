package com.garlevio.android.voicestorm.discussions;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Layout;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garlevio.android.voicestorm.databinding.ItemUserBinding;
import com.garlevio.android.voicestorm.util.ViewUtils;
import com.linkedin.android.spyglass.mentions.MentionSpan;
import com.linkedin.android.spyglass.mentions.Mentionable;
import com.linkedin.android.spyglass.mentions.MentionsEditable;
import com.linkedin.android.spyglass.suggestions.interfaces.Suggestible;
import com.linkedin.android.spyglass.ui.MentionsEditText;
import com.voicestorm.fiestanews.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The view acts as its own query-token receiver and suggestions-visibility manager. Queries go on
 * to the receiver set through setQueryTokenReceiver, and visibility changes resize the editor.
 */
public class RichCommentEditorView extends RelativeLayout implements TextWatcher,
		com.linkedin.android.spyglass.tokenization.interfaces.QueryTokenReceiver, com.linkedin.android.spyglass.suggestions.interfaces.SuggestionsVisibilityManager {
	private MentionsEditText editor;
	private TextView counter;
	private ListView suggestionsList;
	private Button submitButton;
	private RelativeLayout.LayoutParams editorLayoutParams;

	private com.linkedin.android.spyglass.tokenization.interfaces.QueryTokenReceiver queryTokenReceiver;
	private com.linkedin.android.spyglass.suggestions.interfaces.OnSuggestionsVisibilityChangeListener editorActionListener;
	private com.linkedin.android.spyglass.suggestions.SuggestionsAdapter suggestionsAdapter;

	private int defaultInputType = InputType.TYPE_CLASS_TEXT;
	private boolean wrapContent = false;
	private int textLineLimit = 1;
	private int textCountLimit = -1;
	private int withinCountColor = Color.BLACK;
	private int beyondCountColor = Color.RED;
	/**
	 * Holds the editor's bottom padding from before displaySuggestions(true) collapsed it, so displaySuggestions(false) can put it
	 * back.
	 */
	private int savedPaddingBottom;

	public RichCommentEditorView(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs, 0);
	}

	/**
	 * Inflates the layout and wires the editor, the suggestions list and the counter together.
	 */
	public void initView(@NonNull Context context,
						 @Nullable AttributeSet attrs,
						 int defStyleAttr) {
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_rich_comment_editor, this, true);
		editor = (MentionsEditText) findViewById(R.id.text_editor);
		counter = (TextView) findViewById(R.id.text_counter);
		suggestionsList = (ListView) findViewById(R.id.suggestions_list);
		submitButton = (Button) findViewById(R.id.submit_button);
		ViewUtils.applyCustomFont(editor);

		com.linkedin.android.spyglass.tokenization.impl.WordTokenizerConfig config = new com.linkedin.android.spyglass.tokenization.impl.WordTokenizerConfig.Builder()
				.build();

		com.linkedin.android.spyglass.tokenization.impl.WordTokenizer tokenizer = new com.linkedin.android.spyglass.tokenization.impl.WordTokenizer(config);
		editor.setTokenizer(tokenizer);
		// This view handles visibility calls only until setSuggestionsManager hands them to
		// another manager.
		editor.setSuggestionsVisibilityManager(this);
		editor.addTextChangedListener(this);
		editor.setQueryTokenReceiver(this);
		editor.setAvoidPrefixOnTap(true);

		MentionSuggestionsProvider provider = new MentionSuggestionsProvider();
		suggestionsAdapter = new com.linkedin.android.spyglass.suggestions.SuggestionsAdapter(context, this, provider);
		suggestionsList.setAdapter(suggestionsAdapter);

		suggestionsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Mentionable mentionable = (Mentionable) suggestionsAdapter.getItem(position);
				if (editor != null) {
					editor.insertMention(mentionable);
					suggestionsAdapter.clear();
				}
			}
		});

		// Padding, params and input type are captured after inflation so there is something to
		// restore before suggestions are first shown. displaySuggestions(true) overwrites them with the values
		// current at that moment.
		updateCounter();
		savedPaddingBottom = editor.getPaddingBottom();
		editorLayoutParams = (RelativeLayout.LayoutParams) editor.getLayoutParams();
		defaultInputType = editor.getInputType();
	}

	public void setInputFilters(InputFilter... filters) {
		editor.setFilters(filters);
	}

	@NonNull
	public List<MentionSpan> getMentionSpans() {
		// Never null: an empty list when there is no editor.
		return editor != null ? editor.getMentionsText().getMentionSpans() : new ArrayList<MentionSpan>();
	}

	/**
	 * sets the RichCommentEditorView editor EditText height. if wrapContent is true then the
	 * edit text is set to wrap_content. if wrapContent is false, the height is set to
	 * match_parent. a check is made to see if the EditText is already set to the same height
	 * and if it is, the method returns immediately without updating the EditText.
	 */
	public void setEditTextShouldWrapContent(boolean wrapContent) {
		this.wrapContent = wrapContent;
		if (editor == null) return;
		// Params are re-read each time because displaySuggestions(true) replaces the editor's params object.
		editorLayoutParams = (RelativeLayout.LayoutParams) editor.getLayoutParams();
		int height = wrapContent ? LayoutParams.WRAP_CONTENT : LayoutParams.MATCH_PARENT;
		// Same height means no new params and no layout pass.
		if (editorLayoutParams != null && editorLayoutParams.height == height) {
			return;
		}
		// Only rules are copied: the width is always match_parent, and the old margins are
		// dropped.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, height);
		ViewUtils.copyRules(editorLayoutParams, params);
		editor.setLayoutParams(params);
		requestLayout();
		invalidate();
	}

	/**
	 * Returns the line the cursor is on, or -1 when there is no layout or no selection.
	 */
	public int getCurrentCursorLine() {
		int selectionStart = editor.getSelectionStart();
		Layout cursorLayout = editor.getLayout();
		return cursorLayout == null || selectionStart == -1 ? -1 : cursorLayout.getLineForOffset(selectionStart);
	}

	public void setCounterVisible(boolean counterVisible) {
		if (counterVisible) {
			counter.setVisibility(VISIBLE);
		} else {
			counter.setVisibility(GONE);
		}
	}

	public void alignEditorToBottom() {
		// Edits the current params object. While suggestions are shown that is the temporary one,
		// and displaySuggestions(false) replaces it with the saved params.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) editor.getLayoutParams();
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
	}

	/**
	 * update the count value below the editor text and nothing else. this is TextWatcher's
	 * afterTextChanged method.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		updateCounter();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public List<String> onQueryReceived(@NonNull com.linkedin.android.spyglass.tokenization.QueryToken queryToken) {
		List<String> buckets = null;
		// Without a receiver the adapter is not told about the query and null is returned.
		if (queryTokenReceiver != null) {
			buckets = queryTokenReceiver.onQueryReceived(queryToken);
			suggestionsAdapter.notifyQueryTokenReceived(queryToken, buckets);
		}
		return buckets;
	}

	public void showSuggestions(@NonNull final com.linkedin.android.spyglass.suggestions.SuggestionsResult result,
								@NonNull final String bucket) {
		// Posted to the view's queue so the adapter is updated on the UI thread whatever thread
		// calls this.
		post(new Runnable() {
			@Override
			public void run() {
				if (suggestionsAdapter != null) {
					suggestionsAdapter.addSuggestions(result, bucket, editor);
				}

				// One-shot: the list jumps to its first row once and the flag is cleared.
				if (pendingSelectionReset && suggestionsList != null) {
					suggestionsList.setSelection(0);
					pendingSelectionReset = false;
				}
			}
		});
	}

	private boolean pendingSelectionReset = false;

	/**
	 * Shows or hides the suggestions list and resizes the editor accordingly.
	 */
	@Override
	public void displaySuggestions(boolean displaySuggestions) {
		// No-op when the list is already in the requested state. Otherwise a second displaySuggestions(true) would
		// save the collapsed padding and params as the ones to restore.
		if (displaySuggestions == isDisplayingSuggestions() || editor == null) return;
		if (displaySuggestions) {
			// The input type changes before the layout does; setRawInputEnabled keeps the
			// selection.
			setRawInputEnabled(true);
			counter.setVisibility(GONE);
			suggestionsList.setVisibility(VISIBLE);
			// Saved right before collapsing, so displaySuggestions(false) restores exactly these values.
			editorLayoutParams = (RelativeLayout.LayoutParams) editor.getLayoutParams();
			savedPaddingBottom = editor.getPaddingBottom();
			// Bottom padding is made equal to top padding, so the height is two top paddings plus
			// one line. For example, top 8 and line height 40 give 56.
			editor.setPadding(editor.getPaddingLeft(), editor.getPaddingTop(), editor.getPaddingRight(), editor.getPaddingTop());
			int height = editor.getPaddingTop() + editor.getLineHeight() + editor.getPaddingBottom();
			// Width and margins are kept; only the height shrinks to a single line.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(editorLayoutParams.width, height);
			params.setMargins(
					editorLayoutParams.leftMargin,
					editorLayoutParams.topMargin,
					editorLayoutParams.rightMargin,
					editorLayoutParams.bottomMargin
					);
			ViewUtils.copyRules(editorLayoutParams, params);
			editor.setLayoutParams(params);
			editor.setVerticalScrollBarEnabled(false);

			// Scrolls the cursor's line to the top so it is the one line left visible.
			int currentCursorLine = getCurrentCursorLine();
			Layout layout = editor.getLayout();
			if (layout != null) {
				int y = layout.getLineTop(currentCursorLine);
				editor.scrollTo(0, y);
			}

			// The listener is called only after the editor has been collapsed.
			if (editorActionListener != null) editorActionListener.onSuggestionsDisplayed();
		} else {
			setRawInputEnabled(false);
			counter.setVisibility(VISIBLE);
			suggestionsList.setVisibility(GONE);
			// Restores the padding and params saved by displaySuggestions(true).
			editor.setPadding(editor.getPaddingLeft(), editor.getPaddingTop(), editor.getPaddingRight(), savedPaddingBottom);
			editor.setLayoutParams(editorLayoutParams);
			editor.setVerticalScrollBarEnabled(true);
			if (editorActionListener != null) editorActionListener.onSuggestionsHidden();
		}

		requestLayout();
		invalidate();
	}

	/**
	 * returns true when the suggestions list is currently visible
	 */
	@Override
	public boolean isDisplayingSuggestions() {
		return suggestionsList.getVisibility() == VISIBLE;
	}

	/**
	 * when suggestions are visible, sets the editor's no-suggestions input flag so that the
	 * keyboard doesn't offer its own suggestions; otherwise restores the saved input type.
	 * The selection is kept.
	 */
	private void setRawInputEnabled(boolean suggestionsVisible) {
		int start = editor.getSelectionStart();
		int end = editor.getSelectionEnd();
		// With no selection the input type is left as it is, in both directions.
		if (start == -1 || end == -1) return;
		if (suggestionsVisible) {
			// Captured only on the way in, so hiding suggestions restores the type that was active
			// before they appeared.
			defaultInputType = editor.getInputType();
		}
		int inputType = suggestionsVisible ? InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS : defaultInputType;
		editor.setRawInputType(inputType);
		// The selection read before the type change is applied again so the cursor does not move.
		editor.setSelection(start, end);
	}

	/**
	 * Updates the character counter and colors it by whether the count limit is exceeded.
	 */
	private void updateCounter() {
		if (editor == null || counter == null) return;
		// Counts every character of the text, mention names included.
		int length = editor.getMentionsText().length();
		counter.setText(String.valueOf(length));
		// A limit of zero or below, the default being -1, never shows the beyond color. With a
		// limit of 500, 501 characters show the beyond color and 500 stay in the within color.
		if (textCountLimit > 0 && length > textCountLimit) {
			counter.setTextColor(beyondCountColor);
		} else {
			counter.setTextColor(withinCountColor);
		}
	}

	@NonNull
	public String getCurrentTokenString() {
		return editor == null ? "" : editor.getCurrentTokenString();
	}

	@NonNull
	public String getCurrentKeywordsString() {
		return editor == null ? "" : editor.getCurrentKeywordsString();
	}

	/**
	 * appends a watcher to the editor TextView.
	 */
	public void addWatcher(@Nullable TextWatcher watcher) {
		if (editor != null) editor.addTextChangedListener(watcher);
	}

	/**
	 * return the desired pixel height for the parent layout using a calculation involving the
	 * current line count of the text, the height of a single line and the padding of the
	 * editor field.
	 */
	public int computeEditorHeight() {
		// While suggestions are visible the editor asks for the full parent height.
		if (isDisplayingSuggestions()) {
			return ViewGroup.LayoutParams.MATCH_PARENT;
		}
		int lines = editor.getLineCount();
		// Zero lines, as before the first layout, falls back to a fixed dimension.
		if (lines < 1) {
			return getResources().getDimensionPixelSize(R.dimen.bar_bottom_action_comment);
		} else if (lines <= textLineLimit) {
			// One spare line is added. For example, 2 lines of 40px with 8px padding top and
			// bottom give 3*40+16 = 136.
			return (lines + 1) * editor.getLineHeight() + editor.getPaddingBottom() + editor.getPaddingTop();
		} else {
			// Capped at textLineLimit plus one spare line. With the default limit of 1 the height
			// stops at two lines.
			return (textLineLimit + 1) * editor.getLineHeight() + editor.getPaddingBottom() + editor.getPaddingTop();
		}
	}

	@NonNull
	public MentionsEditable getText() {
		// Never null. Without an editor it returns a fresh empty object that nothing displays.
		return editor != null ? (MentionsEditable) editor.getText() : new MentionsEditable("");
	}

	@Nullable
	public com.linkedin.android.spyglass.tokenization.interfaces.Tokenizer getTokenizer() {
		return editor != null ? editor.getTokenizer() : null;
	}

	public void setText(@NonNull CharSequence text) {
		if (editor != null) editor.setText(text);
	}

	public void setHint(@NonNull CharSequence value) {
		if (editor != null) editor.setHint(value);
	}

	public void setInputType(int type) {
		if (editor != null) editor.setInputType(type);
	}

	public void setSelection(int index) {
		if (editor != null) editor.setSelection(index);
	}

	public void setTokenizer(@NonNull com.linkedin.android.spyglass.tokenization.interfaces.Tokenizer tokenizer) {
		if (editor != null) editor.setTokenizer(tokenizer);
	}

	public void setMentionSpanFactory(@NonNull MentionsEditText.MentionSpanFactory factory) {
		if (editor != null) editor.setMentionSpanFactory(factory);
	}

	public void setTextChangeListener(MentionsEditText.MentionWatcher listener) {
		editor.addMentionWatcher(listener);
	}

	public void setMentionSpanConfig(com.linkedin.android.spyglass.mentions.MentionSpanConfig mentionSpanConfig) {
		editor.setMentionSpanConfig(mentionSpanConfig);
	}

	public void insertMention(Mentionable mentionable, com.linkedin.android.spyglass.mentions.MentionSpanConfig mentionSpanConfig) {
		Editable editable = getText();
		// The span runs from the old length to the new one, covering exactly the appended text.
		int start = editable.length();
		editable.append(mentionable.getTextForDisplayMode(Mentionable.MentionDisplayMode.FULL));
		int end = editable.length();
		editable.setSpan(
				new MentionSpan(mentionable, mentionSpanConfig),
				start,
				end,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
				);
		// Appended after the span is set, so the space stays outside the mention.
		editable.append(" ");
	}

	public void focusEditor() {
		editor.requestFocus();
		editor.setSelection(editor.length());
	}

	public void setTextLineLimit(int textLineLimit) {
		this.textLineLimit = textLineLimit;
	}

	public void setTextCountLimit(int textCountLimit) {
		this.textCountLimit = textCountLimit;
	}

	public void setWithinCountLimitTextColor(int withinCountColor) {
		this.withinCountColor = withinCountColor;
	}

	public void setBeyondCountLimitTextColor(int beyondCountColor) {
		this.beyondCountColor = beyondCountColor;
	}

	public void setQueryTokenReceiver(@Nullable com.linkedin.android.spyglass.tokenization.interfaces.QueryTokenReceiver queryTokenReceiver) {
		this.queryTokenReceiver = queryTokenReceiver;
	}

	public void setOnRichEditorActionListener(@Nullable com.linkedin.android.spyglass.suggestions.interfaces.OnSuggestionsVisibilityChangeListener editorActionListener) {
		this.editorActionListener = editorActionListener;
	}

	public void setSuggestionsManager(@NonNull com.linkedin.android.spyglass.suggestions.interfaces.SuggestionsVisibilityManager suggestionsManager) {
		// Ignored unless both editor and adapter exist, so the two are never pointed at different
		// managers.
		if (editor != null && suggestionsAdapter != null) {
			editor.setSuggestionsVisibilityManager(suggestionsManager);
			suggestionsAdapter.setSuggestionsManager(suggestionsManager);
		}
	}

	public void setSuggestionsListBuilder(@NonNull com.linkedin.android.spyglass.suggestions.interfaces.SuggestionsListBuilder listBuilder) {
		if (suggestionsAdapter != null) suggestionsAdapter.setSuggestionsListBuilder(listBuilder);
	}

	/**
	 * RichCommentEditorView includes a button that can be used for sending whatever text was
	 * typed into the editor. This sets the click listener of that submit button.
	 */
	public void setSubmitButtonClickListener(@Nullable OnClickListener submitClickListener) {
		submitButton.setOnClickListener(submitClickListener);
	}

	public void setSubmitEnabled(boolean submitEnabled) {
		submitButton.setEnabled(submitEnabled);
	}

	/**
	 * simply sets the text of the submit button.
	 */
	public void setSubmitButtonText(CharSequence text) {
		submitButton.setText(text);
	}

	public void setSubmitButtonTextColor(int uiColor) {
		submitButton.setTextColor(ViewUtils.createEnabledColorStateList(getContext(), uiColor));
	}

	public void setHintTextColor(@ColorInt int color) {
		editor.setHintTextColor(color);
	}

	/**
	 * Suggestions list builder that renders each mention suggestion as a user item view.
	 */
	private static class MentionSuggestionsProvider extends com.linkedin.android.spyglass.suggestions.impl.BasicSuggestionsListBuilder {
		@Override
		@NonNull
		public List<com.linkedin.android.spyglass.suggestions.interfaces.Suggestible> buildSuggestions(@NonNull Map<String, com.linkedin.android.spyglass.suggestions.SuggestionsResult> suggestibleBuckets,
																						@NonNull String token) {
			return super.buildSuggestions(suggestibleBuckets, token);
		}

		/**
		 * Binds the suggestion to a user item view, reusing the given view when there is one.
		 */
		@Override
		@NonNull
		public View getView(@NonNull Suggestible suggestible,
												   @Nullable View convertView,
												   ViewGroup parent,
												   @NonNull Context context,
												   @NonNull LayoutInflater inflater,
												   @NonNull Resources res) {
			ItemUserBinding binding;
			if (convertView != null) {
				// A recycled row already has its binding and its white, non-focusable,
				// non-clickable setup. Only new rows get that setup, which leaves taps to the
				// list's item click listener.
				binding = (ItemUserBinding) android.databinding.DataBindingUtil.getBinding(convertView);
			} else {
				binding = ItemUserBinding.inflate(LayoutInflater.from(context), parent, false);
				binding.getRoot().setBackgroundColor(Color.WHITE);
				binding.getRoot().setFocusable(false);
				binding.getRoot().setClickable(false);
			}
			// Every suggestible shown must be a MyMention, or the cast throws ClassCastException.
			MyMention mention = (MyMention) suggestible;
			binding.setUserId(mention.getId());
			binding.setName(mention.getName());
			binding.setImages(mention.getImages());
			return binding.getRoot();
		}
	}
}
