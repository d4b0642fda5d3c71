/*
 * Shows analytics tabs for one broadcast as a TabLayout kept in step with a ViewPager. onCreate
 * sets up an empty pager and adapter, then takes the broadcast details from AppDataCache or
 * fetches them through BroadcastComposeTaskFragment. Only once the details exist does buildTabs
 * fill the list the adapter reads and notify it. Choosing a tab moves the pager, and swiping
 * selects the tab; each change toggles a bold label on the ReportTab at that position. Up opens
 * the ManagerBroadcastReport screen for the same broadcast id.
 */
package com.garlevio.android.voicestorm.broadcast;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garlevio.android.voicestorm.AppDataCache;
import com.garlevio.android.voicestorm.ResultBundle;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.activity.BaseActivity;
import com.garlevio.android.voicestorm.activity.CallbackKeep;
import com.garlevio.android.voicestorm.activity.ScreenNavigator;
import com.garlevio.android.voicestorm.broadcast.recipients.AcknowledgedRecipientsFragment;
import com.garlevio.android.voicestorm.broadcast.recipients.AllRecipientsFragment;
import com.garlevio.android.voicestorm.broadcast.recipients.SharedPostRecipientsFragment;
import com.garlevio.android.voicestorm.broadcast.recipients.ViewedPostRecipientsFragment;
import com.garlevio.android.voicestorm.broadcast.recipients.ViewedRecipientsFragment;
import com.garlevio.android.voicestorm.util.ViewUtils;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.DsApiUtils;
import com.garlevio.dsapi.v1.type.DsApiBroadcastDetails;
import com.voicestorm.fiestanews.R;

import java.util.ArrayList;
import java.util.List;

public class ManagerBroadcastReportStatsActivity extends BaseActivity implements TabLayout.OnTabSelectedListener, ViewPager.OnPageChangeListener {
	private TabLayout statsTabLayout;
	private ViewPager viewPager;
	private long broadcastId;
	private DsApiBroadcastDetails broadcastDetails;
	/**
	 * Read by the adapter and the tab listeners; a tab's index here equals its tab position and
	 * page position. Empty until buildTabs runs.
	 */
	List<ReportTab> tabs;
	ReportTab recipientsTab;
	ReportTab viewedTab;
	ReportTab acknowledgedTab;
	ReportTab viewedPostTab;
	ReportTab sharedPostTab;
	ReportPagerAdapter pagerAdapter;

	@Override public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// Opens the report screen with the broadcast id from the intent, or 0 when the
				// extra is missing, instead of finishing.
				ScreenNavigator.startActivityWithBundle(this,
						ScreenNavigator.Screen.ManagerBroadcastReport,
						ResultBundle.of().putLong("com.garlevio.android.voicestorm.BroadcastId",
								getIntent().getLongExtra("com.garlevio.android.voicestorm.BroadcastId", 0L)).getBundle());
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getLifecycleHelper().redirectIfLoggedOut()) {
			return;
		}
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setContentVisibility(View.VISIBLE);

		tabs = new ArrayList<>();
		statsTabLayout = getTabLayout();
		statsTabLayout.setBackgroundColor(ContextCompat.getColor(getActivityContext(), R.color.white));

		// Built in code, so it is given an id; FragmentPagerAdapter uses the container's view id
		// to tag and later find its page fragments.
		viewPager = new ViewPager(getActivityContext());
		viewPager.setId(R.id.navigation_activity_viewpager);
		binding.contentContainer.addView(viewPager);
		pagerAdapter = new ReportPagerAdapter(getSupportFragmentManager());
		viewPager.addOnPageChangeListener(this);
		viewPager.setAdapter(pagerAdapter);

		broadcastId = getIntent().getLongExtra("com.garlevio.android.voicestorm.BroadcastId", 0L);

		broadcastDetails = AppDataCache.getBroadcastDetails(broadcastId);
		if (broadcastDetails != null) {
			buildTabs();
		} else {
			fetchDetails();
		}
		tintToolbar();
	}

	/**
	 * fetchDetails and onBroadcastDetails are each looked up by name through newActivityCallback,
	 * so renaming either breaks the callback chain.
	 */
	@CallbackKeep
	private void fetchDetails() {
		BroadcastComposeTaskFragment fragment = BroadcastComposeTaskFragment.obtain(getSupportFragmentManager());
		fragment.getManagerBroadcast(broadcastId, newActivityCallback("onBroadcastDetails"));
	}

	@CallbackKeep
	private void onBroadcastDetails(DsApiResponse<DsApiBroadcastDetails> response) {
		if (DsApiUtils.isSuccessful(response)) {
			// Stores the result and reads it back by id, so the field holds what the cache returns
			// for this broadcast.
			AppDataCache.putBroadcastDetails(response.result);
			broadcastDetails = AppDataCache.getBroadcastDetails(broadcastId);
			buildTabs();
		} else {
			// On failure no tabs are built; handleErrors receives fetchDetails as its retry.
			handleErrors(false, "", newActivityCallback("fetchDetails"), response.error);
		}
	}

	/**
	 * Order is Recipients, then Viewed, then Acknowledged only when a read confirmation was
	 * requested, then one post tab. Example: confirmation requested plus a non-sharable first post
	 * gives four tabs. Tabs are appended without clearing, so this must run once.
	 */
	private void buildTabs() {
		recipientsTab = new ReportTab(AllRecipientsFragment.newInstance(getIntent().getExtras()),
				getString(R.string.manager_broadcast_report_recipients));
		tabs.add(recipientsTab);
		viewedTab = new ReportTab(ViewedRecipientsFragment.newInstance(getIntent().getExtras(), broadcastDetails.recipients.total),
				getString(R.string.manager_broadcast_report_viewed));
		tabs.add(viewedTab);

		if (broadcastDetails != null && broadcastDetails.readConfirmationRequested) {
			acknowledgedTab = new ReportTab(AcknowledgedRecipientsFragment.newInstance(getIntent().getExtras(), broadcastDetails.recipients.total),
					getString(R.string.manager_broadcast_report_acknowledged));
			tabs.add(acknowledgedTab);
		}

		if (broadcastDetails.posts != null && !broadcastDetails.posts.isEmpty()) {
			// Only the first post decides between the shared and viewed post tab.
			if (broadcastDetails.posts.get(0).sharable) {
				sharedPostTab = new ReportTab(SharedPostRecipientsFragment.newInstance(getIntent().getExtras(), broadcastDetails.recipients.total),
						getString(R.string.manager_broadcast_report_shared_post));
				tabs.add(sharedPostTab);
			} else {
				viewedPostTab = new ReportTab(ViewedPostRecipientsFragment.newInstance(getIntent().getExtras(), broadcastDetails.recipients.total),
						getString(R.string.manager_broadcast_report_viewed_post));
				tabs.add(viewedPostTab);
			}
		}
		for (int i = 0; i < tabs.size(); i++) {
			statsTabLayout.addTab(statsTabLayout.newTab().setCustomView(tabs.get(i).label));
			// The TabLayout's first child is the strip holding one view per tab, so child i is the
			// tab just added, which then gets its background.
			ViewGroup tabsParent = (ViewGroup)statsTabLayout.getChildAt(0);
			ViewGroup viewGroup = (ViewGroup) tabsParent.getChildAt(i);
			viewGroup.setBackground(ContextCompat.getDrawable(getActivityContext(), R.drawable.bg_tab_discussion));
		}
		// Notified after the list is filled, so the pager creates its pages now.
		pagerAdapter.notifyDataSetChanged();
		statsTabLayout.setVisibility(View.VISIBLE);
		statsTabLayout.addOnTabSelectedListener(this);
		statsTabLayout.setSelectedTabIndicatorColor(VoiceStormApp.getThemeColor());
		// The selection listener is attached after the tabs are added, so the first tab's bold
		// state is set here by hand.
		tabs.get(0).setSelectedState(true);
	}

	@Override protected int getTitleResId() {
		return R.string.title_activity_manager_broadcast_analytics;
	}

	@Override public void onTabSelected(TabLayout.Tab tab) {
		viewPager.setCurrentItem(tab.getPosition());
		tabs.get(tab.getPosition()).setSelectedState(true);
	}

	@Override public void onTabUnselected(TabLayout.Tab tab) {
		tabs.get(tab.getPosition()).setSelectedState(false);
	}

	@Override public void onTabReselected(TabLayout.Tab tab) {
		// Reselecting is handled like selecting, re-applying the pager position and bold label.
		onTabSelected(tab);
	}

	@Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override public void onPageSelected(int position) {
		// Swipes drive tab selection, and the tab listeners then update the pager and labels.
		statsTabLayout.getTabAt(position).select();
	}

	@Override public void onPageScrollStateChanged(int state) {

	}

	/**
	 * Reads the shared tabs list directly, so its count is 0 until buildTabs runs.
	 */
	private class ReportPagerAdapter extends FragmentPagerAdapter {
		ReportPagerAdapter(FragmentManager fragmentManager) {
			super(fragmentManager);
		}

		@Override public Fragment getItem(int position) {
			return tabs.get(position).fragment;
		}

		@Override public int getCount() {
			return tabs.size();
		}
	}

	/**
	 * Pairs a page fragment with the custom label view used for its tab.
	 */
	private class ReportTab {
		TextView label;
		Fragment fragment;

		ReportTab(Fragment fragment, String title) {
			this.fragment = fragment;
			label = new ViewUtils.TextViewBuilder(getActivityContext())
					.setText(title)
					.setTextSize(16)
					.build();
			label.setGravity(Gravity.CENTER);
			// The pixel size from tab_title_text_size replaces the size of 16 set through the
			// builder.
			label.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.tab_title_text_size));
			label.setTextColor(Color.BLACK);
		}

		void setSelectedState(boolean selected) {
			// Fake bold changes the weight without swapping the typeface.
			label.getPaint().setFakeBoldText(selected);
		}
	}
}
