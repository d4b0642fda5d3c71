/*
 * Shows a single-choice list of languages and returns the chosen index to the host activity. The
 * names and the starting index come from the intent extras BUNDLE_LANGUAGES and BUNDLE_SELECTION.
 * Done, or choosing save on the back prompt, opens a restart dialog. Confirming it returns the
 * index under BUNDLE_SELECTION with RESULT_OK and finishes. The adapter tracks the choice in the
 * shared selectedIndex field. A partial rebind with a false payload unchecks the old row, so only
 * that row is rebound.
 */
package com.garlevio.android.voicestorm.settings;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.garlevio.android.voicestorm.LinearLayoutManager;
import com.garlevio.android.voicestorm.activity.BaseFragment;
import com.garlevio.android.voicestorm.activity.MessageDialogFragment;
import com.garlevio.android.voicestorm.customviews.StyledAlertDialogBuilder;
import com.garlevio.android.voicestorm.databinding.LanguageSelectionBinding;
import com.garlevio.android.voicestorm.databinding.FragmentLanguageSelectionBinding;
import com.voicestorm.fiestanews.R;

import java.util.ArrayList;
import java.util.List;

public class LanguageSettingsFragment extends BaseFragment implements MessageDialogFragment.DialogCallback {
  public static final String FRAGMENT_TAG = LanguageSettingsFragment.class.getName() + "FRAGMENT_TAG";
  private FragmentLanguageSelectionBinding binding;
  /**
   * Index the screen opened with; back compares against it to decide whether to prompt.
   */
  private int initialSelection;
  private int selectedIndex;

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    setHasOptionsMenu(true);
    ArrayList<String> languages = getActivity().getIntent().getStringArrayListExtra("BUNDLE_LANGUAGES");
    // When the extra is absent, -1 checks no row, and any pick then counts as a change.
    initialSelection = getActivity().getIntent().getIntExtra("BUNDLE_SELECTION", -1);
    selectedIndex = initialSelection;
    binding = FragmentLanguageSelectionBinding.inflate(inflater, container, false);
    LanguageAdapter adapter = new LanguageAdapter(languages);
    binding.languageRecyclerView.setAdapter(adapter);
    binding.languageRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    return binding.getRoot();
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    menu.clear();
    inflater.inflate(R.menu.menu_done, menu);
    getHostActivity().tintToolbarMenu();
    super.onCreateOptionsMenu(menu, inflater);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == R.id.menu_done) {
      showRestartDialog();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public boolean handleBackPressed() {
    // An unchanged selection returns false, so back proceeds without a prompt.
    if (initialSelection != selectedIndex) {
      MessageDialogFragment dialog=MessageDialogFragment.newInstance(
        getString(R.string.dialog_title_save_changes), null, null);
      dialog.setPositiveButton(getString(R.string.dialog_save_changes_positive));
      dialog.setNegativeButton(getString(R.string.dialog_save_changes_negative));
      dialog.setDialogCallback(this, this);
      dialog.show(getFragmentManager(), MessageDialogFragment.FRAGMENT_TAG);
      return true;
    }
    return false;
  }

  @Override
  public void onDialogButtonPressed(Bundle bundle) {
    // Positive still routes through the restart dialog before saving; negative discards and
    // finishes with RESULT_CANCELED. Any other button does nothing.
    switch (bundle.getInt(MessageDialogFragment.BUTTON_WHICH)) {
      case DialogInterface.BUTTON_POSITIVE:
        showRestartDialog();
        break;
      case DialogInterface.BUTTON_NEGATIVE:
        getActivity().setResult(Activity.RESULT_CANCELED);
        getActivity().finish();
        break;
    }
  }

  private void showRestartDialog() {
    new StyledAlertDialogBuilder(getContext())
      .setTitle(R.string.language_update_dilaog_title)
      .setMessage(R.string.language_changed_app_restart_required)
      .setCancelable(true)
      .setPositiveButton(R.string.ok, this::onRestartConfirmed)
      .setNegativeButton(R.string.cancel, null)
      .create().show();
  }

  private void onRestartConfirmed(DialogInterface dialog, int which) {
    saveSelectionAndFinish();
  }

  private void saveSelectionAndFinish() {
    Intent intent = new Intent();
    // Uses the same key the index arrived under.
    intent.putExtra("BUNDLE_SELECTION", selectedIndex);
    getActivity().setResult(Activity.RESULT_OK, intent);
    getActivity().finish();
  }

  private class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.LanguageViewHolder> {
    private List<String> languages;

    LanguageAdapter(List<String> languages) {
      this.languages = languages;
    }

    @NonNull
    @Override
    public LanguageAdapter.LanguageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      LanguageSelectionBinding binding = LanguageSelectionBinding.inflate(LayoutInflater.from(getContext()), parent, false);
      return new LanguageViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull LanguageViewHolder holder, int position) { }

    @Override
    public void onBindViewHolder(@NonNull LanguageViewHolder holder, int position, @NonNull List<Object> payloads) {
      boolean isChecked = false;
      boolean shouldUpdate = false;
      // A full bind checks only the row that is currently selected.
      if (payloads.size() == 0) {
        shouldUpdate = true;
        if (position == selectedIndex) {
          isChecked = true;
        }
      } else {
        // A payload only carries the new checked state
        Object payload = payloads.get(0);
        // Only the first payload is read; anything other than a Boolean unchecks the row.
        isChecked = (payload instanceof Boolean) ? (boolean) payload : false;
      }
      holder.bind(languages.get(position), isChecked, shouldUpdate);
    }

    @Override
    public int getItemCount() {
      return languages.size();
    }

    class LanguageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
      private LanguageSelectionBinding binding;

      LanguageViewHolder(LanguageSelectionBinding binding) {
        super(binding.getRoot());
        this.binding = binding;
        binding.getRoot().setOnClickListener(this);
      }

      @Override
      public void onClick(View v) {
        // Checking the box fires its listener, which routes the tap through onItemChecked; tapping
        // an already-checked row changes nothing.
        binding.mCheckBox.setChecked(true);
      }

      void bind(String language, boolean isChecked, boolean shouldUpdate) {
        binding.mLanguageName.setText(language);
        // The position is captured at bind time and used by the listener below.
        final int position = getAdapterPosition();
        // A partial bind for the currently selected row is skipped, so a stale false payload
        // cannot uncheck the new choice.
        if (shouldUpdate || position != selectedIndex) {
          // The listener is detached so the programmatic setChecked does not reach onItemChecked.
          binding.mCheckBox.setOnCheckedChangeListener(null);
          binding.mCheckBox.setChecked(isChecked);
          binding.mCheckBox.setOnCheckedChangeListener(
            (buttonView, isChecked1) -> onItemChecked(position, buttonView, isChecked1));
        }
      }

      private void onItemChecked(int position, CompoundButton buttonView, boolean isChecked) {
        if (selectedIndex != position) {
          // Example: with row 2 selected, checking row 5 queues a false payload for row 2 and
          // moves selectedIndex to 5. The payload bind then unchecks row 2, since 2 no longer
          // equals selectedIndex.
          notifyItemChanged(selectedIndex, false);
          selectedIndex = position;
        } else {
          // Unchecking the selected row re-checks it, so the current choice cannot be cleared.
          binding.mCheckBox.setChecked(true);
        }
      }
    }
  }
}
