package com.garlevio.android.voicestorm.feed;

import android.os.Bundle;
import android.support.design.R;

import com.garlevio.android.voicestorm.activity.BaseActivity;

/**
 * Lists the categories of the post named by the PostId extra; CategoriesFragment returns the
 * chosen one as the result.
 */
public class CategoriesActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getLifecycleHelper().redirectIfLoggedOut()) {
			return;
		}
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		if (savedInstanceState == null) {
			CategoriesFragment fragment = new CategoriesFragment();
			fragment.setArguments(getIntent().getExtras());
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, fragment, CategoriesFragment.CATEGORY_FRAGMENT_TAG).commit();
		}
		tintToolbar();
	}

	@Override
	protected int getTitleResId() {
		return com.voicestorm.fiestanews.R.string.dialog_title_view_categories;
	}
}
