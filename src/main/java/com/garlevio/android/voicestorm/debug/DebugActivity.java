/*
 * Debug screen for choosing a backend endpoint and viewing logcat output. The activity places one
 * DebugFragment in the container. That fragment lists the view model's endpoints as tappable text,
 * redraws them when the view model reports property 70, and starts observing a count and the log
 * text when the action button is pressed. Received text appears in a DebugTextFragment pushed on
 * the back stack, or refreshed in place if one exists. Saving installs the chosen endpoint in
 * EndpointConfig, finishes with a result and resets DsApiHelper.
 */
package com.garlevio.android.voicestorm.debug;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.databinding.Observable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.R;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.activity.BaseActivity;
import com.garlevio.android.voicestorm.activity.BaseFragment;
import com.garlevio.android.voicestorm.activity.SaveablePageFragment;
import com.garlevio.android.voicestorm.databinding.DebugBinding;
import com.garlevio.android.voicestorm.databinding.DebugTextBinding;
import com.garlevio.android.voicestorm.ResultBundle;
import com.garlevio.android.voicestorm.util.ViewUtils;
import com.garlevio.dsapi.v1.cache.DsApiHelper;

public class DebugActivity extends BaseActivity {
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		FragmentManager fragmentManager = getSupportFragmentManager();
		// After recreation the restored fragment is found by its tag, so a second copy is not
		// stacked on top of it.
		if (fragmentManager.findFragmentByTag(DebugFragment.TAG) == null) {
			fragmentManager.beginTransaction()
					.replace(R.id.container, new DebugFragment(), DebugFragment.TAG)
					.commit();
		}

	}

	public static class DebugTextFragment extends BaseFragment {
		public static final String TAG = DebugTextFragment.class.getName() + ".FRAGMENT_TAG";

		@Override
		public void onCreate(@Nullable Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Without this the fragment's onCreateOptionsMenu is not called and the Copy item
			// never appears.
			setHasOptionsMenu(true);
		}

		@Override
		public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
			super.onCreateOptionsMenu(menu, menuInflater);

			// Item id 2345 is the one onOptionsItemSelected checks; selecting it only logs.
			menu.add(Menu.NONE, 2345, Menu.NONE,"Copy" );
		}

		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			if (item.getItemId() == 2345) {
				Log.d("DebugTextFragment", "onOptionsItemSelected: Copy: " + item);
			}
			return super.onOptionsItemSelected(item);
		}

		@Nullable
		@Override
		public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
			Bundle args = getArguments();
			CharSequence text = null;
			// A view is built only when the arguments carry non-empty "TEXT"; otherwise the
			// fragment returns null and shows nothing.
			if (args != null && !args.isEmpty()) {
				text = args.getCharSequence("TEXT");
				if (!TextUtils.isEmpty(text)) {
					DebugTextBinding binding = DebugTextBinding.inflate(inflater, container, false);
					binding.textView.setText(text);
					binding.textView.setHorizontallyScrolling(true);

					// keep the end of the text in view
					binding.textView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
						@Override
						public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
							Log.d("TextDebugFragment", "onLayoutChange: v: " + v + ", left: " + left + ", top: " + top + ", right: " + right + ", bottom: " + bottom + ", oldLeft: " + oldLeft + ", oldTop: " + oldTop + ", oldRight: " + oldRight + ", oldBottom: " + oldBottom);
							int scrollViewHeight = binding.scrollView.getHeight();
							int textViewHeight = binding.textView.getHeight();
							Log.d("TextDebugFragment", "onLayoutChange: " + scrollViewHeight + "/" + textViewHeight);
							// Scrolls to the bottom whenever the text is taller than its scroll
							// view, e.g. an 800 px viewport and 2000 px of text give scrollTo(0,
							// 1200).
							if (scrollViewHeight < textViewHeight) {
								binding.scrollView.scrollTo(0, textViewHeight - scrollViewHeight);
							}
						}
					});

					return binding.getRoot();
				}
			}

			return null;

		}
	}

	public static class DebugFragment extends SaveablePageFragment {
		/**
		 * Fixed tag that onCreate looks up to avoid adding a duplicate DebugFragment.
		 */
		public static final String TAG = "com.garlevio.android.voicestorm.debug.DebugActivity$a";

		DebugBinding binding;

		DebugViewModel viewModel;

		@Nullable
		@Override
		public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
			super.onCreateView(inflater, container, savedInstanceState);

			// Scoped to this fragment, so the same view model and its endpoint choice survive
			// configuration changes.
			viewModel = ViewModelProviders.of(this).get(DebugViewModel.class);

			binding = DebugBinding.inflate(getLayoutInflater(), container, false);

			binding.setViewModel(viewModel);

			// Needs both binding and viewModel assigned above, since it fills the binding's tag
			// layout from the view model.
			refreshEndpoints();

			binding.actionButton.setOnClickListener(this::onActionClick);

			binding.inputEdit.setEnabled(false);

			// Forwards binding property changes to onPropertyChanged so the endpoint list is
			// redrawn after a selection.
			viewModel.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
				@Override
				public void onPropertyChanged(Observable observable, int propertyId) {
					DebugFragment.this.onPropertyChanged(observable, propertyId);
				}
			});

			return binding.getRoot();
		}

		private void onActionClick(View v) {
			// Nothing is observed until the button is pressed; each press calls getText again,
			// which queues another logcat read.
			observeViewModel();
		}

		private void observeViewModel() {
			// getCount is called before getText, so the count LiveData already exists when
			// loadText runs and counts are posted.
			viewModel.getCount().observe(this, this::showCount);
			viewModel.getText().observe(this, this::showDebugText);
		}

		private void showCount(Integer count) {
			binding.hintText.setText(Integer.toString(count));
		}

		private void showDebugText(CharSequence text) {
			FragmentManager fragmentManager = getFragmentManager();
			// The first text adds a new fragment to the back stack; later texts overwrite "TEXT"
			// in its existing arguments bundle, then detach and reattach it so onCreateView runs
			// again with the new text.
			Fragment fragment = fragmentManager.findFragmentByTag(DebugTextFragment.TAG);
			if (fragment == null) {
				fragment = new DebugTextFragment();
				fragment.setArguments(ResultBundle.of().putCharSequence("TEXT", text).getBundle());
				fragmentManager.beginTransaction()
						.add(R.id.container, fragment, DebugTextFragment.TAG)
						.addToBackStack(null)
						.commit();
			} else {
				fragment.getArguments().putCharSequence("TEXT", text);
				fragmentManager.beginTransaction().detach(fragment).attach(fragment).commit();
			}
		}

		private void refreshEndpoints() {
			// Rebuilt from scratch each time; the selected endpoint is matched by identity and
			// drawn in the theme color.
			binding.tagsLayout.removeAllViews();
			for (DebugEndpoint endpoint : viewModel.getEndpoints()) {
				TextView tag = ViewUtils.createNormalText(getHostActivity(), endpoint.name);
				// The tag holds the endpoint, which onClick reads to tell these views apart from
				// other clicks.
				tag.setOnClickListener(this);
				tag.setTag(endpoint);

				if (endpoint == viewModel.getEndpoint()) {
					tag.setTextColor(VoiceStormApp.getThemeColor());
				}

				binding.tagsLayout.addView(tag);
			}
		}

		@Override
		public void onClick(View v) {
			if (v.getTag() instanceof DebugEndpoint) {
				viewModel.selectEndpoint((DebugEndpoint) v.getTag());
			} else {
				super.onClick(v);
			}
		}

		public void onPropertyChanged(Observable observable, int propertyId) {
			// 70: endpoint property
			if (propertyId == 70) {
				// Only id 70, raised by setEndpoint, triggers a redraw; ids 14 and 5 are ignored
				// here.
				refreshEndpoints();
			}
		}

		@Override
		public void saveChanges() {
			// applyConfig returns true in every case, so the result is RESULT_OK.
			boolean needsReset = viewModel.applyConfig();
			getHostActivity().setResult(needsReset ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
			getHostActivity().finish();

			// finish() only schedules closing, so this reset still runs after it.
			DsApiHelper.reset(getContext());
		}

		@Override
		public void discardChanges() {
			getHostActivity().finish();
		}

		@Override
		public boolean hasUnsavedChanges() {
			// Reports no unsaved changes whatever endpoint is selected.
			return false;
		}
	}
}
