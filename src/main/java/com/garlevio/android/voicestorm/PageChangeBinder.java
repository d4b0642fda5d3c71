/*
 * Data-binding adapter that swaps a ViewPager's page-change listener for one that forwards scroll
 * state, selection and scroll offsets to whichever optional listeners were given. ListenerUtil
 * keeps the current listener in the view's tag under R.id.onPageChangeListener. Each call
 * therefore removes the previous call's listener before adding its own, so repeated binding never
 * stacks listeners.
 */
package com.garlevio.android.voicestorm;

import android.databinding.InverseBindingListener;
import android.databinding.adapters.ListenerUtil;
import android.support.v4.view.ViewPager;

import com.voicestorm.fiestanews.R;

public class PageChangeBinder {
    public interface OnPageScrolledListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);
    }

    public interface OnPageSelectedListener {
        void onPageSelected(int position);
    }

    public interface OnPageStateListener {
        void onPageStateChanged(int state);
    }

    public static void bindPageListeners(
            ViewPager viewPager,
            final OnPageStateListener onPageStateListener,
            final OnPageSelectedListener onPageSelectedListener,
            final OnPageScrolledListener onPageScrolledListener,
            final InverseBindingListener onPageSelectedChangeListener
    ) {
        // Stays null when all four listeners are null; the old listener is then removed and none
        // is installed.
        ViewPager.OnPageChangeListener newListener = null;
        if ((onPageStateListener != null)
                || (onPageScrolledListener != null)
                || (onPageSelectedListener != null)
                || (onPageSelectedChangeListener != null)) {
            newListener = new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrollStateChanged(int state) {
                    if (onPageStateListener != null) {
                        onPageStateListener.onPageStateChanged(state);
                    }
                }

                @Override
                public void onPageSelected(int position) {
                    if (onPageSelectedListener != null) {
                        onPageSelectedListener.onPageSelected(position);
                    }

                    if (onPageSelectedChangeListener != null) {
                        // Tells two-way binding that the selected page changed, so it reads the
                        // new position back.
                        onPageSelectedChangeListener.onChange();
                    }
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    if (onPageScrolledListener != null) {
                        onPageScrolledListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                    }
                }
            };
        }

        // Stores the new listener, possibly null, in the view's tag and returns whatever was
        // stored there before.
        ViewPager.OnPageChangeListener oldListener = ListenerUtil.trackListener(viewPager, newListener, R.id.onPageChangeListener);
        if (oldListener != null) {
            viewPager.removeOnPageChangeListener(oldListener);
        }
        if (newListener != null) {
            viewPager.addOnPageChangeListener(newListener);
        }
    }
}
