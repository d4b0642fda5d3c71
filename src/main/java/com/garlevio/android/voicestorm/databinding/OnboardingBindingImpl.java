/*
 * Drives the three onboarding page indicators from the activity's observable current page and
 * routes skip clicks to the activity. setActivity marks bit 0x2, a change of the observed page
 * marks 0x1 through onFieldChange, and invalidateAll sets 0x4. executeBindings re-registers the
 * page observable and redraws the indicators when any of these bits is set. It attaches the skip
 * listener only on a full refresh. Clicks arrive at onItemClick, which calls the activity only if
 * one is set.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ObservableInt;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.ImageViewBindingAdapter;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.garlevio.android.voicestorm.listeners.checked.ClickListener;
import com.garlevio.android.voicestorm.onboarding.OnboardingActivity;
import com.voicestorm.fiestanews.R;

import it.gilvegliach.android.transparenttexttextview.TransparentTextTextView;

public class OnboardingBindingImpl extends OnboardingBindingBase implements ClickListener.ClickCallback{

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Only the view pager is reached by id, at slot 5; the root, the three indicators and the
        // skip button take slots 0 to 4.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.onboarding_view_pager, 5);
    }
    // views
    @NonNull
    private final FrameLayout mRootLayout;
    @NonNull
    private final ImageView firstIndicator;
    @NonNull
    private final ImageView secondIndicator;
    @NonNull
    private final ImageView thirdIndicator;
    // listeners
    @Nullable
    private final View.OnClickListener skipClickListener;

    public OnboardingBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private OnboardingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 reserves one observed field, slot 0, which updateRegistration uses for the
        // activity's current page.
        super(bindingComponent, root, 1
            , (TransparentTextTextView) bindings[4]
            , (ViewPager) bindings[5]
            );
        this.mRootLayout = (FrameLayout) bindings[0];
        this.mRootLayout.setTag(null);
        this.firstIndicator = (ImageView) bindings[1];
        this.firstIndicator.setTag(null);
        this.secondIndicator = (ImageView) bindings[2];
        this.secondIndicator.setTag(null);
        this.thirdIndicator = (ImageView) bindings[3];
        this.thirdIndicator.setTag(null);
        this.skipButton.setTag(null);
        setRootTag(root);
        // listeners
        this.skipClickListener = new ClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assignment drops any pending page or activity bits, since the full-refresh bit
                // already covers everything they would update.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setActivity(@Nullable OnboardingActivity Activity) {
        this.activity = Activity;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(51);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // 51 is the only variable id accepted, and it is the same id that setActivity sends with
        // notifyPropertyChanged.
        if (51 == variableId) {
            setActivity((OnboardingActivity) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only observed field, so every other slot reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeCurrentPage((ObservableInt) object, fieldId);
        }
        return false;
    }
    private boolean onChangeCurrentPage(ObservableInt CurrentPage, int fieldId) {
        // Only a field id of 0 marks the page bit and returns true to trigger a rebind; other ids
        // are ignored.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ObservableInt activityCurrentPage = null;
        int activityCurrentPageB0 = 0;
        // Copied to a local so the whole pass works on one activity even if setActivity runs
        // meanwhile.
        OnboardingActivity activity = this.activity;
        Drawable secondIndicatorAndroidDrawableIcOnboardingIndicatorOffSecondIndicatorAndroidDrawableIcOnboardingIndicatorOn = null;
        boolean activityCurrentPageB0Int0 = false;
        Drawable thirdIndicatorAndroidDrawableIcOnboardingIndicatorThirdIndicatorAndroidDrawableIcOnboardingIndicatorOffThirdIndicatorAndroidDrawableIcOnboardingIndicatorOff = null;
        boolean activityCurrentPageB_intActivityCurrentPageB11 = false;
        boolean activityCurrentPageB0ActivityCurrentPageB00 = false;
        Drawable firstIndicatorAndroidDrawableIcOnboardingIndicatorOffFirstIndicatorAndroidDrawableIcOnboardingIndicatorOn = null;

        if ((dirtyFlags & 0x7L) != 0) {

            if (activity != null) {
                // read activity.currentPage
                activityCurrentPage = activity.currentPage;
            }
            // Called even with a null observable, so the registration in slot 0 follows the
            // current activity's page object; without it, page changes would not reach
            // onFieldChange.
            updateRegistration(0, activityCurrentPage);

            // With no activity or no page object the page stays 0, so the first indicator is shown
            // as on.
            if (activityCurrentPage != null) {
                // read activity.currentPage.get()
                activityCurrentPageB0 = activityCurrentPage.get();
            }

                // read 2 == activity.currentPage.get()
                activityCurrentPageB0Int0 = (2) == (activityCurrentPageB0);
                // read 1 == activity.currentPage.get()
                activityCurrentPageB_intActivityCurrentPageB11 = (1) == (activityCurrentPageB0);
                // read 0 == activity.currentPage.get()
                activityCurrentPageB0ActivityCurrentPageB00 = (0) == (activityCurrentPageB0);

                // Each comparison picks one indicator, so exactly one is on for pages 0 to 2. Any
                // other page, such as 3 or -1, turns all three off.
                if((dirtyFlags & 0x7L) != 0) {
                    if(activityCurrentPageB0Int0) {
                        dirtyFlags |= 0x10L;
                    } else {
                        dirtyFlags |= 0x8L;
                    }
                }
                if((dirtyFlags & 0x7L) != 0) {
                    if(activityCurrentPageB_intActivityCurrentPageB11) {
                        dirtyFlags |= 0x100L;
                    } else {
                        dirtyFlags |= 0x80L;
                    }
                }
                if((dirtyFlags & 0x7L) != 0) {
                    if(activityCurrentPageB0ActivityCurrentPageB00) {
                        dirtyFlags |= 0x40L;
                    } else {
                        dirtyFlags |= 0x20L;
                    }
                }

                // read 2 == activity.currentPage.get() ? @drawable/ic_onboarding_indicator_on : @drawable/ic_onboarding_indicator_off
                thirdIndicatorAndroidDrawableIcOnboardingIndicatorThirdIndicatorAndroidDrawableIcOnboardingIndicatorOffThirdIndicatorAndroidDrawableIcOnboardingIndicatorOff = ((activityCurrentPageB0Int0) ? (getDrawableFromResource(thirdIndicator, R.drawable.ic_onboarding_indicator_on)) : (getDrawableFromResource(thirdIndicator, R.drawable.ic_onboarding_indicator_off)));
                // read 1 == activity.currentPage.get() ? @drawable/ic_onboarding_indicator_on : @drawable/ic_onboarding_indicator_off
                secondIndicatorAndroidDrawableIcOnboardingIndicatorOffSecondIndicatorAndroidDrawableIcOnboardingIndicatorOn = ((activityCurrentPageB_intActivityCurrentPageB11) ? (getDrawableFromResource(secondIndicator, R.drawable.ic_onboarding_indicator_on)) : (getDrawableFromResource(secondIndicator, R.drawable.ic_onboarding_indicator_off)));
                // read 0 == activity.currentPage.get() ? @drawable/ic_onboarding_indicator_on : @drawable/ic_onboarding_indicator_off
                firstIndicatorAndroidDrawableIcOnboardingIndicatorOffFirstIndicatorAndroidDrawableIcOnboardingIndicatorOn = ((activityCurrentPageB0ActivityCurrentPageB00) ? (getDrawableFromResource(firstIndicator, R.drawable.ic_onboarding_indicator_on)) : (getDrawableFromResource(firstIndicator, R.drawable.ic_onboarding_indicator_off)));
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // All three drawables are set together, each resolved from its own indicator's
            // context, so any page change updates every indicator.
            ImageViewBindingAdapter.setImageDrawable(this.firstIndicator, firstIndicatorAndroidDrawableIcOnboardingIndicatorOffFirstIndicatorAndroidDrawableIcOnboardingIndicatorOn);
            ImageViewBindingAdapter.setImageDrawable(this.secondIndicator, secondIndicatorAndroidDrawableIcOnboardingIndicatorOffSecondIndicatorAndroidDrawableIcOnboardingIndicatorOn);
            ImageViewBindingAdapter.setImageDrawable(this.thirdIndicator, thirdIndicatorAndroidDrawableIcOnboardingIndicatorThirdIndicatorAndroidDrawableIcOnboardingIndicatorOffThirdIndicatorAndroidDrawableIcOnboardingIndicatorOff);
        }
        // Only the full-refresh bit reattaches the skip listener, since the listener object never
        // changes after construction.
        if ((dirtyFlags & 0x4L) != 0) {

            this.skipButton.setOnClickListener(this.skipClickListener);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void onItemClick(int position_, View view) {
        // activity
        OnboardingActivity activity = this.activity;
        // activity != null
        boolean activityJavaLangObjectNull = false;

        activityJavaLangObjectNull = (activity) != (null);
        // A click that arrives before setActivity, or after the activity is set to null, does
        // nothing; position_ is never read.
        if (activityJavaLangObjectNull) {
            activity.onSkipClicked();
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
