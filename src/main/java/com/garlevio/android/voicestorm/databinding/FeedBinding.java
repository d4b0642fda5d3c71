/*
 * Declares the views of the fragment_feed layout: message text, recycler view, loading bar and
 * retry button. It also declares two bindable variables whose setters are left abstract for the
 * subclass. Only feed has a getter; feedAdapter is kept for the subclass's binding code. Static
 * inflate helpers create the binding through DataBindingUtil.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.garlevio.android.voicestorm.customviews.DsButton;
import com.garlevio.android.voicestorm.customviews.DsTextView;
import com.garlevio.android.voicestorm.feed.FeedAdapter;
import com.garlevio.android.voicestorm.feed.FeedFragment;
import com.voicestorm.fiestanews.R;

public abstract class FeedBinding extends ViewDataBinding {
	
	// views
	@NonNull
	public final DsTextView messageText;
	@NonNull
	public final RecyclerView recyclerView;
	@NonNull
	public final ProgressBar loadingBar;
	@NonNull
	public final DsButton retryButton;
	// variables
	protected FeedFragment feedAdapter;
	protected FeedAdapter feed;
	
	/**
	 * Receives the views the subclass has located, in this parameter order.
	 */
	protected FeedBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
			, DsTextView messageText
			, RecyclerView recyclerView
			, ProgressBar loadingBar
			, DsButton retryButton
			) {
		super(bindingComponent, root, localFieldCount);
		this.messageText = messageText;
		this.recyclerView = recyclerView;
		this.loadingBar = loadingBar;
		this.retryButton = retryButton;
	}
	public abstract void setFeedAdapter(@Nullable FeedFragment feedAdapter);
	public abstract void setFeed(@Nullable FeedAdapter feed);
	@Nullable
	public FeedAdapter getFeed() {
		// Returns the last value passed to setFeed, or null if it was never called.
		return feed;
	}
	@NonNull
	public static FeedBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
		// Delegates with DataBindingUtil's default component.
		return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
	}
	@NonNull
	public static FeedBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
		// Inflates fragment_feed and returns the binding cast to this type.
		return DataBindingUtil.<FeedBinding>inflate(inflater, R.layout.fragment_feed, root, attachToRoot, bindingComponent);
	}
}
