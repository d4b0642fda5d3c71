/*
 * Tag picker of the submit flow, rendering every tag in PostTagCache as a checkbox row. Each row's
 * binding calls setTagSelected, which writes the choice back to the shared cache. The cache's
 * selection callback then refreshes the Done item, which is disabled only while tags are required
 * and none is selected. A cache error is logged and clears the list.
 */
package com.garlevio.android.voicestorm.submit;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.garlevio.android.voicestorm.databinding.SubmitTagBinding;
import com.garlevio.android.voicestorm.submit.cache.PostTagCache;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiPostTag;
import com.garlevio.dsapi.v1.type.DsApiPostTags;
import com.voicestorm.fiestanews.R;

import java.util.Collection;
import java.util.Set;

/**
 * Tag submission fragment for {@link SubmitPostActivity}
 */

public class SubmitTagsFragment extends SubmitPostActivity.SubmitPostDetailsFragment {

	public static final String FRAGMENT_TAG = SubmitTagsFragment.class.getName() + ".FRAGMENT_TAG";

	@NonNull
	@Override
	protected MenuState createMenuState() {
		boolean tagsRequired = SubmitPostPolicy.getTagsPermission() == DsApiEnums.AllowOrRequireEnum.Required;
		// For example, Required with no selection disables Done, while any other permission leaves
		// it enabled.
		boolean enabled = tagsRequired
				? !PostTagCache.getInstance().getSelectedTags().isEmpty()
				: true;
		return new MenuState(R.id.menu_submit_done, enabled);
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		PostTagCache.getInstance().observeTags(getLifecycle(), this::onTagsUpdated);
		PostTagCache.getInstance().observeErrors(getLifecycle(), this::onResponseUpdated);
		PostTagCache.getInstance().observeSelection(getLifecycle(), this::onSelectionChanged);
	}

	private void onTagsUpdated(DsApiPostTags dsApiPostTags) {
		renderTags(dsApiPostTags);
	}

	private void onResponseUpdated(DsApiResponse response) {
		showError(response);
	}

	private void onSelectionChanged(Set<String> tagNames) {
		refreshOptionsMenu();
	}

	private void renderTags(DsApiPostTags dsApiPostTags) {
		// Rows are removed first, so re-rendering on each tags update does not duplicate them. The
		// argument is not read: the tags come from the cache.
		binding.submitList.removeAllViews();
		PostTagCache postTagCache = PostTagCache.getInstance();
		Collection<DsApiPostTag> tagCollection = postTagCache.getTagCollection();
		if (tagCollection != null) {
			for (DsApiPostTag tagItem : tagCollection) {
				SubmitTagBinding tagBinding = SubmitTagBinding.inflate(
						LayoutInflater.from(getContext()), binding.submitList, true);
				tagBinding.setTag(tagItem);
				tagBinding.setListener(this);
				// The check state comes from the cache, so reopening this screen shows the earlier
				// choices.
				tagBinding.checkBox.setChecked(postTagCache.isTagSelected(tagItem));
			}
		}
	}

	private void showError(DsApiResponse<?> response) {
		Log.e(SubmitTagsFragment.class.getSimpleName(), "onError: response: " + response);
		// Clearing the rows leaves the list empty after an error.
		binding.submitList.removeAllViews();
	}

	/**
	 * Called through the row bindings, which get this fragment as their listener. Writing to the
	 * shared cache lets selection observers, including this fragment's onSelectionChanged, react
	 * to the change.
	 */
	public void setTagSelected(DsApiPostTag tag, boolean isSelected) {
		PostTagCache.getInstance().setTagSelected(tag, isSelected);
	}

	@Override
	@StringRes
	protected int getTitleResId() {
		return R.string.submit_tags;
	}

}
