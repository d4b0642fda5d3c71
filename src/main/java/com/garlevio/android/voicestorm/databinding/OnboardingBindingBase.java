/*
 * Exposes the onboarding skip button and view pager as final fields and holds the onboarding
 * activity whose state the subclass binds. The subclass implements setActivity to store that
 * activity and schedule a rebind.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.garlevio.android.voicestorm.onboarding.OnboardingActivity;

import it.gilvegliach.android.transparenttexttextview.TransparentTextTextView;

public abstract class OnboardingBindingBase extends ViewDataBinding {
  @NonNull
  public final TransparentTextTextView skipButton;
  @NonNull
  public final ViewPager viewPager;
  /**
   * The subclass reads this both for the current page and for the skip click.
   */
  protected OnboardingActivity activity;

  protected OnboardingBindingBase(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
    , TransparentTextTextView skipButton
    , ViewPager viewPager
  ) {
    super(_bindingComponent, _root, _localFieldCount);
    this.skipButton = skipButton;
    this.viewPager = viewPager;
  }

  public abstract void setActivity(@Nullable OnboardingActivity activity);
}
