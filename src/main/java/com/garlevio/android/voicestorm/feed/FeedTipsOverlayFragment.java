/*
 * Builds a dimmed full-screen tutorial overlay for the home screen. Copies of the toolbar's menu,
 * notifications, spinner and search icons sit over the real views, each with a short tip text
 * placed relative to them. A custom view then draws connector lines ending in round dots from each
 * icon to its tip. All geometry is captured once in onCreateView from the HomeActivity's visible
 * window frame and its views' global visible rects. The anonymous line view keeps the AnchorBounds
 * holders and tip layout params and reads them on every draw. The "got it" button finishes the
 * hosting activity with a fade, and onResume moves focus to that button after one second.
 */
package com.garlevio.android.voicestorm.feed;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatImageButton;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlevio.android.voicestorm.activity.BaseActivity;
import com.garlevio.android.voicestorm.customviews.DsButton;
import com.garlevio.android.voicestorm.util.Utilities;
import com.garlevio.android.voicestorm.util.ViewUtils;
import com.voicestorm.fiestanews.R;

public class FeedTipsOverlayFragment extends Fragment {
    public static final String tag = "com.garlevio.android.voicestorm.feed.e";

    FrameLayout overlayLayout;
    /**
     * Visible display frame of the HomeActivity window; addIconOverlay subtracts its top so screen
     * coordinates become overlay coordinates.
     */
    Rect windowFrame;
    /**
     * Both rects are refilled with getGlobalVisibleRect by drawSpinnerConnector on each draw pass.
     */
    Rect notificationRect;
    Rect searchRect;
    DsButton gotItButton;

    /**
     * Semi-transparent white shared by the connector lines and their end dots.
     */
    int lineColor = Color.parseColor("#59FFFFFF");
    int textColor = Color.WHITE;
    /**
     * In dp; addIconOverlay converts it to pixels for both the width and height of every icon
     * copy.
     */
    int iconSize = 45;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.overlayLayout = new FrameLayout(getActivity());
        // Dark, mostly opaque backdrop that dims everything behind the overlay.
        this.overlayLayout.setBackgroundColor(Color.parseColor("#CC000000"));
        windowFrame = new Rect();
        notificationRect = new Rect();
        searchRect = new Rect();
        // Geometry is read from the HomeActivity returned by BaseActivity.findActivity, not from
        // this fragment's own host, because the tips point at that activity's toolbar views.
        Activity activity = BaseActivity.findActivity(HomeActivity.class);
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(windowFrame);

        LinearLayout containerLayout = new LinearLayout(this.getContext());
        containerLayout.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        // The message block starts two thirds of the way down the visible frame. For example, a
        // 1800 px frame gives a 1200 px top margin. drawSpinnerConnector also reuses this margin,
        // times 0.8, as the fallback row for the search tip.
        containerParams.topMargin = (int) (windowFrame.height() * 0.6666667f);
        // Added first, so the message block is drawn beneath the icons, tips and line view that
        // are added later.
        this.overlayLayout.addView(containerLayout, containerParams);

        TextView messageView = new ViewUtils.TextViewBuilder(getContext())
                .setText(getString(R.string.overlay_message))
                .setTextSize(30)
                .setTextColor(textColor)
                .setPadding(Utilities.dpToPx(getContext(), 5))
                .build();
        messageView.setGravity(Gravity.CENTER_HORIZONTAL);
        messageView.setBackgroundResource(R.drawable.bg_view_in_focus);
        messageView.setFocusable(true);
        containerLayout.addView(messageView);

        // Kept in a field so onResume can move focus to it.
        gotItButton = new DsButton(getActivity());
        gotItButton.setId(R.id.overlay_tips_got_it_button);
        gotItButton.setFocusable(true);
        gotItButton.setText(R.string.overlay_tip_positive_button_text);
        LinearLayout.LayoutParams gotItButtonLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        gotItButtonLayoutParams.topMargin = Utilities.dpToPx(getContext(), 20);
        gotItButtonLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        containerLayout.addView(gotItButton, gotItButtonLayoutParams);
        gotItButton.setOnClickListener(this::dismissOverlay);

        // The menu icon is anchored to the toolbar's AppCompatImageButton child, as located by
        // ViewUtils.findChildOfClass.
        View menuButton = ViewUtils.findChildOfClass((ViewGroup) activity.findViewById(R.id.activity_toolbar),
                AppCompatImageButton.class);

        final View notificationsView = activity.findViewById(R.string.navigation_item_notifications);
        final View spinnerView = activity.findViewById(R.id.toolbar_spinner);
        final View searchView = activity.findViewById(R.id.menu_feed_search);
        // Each call adds an icon centered over the real view and returns the real bounds together
        // with the icon's layout params, which the tips and connectors use later.
        final AnchorBounds menuAnchor = addIconOverlay(R.drawable.ic_menu, menuButton);
        AnchorBounds notificationAnchor = addIconOverlay(R.drawable.nav_notification_overlay, notificationsView);
        AnchorBounds spinnerAnchor = addIconOverlay(R.drawable.ic_arrow_drop_down, spinnerView);
        // The spinner icon is right-aligned to the real spinner's right edge, inset by 3 dp,
        // instead of centered. For example, a right edge of 600 px, a 135 px icon and 9 px of
        // inset give a left margin of 456.
        spinnerAnchor.params.leftMargin = spinnerAnchor.bounds.right - spinnerAnchor.params.width - Utilities.dpToPx(getContext(), 3);
        AnchorBounds searchAnchor = addIconOverlay(R.drawable.ic_search, searchView);

        final TextView hamburgerNotificationMenuText = addTextTip(R.string.overlay_tip_hamburger_notification_menu);
        FrameLayout.LayoutParams hamburgerMenuTextLayoutParams = (FrameLayout.LayoutParams) hamburgerNotificationMenuText.getLayoutParams();
        // The tip starts at the menu icon's left edge and spans the space up to the notifications
        // view's left edge, directly below that view.
        hamburgerMenuTextLayoutParams.leftMargin = menuAnchor.params.leftMargin;
        hamburgerMenuTextLayoutParams.topMargin = notificationAnchor.bounds.bottom;
        hamburgerMenuTextLayoutParams.width = notificationAnchor.bounds.left - menuAnchor.bounds.left;

        final TextView spinnerTextView = addTextTip(R.string.overlay_tip_spinner_dropdown);
        FrameLayout.LayoutParams spinnerMenuTextLayoutParams = (FrameLayout.LayoutParams) spinnerTextView.getLayoutParams();
        final FrameLayout.LayoutParams spinnerTextViewLayoutParams = spinnerMenuTextLayoutParams;
        // The text is positioned so that its sixth character starts at 60% of the frame width. For
        // a 1080 px frame and a 100 px prefix, the left margin is 648 - 100 = 548. The string must
        // have at least five characters, or subSequence throws.
        spinnerMenuTextLayoutParams.leftMargin = (int) (windowFrame.width() * 0.6f)
                - (int) spinnerTextView.getPaint().measureText(spinnerTextView.getText().subSequence(0, 5).toString());
        // The spinner tip sits 160 dp below the bottom of the spinner icon, and its width runs up
        // to the search icon's left edge.
        spinnerMenuTextLayoutParams.topMargin = spinnerAnchor.params.topMargin + spinnerAnchor.params.height + Utilities.dpToPx(getContext(), 160);
        spinnerMenuTextLayoutParams.width = searchAnchor.getLeft() - spinnerMenuTextLayoutParams.leftMargin;

        final TextView searchTextView = addTextTip(R.string.overlay_tip_search);
        final FrameLayout.LayoutParams searchTextLayoutParams = (FrameLayout.LayoutParams) searchTextView.getLayoutParams();
        // The tip is placed so that its first 15 characters end at the right edge of the frame.
        // For example, 1080 - 300 gives 780. This needs a string of at least 15 characters.
        searchTextLayoutParams.leftMargin = windowFrame.width()
                - (int) searchTextView.getPaint().measureText(searchTextView.getText().subSequence(0, 15).toString());
        // This starts below the real search view; drawSpinnerConnector may raise it during
        // drawing.
        searchTextLayoutParams.topMargin = searchAnchor.bounds.bottom;

        // 3 px antialiased stroke for connector lines; puckPaint fills the 10 px radius dots drawn
        // at the tip ends.
        final Paint linePaint = new Paint();
        linePaint.setColor(lineColor);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(3);
        linePaint.setAntiAlias(true);
        linePaint.setDither(true);

        final Paint puckPaint = new Paint();
        puckPaint.setColor(lineColor);
        puckPaint.setStyle(Paint.Style.FILL);
        puckPaint.setStrokeWidth(5);
        puckPaint.setAntiAlias(true);
        puckPaint.setDither(true);

        // Added last with FrameLayout's default MATCH_PARENT params, so it draws above every other
        // child and its canvas uses the same coordinates as the overlay margins.
        View lineView = new View(getContext()) {
            @Override
            protected void onDraw(Canvas canvas) {
                super.onDraw(canvas);

                // The order matters. drawSpinnerConnector may lower
                // searchTextLayoutParams.topMargin, and drawSearchConnector reads that margin later
                // in the same pass.
                drawMenuConnector(canvas);
                drawNotificationConnector(canvas);
                drawSpinnerConnector(canvas);
                drawSearchConnector(canvas);
            }

            // A vertical line runs from the menu icon's bottom to the top of the shared
            // menu/notification tip, with the dot placed 10 px below that top.
            private void drawMenuConnector(Canvas canvas) {
                int lineX = menuAnchor.getCenterX();
                int lineBottom = hamburgerNotificationMenuText.getTop();
                canvas.drawLine(lineX, menuAnchor.getBottom(), lineX, lineBottom, linePaint);
                canvas.drawCircle(lineX, lineBottom + 10, 10, puckPaint);
            }

            // The line runs down from the notification icon to the tip's vertical middle, then
            // across toward the tip's right edge, where the dot sits.
            private void drawNotificationConnector(Canvas canvas) {
                canvas.drawLine(notificationAnchor.getCenterX(), notificationAnchor.getBottom(),
                        notificationAnchor.getCenterX(),
                        hamburgerNotificationMenuText.getTop() + hamburgerNotificationMenuText.getHeight() / 2, linePaint);
                int textRight = hamburgerNotificationMenuText.getLeft() + hamburgerNotificationMenuText.getWidth();
                int textCenterY = hamburgerNotificationMenuText.getTop() + hamburgerNotificationMenuText.getHeight() / 2;
                canvas.drawLine(notificationAnchor.getCenterX(), textCenterY, 10 + textRight, textCenterY, linePaint);
                canvas.drawCircle(textRight, textCenterY, 10, puckPaint);
            }

            private void drawSearchConnector(Canvas canvas) {
                // The search connector ends at topMargin, not at getTop(). A margin just changed
                // in drawSpinnerConnector therefore shows in this frame, before relayout.
                final int searchX = searchAnchor.bounds.centerX();
                final int textTop = searchTextLayoutParams.topMargin;
                canvas.drawLine(searchAnchor.bounds.centerX(),
                        searchAnchor.getBottom(),
                        searchX, textTop, linePaint);
                canvas.drawCircle(searchX, textTop + 10, 10, puckPaint);
            }

            // Picks one of four routes from the spinner icon to its tip. The choice depends on
            // whether the spinner's center lies left of the notification icon's right edge, and on
            // whether a vertical line from the spinner center to the tip would pass through the
            // search tip. Two of the routes also move the search tip up.
            private void drawSpinnerConnector(Canvas canvas) {
                final int spinnerX = spinnerAnchor.getCenterX();
                final int spinnerY = spinnerAnchor.getCenterY();
                final int textTop = spinnerTextView.getTop();

                notificationsView.getGlobalVisibleRect(notificationRect);
                boolean notificationOverlaps = spinnerX - notificationAnchor.getRight() < 0;
                searchTextView.getGlobalVisibleRect(searchRect);
                // Rect.intersect also shrinks searchRect to the overlap when it returns true;
                // searchRect is not read again in this pass.
                boolean spinnerPollutesSearchTip = searchRect.intersect(spinnerX, spinnerY, spinnerX, textTop);
                if (notificationOverlaps && spinnerPollutesSearchTip) {
                    // Both conflicts apply, so the line drops from the spinner icon's right edge.
                    // The search tip moves to 0.8 × the message block's margin; a 1200 px margin
                    // gives 960.
                    int joinX = spinnerAnchor.getRight();
                    int joinY = spinnerAnchor.getBottom();
                    int elbowY = spinnerTextViewLayoutParams.topMargin;
                    canvas.drawLine(joinX, joinY, joinX, elbowY, linePaint);
                    canvas.drawCircle(joinX, spinnerTextView.getTop() + 10, 10, puckPaint);
                    searchTextLayoutParams.topMargin = (int) (containerParams.topMargin * 0.8f);
                    searchTextView.setLayoutParams(searchTextLayoutParams);
                } else if (notificationOverlaps) {
                    int joinX = spinnerAnchor.getRight();
                    int joinY = spinnerAnchor.getCenterY();
                    // The elbow lies midway between the notification icon's right edge and the
                    // search icon's left edge. For example, edges at 500 and 900 put it at 700.
                    int elbowX = notificationAnchor.getRight() + (searchAnchor.getLeft() - notificationAnchor.getRight()) / 2;
                    // If the midpoint lies left of the spinner icon's right edge, a single
                    // vertical line from the icon's bottom is enough.
                    if (elbowX < spinnerAnchor.getRight()) {
                        canvas.drawLine(elbowX, spinnerAnchor.getBottom(), elbowX, spinnerTextView.getTop(), linePaint);
                        canvas.drawCircle(elbowX, spinnerTextView.getTop() + 10, 10, puckPaint);
                    } else {
                        // Otherwise the line goes right from the spinner icon at its center height
                        // to the elbow, then down to the tip. The search tip is raised only if
                        // that vertical segment crosses it.
                        canvas.drawLine(joinX, joinY, elbowX, joinY, linePaint);
                        Rect line = new Rect(elbowX, joinY, elbowX, spinnerTextView.getTop());
                        canvas.drawLine(line.left, line.top, line.right, line.bottom, linePaint);
                        canvas.drawCircle(elbowX, spinnerTextView.getTop() + 10, 10, puckPaint);

                        Rect searchTipRect = new Rect();
                        searchTextView.getGlobalVisibleRect(searchTipRect);
                        if (line.intersect(searchTipRect)) {
                            searchTextLayoutParams.topMargin = (int) (containerParams.topMargin * 0.8f);
                            searchTextView.setLayoutParams(searchTextLayoutParams);
                        }
                    }
                } else if (spinnerPollutesSearchTip) {

                    // The line runs sideways from the spinner icon's left edge to the horizontal
                    // middle of the spinner tip, then down into it, which keeps it clear of the
                    // search tip.
                    float startX = spinnerAnchor.getLeft();
                    float textX = spinnerTextView.getLeft() + spinnerTextView.getWidth() / 2;
                    canvas.drawLine(startX, spinnerAnchor.getCenterY(), textX, spinnerAnchor.getCenterY(), linePaint);
                    canvas.drawLine(textX, spinnerAnchor.getCenterY(), textX, spinnerTextView.getTop(), linePaint);
                    canvas.drawCircle(textX, spinnerTextView.getTop() + 10, 10, puckPaint);
                } else {
                    // With no conflict, the line is a straight vertical from the spinner icon's
                    // bottom to its tip.
                    canvas.drawLine(spinnerAnchor.getCenterX(),
                            spinnerAnchor.getBottom(),
                            spinnerX, textTop, linePaint);
                    canvas.drawCircle(spinnerX, spinnerTextView.getTop() + 10, 10, puckPaint);
                }
            }
        };
        this.overlayLayout.addView(lineView);
        return this.overlayLayout;
    }

    /**
     * Closes the hosting activity with no enter animation and a fade-out for the overlay.
     */
    private void dismissOverlay(View v) {
        getActivity().finish();
        getActivity().overridePendingTransition(0, android.R.anim.fade_out);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Posted through the button so it runs on the main thread one second after each resume.
        gotItButton.postDelayed(this::focusGotItButton, 1000);
    }

    private void focusGotItButton() {
        gotItButton.requestFocus();
    }

    /**
     * Pairs the real view's global rect with the overlay icon's layout params. All the getters
     * derive edges from the params, that is from the icon copy. For example, a left margin of 100
     * and a width of 135 give right = 235 and centerX = 167.
     */
    class AnchorBounds {
        Rect bounds;
        FrameLayout.LayoutParams params;

        AnchorBounds(Rect bounds, FrameLayout.LayoutParams params) {
            this.bounds = bounds;
            this.params = params;
        }

        int getLeft() {
            return params.leftMargin;
        }

        int getRight() {
            return params.leftMargin + params.width;
        }

        int getTop() {
            return params.topMargin;
        }

        int getBottom() {
            return params.topMargin + params.height;
        }

        int getCenterX() {
            return getLeft() + params.width / 2;
        }

        int getCenterY() {
            return getTop() + params.height / 2;
        }
    }

    /**
     * Adds a square icon of iconSize dp centered on the anchor's global rect. Only the vertical
     * position is corrected by windowFrame.top. For example, an anchor centerY of 200, an icon of
     * 135 px and a frame top of 72 give a top margin of 200 - 67 - 72 = 61.
     */
    private AnchorBounds addIconOverlay(@DrawableRes int drawableResId, @NonNull View anchor) {
        int height;

        AppCompatImageButton iconView = new AppCompatImageButton(anchor.getContext());
        iconView.setImageResource(drawableResId);
        iconView.setBackgroundResource(R.drawable.bg_overlay_icons);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        height = layoutParams.width = Utilities.dpToPx(getContext(), iconSize);
        layoutParams.height = height;
        Rect anchorBounds = new Rect();
        anchor.getGlobalVisibleRect(anchorBounds);
        layoutParams.topMargin = anchorBounds.centerY() - (layoutParams.height / 2) - windowFrame.top;
        layoutParams.leftMargin = anchorBounds.centerX() - (layoutParams.width / 2);
        overlayLayout.addView(iconView, layoutParams);
        return new AnchorBounds(anchorBounds, layoutParams);
    }


    /**
     * Adds a 14 sp focusable tip with wrap-content params. Callers then edit the returned view's
     * params in place, before the first layout, to place it.
     */
    private TextView addTextTip(@StringRes int stringResId) {
        TextView textView = new ViewUtils.TextViewBuilder(getContext())
                .setText(getString(stringResId))
                .setTextSize(14)
                .setTextColor(textColor)
                .setPadding(Utilities.dpToPx(getContext(), 5))
                .build();
        textView.setFocusable(true);
        textView.setBackgroundResource(R.drawable.bg_view_in_focus);
        overlayLayout.addView(textView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        return textView;
    }


}
