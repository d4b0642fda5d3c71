/*
 * Shows the home feed of posts in a RecyclerView and switches between category posts, search
 * results and a categories state tracked in viewMode. On each show it fetches the user's
 * subscribed categories or reuses the ones in AppDataCache, installs them in a toolbar spinner,
 * and a spinner selection reloads that category's posts; reaching the end of the list pages in
 * more posts or search results by offset. Requests go through retained task fragments with
 * callbacks named by createCallback, and each result handler checks that the response still
 * matches the selected category or the current search term before it touches the adapter.
 * AppDataCache holds the shared state (categories, post stream, search results, notification
 * summary) that this code reads and writes. Post actions reported by the adapter open other
 * screens, start share flows whose results return in onActivityResult, or queue background jobs.
 */
package com.garlevio.android.voicestorm.feed;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.birbit.android.jobqueue.TagConstraint;
import com.garlevio.android.voicestorm.AppDataCache;
import com.garlevio.android.voicestorm.DataRefresher;
import com.garlevio.android.voicestorm.MediaPlaybackTracker;
import com.garlevio.android.voicestorm.ResultBundle;
import com.garlevio.android.voicestorm.SurveyPostHandler;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.ToolbarSpinnerAdapter;
import com.garlevio.android.voicestorm.activity.BaseActivity;
import com.garlevio.android.voicestorm.activity.CallbackKeep;
import com.garlevio.android.voicestorm.activity.FragmentCallback;
import com.garlevio.android.voicestorm.activity.MessageDialogFragment;
import com.garlevio.android.voicestorm.activity.NavigationActivity;
import com.garlevio.android.voicestorm.activity.PostActionFragment;
import com.garlevio.android.voicestorm.activity.ScreenNavigator;
import com.garlevio.android.voicestorm.activity.ScreenNavigator.Screen;
import com.garlevio.android.voicestorm.analytics.Analytics.AnalyticsEvent;
import com.garlevio.android.voicestorm.analytics.AppEventTracker;
import com.garlevio.android.voicestorm.databinding.FeedBinding;
import com.garlevio.android.voicestorm.customviews.ActionSheetFragment;
import com.garlevio.android.voicestorm.customviews.CustomDialogFragment;
import com.garlevio.android.voicestorm.customviews.DiscussionHeaderView;
import com.garlevio.android.voicestorm.customviews.DocumentsView;
import com.garlevio.android.voicestorm.customviews.PostView;
import com.garlevio.android.voicestorm.customviews.QuickLinkView;
import com.garlevio.android.voicestorm.discussions.DiscussionCommentsFragment;
import com.garlevio.android.voicestorm.discussions.ViewDiscussionsActivity;
import com.garlevio.android.voicestorm.job.ToggleSubscriptionJob;
import com.garlevio.android.voicestorm.notification.NotificationRequestFragment;
import com.garlevio.android.voicestorm.sharepost.SharePostFragment;
import com.garlevio.android.voicestorm.subscriptions.SubscriptionSpinnerAdapter;
import com.garlevio.android.voicestorm.subscriptions.SubscriptionTaskFragment;
import com.garlevio.android.voicestorm.util.DeepLinkHandler;
import com.garlevio.android.voicestorm.util.ErrorMessages;
import com.garlevio.android.voicestorm.util.Utilities;
import com.garlevio.android.voicestorm.util.ViewUtils;
import com.garlevio.dsapi.v1.DsApiCurrentUser;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.DsApiUtils;
import com.garlevio.dsapi.v1.cache.DsApiPersister;
import com.garlevio.dsapi.v1.type.DsApiCategories;
import com.garlevio.dsapi.v1.type.DsApiCategory;
import com.garlevio.dsapi.v1.type.DsApiCursors;
import com.garlevio.dsapi.v1.type.DsApiCustomLink;
import com.garlevio.dsapi.v1.type.DsApiDocumentInfo;
import com.garlevio.dsapi.v1.type.DsApiEnums.ChannelTypeEnum;
import com.garlevio.dsapi.v1.type.DsApiEnums.LiveStreamStateEnum;
import com.garlevio.dsapi.v1.type.DsApiEnums.MediaViewEventTypeEnum;
import com.garlevio.dsapi.v1.type.DsApiEnums.ProviderReactionTypeEnum;
import com.garlevio.dsapi.v1.type.DsApiEnums.ScheduleTypeEnum;
import com.garlevio.dsapi.v1.type.DsApiPost;
import com.garlevio.dsapi.v1.type.DsApiPostStream;
import com.garlevio.dsapi.v1.type.DsApiSearch;
import com.garlevio.dsapi.v1.type.DsApiSuccess;
import com.garlevio.dsapi.v1.type.DsApiSurveyResults;
import com.garlevio.dsapi.v1.type.DsApiUser;
import com.garlevio.dsapi.v1.type.DsApiUserNotification;
import com.voicestorm.fiestanews.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements all these listener interfaces so that the fragment itself receives tab,
 * pull-to-refresh, spinner, dialog, key, search, adapter and notification callbacks. The tab
 * listener and notification observer are registered in onCreateView and removed in onDestroyView.
 */
public class FeedFragment extends SurveyPostHandler implements TabLayout.OnTabSelectedListener,
		SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemSelectedListener, MessageDialogFragment.DialogCallback,
		BaseActivity.ActivityInputListener, CustomDialogFragment.ButtonClickListener,
		HomeActivity.SearchListener, FeedAdapter.FeedCallbacks, AppDataCache.NotificationObserver {
	/**
	 * Tag given to the background like job in onLikeClicked, so that onStop can cancel every job
	 * carrying it.
	 */
	@NonNull public static final String fragmentTag = FeedFragment.class.getName() + ".FRAGMENT_TAG";
	/**
	 * Static, so one flag is shared by every instance and outlives fragment recreation. onCreate
	 * sets it, onSummaryChanged sets it when a full change arrives while the feed is hidden, and
	 * it is cleared once a summary has been applied.
	 */
	private static boolean refreshOnResume;
	/**
	 * Bundle key under which sharePost passes the channel type name to the share screen.
	 */
	public static String shareTypeKey = "BUNDLE_SHARE_TYPE";
	private FeedBinding binding;
	private DeepLinkHandler deepLinkHandler;
	/**
	 * Number of category posts already loaded, sent as the start offset of the next page;
	 * reloadCategoryPosts resets it to 0.
	 */
	private Integer postOffset = 0;
	/**
	 * Post being shared from a discussion header or share view; onActivityResult reads its
	 * sharePoints to build the points line of the success dialog.
	 */
	private DsApiPost pendingSharePost;
	/**
	 * Number of search results already loaded, sent as the start offset of the next search page.
	 */
	private Integer searchOffset = 0;
	/**
	 * Set when a paging request returns zero items, which makes loadMorePosts return at once; a
	 * category reload, a new search or resetFeed clears it.
	 */
	private boolean endOfStream;
	/**
	 * Saved in the instance state under "SAVE_STATE" and restored in onCreateView; search mode
	 * also keeps the fab hidden while scrolling.
	 */
	private static final int VIEW_MODE_POSTS = 0, VIEW_MODE_SEARCH = 1,
								VIEW_MODE_CATEGORIES = 2;
	private int viewMode = VIEW_MODE_POSTS;
	private FloatingActionButton fab;
	/**
	 * View that held focus at the previous key event, recorded by onKeyEvent to decide whether a
	 * DPAD down should jump to the fab.
	 */
	@Nullable View focusedView;
	/**
	 * True when the user has no subscribed categories; onPrepareOptionsMenu then hides the search
	 * item.
	 */
	private boolean subscriptionsEmpty = false;
	private Spinner categorySpinner;
	/**
	 * spinnerCategories is a copy of the subscribed categories that backs the spinner, so a
	 * position equal to its size means the extra manage entry. categories is the list from the
	 * last subscriptions response, to which the landing-page default category may be appended.
	 */
	private List<DsApiCategory> spinnerCategories, categories;

	/**
	 * Sets refreshOnResume so that the first show after creation processes pending notifications.
	 */
	@Override public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		refreshOnResume = true;
		setHasOptionsMenu(true);
	}

	/**
	 * The search view is attached only under a HomeActivity, and that is what routes search start
	 * and clear callbacks to this fragment.
	 */
	@Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

		inflater.inflate(R.menu.menu_feed, menu);

		if (getActivity() instanceof HomeActivity) {
			((HomeActivity)getActivity()).attachSearchView(menu.findItem(R.id.menu_feed_search), this);
		}

		if (getHostActivity() != null) {
			getHostActivity().tintToolbarMenu();
		}
	}

	/**
	 * Runs again after each invalidateOptionsMenu call, so changes to subscriptionsEmpty take
	 * effect that way.
	 */
	@Override public void onPrepareOptionsMenu(Menu menu){
		super.onPrepareOptionsMenu(menu);
		menu.findItem(R.id.menu_feed_search).setVisible(!subscriptionsEmpty);
	}

	/**
	 * Rebuilds the menu so the search item and toolbar tint are applied again for the new
	 * configuration.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		getHostActivity().invalidateOptionsMenu();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("SAVE_STATE", viewMode);
	}

	/**
	 * Builds the feed binding, adds a submit-post fab for users allowed to post, creates the
	 * adapter with the span count the host chooses, restores the view mode and registers the
	 * observers that onDestroyView removes.
	 */
	@Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		binding = FeedBinding.inflate(inflater, container, false);
		setContentView(binding.getRoot());
		binding.setFeedAdapter(this);

		setSkeletonImage(R.drawable.loading_feed);
		// Without this permission fab stays null, which is why onKeyEvent and onSearchStart check
		// it.
		if (DsApiCurrentUser.getInstance().getUser().canSubmitPosts) {
			fab = (FloatingActionButton)inflater.inflate(R.layout.include_fab, (ViewGroup)binding.getRoot(),
					false /* attachToRoot */);
			fab.setContentDescription(getString(R.string.feed_submit_post_description));
			fab.setBackgroundTintList(ViewUtils
					.createFocusedColorStateList(VoiceStormApp.getThemeColor()));
			fab.setOnClickListener(this::onSubmitPostClick);
			addSwipeChildView(fab);
			// Hides the fab while scrolling down (dy > 0) and shows it again on an upward scroll;
			// in search mode it is left hidden as onSearchStart set it.
			binding.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
				@Override public void onScrolled(RecyclerView feedRecyclerView, int dx, int dy) {
					super.onScrolled(feedRecyclerView, dx, dy);
					if (viewMode == VIEW_MODE_SEARCH) return;
					if (dy > 0 && fab.getVisibility() == View.VISIBLE) fab.hide();
					else if (dy < 0 && fab.getVisibility() == View.GONE) fab.show();
				}
			});
		}

		// The host sets up the recycler's layout and returns its span count, which the adapter
		// needs to lay out items.
		final int spanCount = getHostActivity().configureRecyclerView(binding.recyclerView, container);
		FeedAdapter feedAdapter = new FeedAdapter(getContext(), spanCount);
		binding.setFeed(feedAdapter);
		feedAdapter.setFeedCallbacks(this);
		// On recreation in search mode the search is run again with the text the host activity
		// still holds.
		if (savedInstanceState != null) {
			viewMode = savedInstanceState.getInt("SAVE_STATE", VIEW_MODE_POSTS);
			if (viewMode == VIEW_MODE_SEARCH) {
				onSearchStart(HomeActivity.getSearchText(getHostActivity()));
			}
		}
		// An optional stream reference name from the arguments becomes the active search key,
		// which openViewPost later passes on as the title.
		final String streamRefName = getArgs().getString("com.garlevio.android.voicestorm.StreamRefName");
		if (!TextUtils.isEmpty(streamRefName)) {
			AppDataCache.setActiveSearchKey(streamRefName);
		}

		AppDataCache.registerNotificationObserver(this);
		((NavigationActivity)getHostActivity()).addTabSelectedListener(this);
		return getRootView();
	}

	private void onSubmitPostClick(View view) {
		openSubmitPost();
	}

	public void openSubmitPost() {
		ScreenNavigator.startActivityWithBundle(getContext(), Screen.SubmitPost, null);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Cancels, without waiting, every queued job whose tags include fragmentTag.
		VoiceStormApp.getInstance().getJobManager().cancelJobsInBackground(null, TagConstraint.ANY, fragmentTag);
	}

	/**
	 * Each show either refreshes categories (from cache or network) or reruns the current search,
	 * processes pending notifications only when isReadyToRefresh allows, tells visible post views
	 * they are shown and routes key events here.
	 */
	@Override protected void onShow() {
		super.onShow();
		AnalyticsEvent.HomeViewNewsfeed.track();
		switch (viewMode) {
			case VIEW_MODE_CATEGORIES:
			case VIEW_MODE_POSTS:
				fetchCategories();
				break;
			case VIEW_MODE_SEARCH:
				onSearchStart(HomeActivity.getSearchText(getHostActivity()));
				break;
		}
		if (isReadyToRefresh()) processPendingNotifications();
		dispatchDisplayHintToPosts(View.VISIBLE);
		getHostActivity().setInputListener(this);
	}

	/**
	 * In categories mode, with a fab present and the fragment shown, a DPAD down pressed while the
	 * previously focused view group contains a child with the navigation_item_home id moves focus
	 * to the fab and consumes the event. Every other key records the current focus for the next
	 * event and returns false so the activity handles it.
	 */
	@Override
	public boolean onKeyEvent(BaseActivity activity, int keyCode,
			@Nullable KeyEvent event) {
		if (fab != null && isShown() && viewMode == VIEW_MODE_CATEGORIES && keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
			View v = focusedView;
			if (v instanceof ViewGroup
					&& ViewUtils.hasChildWithId((ViewGroup)v, R.string.navigation_item_home)) {
				fab.show();
				fab.requestFocus();
				focusedView = null;
				return true;
			}
		}
		focusedView = getHostActivity().getCurrentFocus();
		return false;
	}

	/**
	 * Hides the spinner's parent container so the toolbar no longer shows categories, and tells
	 * post views they are off screen.
	 */
	@Override protected void onHide() {
		super.onHide();
		if (categorySpinner != null) {
			((View)categorySpinner.getParent()).setVisibility(View.GONE);
		}
		dispatchDisplayHintToPosts(View.INVISIBLE);
	}

	/**
	 * Only the children currently attached to the RecyclerView are visited; rows without a
	 * post_view are skipped.
	 */
	private void dispatchDisplayHintToPosts(final int visibility) {
		if (binding.recyclerView != null) {
			for (int i = 0; i < binding.recyclerView.getChildCount(); i++) {
				View child = binding.recyclerView.getChildAt(i);
				PostView postView = (PostView)child.findViewById(R.id.post_view);
				if (postView != null) {
					postView.dispatchDisplayHint(visibility);
				}
			}
		}
	}

	/**
	 * Named as the retry target in onUserSubscriptions' error path, so it can also run from a
	 * retry. When the cache needs a category refresh it shows progress and requests the
	 * subscriptions, continuing in onUserSubscriptions; otherwise it installs the spinner if the
	 * toolbar has none, or just redisplays the cached feed.
	 */
	@CallbackKeep public void fetchCategories() {
		if (getActivity() == null) return;
		viewMode = VIEW_MODE_CATEGORIES;
		if (AppDataCache.needsCategoryRefresh()) {
			showStatus(getString(R.string.feed_progress_loading_subscritions), true);
			final long currentUserId = DsApiCurrentUser.getInstance().getUserId();

			FragmentCallback callback = createCallback("onUserSubscriptions");
			SubscriptionTaskFragment.getInstance(getFragmentManager()).fetchUserSubscriptions(callback,
					currentUserId);
		} else {
			if (ToolbarSpinnerAdapter.findSpinner(host) == null) {
				populateCategorySpinner();
			} else {
				updateFeedList(false /* feed list */);
			}
		}
	}

	/**
	 * True only when the feed is shown, the lifecycle is RESUMED and refreshOnResume is still set.
	 */
	private boolean isReadyToRefresh() {
		return isShown() && getLifecycle().getCurrentState() == Lifecycle.State.RESUMED && refreshOnResume;
	}

	/**
	 * A stale summary triggers a new summary request with request code 1232599, whose errors
	 * arrive in onResponse; a fresh one is pushed to urgent-notification handling at once and
	 * clears refreshOnResume.
	 */
	private void processPendingNotifications() {
		if (AppDataCache.isNotificationSummaryStale()) {
			AppDataCache.setNotificationSummaryForced(false);
			NotificationRequestFragment.fetchNotificationsSummary(getContext(),
					1232599);
		} else {
			refreshOnResume = false;
			AppDataCache.notifyUrgentNotifications(AppDataCache.getNotificationSummaryHolder().summary);
		}
	}

	/**
	 * On success it records whether category subscription is enabled and keeps the categories. If
	 * the landing-page default category is not among them, it is fetched separately and the flow
	 * continues in onLandingPageDefaultCategory; for example subscribed ids 3 and 7 with a default
	 * of 9 lead to a fetch of 9. Otherwise the categories are cached and either the empty message
	 * or the spinner is shown. On failure fetchCategories is given as the return runnable.
	 */
	@CallbackKeep private void onUserSubscriptions(DsApiResponse<DsApiCategories> response) {
		if (DsApiUtils.isSuccessful(response)) {
			AppDataCache
					.setAllCategoriesLoaded(response.result.enableCategorySubscription);
			categories = response.result.categories;
			// Computed before any default category is appended.
			subscriptionsEmpty = categories.size() == 0;
			long landingPageDefault = response.result.landingPageDefaultCategory;
			if (!containsCategory(categories, landingPageDefault)) {
				FragmentCallback callback = createCallback("onLandingPageDefaultCategory");
				SubscriptionTaskFragment.getInstance(getFragmentManager()).fetchLandingPageDefaultCategory(callback,
						landingPageDefault);
			} else {
				AppDataCache.setCategories(categories, landingPageDefault);
				if (subscriptionsEmpty) {
					showEmptyMessage(getString(R.string.empty_subscriptions_label));
					// The retry button is shown only when all categories are loaded.
					if (!AppDataCache.isAllCategoriesLoaded()) {
						binding.retryButton.setVisibility(View.GONE);
					} else {
						binding.retryButton.setVisibility(View.VISIBLE);
						binding.retryButton.setOnClickListener(this);
					}
				} else {
					populateCategorySpinner();
				}
			}
			// Makes onPrepareOptionsMenu apply the new subscriptionsEmpty value.
			getActivity().invalidateOptionsMenu();
		} else {
			handleErrors(false /* show error */, null /* default error message */,
					createCallback("fetchCategories")
					/* return runnable */, response.error /* errors */);
		}
	}

	/**
	 * Linear scan by id; an empty list returns false.
	 */
	private boolean containsCategory(List<DsApiCategory> categories, long id) {
		for (DsApiCategory category : categories)
			if (category.id == id) return true;
		return false;
	}

	/**
	 * Appends the fetched default category to the list kept from onUserSubscriptions and caches
	 * the list with that category as the default, then shows the spinner or the empty message as
	 * onUserSubscriptions does. On failure onUserSubscriptions is given as the return runnable.
	 */
	@CallbackKeep private void onLandingPageDefaultCategory(DsApiResponse<DsApiCategory> response,
			long id) {
		if (DsApiUtils.isSuccessful(response)) {
			categories.add(response.result);
			subscriptionsEmpty = categories.size() == 0;
			AppDataCache.setCategories(categories, id);
			if (subscriptionsEmpty) {
				showEmptyMessage(getString(R.string.empty_subscriptions_label));
				if (!AppDataCache.isAllCategoriesLoaded()) {
					binding.retryButton.setVisibility(View.GONE);
				} else {
					binding.retryButton.setVisibility(View.VISIBLE);
					binding.retryButton.setOnClickListener(this);
				}
			} else {
				populateCategorySpinner();
			}
			getActivity().invalidateOptionsMenu();
		} else {
			handleErrors(false /* show error */, null /* default error message */,
					createCallback("onUserSubscriptions")
						/* return runnable */, response.error /* errors */);
		}
	}

	/**
	 * Returns at once if the feed is not shown. Clearing the title leaves the toolbar to the
	 * spinner. When the cache has no subscribed categories, the spinner gets a single placeholder
	 * category named by feed_empty_spinner_feed. Setting the cached selection index leads to
	 * onItemSelected, which loads that category's posts.
	 */
	public void populateCategorySpinner() {
		if (!isShown()) return;
		getActivity().setTitle(null);

		// Populate the action bar with subscriptions.
		categorySpinner = ToolbarSpinnerAdapter.installSpinner(host);
		if (categorySpinner != null) {
			categorySpinner.setOnItemSelectedListener(this);

			List<DsApiCategory> categories = AppDataCache.getSubscribedCategories();
			if (categories == null) {
				categories = new ArrayList<>();
				DsApiCategory defaultCategory = new DsApiCategory();
				defaultCategory.name = getString(R.string.feed_empty_spinner_feed);
				categories.add(defaultCategory);
			}
			spinnerCategories = new ArrayList<>();
			for (DsApiCategory category : categories)
				spinnerCategories.add(category);
			SubscriptionSpinnerAdapter spinnerAdapter = new SubscriptionSpinnerAdapter(
					host.getSupportActionBar().getThemedContext(), spinnerCategories);
			categorySpinner.setAdapter(spinnerAdapter);

			// Make the dropdown width be roughly 75% of the screen width.
			categorySpinner.setDropDownWidth(Utilities.getShortestScreenSide(getContext()) * 3 / 4);
			categorySpinner.setSelection(AppDataCache.getSelectedCategoryIndex());
		}
	}

	/**
	 * A position equal to spinnerCategories.size() is the entry after the categories; with 3
	 * categories, position 3 is that entry. It acts only when all categories are loaded: it
	 * restores the previous selection so the spinner does not stay on that entry, then opens the
	 * manage screen. Any other position selects the category by id and reloads its posts when the
	 * selection changed or the cache reports fresh categories, otherwise it redisplays the cached
	 * feed. The overlay tips screen opens only on the first selection ever recorded.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// if Manage stream is selected, open Manage Activity
		if (position == spinnerCategories.size()) {
			if (AppDataCache.isAllCategoriesLoaded()) {
				categorySpinner.setSelection(AppDataCache.getSelectedCategoryIndex());
				ScreenNavigator.startActivityWithBundle(getActivity(), Screen.ManageFeedActivity,
						null);
				categorySpinner.setContentDescription(
						getString(R.string.manage_subscription) + ", " + "Selected");
			}
		} else {
			boolean categoryChanged = AppDataCache.selectCategory(id);
			if (categoryChanged) {
				AnalyticsEvent.HomeClickCategory.trackWithProperty("Category",
						AppDataCache.getSelectedCategoryName());
			}
			if (categoryChanged || AppDataCache.isCategoriesFresh()) {
				reloadCategoryPosts(getString(R.string.feed_progress_loading_feed,
						AppDataCache.getSelectedCategoryName()), true);
			} else {
				updateFeedList(false /* feed list */);
			}
			categorySpinner.setContentDescription(
					getString(R.string.feed_stream_selector_description) + ", "
							+ spinnerCategories.get(position).name + ", " + "Selected");
		}
		if (DsApiPersister
				.markShownOnce(getContext(), "tooltip_id_home_activity_overlay")) {
			startActivity(new Intent(getContext(), OverlayTipsActivity.class));
		}
	}

	/**
	 * Resets paging, scrolls to the top and requests the first page of 5 posts from offset 0. The
	 * category id is attached to the callback so onPostsCategory can drop responses for a category
	 * that is no longer selected.
	 */
	public void reloadCategoryPosts(@Nullable final String loadingMessage,
			boolean showLoading) {
		showStatus(loadingMessage, showLoading);
		endOfStream = false;
		postOffset = 0;
		binding.recyclerView.scrollToPosition(0);
		final long categoryId = AppDataCache.getSelectedCategoryId();
		final FragmentCallback callback = createCallback("onPostsCategory")
							.withArgs(categoryId /* posts category id */);
		SubscriptionTaskFragment.getInstance(getFragmentManager()).fetchPostsCategories(callback,
				categoryId, 465,
				false, postOffset, 5);
	}

	/**
	 * Pages with a size of 25 from searchOffset in search mode, or from postOffset for the
	 * selected category otherwise; the loading bar stays up until the matching result handler
	 * hides it.
	 */
	public void loadMorePosts() {
		if (endOfStream) return;
		binding.loadingBar.setVisibility(View.VISIBLE);
		if (viewMode == VIEW_MODE_SEARCH) {
			FeedTaskFragment.findOrCreate(getFragmentManager())
					.searchPosts(HomeActivity.getSearchText(getHostActivity()),
							createCallback("onMoreSearchResults"), searchOffset,
							25);
		} else {
			long categoryId = AppDataCache.getSelectedCategoryId();
			FragmentCallback callback = createCallback("onMorePostsCategory")
							.withArgs(categoryId /* posts category id */);
			SubscriptionTaskFragment.getInstance(getFragmentManager()).fetchPostsCategories(callback,
					categoryId, 465,
					false, postOffset, 25);
		}
	}

	/**
	 * requestId is the category id attached in reloadCategoryPosts. On success postOffset becomes
	 * the first page's size (5 posts give an offset of 5), the ids are cached and the feed is
	 * rebuilt from the cache before updatePosts runs. On failure the error is shown with onRefresh
	 * as the retry.
	 */
	@CallbackKeep private void onPostsCategory(long requestId,
			DsApiResponse<DsApiPostStream> response) {
		if (requestId == AppDataCache.getSelectedCategoryId()) {
			// Only process results when the response matches the selected category.
			if (DsApiUtils.isSuccessful(response)) {
				postOffset = response.result.posts.size();
				AppDataCache.setPostStreamIds(response.result.posts);
				updateFeedList(true /* feed list */);
				updatePosts(response.result.posts);
			} else {
				handleErrors(true /* show error */, getString(R.string.feed_stream_load_error_default),
						createCallback("onRefresh")
						/* retry runnable */, response.error /* errors */);
			}
		}
	}

	/**
	 * The loading bar is hidden even when the response is dropped. A non-empty page advances the
	 * offset (5 + 25 gives 30) and only the posts returned by appendPostStream are added to the
	 * adapter; an empty page marks the end of the stream. A failure only shows a toast and leaves
	 * endOfStream false, so the next end-of-list callback requests the same page again.
	 */
	@CallbackKeep private void onMorePostsCategory(long requestId,
			DsApiResponse<DsApiPostStream> response) {
		binding.loadingBar.setVisibility(View.GONE);
		if (requestId == AppDataCache.getSelectedCategoryId()) {
			// Only process results when the response matches the selected category.
			if (DsApiUtils.isSuccessful(response)) {
				if (response.result.posts.size() > 0) {
					postOffset += response.result.posts.size();
					List<DsApiPost> posts = AppDataCache
							.appendPostStream(response.result.posts);
					if (posts.size() > 0) {
						binding.getFeed().addPosts(posts);
					}
					updatePosts(response.result.posts);
				} else {
					endOfStream = true;
				}
			} else {
				ViewUtils.showToast(getContext(), ErrorMessages.getMessage(getActivity(),
						R.string.feed_stream_load_error_default, response.error));
			}
		}
	}

	/**
	 * When updateFeed is true the adapter's posts and quick links are reloaded from the cache;
	 * either way it switches to view type 0 and shows the empty message if the adapter holds no
	 * posts. If the cache has exactly one category id and it is the single default category, the
	 * empty-subscriptions message replaces it, subscriptionsEmpty is set and the menu is rebuilt.
	 */
	public void updateFeedList(boolean updateFeed) {
		if (isShown()) {
			if (categorySpinner != null) {
				View view = (View)categorySpinner.getParent();
				view.setVisibility(View.VISIBLE);
			}

			getActivity().setTitle(null);
		}

		FeedAdapter feed = binding.getFeed();
		feed.setDefaultViewType(0);
		if (updateFeed) {
			feed.setPosts(AppDataCache.getPostStreamPosts());
			feed.setCustomLinks(AppDataCache.getQuickLinks());
		}
		String emptyMessage = null;
		if (feed.getPosts().size() == 0) {
			emptyMessage = getString(R.string.feed_empty_multiple);
		}
		showEmptyMessage(emptyMessage);
		if (1 == AppDataCache.getCategoryIdCount()) {
			if (AppDataCache.isSingleDefaultCategory()) {
				showEmptyMessage(getString(R.string.empty_subscriptions_label));
				if (!AppDataCache.isAllCategoriesLoaded()) {
					binding.retryButton.setVisibility(View.GONE);
				} else {
					binding.retryButton.setVisibility(View.VISIBLE);
					binding.retryButton.setOnClickListener(this);
				}
				subscriptionsEmpty = true;
				getActivity().invalidateOptionsMenu();
			}
		}
		updateAnalyticsState();
	}

	/**
	 * A null message hides the text; any call also clears the status and loading indicator.
	 */
	private void showEmptyMessage(@Nullable String message) {
		binding.messageText.setText(message);
		binding.messageText.setVisibility(message == null ? View.GONE : View.VISIBLE);
		showStatus(null, false);
	}

	/**
	 * Logs a feed load on every call, but calls refreshAll only while DataRefresher does not
	 * report itself refreshed.
	 */
	private void updateAnalyticsState() {
		AppEventTracker.getInstance().logFeedLoaded();
		if (!DataRefresher.getInstance().isRefreshed()) {
			DataRefresher.getInstance().refreshAll();
		}
	}

	/**
	 * Clearing the active search key clears the cached stream, survey results and adapter only
	 * when that call returns true.
	 */
	@Override public void onNothingSelected(AdapterView<?> parent) {
		if (AppDataCache.setActiveSearchKey(null)) {
			AppDataCache.clearPostStreamIds();
			AppDataCache.clearSurveyResults();
			binding.getFeed().setPosts(Collections.<DsApiPost> emptyList());
			binding.getFeed().notifyDataSetChanged();
		}
	}

	/**
	 * Also the retry target in the search error paths, called with the failed query. The mode
	 * becomes search and endOfStream is cleared even for an empty query, but an empty query falls
	 * back to fetchCategories, which sets the mode back to categories. The stored search term is
	 * what the result handlers compare against to drop stale responses.
	 */
	@Override
	@CallbackKeep public void onSearchStart(String query) {
		viewMode = VIEW_MODE_SEARCH;
		endOfStream = false;
		if (!TextUtils.isEmpty(query)) {
			if (fab != null) fab.hide();
			AppDataCache.setSearchTerm(query);
			showStatus(getString(R.string.feed_progress_searching, query), true);
			searchOffset = 0;
			FeedTaskFragment.findOrCreate(getFragmentManager()).searchPosts(query,
					createCallback("onSearchResults"), searchOffset,
					25);
		} else {
			fetchCategories();
		}
	}

	/**
	 * Posting to the root view's queue makes resetFeed run on the main thread after the current
	 * callback returns.
	 */
	@Override public void onSearchCleared() {
		binding.getRoot().post(this::resetFeed);
	}

	/**
	 * Returns to categories mode and rebuilds the feed from the cached category stream, dropping
	 * the search results from the adapter.
	 */
	private void resetFeed() {
		viewMode = VIEW_MODE_CATEGORIES;
		endOfStream = false;
		updateFeedList(true /* feed list */);
		binding.recyclerView.scrollToPosition(0);
	}

	/**
	 * A response is dropped unless its query is non-empty, equals the cached search term and the
	 * fragment is still in search mode. On success the adapter switches to view type 1 without
	 * quick links, and the status shows the no-results text when nothing is listed. On failure the
	 * retry runs onSearchStart with the same query.
	 */
	@CallbackKeep private void onSearchResults(String query, DsApiResponse<DsApiSearch> response) {
		if (!TextUtils.isEmpty(query) && query.equals(AppDataCache.getSearchTerm())
				&& viewMode == VIEW_MODE_SEARCH) {
			// Only show results for the current query and mode.
			if (DsApiUtils.isSuccessful(response)) {
				binding.recyclerView.scrollToPosition(0);
				AppDataCache.setSearchResults(response.result.results);

				// Example: 25 results sets the next search offset to 25.
				searchOffset = response.result.results.size();
				FeedAdapter feed = binding.getFeed();
				feed.setDefaultViewType(1);
				feed.setPosts(AppDataCache.getSearchPosts());
				feed.setCustomLinks(null);
				updateSearchResults(response.result.results);
				showStatus(feed.getItemCount() == 0
						? getString(R.string.search_post_no_results) : null, false);
			} else {
				handleErrors(true /* show error */, getString(R.string.feed_search_error_default),
						createCallback("onSearchStart").withArgs(query),
						response.error /* errors */);
			}
		}
	}

	/**
	 * Same staleness check as onSearchResults. A non-empty page advances searchOffset (25 + 25
	 * gives 50) and appends the posts appendSearchResults returns; an empty page marks the end. On
	 * failure the retry restarts the search from offset 0 through onSearchStart.
	 */
	@CallbackKeep private void onMoreSearchResults(String query,
			DsApiResponse<DsApiSearch> response) {
		binding.loadingBar.setVisibility(View.GONE);
		if (!TextUtils.isEmpty(query) && query.equals(AppDataCache.getSearchTerm())
				&& viewMode == VIEW_MODE_SEARCH) {
			// Only show results for the current query and mode.
			if (DsApiUtils.isSuccessful(response)) {
				if (response.result.results.size() > 0) {
					searchOffset += response.result.results.size();
					List<DsApiPost> posts = AppDataCache
							.appendSearchResults(response.result.results);
					if (posts.size() > 0) {
						binding.getFeed().addPosts(posts);
					}
				} else {
					endOfStream = true;
				}
			} else {
				handleErrors(true /* show error */, getString(R.string.feed_search_error_default),
						createCallback("onSearchStart").withArgs(query),
						response.error /* errors */);
			}
		}
	}

	/**
	 * The active search key is sent as the title, and the openComments flag travels under the
	 * BUNDLE_POST_IMAGE_GALLERY key.
	 */
	private void openViewPost(boolean nativeVideoPlaying, String postId,
			@Nullable ProviderReactionTypeEnum providerReactionType, boolean openComments) {
		Bundle bundle = ResultBundle.of()
						.putString("com.garlevio.android.voicestorm.PostId", postId)
						.putString("com.garlevio.android.voicestorm.Title", AppDataCache.getActiveSearchKey())
						.putBoolean("BUNDLE_NATIVE_VIDEO_PLAYING", nativeVideoPlaying)
						.putEnum("com.garlevio.android.voicestorm.ReactionType", providerReactionType)
						.putBoolean("BUNDLE_POST_IMAGE_GALLERY", openComments)
						.getBundle();
		ScreenNavigator.startActivityWithBundle(getActivity(), Screen.ViewPostFull, bundle);
	}

	/**
	 * Pull-to-refresh, and the retry target named in onPostsCategory. It always requests a fresh
	 * notifications summary with request code 1232599 and forces the notification ids to reload.
	 * Search mode only clears the status without searching again; otherwise categories are fetched
	 * again when the cache needs it, or the first page is reloaded without a loading message.
	 */
	@Override
	@CallbackKeep
	public void onRefresh() {
		NotificationRequestFragment.fetchNotificationsSummary(getContext(),
				1232599);
		AppDataCache.setNotificationIdsForced(true);
		if (viewMode == VIEW_MODE_SEARCH) {
			showStatus(null, false);
		} else if (AppDataCache.needsCategoryRefresh()) {
			fetchCategories();
		} else {
			reloadCategoryPosts(null, false);
		}
	}

	/**
	 * Request codes that tell the share screen's result apart from the categories chooser's result
	 * in onActivityResult.
	 */
	private static final int REQUEST_SHARE_POST = 12315,
							REQUEST_CHOOSE_CATEGORY = 1967;
	/**
	 * For a successful share, a reaction type extra gets a dialog only for Comment or Like.
	 * Without it the schedule type decides: Now adds a points line when pendingSharePost has
	 * non-zero sharePoints (10 points shared to 3 channels shows 30) and, when leaderboards exist,
	 * a button that reaches onDialogButtonPressed; Manual and Auto get a plain OK dialog. Result
	 * code 2 shows the returned error text. A chosen category is selected in the spinner, which
	 * leads to onItemSelected.
	 */
	@Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_SHARE_POST) {
			if (resultCode == Activity.RESULT_OK) {
				String message = data
						.getStringExtra("BUNDLE_SHARE_SUCCESS_MESSAGE");
				MessageDialogFragment fragment = null;
				Serializable reactionTypeExtra = data
						.getSerializableExtra("BUNDLE_SHARE_REACTION_TYPE");
				if (reactionTypeExtra != null) {
					ProviderReactionTypeEnum reactionType = (ProviderReactionTypeEnum)reactionTypeExtra;
					if (reactionType == ProviderReactionTypeEnum.Comment
								|| reactionType == ProviderReactionTypeEnum.Like) {
						fragment = MessageDialogFragment.newInstance(null, message, null);
						fragment.setPositiveButton(getString(R.string.ok));
					}
				} else {
					ScheduleTypeEnum scheduleType = (ScheduleTypeEnum)data
							.getSerializableExtra("BUNDLE_SHARE_TYPE");
					if (scheduleType != null) {
						switch (scheduleType) {
							case Now:
								String pointsText = null;
								if (pendingSharePost != null && pendingSharePost.sharePoints != 0) {
									int channelCount = data
											.getIntExtra("BUNDLE_SHARE_CHANNEL_COUNT", 0);
									pointsText = getString(R.string.share_success_submessage,
											pendingSharePost.sharePoints * channelCount);
								}
								fragment = MessageDialogFragment.newInstance(null, message,
										pointsText);
								if (AppDataCache.hasLeaderboards()) {
									fragment.setPositiveButton(getString(R.string.share_success_button));
									fragment.setDialogCallback(this, this);
								} else {
									fragment.setPositiveButton(getString(R.string.ok));
								}

								break;
							case Manual:
							case Auto:
								fragment = MessageDialogFragment.newInstance(null, message, null);
								fragment.setPositiveButton(getString(R.string.ok));
								break;
						}
					}
				}
				if (fragment != null) {
					fragment.setCancelableOnTouch(true);
					fragment.show(getFragmentManager(), MessageDialogFragment.FRAGMENT_TAG);
				}
			} else if (resultCode == 2) {
				String error = data.getStringExtra("BUNDLE_SHARE_ERROR_MESSAGE");
				MessageDialogFragment.showAlert(getActivity(), error, false /* shouldFinish */);
			}
		} else if (requestCode == REQUEST_CHOOSE_CATEGORY) {
			if (resultCode == Activity.RESULT_OK) {
				long categoryId = data.getLongExtra("BUNDLE_CATEGORY_ID", 0);
				categorySpinner.setSelection(AppDataCache.indexOfCategory(categoryId));
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Registered only for the leaderboards button of the share-now dialog; it opens all
	 * leaderboards for the current user.
	 */
	@Override public void onDialogButtonPressed(Bundle args) {
		final DsApiUser user = DsApiCurrentUser.getInstance().getUser();
		Bundle bundle = ResultBundle.of().putLong("com.garlevio.android.voicestorm.UserId", user.id)
						.getBundle();
		ScreenNavigator.startActivityWithBundle(getActivity(), Screen.AllLeaderboards, bundle);
	}

	/**
	 * Undoes what onCreateView registered and removes the toolbar spinner, so the next view
	 * installs a new one through fetchCategories.
	 */
	@Override
	public void onDestroyView() {
		binding.getFeed().detachFeedListener();
		((NavigationActivity)getActivity()).removeTabSelectedListener(this);
		ToolbarSpinnerAdapter.removeSpinner(getHostActivity().getToolbar());
		AppDataCache.unregisterNotificationObserver(this);
		super.onDestroyView();
	}

	/**
	 * Adapter callback for the end of the list, which starts the next page.
	 */
	@Override public void onReachedEnd() {
		loadMorePosts();
	}

	@Override public void onReachedStart() {}

	/**
	 * Request code 1232599 is the notifications summary request; its errors are handled without a
	 * message first, and a toast is built only when handleErrors did not handle them. Request code
	 * 6463 is the like job from onLikeClicked, whose data is the post: its row is refreshed with
	 * the DISCUSSION payload and errors default to like_post_error.
	 */
	@Override public void onResponse(DsApiResponse response, int requestCode, Object data) {
		if (requestCode == 1232599) {
			boolean handled = handleErrors(false /* show error */, null /* default error message */,
					null /* retry callback */, response.error /* errors */);
			if (!handled) {
				ViewUtils.showToast(getContext(), ErrorMessages.buildMessage(getContext(),
						null /* generic error message */, response.error));
			}
		} else if (requestCode == 6463) {
			DsApiPost post = (DsApiPost)data;
			binding.getFeed().updatePost(post, "DISCUSSION");
			handleErrors(true /* show error */, getString(R.string.like_post_error) /* default error message */,
					null /* retry callback */, response.error /* errors */);
		}
	}

	@Override public void onSummaryChanged(AppDataCache.NotificationSummaryHolder holder, int requestCode) {
		// The summary is applied only while the fragment is visible and resumed. Otherwise a
		// request code of CHANGE_ALL sets refreshOnResume, so the next onShow processes pending
		// notifications.
		if (isShown() && getLifecycle().getCurrentState() == Lifecycle.State.RESUMED) {
			// Clearing the flag keeps the next onShow from applying the same summary again.
			refreshOnResume = false;
			AppDataCache.notifyUrgentNotifications(holder.summary);
		} else {
			if (requestCode == CHANGE_ALL) {
				refreshOnResume = true;
			}
		}
	}

	@Override public void onTabSelected(TabLayout.Tab tab) {}

	@Override public void onTabUnselected(TabLayout.Tab tab) {}

	/**
	 * Scrolls to the top only when the reselected tab is the one showing this fragment.
	 */
	@Override public void onTabReselected(TabLayout.Tab tab) {
		if (NavigationActivity.isTabShowingFragment(tab, this)) {
			binding.recyclerView.scrollToPosition(0);
		}
	}

	@Override
	public boolean onTouchEvent(BaseActivity activity, MotionEvent ev) {
		// fall through to let the system handle touches.
		return false;
	}

	/**
	 * Media events are reported only while the feed is shown; the tracker's tag carries the post
	 * whose id is sent.
	 */
	@Override public void onMediaViewEvent(MediaPlaybackTracker mediaTracker, MediaViewEventTypeEnum eventType) {
		if (isShown()) {
			DsApiPost post = (DsApiPost)mediaTracker.getTag();
			MediaPlaybackTracker.sendMediaViewEvent(getHostActivity(), eventType, post.postId, null, null);
		}
	}

	/**
	 * Posts without an id are ignored. Live streams go to routeByState; other posts open the
	 * screen their permalink maps to when the deep link handler matches it, or else the full post
	 * view with the current media-playing state.
	 */
	@Override public void onPostClick(PostView postView) {
		DsApiPost post = (DsApiPost)postView.getTag();
		if (post != null && !TextUtils.isEmpty(post.postId)) {
			if (post.isLiveStream) {
				routeByState(post);
			} else {
				DeepLinkHandler helper = getDeepLinkHandler();
				if (helper.matchLink(post.cleanPermaLink)) {
					ScreenNavigator.startActivityWithBundle(getContext(), helper.getScreen(),
							helper.getParams().getBundle());
				} else {
					openViewPost(postView.isMediaPlaying(), post.postId, null,
							false /* openComments */);
				}
			}
		}
	}

	/**
	 * Opens the full post with openComments set and no native video playing.
	 */
	@Override public void onLinkClick(String postId) {
		 openViewPost(false, postId, null, true);
	}

	@Override public void onPostLongClick(PostView view, DsApiPost post) {
		openPostActionSheet(post);
	}

	/**
	 * Only posts with at least one category get a sheet. Branch 0 is the view-categories entry and
	 * PostActionFragment adds the rest; the choice returns to onMenuClicked.
	 */
	private void openPostActionSheet(DsApiPost post) {
		if (post.categories.size() != 0) {
			ActionSheetFragment.Builder builder = ActionSheetFragment.newBuilder();
			builder.addBranch(R.string.dialog_title_view_categories, 0);
			PostActionFragment.obtain(getFragmentManager()).populateBottomSheet(builder, post);
			builder.setCallback(createCallback("onMenuClicked"));
			builder.show(getFragmentManager());
		}
	}

	/**
	 * Choice 0 opens the categories screen for REQUEST_CHOOSE_CATEGORY with
	 * FLAG_ACTIVITY_CLEAR_TOP; every other choice goes back to PostActionFragment.
	 */
	@CallbackKeep private void onMenuClicked(int which, String postId) {
		if (which == 0) {
			Bundle bundle = ResultBundle.of()
							.putString("com.garlevio.android.voicestorm.PostId", postId)
							.getBundle();
			startActivityForResult(ScreenNavigator.createScreenIntent(getActivity(),
					Screen.Categories, bundle, Intent.FLAG_ACTIVITY_CLEAR_TOP), REQUEST_CHOOSE_CATEGORY);
		} else {
			PostActionFragment.obtain(getFragmentManager()).onBottomSheetBuild(which, postId);
		}
	}

	/**
	 * Removes the bookmark if the post is bookmarked and adds one otherwise; the post travels with
	 * the callback so onBookmarkPost knows its earlier state.
	 */
	private void toggleBookmark(DsApiUser user, DsApiPost post) {
		FragmentCallback callback = createCallback("onBookmarkPost").withArgs(post);
		if (post.isBookmarkedByUser) {
			PostActionFragment.obtain(getFragmentManager()).removeBookmark(callback, user.id,
					post.postId);
		} else {
			PostActionFragment.obtain(getFragmentManager()).bookmarkPost(callback, user.id,
					post.postId);
		}
	}

	/**
	 * The message is chosen from the flag before the change, so a post that was not bookmarked
	 * gets the add message. Only success shows the snackbar, whose action opens bookmarks, and
	 * flips the cached bookmark flag.
	 */
	@CallbackKeep private void onBookmarkPost(DsApiPost post, DsApiResponse<DsApiSuccess> response) {
		String message = !post.isBookmarkedByUser ? getResources()
				.getString(R.string.feed_bookmark_post_add_bookmark) : getResources()
						.getString(R.string.feed_bookmark_post_remove_bookmark);
		if (DsApiUtils.isSuccessful(response)) {
			Snackbar.make(getView(), message, Snackbar.LENGTH_LONG)
					.setAction(R.string.feed_bookmark_post_view_items, this::openBookmarks).show();
			AppDataCache.setPostBookmarked(post.postId, !post.isBookmarkedByUser);
		}
	}

	private void openBookmarks(View view) {
		ScreenNavigator.startActivity(getContext(), Screen.Bookmark);
	}

	/**
	 * Created on first use and reused for each later post click.
	 */
	@NonNull
	private DeepLinkHandler getDeepLinkHandler() {
		if (deepLinkHandler == null) {
			deepLinkHandler = new DeepLinkHandler();
		}
		return deepLinkHandler;
	}

	/**
	 * The reaction view's tag holds the post; no channel type is given.
	 */
	@Override public void onReaction(View reactionView, ProviderReactionTypeEnum reactionType) {
		DsApiPost shareItem = (DsApiPost)reactionView.getTag();
		sharePost(reactionType, null, shareItem.postId);
	}

	/**
	 * The post is looked up in the cache by id, and if tryShareToTwitter handles the share nothing
	 * else happens. Otherwise the share screen starts for REQUEST_SHARE_POST with the post id,
	 * reaction type and channel type name, and its result returns to onActivityResult.
	 */
	public void sharePost(ProviderReactionTypeEnum reactionType, String channelType,
			String postId) {
		DsApiPost shareItem = AppDataCache.getPost(postId);
		if (SharePostFragment.tryShareToTwitter(getHostActivity(), shareItem, reactionType)) {
			return;
		}
		Bundle bundle = ResultBundle.of()
				.putString("com.garlevio.android.voicestorm.PostId", postId)
				.putEnum("com.garlevio.android.voicestorm.ReactionType", reactionType)
				.putString(shareTypeKey, channelType)
				.getBundle();
		Intent intent = ScreenNavigator.getSharePostIntent(getContext(), bundle);
		startActivityForResult(intent, REQUEST_SHARE_POST);
	}

	/**
	 * Queues a background job with request code 6463 that sets the opposite of the current like
	 * state and is tagged with fragmentTag so onStop can cancel it.
	 */
	@Override public void onLikeClicked(DiscussionHeaderView view) {
		DsApiPost post = (DsApiPost)view.getTag();
		// disable the like control while the request is pending
		view.setEnabledForLike(false);
		VoiceStormApp.fromActivity(getActivity()).getJobManager().addJobInBackground(new ToggleSubscriptionJob(getContext(), 6463, post.postId, !post.isLikedByUser, fragmentTag));
	}

	@Override public void onCommentClicked(DiscussionHeaderView view) {
		DsApiPost dsApiPost = (DsApiPost)view.getTag();
		ViewDiscussionsActivity.start(getContext(), dsApiPost.postId, DiscussionCommentsFragment.class.getName());
	}

	/**
	 * Records the post so that onActivityResult can compute the share points.
	 */
	@Override public void onShareClicked(DiscussionHeaderView view) {
		pendingSharePost = (DsApiPost)view.getTag();
		sharePost(null, null, pendingSharePost.postId);
	}

	@Override public void onMetricClicked(DiscussionHeaderView view, @Nullable String toClassName) {
		DsApiPost dsApiPost = (DsApiPost)view.getTag();
		ViewDiscussionsActivity.start(getContext(), dsApiPost.postId, toClassName);
	}

	/**
	 * Passes the channel enum's name as the channel type string.
	 */
	@Override public void onTwitterShare(ShareView view) {
		pendingSharePost = (DsApiPost)view.getTag();
		sharePost(null /* reactionType */, ChannelTypeEnum.Twitter.name(), pendingSharePost.postId);
	}

	@Override public void onLinkedInShare(ShareView view) {
		pendingSharePost = (DsApiPost)view.getTag();
		sharePost(null /* reactionType */, ChannelTypeEnum.LinkedIn.name(), pendingSharePost.postId);
	}

	@Override public void onFacebookShare(ShareView view) {
		pendingSharePost = (DsApiPost)view.getTag();
		sharePost(null /* reactionType */, ChannelTypeEnum.Facebook.name(), pendingSharePost.postId);
	}

	@Override public void onShareAll(ShareView view) {
		pendingSharePost = (DsApiPost)view.getTag();
		sharePost(null, null, pendingSharePost.postId);
	}

	/**
	 * The bookmark button toggles the bookmark and, the first time only, shows a save-post popup
	 * whose positive button opens the navigation drawer through onPositiveButtonClick. The menu
	 * button opens the post action sheet and the manage button opens the manage screen; the view's
	 * tag is read as the post only for the first two.
	 */
	@Override public void onClick(View view) {
		DsApiPost post = (DsApiPost)view.getTag();
		switch (view.getId()) {
			case R.id.bookmark_post:
				toggleBookmark(DsApiCurrentUser.getInstance().getUser(), post);
				if (DsApiPersister.markShownOnce(getContext(), "popup_id_save_post")) {
					CustomDialogFragment dialog = CustomDialogFragment
							.newInstance(getString(R.string.popup_title),
									getString(R.string.popup_message),
									R.drawable.save_post_popup);
					dialog.setPositiveButtonText(getString(R.string.popup_positive_button));
					dialog.setNegativeButtonText(getString(R.string.popup_negative_button));
					dialog.setCancelable(true);
					dialog.setButtonClickListener(this);
					dialog.show(getFragmentManager(), CustomDialogFragment.FRAGMENT_TAG);
				}
				break;
			case R.id.menu_post:
				openPostActionSheet(post);
				break;
			case R.id.manage_subscription_button:
				ScreenNavigator.startActivityWithBundle(getActivity(), Screen.ManageFeedActivity,
						null);
				break;
		}
	}

	/**
	 * This and the other post callbacks below refresh the post's row, each with a payload string
	 * naming the kind of change.
	 */
	@Override public void onPostChanged(@NonNull DsApiPost post, int flags,
			Object... arguments) {
		binding.getFeed().updatePost(post, "DISCUSSION");
	}

	@Override public void onLiveStreamState(@NonNull DsApiPost post, @NonNull LiveStreamStateEnum state) {
		binding.getFeed().updatePost(post, "LIVE_STREAM");
	}

	@Override public void onPostSurveyResults(@NonNull DsApiPost post, @NonNull DsApiSurveyResults results) {
		binding.getFeed().updatePost(post, "QUICK_POLL_RESULTS");
	}

	@Override public void onPostUpdated(@NonNull DsApiPost post) {
		binding.getFeed().updatePost(post, "UNKNOWN");
	}

	@Override public void onAllPostsChanged() {}

	@Override public void onNotificationChanged(DsApiUserNotification notification,
			int requestCode, Bundle out) {}

	@Override public void onNotificationsLoaded(List<DsApiUserNotification> notifications,
			DsApiCursors cursors, int emptyMessageId) {}

	@Override public void onPostAction(@NonNull DsApiPost post) {
		binding.getFeed().updatePost(post, "BOOKMARK");
	}

	@Override public void onNegativeButtonClick() {}

	/**
	 * Positive button of the save-post popup shown in onClick.
	 */
	@Override public void onPositiveButtonClick() {
		((NavigationActivity)getHostActivity()).openDrawer();
	}

	/**
	 * Downloading is handed to PostActionFragment.
	 */
	@Override public void onDocumentClicked(DocumentsView documentsView,
			DsApiDocumentInfo documentInfo) {
		PostActionFragment.obtain(getFragmentManager()).downloadDocument(documentInfo);
	}

	/**
	 * The documents view's tag holds the post to open, without comments or native video.
	 */
	@Override public void onTitleClicked(DocumentsView documentsView) {
		openViewPost(false, ((DsApiPost)documentsView.getTag()).postId,
				null /* reactionType */, false /* openComments */);
	}

	/**
	 * Only views tagged with a DsApiCustomLink are handled, with "Quick Link" passed along to
	 * handleLinkClick.
	 */
	@Override public void onLinkClick(View view) {
		if (view != null && view.getTag() instanceof DsApiCustomLink) {
			DsApiCustomLink link = (DsApiCustomLink)view.getTag();
			QuickLinkView.handleLinkClick(getContext(), link, "Quick Link");
		}
	}
}
