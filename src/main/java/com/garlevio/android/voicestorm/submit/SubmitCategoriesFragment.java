/*
 * Shows the post categories as one checkbox row per root category and keeps the menu's done action
 * in step with the selection. On view creation it subscribes to the shared CategoryCache for
 * loaded categories, load errors and selection changes, each bound to the fragment lifecycle.
 * Loads redraw the rows, errors clear them, and selection changes rebuild the menu through
 * createMenuState(). Row checkboxes report back through setCategorySelected(), which writes to the
 * cache and so triggers the selection observer.
 */
package com.garlevio.android.voicestorm.submit;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.garlevio.android.voicestorm.databinding.SubmitCategoryBinding;
import com.garlevio.android.voicestorm.submit.cache.CategoryCache;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiCategories;
import com.garlevio.dsapi.v1.type.DsApiCategory;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.voicestorm.fiestanews.R;

import java.util.List;
import java.util.Set;

/**
 * Submit page that lists the categories to choose from.
 */
public class SubmitCategoriesFragment extends SubmitPostActivity.SubmitPostDetailsFragment {

  public static final String FRAGMENT_TAG = SubmitCategoriesFragment.class.getName() + ".FRAGMENT_TAG";

  /**
   * Done is disabled only when the policy makes categories Required and nothing is selected; with
   * Required and one selected id it is enabled, and with Allow or Disabled it is always enabled.
   */
  @NonNull
  @Override
  protected MenuState createMenuState() {
    boolean enabled = SubmitPostPolicy.getCategoriesPermission() != DsApiEnums.AllowOrRequireEnum.Required || !CategoryCache
      .getInstance().getSelectedIds().isEmpty();
    return new MenuState(R.id.menu_submit_done, enabled);
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    CategoryCache.getInstance().observeCategories(getLifecycle(), this::onCategoriesLoaded);
    CategoryCache.getInstance().observeErrors(getLifecycle(), this::onCategoriesError);
    CategoryCache.getInstance().observeSelection(getLifecycle(), this::onSelectionChanged);
  }

  private void onCategoriesLoaded(DsApiCategories categories) {
    renderCategories(categories);
  }

  private void onCategoriesError(DsApiResponse<DsApiCategories> dsApiResponse) {
    showError(dsApiResponse);
  }

  private void onSelectionChanged(Set<Long> selectedIds) {
    refreshOptionsMenu();
  }

  /**
   * Rows come from the cache's root categories, not from the passed object; a null list leaves the
   * container empty.
   */
  private void renderCategories(DsApiCategories categories) {

    binding.submitList.removeAllViews();

    CategoryCache cache = CategoryCache.getInstance();
    List<DsApiCategory> rows = cache.getRootCategories();
    if (rows != null) {
      for (DsApiCategory row : rows) {
        // Each row is inflated straight into the list, and its checkbox starts from the cache's
        // selection state.
        SubmitCategoryBinding rowBinding = SubmitCategoryBinding.inflate(LayoutInflater.from(getContext()), binding.submitList, true);
        rowBinding.setCategory(row);
        rowBinding.setListener(this);
        rowBinding.checkBox.setChecked(cache.isSelected(row));
      }
    }
  }

  private void showError(DsApiResponse<?> dsApiResponse) {
    Log.e("SubmitCategoriesFragment", "onError: response: " + dsApiResponse);
    binding.submitList.removeAllViews();
  }

  public void setCategorySelected(long id, boolean active) {
    CategoryCache.getInstance().setSelected(id, active);
  }

  @Override
  @StringRes
  protected int getTitleResId() {
    return R.string.submit_categories;
  }
}
