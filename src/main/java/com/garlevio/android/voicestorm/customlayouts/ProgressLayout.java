/*
 * Wraps one content view with an overlay of progress indicators and an optional message; the
 * overlay is inflated once and added as an extra child. show hides the soft keyboard, brings the
 * overlay to the front and disables the content view with its whole subtree. hide hides the
 * overlay and enables the content again. The chosen mode and message survive recreation through
 * SavedState.
 */
package com.garlevio.android.voicestorm.customlayouts;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.voicestorm.fiestanews.R;

import java.util.ArrayDeque;
import java.util.Queue;

public class ProgressLayout extends FrameLayout {
    private View targetView, progressView;
    private TextView progressText;
    private ProgressBar circularProgressBar, horizontalProgressBar;
    private ViewGroup textContainer;
    // 0 = horizontal bar, 1 = circular bar
    private int mode = 1;
    private CharSequence message;

    public ProgressLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Inflated without a parent and then added, so the overlay is always a child of this
        // layout; all its parts start hidden.
        progressView = inflate(getContext(), R.layout.layout_progress_block_view, null);
        progressText = (TextView) progressView.findViewById(R.id.progress_text);
        circularProgressBar = (ProgressBar) progressView.findViewById(R.id.progress_bar);
        horizontalProgressBar = (ProgressBar) progressView.findViewById(R.id.progress_bar_horizontal);
        textContainer = (ViewGroup) progressView.findViewById(R.id.progress_bar_text_container);
        progressText.setVisibility(View.GONE);
        progressView.setVisibility(View.GONE);
        horizontalProgressBar.setVisibility(View.GONE);
        textContainer.setVisibility(View.GONE);
        addView(progressView);
        // The framework saves view state only for views that have an id, so this layout needs one
        // for the mode and message to be kept.
        setSaveEnabled(true);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        // Each child passed here other than the overlay replaces targetView, so the last such
        // child is the one disabled while progress is shown.
        if (!child.equals(progressView)) {
            targetView = child;
        }
        super.addView(child, params);
    }

    /**
     * Returns this so that calls can be chained; a null or empty message hides the text view.
     */
    public ProgressLayout setMessage(CharSequence message) {
        this.message = message;
        if (!TextUtils.isEmpty(message)) {
            progressText.setText(message);
            progressText.setVisibility(VISIBLE);
        } else {
            progressText.setText(null);
            progressText.setVisibility(GONE);
        }
        return this;
    }

    public ProgressLayout setMode(int mode) {
        this.mode = mode;
        // Values other than 0 and 1 are stored but change no visibility.
        switch (mode) {
            case 1:
                circularProgressBar.setVisibility(VISIBLE);
                horizontalProgressBar.setVisibility(GONE);
                break;
            case 0:
                horizontalProgressBar.setVisibility(VISIBLE);
                circularProgressBar.setVisibility(GONE);
                break;
        }
        return this;
    }

    public void setTargetViewEnabled(boolean enabled) {
        if (targetView != null) {
            targetView.setEnabled(enabled);
            // The target's whole subtree is walked, so nested inputs are disabled too and not only
            // the top view.
            if (targetView instanceof ViewGroup) {
                setChildrenEnabled((ViewGroup) targetView, enabled);
            }
        }
    }

    private void setChildrenEnabled(ViewGroup targetView, boolean enabled) {
        // Breadth-first walk: each group's direct children are toggled and any child that is a
        // group is queued, until the queue is empty.
        Queue<ViewGroup> queue = new ArrayDeque<>();
        queue.add(targetView);
        while (queue.peek() != null) {
            ViewGroup group = queue.remove();
            for (int i = 0; i < group.getChildCount(); i++) {
                group.getChildAt(i).setEnabled(enabled);
                if (group.getChildAt(i) instanceof ViewGroup) {
                    queue.add((ViewGroup) group.getChildAt(i));
                }
            }
        }
    }

    private boolean hasVisibleChild(ViewGroup group) {
        boolean visible = false;
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i).getVisibility() == VISIBLE) {
                visible = true;
                break;
            }
        }
        return visible;
    }

    public void show() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The soft keyboard is closed before the overlay covers the content.
        imm.hideSoftInputFromWindow(getWindowToken(), 0);
        progressView.setVisibility(View.VISIBLE);
        progressView.requestFocus();
        // bringToFront places the overlay above the target child so that it draws over it.
        progressView.bringToFront();
        // The text container's visibility is computed only here, so the message must be set before
        // show for it to appear.
        textContainer.setVisibility(hasVisibleChild(textContainer) ? View.VISIBLE : View.GONE);
        setTargetViewEnabled(false);
    }

    public void hide() {
        progressView.setVisibility(View.GONE);
        // Enables the whole target subtree, including views that were already disabled before
        // show.
        setTargetViewEnabled(true);
    }

    public boolean isShowing() {
        return progressView.getVisibility() == View.VISIBLE;
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        SavedState ss = new SavedState(super.onSaveInstanceState());
        ss.mode = mode;
        ss.message = message;
        return ss;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // State that this class did not write is passed to the superclass unchanged.
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        // Reapplies the message and mode so that text and bar visibility match the saved state.
        setMessage(ss.message);
        setMode(ss.mode);

    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    static class SavedState extends BaseSavedState {
        int mode;
        CharSequence message;

        public SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            mode = in.readInt();
            // A flag written before the message lets a null message round-trip; reads must keep
            // the order mode, flag, message used by writeToParcel.
            int hasMessage = in.readInt();
            if (hasMessage != 0) {
                message = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
            }
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(mode);
            if (message == null) {
                out.writeInt(0);
            } else {
                out.writeInt(1);
                TextUtils.writeToParcel(message, out, flags);
            }
        }

        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator() {
            @Override
            public SavedState createFromParcel(Parcel parcel) {
                return new SavedState(parcel);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
}
