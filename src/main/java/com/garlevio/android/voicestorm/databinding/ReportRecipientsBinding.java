/*
 * Declares the binding for the item_broadcast_report_recipients layout: a container, an avatar and
 * a name text view, driven by a DsApiUserOverview variable. All four inflate overloads call
 * DataBindingUtil.inflate on that layout. Two take a parent and an attach flag, and two produce a
 * detached view with no parent. Callers then pass a user overview to setUserOverview so the avatar
 * and name follow it.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garlevio.android.voicestorm.customviews.DsTextView;
import com.garlevio.dsapi.v1.type.DsApiUserOverview;
import com.voicestorm.fiestanews.R;

public abstract class ReportRecipientsBinding extends ViewDataBinding {
  /**
   * The last overview passed to setUserOverview; it is null until one is set.
   */
  protected DsApiUserOverview userOverview;
  @NonNull
  public final LinearLayout container;
  @NonNull
  public final ImageView avatar;
  @NonNull
  public final DsTextView nameText;

  protected ReportRecipientsBinding(android.databinding.DataBindingComponent bindingComponent, View root_, int localFieldCount
    , LinearLayout container,  ImageView avatar,  DsTextView nameText
  ) {
    super(bindingComponent, root_, localFieldCount);
    this.container = container;
    this.avatar = avatar;
    this.nameText = nameText;
  }
  /**
   * Implementations store the overview, mark it dirty and request a rebind.
   */
  public abstract void setUserOverview(@Nullable DsApiUserOverview userOverview);

  @NonNull
  public static ReportRecipientsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  public static ReportRecipientsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
    return (ReportRecipientsBinding)android.databinding.DataBindingUtil.inflate(inflater, R.layout.item_broadcast_report_recipients, root, attachToRoot, bindingComponent);
  }
  @NonNull
  public static ReportRecipientsBinding inflate(@NonNull LayoutInflater inflater) {
    // The no-parent form: it uses the default binding component and hands off to the two-argument
    // overload below.
    return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  public static ReportRecipientsBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
    // Inflating with a null parent and attachToRoot false returns a view that the caller must add
    // to a hierarchy itself.
    return (ReportRecipientsBinding)android.databinding.DataBindingUtil.inflate(inflater, R.layout.item_broadcast_report_recipients, null, false, bindingComponent);
  }
}
