/*
 * Settings screen of the submit flow, where tags and categories are chosen and the submit menu
 * item is enabled or disabled. It watches PostTagCache and CategoryCache. Once either holds
 * selectable items, it sets the matching loaded flag and starts watching that cache's selection.
 * Each selection change rewrites a summary field and refreshes the options menu. The data-binding
 * layout reads these observables and calls the public open methods, while the switch getters
 * report the broadcast and anonymous switch states.
 */
package com.garlevio.android.voicestorm.submit;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.garlevio.android.voicestorm.databinding.SubmitSettingsBinding;
import com.garlevio.android.voicestorm.media.VideoCompressor;
import com.garlevio.android.voicestorm.submit.cache.SubmitOperation;
import com.garlevio.android.voicestorm.submit.cache.CategoryCache;
import com.garlevio.android.voicestorm.submit.cache.SubmitPostCache;
import com.garlevio.android.voicestorm.submit.cache.PostTagCache;
import com.garlevio.dsapi.v1.type.DsApiCategories;
import com.garlevio.dsapi.v1.type.DsApiCategory;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiPostTag;
import com.garlevio.dsapi.v1.type.DsApiPostTags;
import com.voicestorm.fiestanews.R;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * submit post settings screen
 */
public class SubmitOptionsFragment extends SubmitPostActivity.BaseSubmitFragment {
	public static final String FRAGMENT_TAG = SubmitOptionsFragment.class.getName() + ".FRAGMENT_TAG";

	protected ObservableBoolean tagsLoaded = new ObservableBoolean(false); // true once tags are available for selection
	protected ObservableBoolean categoriesLoaded = new ObservableBoolean(false); // true once selectable categories are available

	private SubmitSettingsBinding binding;
	private SubmitPostViewModel viewModel;

	/**
	 * Text bound to the tags row, rewritten on each tag selection change from the cache's selected
	 * tags.
	 */
	private ObservableField<CharSequence> tagsSummary = new ObservableField<>();
	private ObservableField<CharSequence> categoriesSummary = new ObservableField<>();

	public SubmitOptionsFragment() {
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Uses the activity-scoped ViewModel, so this fragment gets the same instance as any other
		// fragment of this activity that asks for it.
		viewModel = ViewModelProviders.of(getActivity()).get(SubmitPostViewModel.class);
		// Tags and categories may arrive at any time, so the selection observers are added only
		// from these callbacks, once the caches report content.
		PostTagCache.getInstance().observeTags(getLifecycle(), this::onTagsUpdated);
		CategoryCache.getInstance().observeCategories(getLifecycle(), this::onCategoriesUpdated);
		// hide keyboard, if shown
		getSubmitActivity().hideKeyboard(null);
	}


	private void onTagsUpdated(DsApiPostTags dsApiPostTags) {
		loadTagSelection(dsApiPostTags);
	}

	private void onCategoriesUpdated(DsApiCategories categories) {
		loadCategorySelection(categories);
	}

	private void loadTagSelection(DsApiPostTags dsApiPostTags) {
		// The argument is not read. Whether tags exist is taken from the cache itself.
		if (PostTagCache.getInstance().hasTags()) {
			tagsLoaded.set(true);
			PostTagCache.getInstance().observeSelection(getLifecycle(), this::onTagSelectionChanged);
		}
	}

	private void onTagSelectionChanged(Set<String> tagNames) {
		updateTagsSummary(tagNames);
	}

	private void loadCategorySelection(DsApiCategories categories) {
		// Categories count as loaded only when at least one is selectable, not merely when the
		// cache is filled.
		if (CategoryCache.getInstance().hasSelectableCategory()) {
			categoriesLoaded.set(true);
			CategoryCache.getInstance().observeSelection(getLifecycle(), this::onCategorySelectionChanged);
		}
	}

	private void onCategorySelectionChanged(Set<Long> catIds) {
		updateCategoriesSummary(catIds);
	}

	/**
	 * @return whether tags are available for selection
	 */
	public ObservableBoolean createNextFragment() {
		return tagsLoaded;
	}

	public ObservableBoolean getCategoriesLoaded() {
		return categoriesLoaded;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// Up navigation shows the main submit screen, passing no fragment factory.
				showSubmitFragment(SubmitPostFragment.FRAGMENT_TAG, (SubmitPostPolicy.ValueProvider<SubmitPostActivity.BaseSubmitFragment>)null);
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected String getFragmentTag() {
		return SubmitPostFragment.FRAGMENT_TAG;
	}

	@NonNull
	@Override
	protected MenuState createMenuState() {
		// While a submit operation is in progress, the menu shows only the progress item.
		boolean hasSubmitState = SubmitPostCache.getInstance().getStatus() == SubmitOperation.OperationState.OpStarted;
		if (hasSubmitState) {
			return new MenuState(R.id.menu_submit_progress, true);
		}

		boolean compressionComplete = !VideoCompressor.getInstance().isCompressing();
		// False only when tags exist, policy requires them and none is selected. For example,
		// Required with zero selected disables submit, while Allowed with zero selected leaves it
		// enabled.
		boolean tagsSelected = !(PostTagCache.getInstance().hasTags()
				&& SubmitPostPolicy.getTagsPermission() == DsApiEnums.AllowOrRequireEnum.Required
				&& PostTagCache.getInstance().getSelectedTags().isEmpty());
		// Same rule as tags, applied to selectable categories and their selected ids.
		boolean categoriesSelected = !(CategoryCache.getInstance().hasSelectableCategory()
				&& SubmitPostPolicy.getCategoriesPermission() == DsApiEnums.AllowOrRequireEnum.Required
				&& CategoryCache.getInstance().getSelectedIds().isEmpty());
		// submit is enabled if compression is complete and we've provided required values
		boolean inputValuesMeetPolicy =
				compressionComplete && tagsSelected && categoriesSelected;
		// The menu item id depends on whether the user's posts require approval.
		return new MenuState(SubmitPostPolicy.getSubmitMenuId(), inputValuesMeetPolicy);
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
	                         @Nullable Bundle savedInstanceState) {
		// The fragment is bound as postActions and the shared ViewModel is bound too, so the
		// layout can call this fragment's public methods and read the ViewModel.
		binding = SubmitSettingsBinding.inflate(inflater, container, false);
		binding.setPostActions(this);
		binding.setViewModel(viewModel);

		return binding.getRoot();
	}

	/**
	 * Supplied as a ValueProvider to showSubmitFragment in openTagsScreen.
	 */
	private static SubmitPostActivity.BaseSubmitFragment createTagsFragment() {
		return new SubmitTagsFragment();
	}

	public void openTagsScreen() {
		showSubmitFragment(SubmitTagsFragment.FRAGMENT_TAG, SubmitOptionsFragment::createTagsFragment);
	}

	private static SubmitPostActivity.BaseSubmitFragment createCategoriesFragment() {
		return new SubmitCategoriesFragment();
	}

	public void openCategoriesScreen() {
		showSubmitFragment(SubmitCategoriesFragment.FRAGMENT_TAG, SubmitOptionsFragment::createCategoriesFragment);
	}

	public boolean isPostApprovalOptional() {
		return SubmitPostPolicy.isApprovalOptional();
	}

	public ObservableField<CharSequence> getTagsSummary() {
		return tagsSummary;
	}

	public ObservableField<CharSequence> getCategoriesSummary() {
		return categoriesSummary;
	}

	/**
	 * The name set is not used. The summary is built from the cache's DsApiPostTag objects, and
	 * the menu is refreshed because the selection changes whether submit is enabled.
	 */
	private void updateTagsSummary(Set<String> selectedTagNames) {
		tagsSummary.set(describeTags(getContext(), PostTagCache.getInstance().getSelectedTags()));
		refreshOptionsMenu();
	}

	/**
	 * Shows the first tag in list order plus a count of the rest. For example, no tags gives the
	 * "none" string, one tag gives its name, and three tags starting with "Sports" give "Sports,
	 * +2". Locale.US keeps the number format the same whatever the device locale.
	 */
	public static CharSequence describeTags(Context context, List<DsApiPostTag> selectedTags) {
		int selectedTagCount = (null != selectedTags) ? selectedTags.size() : 0;
		if (selectedTagCount == 0) {
			return context.getString(R.string.submit_selection_none);
		}
		Iterator<DsApiPostTag> tagIterator = selectedTags.iterator();
		DsApiPostTag firstTag = tagIterator.next();
		if (selectedTagCount == 1) {
			return firstTag.name;
		} else {
			return String.format(Locale.US,"%1$s, +%2$d", firstTag.name, selectedTagCount - 1);
		}
	}

	/**
	 * Returns null rather than false when the broadcast switch is hidden, so "not offered" can be
	 * told apart from "unchecked".
	 */
	public Boolean getSharableValue() {
		return (binding.broadcastSwitch.getVisibility() == View.VISIBLE)
			? binding.broadcastSwitch.isChecked()
				: null;
	}

	/**
	 * Visibility is read from the switch's parent, not from the switch itself. A hidden parent
	 * gives null.
	 */
	public Boolean getImagesOnlyValue() {
		return (((View) binding.anonymousSwitch.getParent()).getVisibility() == View.VISIBLE)
				? binding.anonymousSwitch.isChecked()
				: null;
	}

	private void updateCategoriesSummary(Collection<Long> selectedCategories) {
		categoriesSummary.set(describeCategories(getContext(), selectedCategories));
		refreshOptionsMenu();
	}

	/**
	 * The count covers every selected id, but the name shown is the first root category that is
	 * selected. For example, with ids {5, 9} where only 9 is the root "Local", the result is
	 * "Local, +1". If no selected id is a root category, the "none" string is returned even though
	 * the count is above zero.
	 */
	public static CharSequence describeCategories(Context context, Collection<Long> selectedCategories) {
		int selectedCategoryCount = (null != selectedCategories) ? selectedCategories.size() : 0;
		if (selectedCategoryCount == 0) {
			return context.getString(R.string.submit_selection_none);
		}
		DsApiCategory firstCategory = findFirstCategory(selectedCategories);
		if (firstCategory == null) {
			return context.getString(R.string.submit_selection_none);
		}

		if (selectedCategoryCount == 1) {
			return firstCategory.name;
		} else {
			return String.format(Locale.US,"%1$s, +%2$d", firstCategory.name, selectedCategoryCount - 1);
		}
	}

	/**
	 * Scans root categories in the cache's order, not in selection order. Returns null when the
	 * root list is null or has no match.
	 */
	private static DsApiCategory findFirstCategory(@NonNull Collection<Long> selectedIds) {
		List<DsApiCategory> rootCategories = CategoryCache.getInstance().getRootCategories();
		if (rootCategories != null) {
			for (DsApiCategory category : rootCategories) {
				if (selectedIds.contains(category.id)) {
					return category;
				}
			}
		}
		return null;
	}
}
