package com.garlevio.android.voicestorm.discussions;

import android.support.annotation.NonNull;
import android.text.Spanned;
import android.text.TextUtils;

import com.linkedin.android.spyglass.mentions.MentionSpan;

/**
 * Finds "@" mention tokens for the mention editor. A token starts at '@' and ends at '.', a space,
 * '\n' or '\r'. Existing MentionSpans act as limits.
 */
public class MentionTokenizer implements com.linkedin.android.spyglass.tokenization.interfaces.Tokenizer {

    public static int findPreviousMentionEnd(CharSequence text, int cursor){
        int start=0;
        if (text instanceof Spanned) {
            Spanned spanned=(Spanned)text;
            MentionSpan[] spans=spanned.getSpans(start, cursor, MentionSpan.class);
            if (spans.length>0) {
                int spanEnd=spanned.getSpanEnd(spans[spans.length - 1]);
                start=spanEnd;
            }
        }
        return start;
    }
    /**
     * Returns the start of the first MentionSpan returned from the cursor onward, or the text
     * length if there is none.
     */
    public static int findNextMentionStart(CharSequence text, int cursor){
        int end=text.length();
        if (text instanceof Spanned) {
            Spanned spanned=(Spanned)text;
            MentionSpan[] spans=spanned.getSpans(cursor, text.length(), MentionSpan.class);
            if (spans.length>0) {
                end=spanned.getSpanStart(spans[0]);
            }
        }
        return end;
    }

    /**
     * Returns the index of the first comma at or after the cursor, or the text length if there is
     * none.
     */
    public static int findNextComma(CharSequence text, int cursor){
        for (int i=Math.max(cursor, 0); i < text.length(); i++) {
            if (text.charAt(i)==',') {
                return i;
            }
        }
        return text.length();
    }

    /**
     * Returns the index of the last comma or space in the text, or -1 if there is none.
     */
    public static int findLastCommaOrSpace(CharSequence text, int cursor){
        for (int i=text.length() - 1; i >= 0; i--) {
            char c=text.charAt(i);
            if (c==',' || c==' ') {
                return i;
            }
        }
        return -1;
    }

    // Start of the token under the cursor, or the cursor itself if there is none
    @Override
    public int findTokenStart(@NonNull Spanned text, int cursor){
        // Scanning stops at the previous mention, so an existing mention is never treated as a new
        // token. For "hi @an" with the cursor at 6, it returns 3.
        int startLimit=findPreviousMentionEnd(text, cursor);
        for (int i=cursor - 1; i >= startLimit; i--) {
            char currentChar=text.charAt(i);
            if (isExplicitChar(currentChar)) {
                return i;
            }
            if (isWordBreakingChar(currentChar)) {
                return cursor;
            }
        }
        return cursor;
    }

    // End of the token under the cursor, or the cursor itself if there is none
    @Override
    public int findTokenEnd(@NonNull Spanned text, int cursor){
        int endLimit=findNextMentionStart(text, cursor);
        // Scans forward to the first terminator before the next mention. If none is found, it
        // returns the start of the next mention or the text length.
        for (int i=cursor; i < endLimit; i++) {
            char currentChar=text.charAt(i);
            if (!isExplicitChar(currentChar) && isWordBreakingChar(currentChar)) {
                return i;
            }
        }
        return endLimit;
    }

    @Override
    public boolean isValidMention(@NonNull Spanned spannable, int start, int end){
        boolean result=false;
        // The length check keeps charAt within bounds. A valid token has at least 2 characters and
        // starts with '@', for example "@a".
        if (!TextUtils.isEmpty(spannable) && spannable.length() >= end) {
            result=2<=end - start && isExplicitChar(spannable.charAt(start));
        }
        return result;
    }

    @Override
    public boolean isWordBreakingChar(char c){
        final String terminators=". \n\r";
        return terminators.indexOf(c)!=-1;
    }

    @Override
    public boolean isExplicitChar(char c){
        return c=='@';
    }

    @Override
    public Spanned terminateToken(@NonNull Spanned text){
        return text;
    }
}
