package com.garlevio.android.voicestorm;

import com.voicestorm.fiestanews.R;

/**
 * Attribute arrays of the app's custom views, for obtainStyledAttributes. The views read the
 * values by index, in the order the attributes have in each R.styleable array.
 */
public final class Styleables {

    private Styleables() {
    }

    /**
     * Custom frames, buttons and pagers.
     */
    public static final class FrameStyleables {
        /** 0: document row background, 1: maximum number of rows */
        public static final int[] DocumentsView = R.styleable.DocumentsView;
        /** 0: icon drawable, 1: use the primary text colour */
        public static final int[] DsButton = R.styleable.DsButton;
        /** 0: maximum height */
        public static final int[] MaxHeightFrameLayout = R.styleable.MaxHeightFrameLayout;
        /** 1: auto play, 2: show video */
        public static final int[] MediaView = R.styleable.MediaView;
        /** 0: swiping enabled */
        public static final int[] NoSwipingViewPager = R.styleable.NoSwipingViewPager;
        /** 0: active state, 1: inactive state */
        public static final int[] QuickPollButton = R.styleable.QuickPollButton;

        private FrameStyleables() {
        }
    }

    /**
     * Other custom views.
     */
    public static final class styleable {
        /** 0: assigned, 1: subscribed */
        public static final int[] SubscriptionButton = R.styleable.SubscriptionButton;

        private styleable() {
        }
    }
}
