/*
 * Shows a block of note text that collapses to about three lines ending in a bold "more" label,
 * and expands to full height on tap by animating the height of the text's container. Line height,
 * text width, padding and the collapsed cap are measured in a pre-draw pass and kept in static
 * fields shared by all instances. setNotes stores the text, waits for that measurement if needed,
 * computes the expanded and collapsed heights, applies the current state and sizes the container.
 * Taps on the text then flip the state through toggleExpanded and setExpanded. One reusable
 * ValueAnimator drives every height change, writing each frame into the container's layout height.
 */
package com.garlevio.android.voicestorm.customviews;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.voicestorm.fiestanews.R;

public class NoteView extends LinearLayout implements ValueAnimator.AnimatorUpdateListener, View.OnClickListener {

    /**
     * Static measurements filled by awaitMeasure and shared across every NoteView; they stay 0
     * until the first measurement completes.
     */
    private static float collapsedLimit = 0;
    private static float textWidth = 0;
    private static float lineHeight = 0;
    private static float paddingTotal = 0;


    /**
     * Bold "more" label built once from resources and reused by all instances.
     */
    private static Spannable moreNoteText = null;
    private TextView notesText;
    private FrameLayout notesContainer;
    private boolean expanded;
    private String notes;
    private float expandedHeight;
    private float collapsedHeight;
    private ValueAnimator heightAnimator;
    private boolean measured;

    public NoteView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NoteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        notesText = (TextView) findViewById(R.id.note_view_notes_text);
        notesContainer = (FrameLayout) findViewById(R.id.note_view_notes_text_container);
        notesText.setOnClickListener(this);
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
    }

    public void setNotes(String notes) {
        this.notes = notes;
        notesText.setText(notes);
        // Once measured, the heights are recomputed for the new text and applied at once; the
        // final call sets the container straight to the current state's height with no animation.
        if (measured) {
            updateHeights();
            setExpanded(expanded, false);
            animateToState(true, false);
        } else {
            // Before the first measurement the static width and cap may still be 0, so all height
            // work waits for the pre-draw pass.
            awaitMeasure(new OnMeasuredListener() {
                @Override
                public void onMeasured(boolean success) {
                    measured = success;
                    updateHeights();
                    setExpanded(expanded, false);
                    animateToState(true, false);
                }
            });
        }
    }

    private void updateHeights() {
        final Layout notesTextLayout = notesText.getLayout();
        // The TextView's own layout is used when it exists; otherwise a StaticLayout of the notes
        // at the measured textWidth supplies the height.
        if (null != notesTextLayout)
            expandedHeight = notesTextLayout.getHeight();
        else {
            expandedHeight = new StaticLayout(notes, notesText.getPaint(), (int) textWidth,
                    Layout.Alignment.ALIGN_NORMAL, notesText.getLineSpacingMultiplier(),
                    notesText.getLineSpacingExtra(), notesText.getIncludeFontPadding()).getHeight();
        }
        // Example: lineHeight 20 and a top padding of 4 give a cap of 64. A 40-pixel text
        // collapses to 40, equal to its expanded height, so setExpanded ignores it and that note
        // cannot toggle.
        collapsedHeight = Math.min(expandedHeight, collapsedLimit);
        // Padding is added after the min so that the cap limits only the text height.
        expandedHeight += paddingTotal;
        collapsedHeight += paddingTotal;
    }

    private void awaitMeasure(final OnMeasuredListener onMeasuredListener) {
        notesText.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                final Paint paint = notesText.getPaint();
                final Paint.FontMetrics metrics = paint.getFontMetrics();
                //measure font
                lineHeight = (metrics.bottom - metrics.ascent);
                //measure padding of note text view
                paddingTotal = notesText.getPaddingBottom() + notesText.getPaddingTop();
                //measure text width
                textWidth = notesText.getWidth();
                //measure collapsed cap
                collapsedLimit = 3 * lineHeight + (metrics.ascent - metrics.top); //3 lines of text plus the font's top padding
                // Removed after one pass so each call measures only once; returning true lets this
                // frame draw.
                notesText.getViewTreeObserver().removeOnPreDrawListener(this);
                // Always reports success, so setNotes marks the view as measured.
                onMeasuredListener.onMeasured(true);
                return true;
            }
        });
    }

    private Spannable buildCollapsedText() {
        if (null == moreNoteText) {
            moreNoteText = new SpannableStringBuilder(getResources().getString(R.string.note_view_more_note));
            moreNoteText.setSpan(new StyleSpan(Typeface.BOLD), 0, moreNoteText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Character offset where the third line (index 2) ends.
        int lastFullLineIndex;
        final Layout notesTextLayout = notesText.getLayout();
        if (null != notesTextLayout)
            lastFullLineIndex = notesTextLayout.getLineEnd(2);
        else {
            final StaticLayout layout = new StaticLayout(notes, notesText.getPaint(), (int) textWidth,
                    Layout.Alignment.ALIGN_NORMAL, notesText.getLineSpacingMultiplier(),
                    notesText.getLineSpacingExtra(), notesText.getIncludeFontPadding());
            lastFullLineIndex = layout.getLineEnd(2);
        }
        // The first three lines' characters are measured as one run, and the label's width is
        // taken off. For example, 900 pixels of text and a 100-pixel label leave 800 pixels; the
        // notes are ellipsized to that width and the label is appended.
        final float widthOfFirstThreeLines = notesText.getPaint().measureText(notes.substring(0, lastFullLineIndex));
        final StaticLayout measurer = new StaticLayout(moreNoteText, notesText.getPaint(), (int) textWidth,
                Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
        return SpannableStringBuilder.valueOf(TextUtils.ellipsize(notes, notesText.getPaint(),
                widthOfFirstThreeLines - measurer.getLineWidth(0),
                TextUtils.TruncateAt.END)).append(moreNoteText);
    }

    private void toggleExpanded() {
        setExpanded(!expanded, true);
    }

    private void animateToState(final boolean isEnter, final boolean animated) {
        // Entering grows from 0 to the current state's height; leaving shrinks from that height to
        // 0.
        final float startHeight = isEnter ? 0 : expanded ? expandedHeight : collapsedHeight;
        final float endHeight = isEnter ? expanded ? expandedHeight : collapsedHeight : 0;
        animateHeight(startHeight, endHeight, animated);
    }

    private void animateHeight(float startHeight, float endHeight, boolean animated) {
        if (null == heightAnimator) {
            heightAnimator = new ValueAnimator();
            heightAnimator.addUpdateListener(this);
        }
        // The single animator is reconfigured and restarted for each change, and a duration of 0
        // takes the height straight to endHeight.
        heightAnimator.setFloatValues(startHeight, endHeight);
        heightAnimator.setDuration(animated ? 300 : 0);
        heightAnimator.start();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        final ViewGroup.LayoutParams layoutParams = notesContainer.getLayoutParams();
        // Rounded to whole pixels and reassigned so the container lays out at the new height.
        layoutParams.height = Math.round((float) animation.getAnimatedValue());
        notesContainer.setLayoutParams(layoutParams);
    }

    private void setExpanded(boolean expanded, boolean animated) {
        // Notes that fit within the cap never change state, and expanded keeps its old value.
        if (expandedHeight <= collapsedHeight)
            return;
        this.expanded = expanded;
        if (expanded) {
            notesText.setText(notes);
            animateHeight(collapsedHeight, expandedHeight, animated);
        } else {
            // Collapsed mode swaps in the ellipsized text with its label before shrinking.
            notesText.setText(buildCollapsedText());
            animateHeight(expandedHeight, collapsedHeight, animated);
        }

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.note_view_notes_text)
            toggleExpanded();
    }

    private interface OnMeasuredListener {
        void onMeasured(boolean success);
    }
}
