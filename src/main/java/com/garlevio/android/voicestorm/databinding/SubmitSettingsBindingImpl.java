/*
 * Keeps the submit-settings views in step with a SubmitOptionsFragment and a SubmitPostViewModel
 * through a bit set of dirty flags. Setters and observable callbacks only set bits and request a
 * rebind; executeBindings later snapshots and clears the bits, re-reads only the values whose bits
 * are set, re-registers their observables and writes them into views. Bits 0x1 to 0x10 stand for
 * the five registered observables, 0x20 and 0x40 for the two variables, and 0x80 for a full
 * refresh. Row clicks return through onItemClick and are passed to the fragment.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ObservableBoolean;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Switch;

import com.garlevio.android.voicestorm.listeners.checked.ClickListener;
import com.garlevio.android.voicestorm.submit.SubmitOptionsFragment;
import com.garlevio.android.voicestorm.submit.SubmitPostViewModel;
import com.voicestorm.fiestanews.R;

public class SubmitSettingsBindingImpl extends SubmitSettingsBinding implements ClickListener.ClickCallback {
  /**
   * No included layouts, so mapBindings receives null for them.
   */
  @Nullable
  private static final IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(R.id.submit_tags_chevron, 8);
    sViewsWithIds.put(R.id.submit_categories_chevron, 9);
    sViewsWithIds.put(R.id.submit_broadcast, 10);
  }
  /**
   * Starts with every bit set; the constructor's invalidateAll narrows it to 0x80 before the first
   * pass.
   */
  private long dirtyFlags = -1L;
  // views
  @NonNull
  private final ConstraintLayout root;
  /**
   * Receives the categories summary text from postActions.
   */
  @NonNull
  private final AppCompatTextView categoriesText;
  /**
   * Receives the tags summary text from postActions.
   */
  @NonNull
  private final AppCompatTextView tagsText;
  /**
   * Its visibility follows isPostApprovalOptional on postActions.
   */
  @NonNull
  private final ConstraintLayout anonymousRow;
  // listeners
  @Nullable
  private final View.OnClickListener categoriesClickListener;
  /**
   * Built once with callback id 1 and attached to tagsRow on a full refresh.
   */
  @Nullable
  private final View.OnClickListener tagsClickListener;

  /**
   * mapBindings resolves 11 slots, indexes 0 to 10, from root before the private constructor casts
   * them.
   */
  public SubmitSettingsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
  }
  private SubmitSettingsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // 5 is the number of observable slots, matching registration ids 0 to 4 used in
    // executeBindings; each slot index chooses which mapped view becomes a public field.
    super(bindingComponent, root, 5
        , (Switch) bindings[10]
        , (ConstraintLayout) bindings[3]
        , (AppCompatImageView) bindings[9]
        , (Switch) bindings[6]
        , (ConstraintLayout) bindings[5]
        , (ConstraintLayout) bindings[1]
        , (AppCompatImageView) bindings[8]
        );
    this.root = (ConstraintLayout) bindings[0];
    // Each bound view's tag is reset to null once mapBindings has located it.
    this.root.setTag(null);
    this.categoriesText = (AppCompatTextView) bindings[2];
    this.categoriesText.setTag(null);
    this.tagsText = (AppCompatTextView) bindings[4];
    this.tagsText.setTag(null);
    this.anonymousRow = (ConstraintLayout) bindings[7];
    this.anonymousRow.setTag(null);
    this.categoriesRow.setTag(null);
    this.anonymousSwitch.setTag(null);
    this.broadcastRow.setTag(null);
    this.tagsRow.setTag(null);
    // Stores this binding on the root view.
    setRootTag(root);
    // listeners
    this.categoriesClickListener = new ClickListener(this, 2);
    this.tagsClickListener = new ClickListener(this, 1);
    // Schedules the first pass with only 0x80 set, which makes every branch in executeBindings run
    // and attaches the row listeners.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Overwrites instead of OR-ing, since every mask tested in executeBindings contains 0x80,
        // so this bit alone refreshes everything.
        dirtyFlags = 0x80L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // Any set bit, including a variable change whose pass has not run yet, counts as pending.
      if (dirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void setPostActions(@Nullable SubmitOptionsFragment postActions) {
    this.postActions = postActions;
    synchronized(this) {
      // 0x20 is part of every postActions mask (0xa1, 0xa2, 0xa4, 0xb0, 0xa0), so a new fragment
      // forces all its values to be re-read.
      dirtyFlags |= 0x20L;
    }
    // 75 is the id setVariable routes to this setter.
    notifyPropertyChanged(75);
    super.requestRebind();
  }

  @Override
  public void setViewModel(@Nullable SubmitPostViewModel viewModel) {
    this.viewModel = viewModel;
    synchronized(this) {
      // 0x40 appears in masks 0xc8 and 0xc0, so the broadcast row and the anonymous switch are
      // recomputed.
      dirtyFlags |= 0x40L;
    }
    notifyPropertyChanged(40);
    super.requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
      // Routes a variable id to its typed setter and returns false for any id this layout does not
      // declare; a value of the wrong type for a known id fails at the cast.
      boolean variableSet = true;
      if (40 == variableId) {
          setViewModel((SubmitPostViewModel) variable);
      }
      else if (75 == variableId) {
          setPostActions((SubmitOptionsFragment) variable);
      }
      else {
          variableSet = false;
      }
      return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // localFieldId is the slot given to updateRegistration, and each handler marks one bit;
    // ObservableBoolean and ObservableField report a value change with fieldId 0, and any other
    // fieldId returns false and schedules nothing.
    switch (localFieldId) {
      case 0 :
        return onChangeActionsEnabled((ObservableBoolean) object, fieldId);
      case 1 :
        return onChangeActionsBusy((ObservableBoolean) object, fieldId);
      case 2 :
        return onChangeActionsTags((android.databinding.ObservableField<CharSequence>) object, fieldId);
      case 3 :
        return onChangeViewModelEnabled((ObservableBoolean) object, fieldId);
      case 4 :
        return onChangeActionsCategories((android.databinding.ObservableField<CharSequence>) object, fieldId);
    }
    return false;
  }
  /**
   * Bit 0x1 only reruns the categoriesRow visibility branch (mask 0xa1).
   */
  private boolean onChangeActionsEnabled(ObservableBoolean actionsEnabled, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        dirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }
  /**
   * Bit 0x2 only reruns the tagsRow visibility branch (mask 0xa2).
   */
  private boolean onChangeActionsBusy(ObservableBoolean actionsBusy, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        dirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }
  /**
   * Bit 0x4 only reruns the tags text branch (mask 0xa4).
   */
  private boolean onChangeActionsTags(android.databinding.ObservableField<CharSequence> actionsTags, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        dirtyFlags |= 0x4L;
      }
      return true;
    }
    return false;
  }
  /**
   * Bit 0x8 only reruns the broadcastRow visibility branch (mask 0xc8).
   */
  private boolean onChangeViewModelEnabled(ObservableBoolean viewModelEnabled, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        dirtyFlags |= 0x8L;
      }
      return true;
    }
    return false;
  }
  /**
   * Bit 0x10 only reruns the categories text branch (mask 0xb0).
   */
  private boolean onChangeActionsCategories(android.databinding.ObservableField<CharSequence> actionsCategories, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        dirtyFlags |= 0x10L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // Snapshot and clear under the lock, so a change arriving during this pass sets fresh bits for
    // the next pass instead of being lost.
    synchronized(this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    boolean actionsEnabledGet = false;
    android.databinding.ObservableField<CharSequence> actionsCategories = null;
    SubmitOptionsFragment postActions = this.postActions;
    android.databinding.ObservableField<CharSequence> actionsTags = null;
    boolean viewModelEnabledGet = false;
    boolean actionsMaySetAnonymousGet = false;
    boolean viewModelMaySetAnonymousGet = false;
    SubmitPostViewModel viewModel = this.viewModel;
    ObservableBoolean actionsEnabled = null;
    ObservableBoolean viewModelEnabled = null;
    java.lang.CharSequence actionsTagsGet_2 = null;
    java.lang.CharSequence actionsCategoriesGet_2 = null;
    boolean actionsBusyGet_1 = false;
    ObservableBoolean actionsBusy = null;

    // 0xb7 is the union of every postActions mask and leaves out 0x8 and 0x40, so a
    // view-model-only change skips this block. For example, a categoriesLoaded change sets 0x1:
    // 0x1 & 0xb7 and 0x1 & 0xa1 are nonzero, while 0xa2, 0xa4, 0xb0 and 0xa0 give zero, so only
    // the categories row is re-read.
    if ((dirtyFlags & 0xb7L) != 0) {


        if ((dirtyFlags & 0xa1L) != 0) {

                if (postActions != null) {
                    // read actions.enabled
                    actionsEnabled = postActions.getCategoriesLoaded();
                }
                // Re-registering on each pass makes slot 0 watch whatever observable the current
                // postActions returns; with null postActions, null is registered and the value
                // stays false.
                updateRegistration(0, actionsEnabled);


                if (actionsEnabled != null) {
                    // read actions.enabled.get()
                    actionsEnabledGet = actionsEnabled.get();
                }
        }
        if ((dirtyFlags & 0xa2L) != 0) {

                if (postActions != null) {
                    // read actions.busy
                    actionsBusy = postActions.createNextFragment();
                }
                // Slot 1 watches the ObservableBoolean returned by createNextFragment, whose value
                // drives tagsRow visibility.
                updateRegistration(1, actionsBusy);


                if (actionsBusy != null) {
                    // read actions.busy.get()
                    actionsBusyGet_1 = actionsBusy.get();
                }
        }
        if ((dirtyFlags & 0xa4L) != 0) {

                if (postActions != null) {
                    // read actions.tags
                    actionsTags = postActions.getTagsSummary();
                }
                updateRegistration(2, actionsTags);


                if (actionsTags != null) {
                    // read actions.tags.get()
                    actionsTagsGet_2 = actionsTags.get();
                }
        }
        if ((dirtyFlags & 0xb0L) != 0) {

                if (postActions != null) {
                    // read actions.categories
                    actionsCategories = postActions.getCategoriesSummary();
                }
                updateRegistration(4, actionsCategories);


                if (actionsCategories != null) {
                    // read actions.categories.get()
                    actionsCategoriesGet_2 = actionsCategories.get();
                }
        }
        // No observable is registered for this value, so it refreshes only when postActions is
        // replaced or on a full refresh.
        if ((dirtyFlags & 0xa0L) != 0) {

                if (postActions != null) {
                    // read actions.maySetAnonymous()
                    actionsMaySetAnonymousGet = postActions.isPostApprovalOptional();
                }
        }
    }
    if ((dirtyFlags & 0xc8L) != 0) {


        if ((dirtyFlags & 0xc8L) != 0) {

                if (viewModel != null) {
                    // read viewModel.enabled
                    viewModelEnabled = viewModel.getSubmitEnabled();
                }
                updateRegistration(3, viewModelEnabled);


                if (viewModelEnabled != null) {
                    // read viewModel.enabled.get()
                    viewModelEnabledGet = viewModelEnabled.get();
                }
        }
        // isSubmitAllowed is read without registration, so it refreshes only with bit 0x40 or
        // 0x80.
        if ((dirtyFlags & 0xc0L) != 0) {

                if (viewModel != null) {
                    // read viewModel.maySetAnonymous()
                    viewModelMaySetAnonymousGet = viewModel.isSubmitAllowed();
                }
        }
    }
    // Writes come after all reads and use the same mask as their read, so a missing source writes
    // null text or false.
    if ((dirtyFlags & 0xb0L) != 0) {

        android.databinding.adapters.TextViewBindingAdapter.setText(this.categoriesText, actionsCategoriesGet_2);
    }
    if ((dirtyFlags & 0xa4L) != 0) {

        android.databinding.adapters.TextViewBindingAdapter.setText(this.tagsText, actionsTagsGet_2);
    }
    if ((dirtyFlags & 0xa0L) != 0) {

        com.garlevio.android.voicestorm.ImageViewHelper.setVisible(this.anonymousRow, actionsMaySetAnonymousGet);
    }
    // The listeners are fixed objects, so they are attached only on a full refresh.
    if ((dirtyFlags & 0x80L) != 0) {

        this.categoriesRow.setOnClickListener(categoriesClickListener);
        this.tagsRow.setOnClickListener(tagsClickListener);
    }
    if ((dirtyFlags & 0xa1L) != 0) {

        com.garlevio.android.voicestorm.ImageViewHelper.setVisible(this.categoriesRow, actionsEnabledGet);
    }
    if ((dirtyFlags & 0xc0L) != 0) {

        // The checked state follows isSubmitAllowed and is false when viewModel is null.
        android.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.anonymousSwitch, viewModelMaySetAnonymousGet);
    }
    if ((dirtyFlags & 0xc8L) != 0) {

        com.garlevio.android.voicestorm.ImageViewHelper.setVisible(this.broadcastRow, viewModelEnabledGet);
    }
    if ((dirtyFlags & 0xa2L) != 0) {

        com.garlevio.android.voicestorm.ImageViewHelper.setVisible(this.tagsRow, actionsBusyGet_1);
    }
  }

  @Override
  public final void onItemClick(int callbackId, View __view) {
    // postActions != null
    boolean postActionsJavaLangObjectNull = false;
    // postActions
    SubmitOptionsFragment postActions = this.postActions;


    // A click is dropped when no postActions is bound; callbackId 2 comes from the categories
    // listener, 1 from the tags listener, and any other id does nothing.
    postActionsJavaLangObjectNull = (postActions) != (null);
    if (postActionsJavaLangObjectNull) {




      switch(callbackId) {

        case 2: {

          postActions.openCategoriesScreen();
          break;
        }
        case 1: {

          postActions.openTagsScreen();
          break;
        }
      }
    }
  }
}
