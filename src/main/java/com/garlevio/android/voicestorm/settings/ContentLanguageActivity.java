/*
 * Shows the passed labels as a multiple-choice ListView built in code and placed in the base
 * layout's content container, checking entries from the passed flags on first creation. The result
 * stays canceled unless the done item is chosen, which reads the list's checked positions into a
 * new flag array.
 */
package com.garlevio.android.voicestorm.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.garlevio.android.voicestorm.activity.BaseActivity;
import com.voicestorm.fiestanews.R;

import java.util.ArrayList;

/**
 * Picks any number of content languages. The labels come in "BUNDLE_LANGUAGES" and the checked
 * state of each in "BUNDLE_SELECTIONS"; done returns the new states under "BUNDLE_SELECTIONS".
 */
public class ContentLanguageActivity extends BaseActivity {
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getLifecycleHelper().redirectIfLoggedOut()) {
			return;
		}
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// Set before anything else so that leaving any way other than done returns
		// RESULT_CANCELED; only the done item replaces it.
		setResult(Activity.RESULT_CANCELED);

		ArrayList<String> languages = getIntent().getStringArrayListExtra("BUNDLE_LANGUAGES");
		boolean[] selections = getIntent().getBooleanArrayExtra("BUNDLE_SELECTIONS");
		listView = new ListView(this);
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, languages));
		// The list restores its own checked states after recreation.
		if (savedInstanceState == null && selections != null) {
			// Bounded by both lengths so mismatched inputs don't overrun. For example, 5 flags
			// with 3 labels checks only the first 3, and 2 flags with 3 labels leaves the third
			// unchecked.
			for (int i = 0; i < selections.length && i < languages.size(); i++) {
				listView.setItemChecked(i, selections[i]);
			}
		}
		binding.contentContainer.addView(listView);
		tintToolbar();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_done, menu);
		tintToolbarMenu();
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_done) {
			SparseBooleanArray checked = listView.getCheckedItemPositions();
			// Sized to the list's item count rather than the incoming array, so the result holds
			// one flag per label. Positions never checked read as false from the sparse array.
			boolean[] selections = new boolean[listView.getCount()];
			for (int i = 0; i < selections.length; i++) {
				selections[i] = checked.get(i);
			}
			setResult(Activity.RESULT_OK, new Intent().putExtra("BUNDLE_SELECTIONS", selections));
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
