/*
 * Binds the user-directory layout, which has no variables and no observables. Construction
 * resolves 33 views, with 26 letter labels in slots 1 to 26 in alphabet order and six id-only
 * views in slots 27 to 32. It tags each letter view with its own letter and requests one rebind.
 * That pass, driven by bit 0x1, calls ImageViewHelper.setTextColorIf with true on every letter
 * label. After it, only another invalidateAll marks the binding dirty.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.garlevio.android.voicestorm.customviews.DsTextView;
import com.voicestorm.fiestanews.R;

public class UserDirectoryBindingImpl extends UserDirectoryBinding {
  @Nullable
  private static final IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    // Id-only views take slots 27 to 32, after the root in slot 0 and the letters in slots 1 to
    // 26.
    sViewsWithIds.put(R.id.directory_search_empty, 27);
    sViewsWithIds.put(R.id.directory_result_container, 28);
    sViewsWithIds.put(R.id.directory_progress_top, 29);
    sViewsWithIds.put(R.id.directory_user_list, 30);
    sViewsWithIds.put(R.id.directory_alphabet_list, 31);
    sViewsWithIds.put(R.id.directory_progress_bottom, 32);
  }
  /**
   * Starts with every bit set; invalidateAll in the constructor narrows it to 0x1.
   */
  private long dirtyFlags = -1L;
  // views
  @NonNull
  private final FrameLayout root;
  /**
   * The letter labels stay private; their only binding is the text-colour call in executeBindings.
   */
  @NonNull
  private final DsTextView letterA;
  @NonNull
  private final DsTextView letterJ;
  @NonNull
  private final DsTextView letterK;
  @NonNull
  private final DsTextView letterL;
  @NonNull
  private final DsTextView letterM;
  @NonNull
  private final DsTextView letterN;
  @NonNull
  private final DsTextView letterO;
  @NonNull
  private final DsTextView letterP;
  @NonNull
  private final DsTextView letterQ;
  @NonNull
  private final DsTextView letterR;
  @NonNull
  private final DsTextView letterS;
  @NonNull
  private final DsTextView letterB;
  @NonNull
  private final DsTextView letterT;
  @NonNull
  private final DsTextView letterU;
  @NonNull
  private final DsTextView letterV;
  @NonNull
  private final DsTextView letterW;
  @NonNull
  private final DsTextView letterX;
  @NonNull
  private final DsTextView letterY;
  @NonNull
  private final DsTextView letterZ;
  @NonNull
  private final DsTextView letterC;
  @NonNull
  private final DsTextView letterD;
  @NonNull
  private final DsTextView letterE;
  @NonNull
  private final DsTextView letterF;
  @NonNull
  private final DsTextView letterG;
  @NonNull
  private final DsTextView letterH;
  @NonNull
  private final DsTextView letterI;

  public UserDirectoryBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 33 slots, indexes 0 to 32.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 33, sIncludes, sViewsWithIds));
  }
  private UserDirectoryBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // 0 observable slots, since nothing is registered.
    super(bindingComponent, root, 0
        , (LinearLayout) bindings[31]
        , (ProgressBar) bindings[32]
        , (ProgressBar) bindings[29]
        , (FrameLayout) bindings[28]
        , (LinearLayout) bindings[27]
        , (RecyclerView) bindings[30]
        );
    this.root = (FrameLayout) bindings[0];
    this.root.setTag(null);
    this.letterA = (DsTextView) bindings[1];
    // The tag becomes the letter string itself, so getTag on this view returns "A" instead of
    // null.
    this.letterA.setTag("A");
    // Slots follow the alphabet, not field order: J is 10, while B, declared later, reads slot 2.
    this.letterJ = (DsTextView) bindings[10];
    this.letterJ.setTag("J");
    this.letterK = (DsTextView) bindings[11];
    this.letterK.setTag("K");
    this.letterL = (DsTextView) bindings[12];
    this.letterL.setTag("L");
    this.letterM = (DsTextView) bindings[13];
    this.letterM.setTag("M");
    this.letterN = (DsTextView) bindings[14];
    this.letterN.setTag("N");
    this.letterO = (DsTextView) bindings[15];
    this.letterO.setTag("O");
    this.letterP = (DsTextView) bindings[16];
    this.letterP.setTag("P");
    this.letterQ = (DsTextView) bindings[17];
    this.letterQ.setTag("Q");
    this.letterR = (DsTextView) bindings[18];
    this.letterR.setTag("R");
    this.letterS = (DsTextView) bindings[19];
    this.letterS.setTag("S");
    // B is slot 2, matching A=1 through Z=26.
    this.letterB = (DsTextView) bindings[2];
    this.letterB.setTag("B");
    this.letterT = (DsTextView) bindings[20];
    this.letterT.setTag("T");
    this.letterU = (DsTextView) bindings[21];
    this.letterU.setTag("U");
    this.letterV = (DsTextView) bindings[22];
    this.letterV.setTag("V");
    this.letterW = (DsTextView) bindings[23];
    this.letterW.setTag("W");
    this.letterX = (DsTextView) bindings[24];
    this.letterX.setTag("X");
    this.letterY = (DsTextView) bindings[25];
    this.letterY.setTag("Y");
    this.letterZ = (DsTextView) bindings[26];
    this.letterZ.setTag("Z");
    this.letterC = (DsTextView) bindings[3];
    this.letterC.setTag("C");
    this.letterD = (DsTextView) bindings[4];
    this.letterD.setTag("D");
    this.letterE = (DsTextView) bindings[5];
    this.letterE.setTag("E");
    this.letterF = (DsTextView) bindings[6];
    this.letterF.setTag("F");
    this.letterG = (DsTextView) bindings[7];
    this.letterG.setTag("G");
    this.letterH = (DsTextView) bindings[8];
    this.letterH.setTag("H");
    this.letterI = (DsTextView) bindings[9];
    this.letterI.setTag("I");
    // Stores this binding on the root view.
    setRootTag(root);
    // Requests the single pass that colours the letters.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x1 is the only bit executeBindings tests.
        dirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (dirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
      // No variables exist: the value is discarded and true is returned for any id.
      boolean variableSet = true;
      return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Nothing is registered, so every change notification returns false.
    switch (localFieldId) {
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // Snapshot and clear under the lock, so a later invalidateAll during this pass schedules a new
    // one.
    synchronized(this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }

    // Runs on the first pass and after each invalidateAll; every letter gets a constant true, so
    // repeated passes give the same result.
    if ((dirtyFlags & 0x1L) != 0) {

        com.garlevio.android.voicestorm.ImageViewHelper.setTextColorIf(this.letterA, true);
        com.garlevio.android.voicestorm.ImageViewHelper.setTextColorIf(this.letterJ, true);
        com.garlevio.android.voicestorm.ImageViewHelper.setTextColorIf(this.letterK, true);
        com.garlevio.android.voicestorm.ImageViewHelper.setTextColorIf(this.letterL, true);
        com.garlevio.android.voicestorm.ImageViewHelper.setTextColorIf(this.letterM, true);
        com.garlevio.android.voicestorm.ImageViewHelper.setTextColorIf(this.letterN, true);
        com.garlevio.android.voicestorm.ImageViewHelper.setTextColorIf(this.letterO, true);
        com.garlevio.android.voicestorm.ImageViewHelper.setTextColorIf(this.letterP, true);
        com.garlevio.android.voicestorm.ImageViewHelper.setTextColorIf(this.letterQ, true);
        com.garlevio.android.voicestorm.ImageViewHelper.setTextColorIf(this.letterR, true);
        com.garlevio.android.voicestorm.ImageViewHelper.setTextColorIf(this.letterS, true);
        com.garlevio.android.voicestorm.ImageViewHelper.setTextColorIf(this.letterB, true);
        com.garlevio.android.voicestorm.ImageViewHelper.setTextColorIf(this.letterT, true);
        com.garlevio.android.voicestorm.ImageViewHelper.setTextColorIf(this.letterU, true);
        com.garlevio.android.voicestorm.ImageViewHelper.setTextColorIf(this.letterV, true);
        com.garlevio.android.voicestorm.ImageViewHelper.setTextColorIf(this.letterW, true);
        com.garlevio.android.voicestorm.ImageViewHelper.setTextColorIf(this.letterX, true);
        com.garlevio.android.voicestorm.ImageViewHelper.setTextColorIf(this.letterY, true);
        com.garlevio.android.voicestorm.ImageViewHelper.setTextColorIf(this.letterZ, true);
        com.garlevio.android.voicestorm.ImageViewHelper.setTextColorIf(this.letterC, true);
        com.garlevio.android.voicestorm.ImageViewHelper.setTextColorIf(this.letterD, true);
        com.garlevio.android.voicestorm.ImageViewHelper.setTextColorIf(this.letterE, true);
        com.garlevio.android.voicestorm.ImageViewHelper.setTextColorIf(this.letterF, true);
        com.garlevio.android.voicestorm.ImageViewHelper.setTextColorIf(this.letterG, true);
        com.garlevio.android.voicestorm.ImageViewHelper.setTextColorIf(this.letterH, true);
        com.garlevio.android.voicestorm.ImageViewHelper.setTextColorIf(this.letterI, true);
    }
  }
}
