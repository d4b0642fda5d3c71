/*
 * Builds styled text by appending pieces and wrapping them in spans that pushSpan opens and
 * popSpan closes in last-in, first-out order. Each open span remembers the text length when it was
 * pushed, and closing it covers everything appended since; e.g. pushSpan(bold), append("ab"),
 * popSpan() marks 0 to 2 as bold. finish closes any spans still open and returns the underlying
 * text.
 */
package com.garlevio.android.voicestorm;

import android.text.SpannableStringBuilder;
import android.text.Spanned;

import java.util.ArrayDeque;
import java.util.Deque;

public class SpannableBuilder {
    public static final String NBSP = Character.toString('\u00A0');

    private static final class SpanEntry {
        final int start;
        final Object span;
        final int flags;

        public SpanEntry(int start, Object span, int flags) {
            this.start = start;
            this.span = span;
            this.flags = flags;
        }
    }

    public final SpannableStringBuilder text = new SpannableStringBuilder();

    private final Deque<SpanEntry> openSpans = new ArrayDeque<>();

    public SpannableBuilder() {
    }

    public SpannableBuilder append(String text) {
        this.text.append(text);
        return this;
    }

    public SpannableBuilder append(CharSequence text) {
        this.text.append(text);
        return this;
    }

    public SpannableBuilder append(char letter) {
        this.text.append(letter);
        return this;
    }

    public SpannableBuilder append(int number) {
        this.text.append(String.valueOf(number));
        return this;
    }

    public SpannableBuilder pushSpan(Object span) {
        // With inclusive-exclusive, text inserted at the span's start joins the span, but text
        // inserted at its end does not.
        return pushSpan(span, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    }

    public SpannableBuilder pushSpan(Object span, int flags) {
        openSpans.addLast(new SpanEntry(text.length(), span, flags));
        return this;
    }

    /**
     * Closes the most recently pushed span; with none open, ArrayDeque.removeLast throws
     * NoSuchElementException.
     */
    public SpannableBuilder popSpan() {
        SpanEntry entry = openSpans.removeLast();
        text.setSpan(entry.span, entry.start, text.length(), entry.flags);
        return this;
    }

    public SpannableBuilder clear() {
        text.clear();
        openSpans.clear();
        return this;
    }

    /**
     * Returns the live builder rather than a copy, so later appends through this object still
     * change the returned text.
     */
    public CharSequence finish() {
        while (!openSpans.isEmpty()) {
            popSpan();
        }
        return text;
    }
}
