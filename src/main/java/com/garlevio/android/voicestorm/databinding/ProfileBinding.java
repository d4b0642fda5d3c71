/*
 * Declares typed references to the profile screen's views and the bound variables that drive them.
 * The views cover the name, email and phone texts, the social and contact buttons, the points and
 * leaderboard sections, a nested scroll view and a swipe-refresh layout. Callers obtain an
 * instance through the static inflate methods, which inflate fragment_profile, and then pass data
 * through the four abstract setters. The subclass stores those values in the protected fields and
 * decides which of them mark the binding dirty and schedule a rebind. All view fields are final
 * and assigned once in the constructor; the variable fields change whenever a setter runs.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TableLayout;

import com.garlevio.android.voicestorm.customviews.DsButton;
import com.garlevio.android.voicestorm.customviews.DsTextView;
import com.garlevio.android.voicestorm.profile.CurrentUserRef;
import com.garlevio.android.voicestorm.profile.ProfileFragment;
import com.voicestorm.fiestanews.R;

public abstract class ProfileBinding extends ViewDataBinding {
  /**
   * Profile data last given to setProfileData. The subclass reads it during a rebind and must
   * handle null, which is also its value before the setter is first called.
   */
  protected CurrentUserRef profileData;

  /**
   * Fragment last given to setListener, stored as is; may be null.
   */
  protected ProfileFragment listener;

  protected boolean isLoading;

  /**
   * Written by setVisible. The subclass passes it to the profile header on rebind, so it is false
   * until that setter runs.
   */
  protected boolean isVisible;

  @NonNull
  public final LinearLayout leaderboardLayout;

  @NonNull
  public final DsTextView nameText;

  @NonNull
  public final LinearLayout activePointsContainer;

  @NonNull
  public final DsTextView emailText;

  @NonNull
  public final LinearLayout allTimePointsContainer;

  @NonNull
  public final View divider1;

  @NonNull
  public final View divider2;

  @NonNull
  public final TableLayout leaderboards;

  @NonNull
  public final FrameLayout pointsContainer;

  @NonNull
  public final DsTextView phoneText;

  @NonNull
  public final LinearLayout redeemedPointsContainer;

  @NonNull
  public final LinearLayout summaryContainer;

  @NonNull
  public final LinearLayout threePointsContainer;

  @NonNull
  public final DsButton viewLeaderboardsButton;

  @NonNull
  public final LinearLayout buttonsContainer;

  @NonNull
  public final DsButton editProfileButton;

  @NonNull
  public final ImageButton facebookButton;

  @NonNull
  public final LinearLayout emailButtonContainer;

  @NonNull
  public final TableLayout profileFields;

  @NonNull
  public final ImageButton twitterButton;

  @NonNull
  public final LinearLayout messageButtonContainer;

  @NonNull
  public final ImageButton linkedinButton;

  @NonNull
  public final LinearLayout phoneButtonContainer;

  @NonNull
  public final DsTextView nameLabel;

  @NonNull
  public final NestedScrollView profileScroll;

  @NonNull
  public final DsTextView pointsLabel;

  @NonNull
  public final DsTextView activePointsLabel;

  @NonNull
  public final DsTextView redeemedPointsLabel;

  @NonNull
  public final DsTextView allTimePointsLabel;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  /**
   * Views arrive in a fixed parameter order that the subclass must match when it passes entries of
   * its bindings array. A type mismatch makes the subclass's cast throw, while two views of the
   * same type swapped would be stored silently in each other's fields.
   */
  protected ProfileBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, LinearLayout leaderboardLayout,
      DsTextView nameText, LinearLayout activePointsContainer, DsTextView emailText,
      LinearLayout allTimePointsContainer, View divider1, View divider2, TableLayout leaderboards,
      FrameLayout pointsContainer, DsTextView phoneText, LinearLayout redeemedPointsContainer,
      LinearLayout summaryContainer, LinearLayout threePointsContainer,
      DsButton viewLeaderboardsButton, LinearLayout buttonsContainer, DsButton editProfileButton,
      ImageButton facebookButton, LinearLayout emailButtonContainer, TableLayout profileFields,
      ImageButton twitterButton, LinearLayout messageButtonContainer, ImageButton linkedinButton,
      LinearLayout phoneButtonContainer, DsTextView nameLabel, NestedScrollView profileScroll,
      DsTextView pointsLabel, DsTextView activePointsLabel, DsTextView redeemedPointsLabel,
      DsTextView allTimePointsLabel, SwipeRefreshLayout swipeRefresh) {
    super(bindingComponent, root, localFieldCount);
    this.leaderboardLayout = leaderboardLayout;
    this.nameText = nameText;
    this.activePointsContainer = activePointsContainer;
    this.emailText = emailText;
    this.allTimePointsContainer = allTimePointsContainer;
    this.divider1 = divider1;
    this.divider2 = divider2;
    this.leaderboards = leaderboards;
    this.pointsContainer = pointsContainer;
    this.phoneText = phoneText;
    this.redeemedPointsContainer = redeemedPointsContainer;
    this.summaryContainer = summaryContainer;
    this.threePointsContainer = threePointsContainer;
    this.viewLeaderboardsButton = viewLeaderboardsButton;
    this.buttonsContainer = buttonsContainer;
    this.editProfileButton = editProfileButton;
    this.facebookButton = facebookButton;
    this.emailButtonContainer = emailButtonContainer;
    this.profileFields = profileFields;
    this.twitterButton = twitterButton;
    this.messageButtonContainer = messageButtonContainer;
    this.linkedinButton = linkedinButton;
    this.phoneButtonContainer = phoneButtonContainer;
    this.nameLabel = nameLabel;
    this.profileScroll = profileScroll;
    this.pointsLabel = pointsLabel;
    this.activePointsLabel = activePointsLabel;
    this.redeemedPointsLabel = redeemedPointsLabel;
    this.allTimePointsLabel = allTimePointsLabel;
    this.swipeRefresh = swipeRefresh;
  }

  @NonNull
  public static ProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default binding component, which may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
    // Inflates fragment_profile. The cast requires that layout's binding class to be a
    // ProfileBinding, and attachToRoot decides whether the view is added to root.
    return (ProfileBinding)DataBindingUtil.inflate(inflater, R.layout.fragment_profile, root, attachToRoot, bindingComponent);
  }

  /**
   * The setters are abstract so the subclass decides how each new value is stored and whether it
   * requests a rebind. Every setter accepts null or false, which the subclass must render.
   */
  public abstract void setListener(
      @Nullable ProfileFragment p);

  public abstract void setProfileData(
      @Nullable CurrentUserRef p);

  public abstract void setLoading(boolean loading);

  public abstract void setVisible(boolean visible);
}
