/*
 * Displays a progress layout whose message and spinner are set through arguments. Each factory
 * stores its values in a bundle, onCreate copies them into fields, and onCreateView applies them
 * to the inflated views.
 */
package com.garlevio.android.voicestorm.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.voicestorm.fiestanews.R;

/**
 * Shows a progress bar with an optional message. The message comes from text, or from a string
 * resource via newInstanceWithResId.
 */
public class ProgressFragment extends BaseFragment {
	public static final String FRAGMENT_TAG = ProgressFragment.class.getName() + ".FRAGMENT_TAG";
	/**
	 * Argument key for the hide flag, built from FRAGMENT_TAG so it is unique to this class.
	 */
	public static final String BUNDLE_HIDE_PROGRESS = FRAGMENT_TAG + ".BUNDLE_HIDE_PROGRESS";
	private boolean hideProgress;
	private CharSequence message;
	private int resId;

	public static ProgressFragment newInstance() {
		return new ProgressFragment();
	}

	/**
	 * hideProgress must be non-null, since putBoolean takes a primitive and unboxing null throws.
	 */
	public static ProgressFragment newInstanceWithMessage(CharSequence message, Boolean hideProgress) {
		ProgressFragment fragment = new ProgressFragment();
		Bundle bundle = new Bundle();
		bundle.putCharSequence("com.garlevio.android.voicestorm.Message", message);
		bundle.putBoolean(BUNDLE_HIDE_PROGRESS, hideProgress);
		fragment.setArguments(bundle);
		return fragment;
	}

	public static ProgressFragment newInstanceWithResId(int resId) {
		ProgressFragment fragment = new ProgressFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("com.garlevio.android.voicestorm.ResId", resId);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArgs();

		// Absent keys leave message null, hideProgress false and resId 0, which is what the plain
		// newInstance gives.
		message = bundle.getCharSequence("com.garlevio.android.voicestorm.Message");
		hideProgress = bundle.getBoolean(BUNDLE_HIDE_PROGRESS, false);
		resId = bundle.getInt("com.garlevio.android.voicestorm.ResId");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_progress_bar, container, false);
		TextView textView = (TextView) rootView.findViewById(R.id.progress_bar_message);
		ProgressBar progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);
		// Text wins over a resource; with neither set, resId 0 leaves the layout's own text
		// untouched.
		if (null != message)
			textView.setText(message);
		else if (0 != resId) {
			textView.setText(resId);
		}
		// When hidden, the spinner is removed from the layout entirely, not just made invisible.
		progressBar.setVisibility(hideProgress ? View.GONE : View.VISIBLE);

		return rootView;
	}
}
