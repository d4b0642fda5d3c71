/*
 * Tracks the text of an attached EditText against a character limit, using the twitter-text
 * library's weighted length, with a default limit of 280. Each text change re-parses the text,
 * updates the progress bar's value and tint, and shows the counter once the warn percentage is
 * reached. The part of the text past the limit gets a background highlight, and the previous
 * highlight is always removed first. attachTo must be called before anything that reaches
 * updateCounter, including invalidate, because updateCounter reads editText.
 */
package com.garlevio.android.voicestorm.customviews;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.voicestorm.fiestanews.R;

/**
 * A specialized progress view that handles social network character limits.
 */

public class TwitterCharProgressView extends FrameLayout implements TextWatcher {

    private EditText editText;

    /**
     * Weighted length as a percentage of the limit; it can go above 100.
     */
    private float charPercentage;

    /**
     * The default of 92.8 with a limit of 280 puts the warning at a weighted length of 260
     * (260/280 is about 92.86, while 259/280 is about 92.5), which leaves 20 characters remaining.
     */
    private float warnPercentage;
    private int charLimit;

    private com.twitter.twittertext.TwitterTextParseResults validationResult;
    private ProgressBar progressBar;
    private TextView counterView;
    private int counterColor;
    private int counterVisibility;
    /**
     * Kept so the next update can remove the old highlight before adding a new one.
     */
    private BackgroundColorSpan overLimitSpan;
    private SpannableStringBuilder counterText;

    public TwitterCharProgressView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs, 0);
    }

    private void initViews(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.view_twitter_char_progress, this, true);

        progressBar = (ProgressBar) view.findViewById(R.id.remaining_character_count_progress);
        counterView = (TextView) view.findViewById(R.id.remaining_character_count);

        warnPercentage = 92.8f;
        charLimit = 280;
        counterText = new SpannableStringBuilder();
    }

    public void attachTo(@NonNull EditText editText) {
        this.editText = editText;
        this.editText.addTextChangedListener(this);

        updateCounter();
    }

    /**
     * The new limit is not applied until the next text change or invalidate.
     */
    public void setTwitterCharLimit(int charLimit) {
        this.charLimit = charLimit;
    }

    public float getTwitterCharWarnPercentage() {
        return warnPercentage;
    }

    public void setTwitterCharWarnPercentage(float percentage) {
        this.warnPercentage = percentage;
    }

    @Override
    public void invalidate() {
        super.invalidate();
        updateCounter();
    }

    /**
     * Updating counter view and progress using latest validation result.
     */
    private void updateCounter() {
        // Rely on the twitter-text library to determine the current weighted character count.
        validationResult = com.twitter.twittertext.TwitterTextParser.parseTweet(editText.getText().toString());
        // Float division. For example, a weighted length of 140 against 280 gives 0.5, which
        // becomes 50 percent.
        float progress = (float) validationResult.weightedLength / (float) charLimit;
        charPercentage = progress * 100f;
        // Below the warn level the counter is hidden. From the warn level up to just under 100 it
        // shows the near-limit color, and at 100 or above it shows the invalid color.
        if (charPercentage < warnPercentage) {
            counterColor = getResources().getColor(R.color.twitter_character_count_valid);
            counterVisibility = INVISIBLE;
        }
        else if (charPercentage < 100) {
            counterColor = getResources().getColor(R.color.twitter_character_count_near_invalid);
            counterVisibility = VISIBLE;
        }
        else {
            counterColor = getResources().getColor(R.color.twitter_character_count_invalid);
            counterVisibility = VISIBLE;
        }

        // Removing the old highlight first means that trimming the text back under the limit
        // clears it.
        editText.getText().removeSpan(overLimitSpan);

        // Count can go negative
        int remainingCount = charLimit - validationResult.weightedLength;
        // Highlight those characters over the limit
        if (remainingCount < 0) {
            // Example: limit 280 and 285 single-weight characters, so characters 280 to 285 are
            // highlighted.
            int indexBegin = overLimitStart(editText.getText().toString());
            // Adds a span only when at least one character lies past the fitting prefix.
            if (editText.length() > indexBegin) {
                overLimitSpan = new BackgroundColorSpan(
                    getResources().getColor(R.color.bg_twitter_over_limit_characters));
                editText.getText().setSpan(overLimitSpan, indexBegin,
                        editText.getText().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        // buildCounterText reads validationResult, so the parse above must already have run.
        counterView.setText(buildCounterText());
        counterView.setVisibility(counterVisibility);

        // The fraction is truncated, so 99.9 percent shows as 99.
        progressBar.setProgress((int) charPercentage);
        progressBar.getProgressDrawable().setColorFilter(counterColor, PorterDuff.Mode.SRC_IN);
    }

    /**
     * Returns the end of the longest prefix whose weighted count fits within the limit.
     */
    private int overLimitStart(String text) {
        // Walks back from the end one code point at a time and re-parses each prefix, so the cost
        // grows with how far the text runs over. Example: 285 single-weight characters with a
        // limit of 280 step back five times to 280.
        int end = text.length();
        while (end > 0 && com.twitter.twittertext.TwitterTextParser
                .parseTweet(text.substring(0, end)).weightedLength > charLimit) {
            // Stepping by code points keeps surrogate pairs such as emoji whole.
            end = text.offsetByCodePoints(end, -1);
        }
        return end;
    }

    public CharSequence buildCounterText() {
        int remaining = charLimit - validationResult.weightedLength;
        int textColorResId = R.color.positive_chars_remaining;
        // Zero remaining already uses the negative color, which matches the invalid band that
        // starts at exactly 100 percent.
        if (remaining <= 0) {
            textColorResId = R.color.negative_chars_remaining;
        }

        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(
                ContextCompat.getColor(getContext(), textColorResId));
        // The same builder is cleared and refilled on every call, so each call returns that one
        // shared instance.
        counterText.clear();

        counterText.append(Integer.toString(remaining));
        counterText.setSpan(foregroundColorSpan, 0, counterText.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return counterText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Skips updates when there is no context.
        if (getContext() == null) {
            return;
        }

        updateCounter();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
