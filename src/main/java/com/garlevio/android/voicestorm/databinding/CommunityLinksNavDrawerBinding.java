/*
 * Gives typed access to the community-links drawer item layout, whose single DsTextView is held in
 * text. The static inflate calls go through DataBindingUtil, which builds the concrete binding for
 * the layout id and passes the mapped view into the protected constructor.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;

import com.garlevio.android.voicestorm.customviews.DsTextView;
import com.voicestorm.fiestanews.R;

public abstract class CommunityLinksNavDrawerBinding extends ViewDataBinding {
  @NonNull
  public final DsTextView text;

  protected CommunityLinksNavDrawerBinding(DataBindingComponent bindingComponent, View root,
      int localFieldCount, DsTextView text) {
    super(bindingComponent, root, localFieldCount);
    this.text = text;
  }

  @NonNull
  public static CommunityLinksNavDrawerBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses whatever component DataBindingUtil currently holds as its default, which may be null.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static CommunityLinksNavDrawerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // Inflates with no parent and attachToRoot false, so the root comes back detached and the
    // caller must add it to a container.
    return (CommunityLinksNavDrawerBinding)DataBindingUtil.<CommunityLinksNavDrawerBinding>inflate(inflater, R.layout.item_profile_community_nav_drawer_community_links, null, false, bindingComponent);
  }
}
