/*
 * Builds a bottom-sheet list of actions whose title and rows are packed into the fragment's
 * argument Bundle and rebuilt as views when the sheet is shown. The Builder collects a title
 * resource, a tag, a callback and branch entries. buildArguments turns each branch into its own
 * Bundle holding its text and branch id, and build or show attaches the result to a new fragment.
 * onCreateView reads the same keys back, adds one focusable TextView per branch that has text, and
 * wires clicks to the callback when one was stored. A click dismisses the sheet and then reports
 * the branch id and the tag.
 */
package com.garlevio.android.voicestorm.customviews;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garlevio.android.voicestorm.activity.Callback;
import com.garlevio.android.voicestorm.databinding.BottomSheetBinding;
import com.garlevio.android.voicestorm.util.Utilities;
import com.garlevio.android.voicestorm.util.ViewUtils;
import com.voicestorm.fiestanews.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Used to show action sheet popup dialog with dynamically configurable
 * "branches" set up with a {@link Builder} and shown via {@link Builder#show(FragmentManager)}
 */
public class ActionSheetFragment extends BottomSheetDialogFragment {

  /**
   * A fragment tag used to be displayed in FragmentManager
   */
  public static final String FRAGMENT_TAG = ActionSheetFragment.class.getName() + ".FRAGMENT_TAG";

  private static String titleKey = "KEY_TITLE"; // text or title resource ID
  private static String branchesKey = "KEY_BRANCHES"; // Array of Bundles with text / title
  private static String textKey = "KEY_TEXT"; // leaf text or resource ID
  /**
   * Read back with getInt when a row is clicked; BranchItem always writes it, so each row reports
   * the id it was added with.
   */
  private static String branchIdKey = "KEY_BRANCH_ID";
  private static String callbackKey = "KEY_CALLBACK";
  private static String tagKey = "KEY_TAG";

  public static Builder newBuilder() {
    return new Builder();
  }

  @Override
  @Nullable
  public View onCreateView(LayoutInflater inflater,
                           @Nullable ViewGroup container,
                           @Nullable Bundle savedInstanceState) {
    // Without a Builder there are no arguments, and an empty Bundle makes every lookup below
    // return null, so the title is hidden and no rows are added.
    Bundle args = getArguments();
    if (args == null) {
      args = new Bundle();
    }

    BottomSheetBinding binding = BottomSheetBinding.inflate(inflater, container, false);

    // bindText hides the title view when neither a resource id nor text was stored under the title
    // key.
    bindText(args, titleKey, binding.titleView);
    Callback callback = args.getParcelable(callbackKey);
    Bundle[] branches = (Bundle[]) args.getParcelableArray(branchesKey);

    if (branches != null) {
      for (Bundle bundle : branches) {
        // putTitleOrText omits the text key for a branch whose resource id is 0 or negative and
        // whose text is empty, so that branch gets no row.
        if (bundle.containsKey(textKey)) {
          TextView view = new ViewUtils.TextViewBuilder(getContext())
              .build();
          // Rows can take focus for key or D-pad navigation, but a touch does not focus them
          // first, so a single tap fires the click.
          view.setFocusable(true);
          view.setFocusableInTouchMode(false);
          view.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_view_in_focus));
          view.setGravity(Gravity.CENTER_VERTICAL);
          view.setTextSize(16);
          view.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
          // 26dp start padding, 20dp top and bottom, and no end padding; the dp values go through
          // dpToPx for the current density.
          view.setPadding(
              Utilities.dpToPx(getContext(), 26),
              Utilities.dpToPx(getContext(), 20),
              0,
              Utilities.dpToPx(getContext(), 20)
              );
          bindText(bundle, textKey, view);
          if (callback != null) {
            // The tag comes from the sheet-level arguments, so every row reports the same tag;
            // only the branch id tells the rows apart.
            String tag = args.getString(tagKey);
            view.setOnClickListener(v -> this.onBranchClicked(callback, bundle, tag, v));
          }
          binding.contentLayout.addView(view);
        }
      }
    }

    View root = binding.getRoot();
    root.setMinimumWidth(Utilities.getDialogWidth(getActivity()));

    return root;
  }

  private void onBranchClicked(Callback callback, Bundle branchArgs, String tag, View v) {
    // The sheet closes before the callback runs, and the callback gets the activity plus an array
    // of exactly two items: the branch id (Integer) and the tag (possibly null).
    dismiss();
    callback.invoke(getActivity(), new Object[]{branchArgs.getInt(branchIdKey), tag});
  }

  /**
   * Holds the sheet configuration until buildArguments serialises it. Nothing is validated, so a
   * Builder with no title and no branches yields a sheet with a hidden title and no rows.
   */
  public static class Builder {

    @StringRes
    private int titleResId;
    private CharSequence titleText;
    private String tag;
    private List<BranchItem> branches;
    private Callback callback;

    public Builder setTitleRes(@StringRes int titleResId) {
      this.titleResId = titleResId;
      return this;
    }

    public Builder setTag(String tag) {
      this.tag = tag;
      return this;
    }

    /**
     * Branches keep insertion order, and duplicate ids are allowed; each call adds another row.
     */
    public Builder addBranch(@StringRes int titleResId, int branchId) {
      addBranchItem(new BranchItem(titleResId, branchId));
      return this;
    }

    public Builder setCallback(Callback callback) {
      this.callback = callback;
      return this;
    }

    private void addBranchItem(BranchItem item) {
      if (branches == null) {
        branches = new ArrayList<>();
      }
      branches.add(item);
    }

    /**
     * The tag and the callback are stored even when null, but the branches key is stored only
     * after at least one addBranch call, which onCreateView treats as no rows.
     */
    protected Bundle buildArguments() {
      Bundle bundle = new Bundle();
      putTitleOrText(bundle, titleKey, titleResId, titleText);
      bundle.putString(tagKey, tag);
      if (branches != null) {
        Bundle[] branchArray = new Bundle[branches.size()];
        for (int i = 0; i < branches.size(); i++) {
          branchArray[i] = branches.get(i).buildArguments();
        }
        bundle.putParcelableArray(branchesKey, branchArray);
      }
      bundle.putParcelable(callbackKey, callback);

      return bundle;
    }

    public ActionSheetFragment build() {
      ActionSheetFragment fragment = new ActionSheetFragment();
      fragment.setArguments(buildArguments());
      return fragment;
    }

    public ActionSheetFragment show(FragmentManager fragmentManager) {
      ActionSheetFragment fragment = build();
      // FRAGMENT_TAG is the same for every sheet, so the FragmentManager identifies all of them by
      // one tag.
      fragment.show(fragmentManager, FRAGMENT_TAG);
      return fragment;
    }

    /**
     * One row's title, stored as a resource id or text, plus the id passed to the callback when
     * that row is clicked.
     */
    private static class BranchItem {

      @StringRes
      int titleResId;

      CharSequence text;

      int branchId;

      public BranchItem(@StringRes int titleResId, int branchId) {
        this.titleResId = titleResId;
        this.branchId = branchId;
      }

      protected Bundle buildArguments() {
        Bundle bundle = new Bundle();

        putTitleOrText(bundle, textKey, titleResId, text);
        bundle.putInt(branchIdKey, branchId);

        return bundle;
      }
    }
  }

  /**
   * A positive resource id wins over text. Otherwise non-empty text is stored, and otherwise the
   * key is left out. Example: id 0 with null text stores nothing, so bindText later hides the
   * view.
   */
  private static void putTitleOrText(
      Bundle bundle, String key, int titleResId, CharSequence text) {
    if (titleResId > 0) {
      bundle.putInt(key, titleResId);
    } else if (!TextUtils.isEmpty(text)) {
      bundle.putCharSequence(key, text);
    }
  }

  /**
   * An Integer is treated as a string resource id and a CharSequence as literal text. A missing
   * key or any other type hides the view instead of leaving it empty.
   */
  private static void bindText(Bundle args, String key, TextView view) {
    Object title = args.get(key);
    if (title instanceof Integer) {
      view.setText((Integer) title);
    } else if (title instanceof CharSequence) {
      view.setText((CharSequence) title);
    } else {
      view.setVisibility(View.GONE);
    }
  }
}
