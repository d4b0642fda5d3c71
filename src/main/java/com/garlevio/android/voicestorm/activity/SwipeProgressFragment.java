/*
 * Base fragment providing a swipe-to-refresh layout that holds a content area, a status message
 * and a loading indicator. The indicator is either a progress bar or a scaled skeleton image.
 * onCreateView must run first, as it fills the view fields the other methods use. Subclasses then
 * put their content in with setContentLayout or setContentView and drive visibility with
 * showStatus.
 */
package com.garlevio.android.voicestorm.activity;

import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.util.Utilities;
import com.voicestorm.fiestanews.R;

public abstract class SwipeProgressFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
	View rootView;
	TextView messageView;
	ProgressBar progressBar;
	ViewGroup contentView;
	ViewGroup swipeChildView;
	protected SwipeRefreshLayout swipeLayout;
	ImageView skeletonImageView;

	@Override
	@Nullable
	@CallSuper
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_progress, container, false);
		progressBar = (ProgressBar) rootView.findViewById(R.id.fragment_progress_progress_bar);
		messageView = (TextView) rootView.findViewById(R.id.fragment_progress_message);
		contentView = (ViewGroup) rootView.findViewById(R.id.fragment_progress_content_view);

		swipeChildView = (ViewGroup) rootView.findViewById(R.id.fragment_progress_swipe_layout_child);

		swipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.fragment_progress_swipe_layout);
		swipeLayout.setColorSchemeColors(VoiceStormApp.getThemeColor());
		swipeLayout.setOnRefreshListener(this);

		skeletonImageView = (ImageView) rootView.findViewById(R.id.fragment_progress_skeleton_image_view);
		return rootView;
	}

	/**
	 * Replaces whatever the content area held; the new layout gets contentView's layout params
	 * without being attached twice.
	 */
	protected void setContentLayout(@LayoutRes int layout) {
		contentView.removeAllViews();
		contentView.addView(LayoutInflater.from(getContext()).inflate(layout, contentView, false));
	}

	protected void setContentView(View view) {
		contentView.removeAllViews();
		contentView.addView(view);
	}

	protected void addSwipeChildView(View view) {
		swipeChildView.addView(view);
	}
	/**
	 * Resource 0 hides the skeleton and shows the progress bar instead. A positive resource is
	 * scaled so its width matches the screen: a 360 px wide drawable on a 1080 px screen gets
	 * scale 3.
	 */
	public void setSkeletonImage(@DrawableRes int imageResource) {
		skeletonImageView.setImageResource(imageResource);
		boolean hasImage = imageResource > 0;
		skeletonImageView.setVisibility(hasImage ? View.VISIBLE : View.GONE);
		progressBar.setVisibility(hasImage ? View.GONE : View.VISIBLE);
		if (hasImage) {
			Drawable drawable = ContextCompat.getDrawable(getContext(), imageResource);
			if (null != drawable) {
				// The float cast keeps the division from truncating to an integer.
				float scale = (float)Utilities.getScreenMetrics(getContext()).widthPixels / drawable.getIntrinsicWidth();
				Matrix matrix = new Matrix();
				matrix.setScale(scale, scale);
				skeletonImageView.setImageMatrix(matrix);
			}
		}
	}

	/**
	 * This is a no-op here, so a swipe triggers nothing unless a subclass overrides it.
	 */
	@Override
	public void onRefresh() {
	}

	@CheckResult(suggest = "#setContentView(View)")
	protected <T extends View> T findContentView(@IdRes int id) {
		// Unchecked cast: asking for the wrong view type throws ClassCastException at the caller.
		// It searches the whole root, not only the content area.
		return (T) rootView.findViewById(id);
	}

	protected View getRootView() {
		return rootView;
	}

	protected void showStatus(String statusMessage, boolean updating) {
		// Returns quietly when called before onCreateView has set the views.
		if (null == messageView || null == skeletonImageView || null == progressBar || null == contentView || null == swipeLayout)
			return;

		boolean empty = true;
		if (TextUtils.isEmpty(statusMessage)) {
			messageView.setText(null);
			messageView.setVisibility(View.GONE);
		} else {
			empty = false;
			messageView.setText(statusMessage);
			messageView.setVisibility(View.VISIBLE);
		}

		// Examples: ("Loading", true) shows the message and the indicator and hides the content;
		// (null, false) shows only the content; ("No items", false) shows only the message.
		// Content is visible only when not updating and no message is set.
		boolean showStatus = updating;
		int statusVisibility = showStatus ? View.VISIBLE : View.GONE;
		// A skeleton with a drawable stands in for the progress bar; otherwise the bar is used.
		if (null != skeletonImageView.getDrawable())
			skeletonImageView.setVisibility(statusVisibility);
		else
			progressBar.setVisibility(statusVisibility);

		boolean showView = (!showStatus) && empty;
		contentView.setVisibility(showView ? View.VISIBLE : View.GONE);
		// Only stops the pull-to-refresh spinner; it is never started here.
		if (!updating)
			swipeLayout.setRefreshing(false);
	}
}
