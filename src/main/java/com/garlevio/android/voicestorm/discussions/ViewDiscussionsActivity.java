/*
 * Shows a post's discussion as tabs for likes, comments and shares, each backed by a fragment in a
 * ViewPager. onCreate takes the post from AppDataCache or fetches it, and either path ends in
 * onPostAvailable. That method builds only the tabs the post allows, picks the starting tab and
 * then subscribes to post changes. The order of the tabs list is also the page order, so the
 * TabLayout and the pager stay in step through onTabSelected and onPageSelected. onPostChanged
 * keeps each tab's count label current until onDestroy unsubscribes.
 */
package com.garlevio.android.voicestorm.discussions;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.PluralsRes;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garlevio.android.voicestorm.AppDataCache;
import com.garlevio.android.voicestorm.PostHelper;
import com.garlevio.android.voicestorm.ResultBundle;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.activity.BaseActivity;
import com.garlevio.android.voicestorm.activity.CallbackKeep;
import com.garlevio.android.voicestorm.activity.PostActionFragment;
import com.garlevio.android.voicestorm.activity.ProgressFragment;
import com.garlevio.android.voicestorm.activity.ScreenNavigator;
import com.garlevio.android.voicestorm.util.ErrorMessages;
import com.garlevio.android.voicestorm.util.ViewUtils;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.DsApiUtils;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiPost;
import com.garlevio.dsapi.v1.type.DsApiPosts;
import com.garlevio.dsapi.v1.type.DsApiSurveyResults;
import com.voicestorm.fiestanews.R;

import java.util.ArrayList;
import java.util.List;

public class ViewDiscussionsActivity extends BaseActivity
		implements TabLayout.OnTabSelectedListener, ViewPager.OnPageChangeListener, AppDataCache.PostObserver {
	public static void start(Context context, String id, @Nullable String navigateToFrag) {
		start(context, id, navigateToFrag, null);
	}

	/**
	 * The extras are read back in onCreate and findRequestedTab, and setupTabs hands the whole
	 * bundle to each tab fragment.
	 */
	public static void start(Context context, String id, @Nullable String navigateToFrag,
	                         @Nullable Boolean doLikePost) {
		Bundle bundle = ResultBundle.of()
				.putString("com.garlevio.android.voicestorm.PostId", id)
				.putString("BUNDLE_NAVIGATE_TO_FRAG", navigateToFrag)
				.putBoxedBoolean("com.garlevio.android.voicestorm.DoLikePost", doLikePost)
				.getBundle();
		ScreenNavigator.startActivityWithBundle(context, ScreenNavigator.Screen.ViewDiscussions, bundle);
	}

	DsApiPost post;
	String postId;
	ViewPager viewPager;
	List<TabEntry> tabs;
	TabLayout discussionTabLayout;
	DiscussionsPagerAdapter pagerAdapter;

	TabEntry likesTab;
	TabEntry commentsTab;
	TabEntry sharesTab;
	/**
	 * Index of the tab last chosen in onTabSelected.
	 */
	int selectedTab;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A logged-out user is redirected and nothing below runs, so the fields stay null.
		if (getLifecycleHelper().redirectIfLoggedOut()) {
			return;
		}
		overridePendingTransition(R.anim.slide_up_enter, R.anim.still_exit);
		tabs = new ArrayList<TabEntry>(2);
		getSupportActionBar().setHomeActionContentDescription(R.string.close_image_description);
		getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_cross);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setContentVisibility(View.VISIBLE);
		discussionTabLayout = getTabLayout();
		viewPager = new ViewPager(getActivityContext());
		// FragmentPagerAdapter places its pages by the pager's view id, so a pager built in code
		// needs one before the adapter is set.
		viewPager.setId(R.id.view_discussion_viewpager);
		binding.contentContainer.addView(viewPager);
		// The adapter starts with zero pages because tabs is empty; setupTabs fills it and then
		// notifies.
		pagerAdapter = new DiscussionsPagerAdapter(getSupportFragmentManager());
		viewPager.addOnPageChangeListener(this);
		viewPager.setAdapter(pagerAdapter);
		tintToolbar();
		postId = getIntent().getStringExtra("com.garlevio.android.voicestorm.PostId");
		// A cached post is used at once. Otherwise onLoadPost resumes at onPostAvailable after
		// the fetch.
		post = AppDataCache.getPost(postId);
		if (post != null) {
			onPostAvailable();
		} else {
			fetchPost();
		}
	}

	private void onPostAvailable() {
		// The extra is removed before launching, so ViewDiscussionCommentLikesActivity opens only
		// once for this intent even if onPostAvailable runs again.
		if (getIntent().getBooleanExtra("com.garlevio.android.voicestorm.OpenDiscussionCommentLike", false)) {
			getIntent().removeExtra("com.garlevio.android.voicestorm.OpenDiscussionCommentLike");
			ViewDiscussionCommentLikesActivity.launchFromIntent(ViewDiscussionsActivity.this, getIntent());
		}
		setupTabs();
	}

	/**
	 * Each TabEntry gets position tabs.size() before it is added, so its position is its index in
	 * tabs and in the TabLayout. For example, a post that has discussions and is shareable but not
	 * likeable gets comments at 0 and shares at 1.
	 */
	private void setupTabs() {
		if (PostHelper.isLikeable(post)) {
			likesTab =
					new TabEntry(DiscussionLikesFragment.newInstance(getIntent().getExtras()),
							formatCount(R.plurals.internal_discussions_likes_count, (int) post.statistics.likeCount),
							tabs.size());
			tabs.add(likesTab);
		}
		if (post.internalDiscussionsEnabled) {
			commentsTab =
					new TabEntry(DiscussionCommentsFragment.newInstance(getIntent().getExtras()),
							formatCount(R.plurals.internal_discussions_comments_count,
									(int) post.statistics.commentCount),
							tabs.size());
			tabs.add(commentsTab);
		}
		if (PostHelper.isShareable(post)) {
			sharesTab = new TabEntry(ShareDiscussionFragment.newInstance(getIntent().getExtras()),
					formatCount(R.plurals.post_view_shares_count, (int) post.statistics.shareCount), tabs.size());
			tabs.add(sharesTab);
		}
		for (int i = 0; i < tabs.size(); i++) {
			// Child 0 of the TabLayout holds the tab views, so child i is the view of the tab just
			// added, and the custom background goes there.
			discussionTabLayout.addTab(discussionTabLayout.newTab().setCustomView(tabs.get(i).label));
			((ViewGroup) ((ViewGroup) discussionTabLayout.getChildAt(0)).getChildAt(i))
					.setBackground(ContextCompat.getDrawable(getActivityContext(), R.drawable.bg_tab_discussion));
		}
		pagerAdapter.notifyDataSetChanged();
		discussionTabLayout.setVisibility(View.VISIBLE);
		discussionTabLayout.addOnTabSelectedListener(this);
		discussionTabLayout.setSelectedTabIndicatorColor(VoiceStormApp.getThemeColor());
		discussionTabLayout.setBackgroundColor(ContextCompat.getColor(getActivityContext(), R.color.white));
		// With no requested tab, comments open when there are any or when likes are hidden,
		// falling back to shares; otherwise likes open. For example, a likeable post with
		// commentCount 0 opens likes, and with commentCount 3 it opens comments if that tab
		// exists.
		int tab = findRequestedTab(getIntent());
		if (tab > -1) {
			selectTab(tab);
		} else {
			if (post.statistics.commentCount > 0 || likesTab == null) {
				if (commentsTab != null) {
					selectTab(commentsTab.position);
				} else if (sharesTab != null) {
					selectTab(sharesTab.position);
				}
			} else {
				selectTab(likesTab.position);
			}
		}
		// Subscribes only after the labels exist, since onPostChanged updates them.
		AppDataCache.getPostObservable(post.postId).registerObserver(this);
	}

	/**
	 * Also called by name as the retry callback from onLoadPost.
	 */
	@CallbackKeep
	private void fetchPost() {
		showLoadingState(getString(R.string.view_post_detail_loading_post), true);
		PostActionFragment.obtain(getSupportFragmentManager())
				.loadPost(postId, newActivityCallback("onLoadPost"));
	}

	/**
	 * Called by name through newActivityCallback("onLoadPost") in fetchPost.
	 */
	@CallbackKeep
	private void onLoadPost(DsApiResponse<DsApiPosts> response, List<String> idList) {
		showLoadingState(null, false);
		if (DsApiUtils.isSuccessful(response)) {
			// After the response is stored, the post is read back from the cache by id.
			AppDataCache.putPosts(response.result.posts);
			post = AppDataCache.getPost(postId);
			onPostAvailable();
		} else {
			// If handleErrors does not handle the error, its message is shown through
			// showLoadingState with show set to false.
			if (!handleErrors(true, getString(R.string.post_load_error_default), newActivityCallback("fetchPost"),
					response.error)) {
				showLoadingState(ErrorMessages.getMessage(getActivityContext(), R.string.post_load_error_default,
						response.error), false);
			}
		}
	}

	/**
	 * Only empty text with show false removes the progress fragment; any other call adds a new
	 * ProgressFragment under the same tag and passes !show as its second argument.
	 */
	private void showLoadingState(String text, boolean show) {
		if (TextUtils.isEmpty(text) && !show) {
			ProgressFragment progress = (ProgressFragment) getSupportFragmentManager()
					.findFragmentByTag(ProgressFragment.FRAGMENT_TAG);
			if (progress != null) {
				getSupportFragmentManager().beginTransaction().remove(progress).commit();
			}
		} else {
			getSupportFragmentManager().beginTransaction()
					.add(
							android.support.design.R.id.container,
							ProgressFragment.newInstanceWithMessage(text, !show),
							ProgressFragment.FRAGMENT_TAG
					)
					.commit();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		final int id = item.getItemId();

		if (id == android.R.id.home) {
			finish();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Compares the requested string with each tab fragment's class name and also selects the match
	 * itself. Returns -1 when the extra is empty or no tab matches.
	 */
	private int findRequestedTab(Intent intent) {
		String frag = intent.getStringExtra("BUNDLE_NAVIGATE_TO_FRAG");
		int i;
		if (!TextUtils.isEmpty(frag)) {
			for (i = 0; i < tabs.size(); i++) {
				if (tabs.get(i).fragment.getClass().getName().equals(frag)) {
					selectTab(i);
					return i;
				}
			}
		}
		return -1;
	}

	private void selectTab(int i) {
		// Out-of-range indexes, including -1, are ignored.
		if (discussionTabLayout.getTabCount() > i && i > -1) {
			discussionTabLayout.getTabAt(i).select();
		}
	}

	@Override
	public void onTabSelected(TabLayout.Tab tab) {
		// The pager follows the tab, and the tab hears back through onPageSelected; selecting a
		// tab that is already selected ends in onTabReselected, which sets the same page and bold
		// label again.
		selectedTab = tab.getPosition();
		viewPager.setCurrentItem(selectedTab);
		tabs.get(selectedTab).setLabelBold(true);
	}

	@Override
	public void onTabUnselected(TabLayout.Tab tab) {
		TabEntry entry = tabs.get(tab.getPosition());
		entry.setLabelBold(false);
	}

	@Override
	public void onTabReselected(TabLayout.Tab tab) {
		onTabSelected(tab);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Swipes reach the tab strip here, so a swipe ends in onTabSelected just like a tap.
		discussionTabLayout.getTabAt(position).select();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPostUpdated(@NonNull DsApiPost updated) {
	}

	@Override
	public void onPostChanged(@NonNull DsApiPost updated, int why, Object... extras) {
		// why 0 refreshes the likes label, 1 the shares label and 2 the comments label; the post
		// is replaced only for these three values, and a tab that does not exist is skipped.
		switch (why) {
			case 0:
				post = updated;
				if (likesTab != null) {
					likesTab.label.setText(formatCount(R.plurals.internal_discussions_likes_count, (int) post.statistics.likeCount));
				}
				break;
			case 1:
				post = updated;
				if (sharesTab != null) {
					sharesTab.label.setText(formatCount(R.plurals.post_view_shares_count, (int) post.statistics.shareCount));
				}
				break;
			case 2:
				post = updated;
				if (commentsTab != null) {
					commentsTab.label.setText(formatCount(R.plurals.internal_discussions_comments_count,
							(int) post.statistics.commentCount));
				}
				break;
			default:
				break;
		}
	}

	@Override
	protected void onDestroy() {
		// post is still null when onCreate returned early or the fetch never succeeded, and the
		// check avoids unregistering an observer that was never added.
		if (post != null && AppDataCache.getPostObservable(post.postId).containsObserver(this)) {
			AppDataCache.getPostObservable(post.postId).unregisterObserver(this);
		}
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		super.onDestroy();
	}

	@Override
	public void onPostSurveyResults(@NonNull DsApiPost post, @NonNull DsApiSurveyResults results) {
	}

	@Override
	public void onLiveStreamState(@NonNull DsApiPost post, @NonNull DsApiEnums.LiveStreamStateEnum liveStreamState) {
	}

	@Override
	public void onAllPostsChanged() {
	}

	@Override
	public void onPostAction(@NonNull DsApiPost post) {
	}

	@Override
	public void onResponse(DsApiResponse response, int callbackId, Object callbackState) {
	}

	@Override
	protected int getTitleResId() {
		return -1;
	}

	private CharSequence formatCount(@PluralsRes int quantityId, int count) {
		// Counts below 1 are formatted with an empty string, so zero shows no number while the
		// plural form still follows the real count: 0 passes "" and 5 passes 5.
		return getResources().getQuantityString(quantityId, count, count < 1 ? "" : count);
	}

	/**
	 * Pairs a tab fragment with its label view and its index in tabs.
	 */
	private class TabEntry {
		TextView label;
		Fragment fragment;
		int position;

		TabEntry(Fragment fragment, CharSequence label, int position) {
			this.fragment = fragment;
			this.position = position;
			// The label is the tab's custom view, so setLabelBold and the count updates change
			// what the tab shows.
			this.label =
					new ViewUtils.TextViewBuilder(getActivityContext()).setText(label).setTextSize(14).build();
			this.label.setGravity(Gravity.CENTER);
			this.label.setTextColor(Color.BLACK);
		}

		void setLabelBold(boolean isBold) {
			label.getPaint().setFakeBoldText(isBold);
		}
	}

	/**
	 * Reads tabs live, so the page count follows setupTabs once notifyDataSetChanged is called.
	 */
	private class DiscussionsPagerAdapter extends FragmentPagerAdapter {
		DiscussionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return tabs.get(position).fragment;
		}

		@Override
		public int getCount() {
			return tabs.size();
		}
	}
}
