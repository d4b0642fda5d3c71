package com.garlevio.android.voicestorm.customviews;

import android.graphics.Rect;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.CharacterStyle;
import android.text.style.URLSpan;
import android.text.style.UpdateAppearance;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.garlevio.android.voicestorm.util.Utilities;

/**
 * A helper for detecting and managing click events on text links and have these
 * interactions match normal button behavior (with immediate confirmation and
 * visual response).
 */
public class TextLinkHelper {

    public interface LinkClickListener {
        void onLinkClicked(TextView view, String url);
    }

    /**
     * Gather all <a href=...> tags in the provided TextView, strip these tags and set
     * their link ranges to {@link PressableLinkSpan} instances, which show a pressed
     * state like normal buttons.
     * @param view TextView
     * @param listener Listener for link clicks
     */
    public static void setupLinks(TextView view, final LinkClickListener listener) {
        // setTextIsSelectable only exists from Honeycomb on, so older versions clear focus, click
        // and long-click flags one by one to keep touches on the links.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            view.setFocusableInTouchMode(false);
            view.setFocusable(false);
            view.setClickable(false);
            view.setLongClickable(false);
        }
        else {
            view.setTextIsSelectable(false);
        }

        // use Html.fromHtml to strip the anchor tags
        SpannableStringBuilder spannableStringBuilder = SpannableStringBuilder.valueOf(Html.fromHtml(view.getText().toString()));
        // The view's text is reparsed from its plain string, so any spans it already had are
        // dropped and each anchor comes back as a URLSpan.
        URLSpan[] urlSpans = spannableStringBuilder.getSpans(0, spannableStringBuilder.length(), URLSpan.class);
        // When no anchors are found, the view keeps its original text and movement method.
        if (urlSpans != null && urlSpans.length > 0) {
            for (URLSpan urlSpan: urlSpans) {
                // apply PressableLinkSpan to the original URLSpan's range
                int spanLeft = spannableStringBuilder.getSpanStart(urlSpan);
                int spanRight = spannableStringBuilder.getSpanEnd(urlSpan);
                // Start and end are read before removal because a removed span no longer has a
                // range; only PressableLinkSpan is left to style and handle the link.
                spannableStringBuilder.removeSpan(urlSpan);
                // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the link.
                spannableStringBuilder.setSpan(new PressableLinkSpan(view, urlSpan.getURL()), spanLeft, spanRight, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                // make sure all spaces in the link are non-breaking so the link does not wrap in the middle
                int nextSpace;
                // indexOf returns -1 once no space is left in the range, which ends the loop. Each
                // replacement swaps one char for one char, so spanRight stays valid, and the
                // no-break space is not matched again.
                while (spanLeft <= (nextSpace = TextUtils.indexOf(spannableStringBuilder, ' ', spanLeft, spanRight))) {
                    spannableStringBuilder.replace(nextSpace, nextSpace + 1, "\u00A0");
                }
            }
            // The handler registers for the next layout pass, and setText triggers that layout;
            // link bounds only exist after it.
            view.setMovementMethod(new LinkTouchHandler(view, listener));
            view.setText(spannableStringBuilder);
        }
    }

    // PressableLinkSpan differs from URLSpan by:
    // 1) immediately displaying the pressed state of the link
    // 2) keeping touch bounds that are computed by LinkTouchHandler
    private static class PressableLinkSpan extends CharacterStyle implements UpdateAppearance {

        /**
         * Stays null until LinkTouchHandler assigns it after the view has a layout. Touch handling
         * reads it directly.
         */
        Rect bounds;
        private TextView view;
        private String url;

        PressableLinkSpan(TextView view, String url) {
            this.view = view;
            this.url = url;
        }

        // handle a touch event whose location is within the bounds of this PressableLinkSpan; null means outside
        void handleTouch(TextView view, MotionEvent motionEvent) {
            if (motionEvent == null) {
                setPressed(false);
            } else {
                switch (motionEvent.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        setPressed(true);
                        break;

                    case MotionEvent.ACTION_CANCEL:
                        setPressed(false);
                        break;

                    case MotionEvent.ACTION_UP:
                        resetPressedLater();
                        // The click reaches the listener only while a LinkTouchHandler is still
                        // the view's movement method.
                        final MovementMethod movementMethod = this.view.getMovementMethod();
                        if (movementMethod instanceof LinkTouchHandler) {
                            ((LinkTouchHandler) movementMethod).dispatchClick(url);
                        }
                        break;
                }
            }
        }

        /**
         * Read by updateDrawState to decide the underline.
         */
        boolean pressed;

        void setPressed(boolean pressed) {
            // Redraws only on an actual change. As an UpdateAppearance, the span gets
            // updateDrawState again on that redraw.
            if (this.pressed != pressed) {
                this.pressed = pressed;
                view.invalidate();
            }
        }

        // reset pressed state a little after the click, so the press stays visible
        void resetPressedLater() {
            // The delay is the platform's long animation time, in milliseconds.
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setPressed(false);
                }
            }, view.getResources().getInteger(android.R.integer.config_longAnimTime));
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Always uses the default link color, so the pressed look comes from the underline
            // alone.
            ds.setColor(view.getLinkTextColors().getDefaultColor());
            ds.setUnderlineText(pressed); // show underline under the text of the pressed link
        }

    }

    // LinkTouchHandler is a LinkMovementMethod that tracks its links, computes their bounds
    // and responds to touch events, including dispatching click events.
    private static class LinkTouchHandler extends LinkMovementMethod implements ViewTreeObserver.OnGlobalLayoutListener {
        private TextView textView;
        private LinkClickListener listener;

        public LinkTouchHandler(TextView textView, LinkClickListener listener) {
            this.textView = textView;
            this.listener = listener;

            // be notified when the TextView is laid out
            textView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        }

        public void dispatchClick(String url) {
            if (listener != null) {
                listener.onLinkClicked(textView, url);
            }
        }

        /**
         * The span that got ACTION_DOWN. It keeps receiving this pointer's events until ACTION_UP
         * or ACTION_CANCEL.
         */
        private PressableLinkSpan activeSpan = null;

        private int activePointerId;

        @Override
        public boolean onTouchEvent(@NonNull TextView widget, @NonNull Spannable buffer, @NonNull MotionEvent event) {
            final int action = event.getActionMasked();
            final int x = (int) event.getX();
            final int y = (int) event.getY();
            // The pointer at index 0 is compared with the one that started the press. Other events
            // fall through to the DOWN check or to LinkMovementMethod.
            if (activeSpan != null && event.getPointerId(0) == activePointerId) { // retain handling of active press
                // Sliding off the link clears the press without ending the gesture. Sliding back
                // re-presses on MOVE, and an UP outside the bounds dispatches no click.
                if (activeSpan.bounds.contains(x, y)) {
                    activeSpan.handleTouch(widget, event);
                }
                else {
                    activeSpan.handleTouch(widget, null);
                }
                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    activeSpan = null;
                }
                return true;
            } else if (action == MotionEvent.ACTION_DOWN) {
                PressableLinkSpan[] spans = buffer.getSpans(0, buffer.length(), PressableLinkSpan.class);
                if (spans != null && spans.length > 0) {
                    // The first span whose bounds contain the touch takes it. Touches outside
                    // every span are handled by LinkMovementMethod.
                    for (PressableLinkSpan span : spans) { // detect if the touch target is a pressable link span
                        if (span.bounds.contains(x, y)) {
                            activePointerId = event.getPointerId(0);
                            activeSpan = span;
                            activeSpan.handleTouch(widget, event);
                            return true;
                        }
                    }
                }
            }
            return super.onTouchEvent(widget, buffer, event);
        }

        // dimensions needed to calculate the click target for inline text links
        private int hitInset;
        private int edgeInset;

        // wait for layout to finish to make sure dimensions are right for calculating links
        @Override
        public void onGlobalLayout() {
            DisplayMetrics metrics = textView.getResources().getDisplayMetrics();

            // The touch area grows by half the text size on every side, e.g. 48px text gives 24px.
            // edgeInset is 2dp, e.g. 6px at density 3.
            this.hitInset = (int)(textView.getTextSize() / 2);
            this.edgeInset = (int)(2 * metrics.density);

            final Layout layout = textView.getLayout();
            // Before the first layout there is no Layout, so the listener waits for a later pass.
            // After that, bounds are not recomputed on relayout.
            if (layout != null) {
                assignSpanBounds(layout);
                Utilities.removeGlobalLayoutListener(this.textView, this);
            }
        }

        private void assignSpanBounds(Layout layout) {
            CharSequence text = textView.getText();
            if (text instanceof Spanned) {
                Spanned sp = (Spanned) text;
                int len = sp.length();
                PressableLinkSpan[] spans = sp.getSpans(0, len, PressableLinkSpan.class);
                if (spans != null && spans.length != 0) {
                    PressableLinkSpan previousSpan = null;
                    for (PressableLinkSpan span : spans) {
                        Rect bounds = computeSpanRect(layout, sp, span);
                        // Each span is compared only with the span before it in array order.
                        if (previousSpan != null) {
                            // split overlapping bounds of neighbouring links on the same line evenly
                            Rect previousBounds = previousSpan.bounds;
                            if (bounds.top == previousBounds.top && bounds.left < previousBounds.right) {
                                // Each side gives up half the overlap, rounded up. Example:
                                // previous right 110 and current left 100 give halfOverlap 5, so both
                                // edges land on 105. Rect right is exclusive, so the rects no
                                // longer share a pixel.
                                int halfOverlap = (previousBounds.right - bounds.left + 1) / 2;
                                previousBounds.right -= halfOverlap;
                                bounds.left += halfOverlap;
                            }
                            setSpanBounds(previousSpan, previousBounds);
                        }
                        setSpanBounds(span, bounds);
                        previousSpan = span;
                    }
                }
            }
        }

        // determine the touch rect of a span; touch events outside of it are ignored
        private Rect computeSpanRect(Layout layout, Spanned sp, Object span) {
            int start = sp.getSpanStart(span);
            int left = layout.getLineForOffset(start);
            int end = sp.getSpanEnd(span);
            int right = layout.getLineForOffset(end);
            // A link that wraps gets an empty Rect, which contains no point, so it never takes a
            // touch here.
            if (left < right) { // wrapped text links get empty bounds
                return new Rect();
            }
            int top = layout.getLineTop(left);
            int bottom = layout.getLineBottom(left);
            // left and right are reused here, changing from line indices to x positions.
            left = (int) layout.getPrimaryHorizontal(start);
            right = (int) layout.getPrimaryHorizontal(end);
            Rect rect = new Rect(left, top, right, bottom);

            // Layout coordinates are relative to the text area. Adding the total padding puts them
            // in view coordinates, matching MotionEvent getX and getY.
            rect.offset(textView.getTotalPaddingLeft(), textView.getTotalPaddingTop());
            // enlarge the link's touch area
            rect.inset(-hitInset, -hitInset);

            // constrain the link's rect to stay inside the view's edges
            Rect containerRect = new Rect(0, 0, textView.getWidth(), textView.getHeight());
            containerRect.inset(edgeInset, edgeInset);
            rect.intersect(containerRect);

            return rect;
        }

        private void setSpanBounds(PressableLinkSpan span, Rect rect) {
            span.bounds = rect;
        }
    }

}
