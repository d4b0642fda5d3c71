/*
 * Binding for the creator view layout, holding a name text, an avatar image and a date text, plus
 * two variables, a Date and a DsApiUserOverview. The subclass implements both setters and decides
 * which views each one drives.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garlevio.android.voicestorm.customviews.DsTextView;
import com.garlevio.dsapi.v1.type.DsApiUserOverview;
import com.voicestorm.fiestanews.R;

import java.util.Date;

public abstract class CreatorViewBinding extends ViewDataBinding {
  @NonNull
  public final DsTextView nameView;

  @NonNull
  public final ImageView avatarView;

  @NonNull
  public final DsTextView dateView;

  protected Date mDate;

  protected DsApiUserOverview mUserOverview;

  protected CreatorViewBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      DsTextView nameView, ImageView avatarView, DsTextView dateView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.nameView = nameView;
    this.avatarView = avatarView;
    this.dateView = dateView;
  }

  /**
   * Both setters accept null; the implementation then hides or clears the views that the value
   * drives.
   */
  public abstract void setDate(@Nullable Date date);

  public abstract void setUserOverview(@Nullable DsApiUserOverview userOverview);

  /**
   * Inflates R.layout.creator_view through DataBindingUtil with the default component.
   */
  @NonNull
  public static CreatorViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static CreatorViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
    return DataBindingUtil.inflate(inflater, R.layout.creator_view, root, attachToRoot, bindingComponent);
  }
}
