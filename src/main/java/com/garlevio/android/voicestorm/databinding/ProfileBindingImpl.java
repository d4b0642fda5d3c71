/*
 * Fills the profile view fields from the inflated layout and pushes profile data and the
 * visibility flag into those views. setVisible and setProfileData store the value, set a dirty bit
 * under the object lock, notify their property id and request a rebind. executeBindings later
 * takes and clears the bits and, per bit mask, converts the user's point totals and post
 * statistics to strings for the text views. It also toggles the header and, on a full pass, calls
 * expandTouchArea on the three social buttons and setTextColorIf on the name label. setVariable
 * routes ids 72 and 79 to those two setters.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.garlevio.android.voicestorm.customviews.DsTextView;
import com.garlevio.android.voicestorm.ImageViewHelper;
import com.garlevio.android.voicestorm.profile.CurrentUserRef;
import com.garlevio.dsapi.v1.type.DsApiPostStatistics;
import com.garlevio.dsapi.v1.type.DsApiUser;
import com.voicestorm.fiestanews.R;

public class ProfileBindingImpl extends ProfileBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  
  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  
  static {
    // Slots 14 to 31 are found by id. Slots 0 to 13 are not listed here, and the constructor
    // clears the tags of those views.
    sViewsWithIds.put(R.id.profile_scroll, 14);
    sViewsWithIds.put(R.id.profile_profile_fields, 15);
    sViewsWithIds.put(R.id.profile_profile_edit_profile, 16);
    sViewsWithIds.put(R.id.profile_profile_buttons_container, 17);
    sViewsWithIds.put(R.id.profile_profile_message_button_container, 18);
    sViewsWithIds.put(R.id.profile_profile_email_button_container, 19);
    sViewsWithIds.put(R.id.profile_profile_phone_button_container, 20);
    sViewsWithIds.put(R.id.profile_leaderboard, 21);
    sViewsWithIds.put(R.id.profile_leaderboard_points_container, 22);
    sViewsWithIds.put(R.id.profile_leaderboard_three_points_container, 23);
    sViewsWithIds.put(R.id.profile_leaderboard_active_points_container, 24);
    sViewsWithIds.put(R.id.profile_leaderboard_redeemed_points_container, 25);
    sViewsWithIds.put(R.id.profile_leaderboard_all_time_points_container, 26);
    sViewsWithIds.put(R.id.profile_leaderboard_summary_container, 27);
    sViewsWithIds.put(R.id.profile_leaderboard_divider_1, 28);
    sViewsWithIds.put(R.id.profile_leaderboard_leaderboards, 29);
    sViewsWithIds.put(R.id.profile_leaderboard_divider_2, 30);
    sViewsWithIds.put(R.id.profile_leaderboard_view_leaderboards, 31);
  }

  // views
  @NonNull
  private final DsTextView pointBalanceText;
  /**
   * pointBalanceText and profileHeader have no field in ProfileBinding, so only this class binds
   * them: the header with the visible flag and the balance text with profile data.
   */
  @NonNull
  private final LinearLayout profileHeader;

  // dirty bits: 0x2 visible, 0x8 profile data, 0x10 initial binding
  private long mDirtyFlags = -1L;

  public ProfileBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 32 slots, one more than the highest index mapped, 31.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 32, sIncludes, sViewsWithIds));
  }
  private ProfileBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Each slot is cast to the type of the superclass parameter at that position, so slot order
    // and parameter order must agree. swipeRefresh comes from slot 0, the root of the layout.
    super(bindingComponent, root, 0
        , (android.widget.LinearLayout) bindings[21]
        , (com.garlevio.android.voicestorm.customviews.DsTextView) bindings[5]
        , (android.widget.LinearLayout) bindings[24]
        , (com.garlevio.android.voicestorm.customviews.DsTextView) bindings[7]
        , (android.widget.LinearLayout) bindings[26]
        , (android.view.View) bindings[28]
        , (android.view.View) bindings[30]
        , (android.widget.TableLayout) bindings[29]
        , (android.widget.FrameLayout) bindings[22]
        , (com.garlevio.android.voicestorm.customviews.DsTextView) bindings[6]
        , (android.widget.LinearLayout) bindings[25]
        , (android.widget.LinearLayout) bindings[27]
        , (android.widget.LinearLayout) bindings[23]
        , (com.garlevio.android.voicestorm.customviews.DsButton) bindings[31]
        , (android.widget.LinearLayout) bindings[17]
        , (com.garlevio.android.voicestorm.customviews.DsButton) bindings[16]
        , (android.widget.ImageButton) bindings[3]
        , (android.widget.LinearLayout) bindings[19]
        , (android.widget.TableLayout) bindings[15]
        , (android.widget.ImageButton) bindings[2]
        , (android.widget.LinearLayout) bindings[18]
        , (android.widget.ImageButton) bindings[4]
        , (android.widget.LinearLayout) bindings[20]
        , (com.garlevio.android.voicestorm.customviews.DsTextView) bindings[1]
        , (android.support.v4.widget.NestedScrollView) bindings[14]
        , (com.garlevio.android.voicestorm.customviews.DsTextView) bindings[11]
        , (com.garlevio.android.voicestorm.customviews.DsTextView) bindings[13]
        , (com.garlevio.android.voicestorm.customviews.DsTextView) bindings[12]
        , (com.garlevio.android.voicestorm.customviews.DsTextView) bindings[10]
        , (android.support.v4.widget.SwipeRefreshLayout) bindings[0]
        );

    this.pointBalanceText = (DsTextView) bindings[8];
    this.pointBalanceText.setTag(null);
    this.profileHeader = (LinearLayout) bindings[9];
    this.profileHeader.setTag(null);
    // Every view from slots 0 to 13 has its tag cleared here. The id-mapped views keep theirs.
    this.nameText.setTag(null);
    this.emailText.setTag(null);
    this.phoneText.setTag(null);
    this.facebookButton.setTag(null);
    this.twitterButton.setTag(null);
    this.linkedinButton.setTag(null);
    this.nameLabel.setTag(null);
    this.pointsLabel.setTag(null);
    this.activePointsLabel.setTag(null);
    this.redeemedPointsLabel.setTag(null);
    this.allTimePointsLabel.setTag(null);
    this.swipeRefresh.setTag(null);

    // Links this binding to the root view so it can be retrieved from that view.
    this.setRootTag(root);
    // Forces a first full pass, so the one-time block guarded by 0x10 runs before any setter is
    // used.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // Overwrites rather than ORs. 0x10 alone selects every branch in executeBindings, because
      // each of the masks 0x18, 0x12 and 0x10 includes that bit.
      mDirtyFlags = 0x10L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      // True while any bit is set, including right after construction until the first pass runs.
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void setLoading(boolean loading) {
    this.isLoading = loading;
  }
  @Override
  public void setVisible(boolean visible) {
    this.isVisible = visible;
    synchronized(this) {
      // Marks only the visibility bit. With dirty 0x2, 0x2 & 0x18 is 0 and 0x2 & 0x12 is 0x2, so
      // the next pass updates the header alone and leaves the text views as they are.
      mDirtyFlags |= 0x2L;
    }
    // 72 is the id that setVariable routes to this setter, so observers of that property are told
    // of the change.
    notifyPropertyChanged(72);
    super.requestRebind();
  }
  @Override
  public void setListener(@Nullable com.garlevio.android.voicestorm.profile.ProfileFragment listener) {
    this.listener = listener;
  }
  @Override
  public void setProfileData(@Nullable CurrentUserRef profileData) {
    this.profileData = profileData;
    synchronized(this) {
      // 0x8 falls in mask 0x18, so the next pass recomputes and rewrites every point and
      // statistics string; the header branch is not run for this bit alone.
      mDirtyFlags |= 0x8L;
    }
    // 79 is the id that setVariable routes to this setter.
    notifyPropertyChanged(79);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized (this) {
      // Taking and zeroing the bits under the lock means a setter that runs during this pass
      // leaves its bit for a later pass instead of losing it.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // Values are read after the flags are taken, so a pass uses the latest values even if they
    // changed after their bit was set.
    boolean visible = this.isVisible;
    CurrentUserRef profileData = this.profileData;
    DsApiUser profileDataUser = null;
    DsApiPostStatistics profileDataUserStatistics = null;
    // These 0 defaults are what the views show when profile data, its user or the statistics are
    // null.
    long profileDataUserUnredeemedPoints = 0;
    long profileDataUserPointBalance = 0;
    long profileDataUserRedeemedPoints = 0;
    long profileDataUserStatisticsClickCount = 0;
    long profileDataUserStatisticsReactionCount = 0;
    long profileDataUserStatisticsImpressionCount = 0;
    long profileDataUserStatisticsShareCount = 0;
    java.lang.String unredeemedPointsString = null;
    java.lang.String pointBalanceString = null;
    java.lang.String redeemedPointsString = null;
    java.lang.String clickCountString = null;
    java.lang.String reactionCountString = null;
    java.lang.String impressionCountString = null;
    java.lang.String shareCountString = null;
    if ((dirtyFlags & 0x18L) != 0) {
      // Each level is checked for null before the next is read. With a user but null statistics,
      // the three point strings reflect the user while the four counts stay "0".
      if (profileData != null) {
        profileDataUser = profileData.getUser();
      }
      if (profileDataUser != null) {
        profileDataUserStatistics = profileDataUser.statistics;
        profileDataUserUnredeemedPoints = profileDataUser.unredeemedPoints;
        profileDataUserPointBalance = profileDataUser.pointBalance;
        profileDataUserRedeemedPoints = profileDataUser.redeemedPoints;
      }
      if (profileDataUserStatistics != null) {
        profileDataUserStatisticsClickCount = profileDataUserStatistics.clickCount;
        profileDataUserStatisticsReactionCount = profileDataUserStatistics.reactionCount;
        profileDataUserStatisticsImpressionCount = profileDataUserStatistics.impressionCount;
        profileDataUserStatisticsShareCount = profileDataUserStatistics.shareCount;
      }
      // String.valueOf on a long gives plain decimal digits with no grouping; for example 1500
      // becomes "1500" and a negative total keeps its minus sign.
      unredeemedPointsString = String.valueOf(profileDataUserUnredeemedPoints);
      pointBalanceString = String.valueOf(profileDataUserPointBalance);
      redeemedPointsString = String.valueOf(profileDataUserRedeemedPoints);
      clickCountString = String.valueOf(profileDataUserStatisticsClickCount);
      reactionCountString = String.valueOf(profileDataUserStatisticsReactionCount);
      impressionCountString = String.valueOf(profileDataUserStatisticsImpressionCount);
      shareCountString = String.valueOf(profileDataUserStatisticsShareCount);
    }
    // Uses the same mask as the compute block, so the strings are never null when they are
    // written.
    if ((dirtyFlags & 0x18L) != 0) {
      TextViewBindingAdapter.setText(this.pointBalanceText, pointBalanceString);
      TextViewBindingAdapter.setText(this.nameText, unredeemedPointsString);
      TextViewBindingAdapter.setText(this.emailText, pointBalanceString);
      TextViewBindingAdapter.setText(this.phoneText, redeemedPointsString);
      TextViewBindingAdapter.setText(this.pointsLabel, clickCountString);
      TextViewBindingAdapter.setText(this.activePointsLabel, impressionCountString);
      TextViewBindingAdapter.setText(this.redeemedPointsLabel, reactionCountString);
      TextViewBindingAdapter.setText(this.allTimePointsLabel, shareCountString);
    }
    if ((dirtyFlags & 0x12L) != 0) {
      // Runs on a visibility change or a full pass, using the snapshot of isVisible taken above.
      ImageViewHelper.setVisible(this.profileHeader, visible);
    }
    // Only invalidateAll sets 0x10, so this block runs on the first pass and after any later full
    // invalidation, never from a setter alone.
    if ((dirtyFlags & 0x10L) != 0) {
      ImageViewHelper.expandTouchArea((View) this.facebookButton, 40f);
      ImageViewHelper.expandTouchArea((View) this.twitterButton, 40f);
      ImageViewHelper.expandTouchArea((View) this.linkedinButton, 40f);
      ImageViewHelper.setTextColorIf(this.nameLabel, true);
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
      boolean variableSet = true;
      // Any other id leaves variableSet false, so the caller learns this binding has no such
      // variable.
      if (72 == variableId) {
          // safeUnbox turns a null Boolean into false instead of throwing.
          setVisible(safeUnbox((Boolean) variable));
      }
      else if (79 == variableId) {
          setProfileData((CurrentUserRef) variable);
      }
      else {
          variableSet = false;
      }
      return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable fields are registered, so no field change triggers a rebind.
    return false;
  }
}
