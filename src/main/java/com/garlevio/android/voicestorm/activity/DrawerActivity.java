/*
 * Base activity that adds a left navigation drawer to each subclass screen. onCreate stops early
 * when the lifecycle helper redirects a logged-out user; otherwise it wires the drawer, the menu
 * icon, the option list and its user-card header. buildNavAdapter rebuilds the list entries each
 * time the drawer starts opening from fully closed, or in onPostCreate when the drawer is already
 * open. onItemClick maps a tapped entry back to a screen by its string resource id. A leaderboard
 * observer registered while building can outlive one build, so each build replaces it and
 * onDestroy drops it.
 */
package com.garlevio.android.voicestorm.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.databinding.Observable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.AppDataCache;
import com.garlevio.android.voicestorm.ResultBundle;
import com.garlevio.android.voicestorm.analytics.Analytics;
import com.garlevio.android.voicestorm.broadcast.CustomLinkAdapter;
import com.garlevio.android.voicestorm.customviews.QuickLinkView;
import com.garlevio.android.voicestorm.databinding.ImageTwoTextBinding;
import com.garlevio.android.voicestorm.databinding.UserCardBinding;
import com.garlevio.android.voicestorm.shares.ShareMode;
import com.garlevio.android.voicestorm.util.ImageLoader;
import com.garlevio.android.voicestorm.util.ShareUtils;
import com.garlevio.android.voicestorm.util.Utilities;
import com.garlevio.dsapi.v1.DsApiCurrentUser;
import com.garlevio.dsapi.v1.DsApiSession;
import com.garlevio.dsapi.v1.cache.DsApiHelper;
import com.garlevio.dsapi.v1.cache.DsApiPersister;
import com.garlevio.dsapi.v1.config.EndpointConfig;
import com.garlevio.dsapi.v1.type.DsApiCommunityInfo;
import com.garlevio.dsapi.v1.type.DsApiCustomLink;
import com.garlevio.dsapi.v1.type.DsApiPrivateMobileCommunityInfo;
import com.garlevio.dsapi.v1.type.DsApiUserPrivileges;
import com.voicestorm.fiestanews.R;

import java.util.List;

public abstract class DrawerActivity extends BaseActivity
		implements DrawerLayout.DrawerListener, AdapterView.OnItemClickListener {
	private DrawerLayout drawerLayout;
	private ListView navList;
	private UserCardBinding headerBinding;
	private DsApiCurrentUser currentUser;
	/**
	 * Last slide offset seen, 0 when closed and 1 when fully open; onDrawerSlide compares against
	 * it to spot the start of an opening or a closing.
	 */
	private float drawerOffset;
	/**
	 * At most one pending callback waiting for leaderboards to load; it removes itself after its
	 * first firing and is replaced by a newer build or cleared in onDestroy.
	 */
	private Observable.OnPropertyChangedCallback leaderboardObserver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When this returns true none of the fields below are set; closeDrawerIfOpen and
		// onBackPressed check drawerLayout for null to cover that case.
		if (getLifecycleHelper().redirectIfLoggedOut())
			return;

		drawerLayout = getBinding().drawerLayout;
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
		drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
		drawerLayout.addDrawerListener(this);

		ActionBar actionBar = getSupportActionBar();
		if (null != actionBar) {
			// Home shows as a menu icon that opens the drawer (see onOptionsItemSelected). It
			// carries a badge while markShown reports true for the saved-post icon key, which the
			// saved-items click in onItemClick consumes.
			actionBar.setDisplayHomeAsUpEnabled(true);
			//hasn't shown view
			if (DsApiPersister.markShown(this, "id_save_post_icon_badge", false))
				actionBar.setHomeAsUpIndicator(R.drawable.ic_menu_with_badge);
			else
				actionBar.setHomeAsUpIndicator(R.drawable.ic_menu);
			actionBar.setHomeActionContentDescription(R.string.profile_community_drawer_open_icon_description);
		}

		// The option list lives in a view stub, which can be inflated only once, so this must run
		// a single time per activity.
		navList = (ListView) getBinding().optionListStub.getViewStub().inflate().findViewById(R.id.profile_community_option_list);
		navList.setOnItemClickListener(this);
		navList.setDividerHeight(0);
		currentUser = DsApiHelper.getInstance(this).getSession();

		// Inflated against navList for its layout params but not attached; addHeaderView below
		// makes it list position 0, which onItemClick maps to the user's profile.
		headerBinding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.profile_community_header, navList, false);
		headerBinding.setUser(currentUser);
		headerBinding.setPoints(VoiceStormApp.getThemeColor());

		// The points line appears only once leaderboards exist; buildNavAdapter and the
		// leaderboard callback can turn it on later.
		if (AppDataCache.hasLeaderboards()) {
			headerBinding.pointsText.setVisibility(View.VISIBLE);
		} else {
			headerBinding.pointsText.setVisibility(View.GONE);
		}

		View headerView = headerBinding.getRoot();
		navList.addHeaderView(headerView);
		tintToolbar();
	}

	@Override
	protected void onPostCreate(@Nullable Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// onDrawerSlide builds the list only on a move away from offset 0, so a drawer that is
		// already open here gets its entries now. A closed drawer stays empty until it is opened.
		if (drawerLayout.isDrawerOpen(Gravity.START)) {
			populateNavList();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Re-binds the header only when the session flags the profile image as dirty;
		// refreshDrawerHeader clears that flag.
		if (DsApiHelper.getInstance(this).getSession().isProfileImageDirty()) {
			headerBinding.setUser(DsApiHelper.getInstance(this).getSession());
		}
	}

	@Override
	protected void onDestroy() {
		// Unregisters a still-pending leaderboard callback so the cache stops calling into this
		// destroyed activity and its views.
		if (null != leaderboardObserver) {
			AppDataCache.removeLeaderboardObserver(leaderboardObserver);
			leaderboardObserver = null;
		}
		super.onDestroy();
	}

	protected void openDrawer() {
		drawerLayout.openDrawer(GravityCompat.START);
	}

	@Override
	public void onDrawerOpened(@NonNull View drawerView) {
		// Moves focus into the list and hides any soft keyboard left open by the screen behind.
		navList.requestFocus();
		hideKeyboard(drawerView);
	}

	@Override
	public void onDrawerClosed(View drawerView) {
	}

	@Override
	public void onDrawerStateChanged(int newState) {
	}

	@Override
	public void onDrawerSlide(View drawerView, float slideOffset) {
		// Trace: from closed at 0, a first slide to 0.05 refreshes the header and the entries;
		// from fully open at 1, a slide to 0.95 calls onDrawerStartClosing. Moves in between do
		// neither.
		if (0 == drawerOffset && 0 < slideOffset)
			refreshDrawerHeader();
		else if (1 == drawerOffset && slideOffset < 1)
			onDrawerStartClosing();
		drawerOffset = slideOffset;
		// Fades the toolbar as the drawer opens: offset 0.25 gives alpha 0.75, and fully open
		// gives 0. The check limits this to versions above Honeycomb, where View.setAlpha exists.
		if (null != toolbar && Build.VERSION_CODES.HONEYCOMB < Build.VERSION.SDK_INT)
			setToolbarChildrenAlpha(toolbar, 1 - slideOffset);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private static void setToolbarChildrenAlpha(Toolbar toolbar, float alpha) {
		for (int i = 0; i < toolbar.getChildCount(); i++) {
			View child = toolbar.getChildAt(i);
			// Hidden children are skipped, so their alpha stays as it was.
			if (child.getVisibility() == View.VISIBLE)
				child.setAlpha(alpha);
		}
	}

	private void onDrawerStartClosing() {
	}

	private void refreshDrawerHeader() {
		// Rebuilds the header and the list from the current session on every opening, so changes
		// made since the last opening show up.
		headerBinding.setUser(DsApiHelper.getInstance(this).getSession());
		currentUser.setProfileImageDirty(false);
		populateNavList();
	}

	@Override
	public void onBackPressed() {
		// Back closes an open drawer first; only a second press reaches normal back handling.
		if (null != drawerLayout && drawerLayout.isDrawerOpen(Gravity.START))
			drawerLayout.closeDrawer(Gravity.START);
		else
			super.onBackPressed();
	}

	/**
	 * Populates the navigation list with the drawer entries.
	 */
	protected void populateNavList() {
		navList.setAdapter(buildNavAdapter());
	}

	/**
	 * Builds the entries top to bottom in display order, reading privileges and community settings
	 * fresh each time. onItemClick switches on the item id against these string resources, so each
	 * tappable entry must be added under the resource it is matched by there.
	 */
	private CustomLinkAdapter buildNavAdapter() {
		DsApiHelper helper = DsApiHelper.getInstance(this);
		DsApiSession apiClient = helper.getApiClient();
		DsApiUserPrivileges privileges = helper.getSession().getPrivileges();
		DsApiPrivateMobileCommunityInfo privateCommunityInfo = apiClient.getPrivateCommunity();
		DsApiCommunityInfo communityInfo = apiClient.getCommunity();

		final CustomLinkAdapter adapter = new CustomLinkAdapter(getActivityContext(), R.layout.item_profile_community_nav_drawer);

		//Saved Item
		if (DsApiPersister.markShown(this, "id_save_post_menu_badge", false)) {
			adapter.addTwoLineItem(R.string.profile_community_drawer_item_saved_items, R.string.new_item_badge);
		} else {
			adapter.addStringRes(R.string.profile_community_drawer_item_saved_items);
		}

		//**********Menu Items******//

		// Members Section
		if ((null != privateCommunityInfo && privateCommunityInfo.isUserDirectoryEnabled) ||
				AppDataCache.hasLeaderboards() ||
				communityInfo.enableDivisons ||
				(null != privateCommunityInfo && privateCommunityInfo.isInviteContactsEnabled)) {
			// The header is added only when at least one of the four entries below follows it.
			adapter.addSectionHeader(R.string.profile_community_drawer_item_members);
		}

		if (null != privateCommunityInfo && privateCommunityInfo.isUserDirectoryEnabled) {
			adapter.addStringRes(R.string.profile_community_drawer_item_user_directory);
		}

		if (AppDataCache.hasLeaderboards()) {
			adapter.addStringRes(R.string.profile_community_drawer_item_leaderboards);
			headerBinding.pointsText.setVisibility(View.VISIBLE);
		} else {
			// Leaderboards are not known yet, so this remembers the slot they would take and
			// registers a callback that inserts the entry there once they load. Example: saved
			// items, the members header and the user directory give a count of 3, so the entry
			// later lands at index 3, ahead of divisions.
			if (!AppDataCache.isLeaderboardsLoaded()) {
				final int index = adapter.getCount();
				// Drops the callback from an earlier build so only one stays registered per
				// activity.
				if (null != leaderboardObserver)
					AppDataCache.removeLeaderboardObserver(leaderboardObserver);
				leaderboardObserver = new Observable.OnPropertyChangedCallback() {
					@Override
					public void onPropertyChanged(Observable observable, int propertyId) {
						final Observable.OnPropertyChangedCallback observer = this;
						// post queues the change on the list's UI thread, whichever thread
						// delivers the property change.
						navList.post(new Runnable() {
							@Override
							public void run() {
								if (AppDataCache.hasLeaderboards()) {
									adapter.insertStringRes(R.string.profile_community_drawer_item_leaderboards, index);
									headerBinding.pointsText.setVisibility(View.VISIBLE);
								}
							}
						});
						// One-shot: the callback unregisters itself on its first change, loaded or
						// not. It clears the field only if a newer build has not already replaced
						// it.
						AppDataCache.removeLeaderboardObserver(observer);
						if (leaderboardObserver == observer)
							leaderboardObserver = null;
					}
				};
				AppDataCache.addLeaderboardObserver(leaderboardObserver);
			}
		}

		if (communityInfo.enableDivisons)
			adapter.addStringRes(R.string.profile_community_drawer_item_divisions);

		if (null != privateCommunityInfo && privateCommunityInfo.isInviteContactsEnabled)
			adapter.addStringRes(R.string.profile_community_drawer_item_invite);

		//Share Settings Section
		if (privileges.canSharePosts || privileges.canSubmitPosts) {
			adapter.addSectionHeader(R.string.profile_community_drawer_label_share_settings);
		}

		if (privileges.canSharePosts) {
			adapter.addStringRes(R.string.profile_community_drawer_item_social_accounts);

			adapter.addStringRes(R.string.profile_community_drawer_item_my_shares);

			adapter.addStringRes(R.string.profile_community_drawer_item_scheduled_shares);
		}

		if (privileges.canSubmitPosts)
			adapter.addStringRes(R.string.profile_community_drawer_item_approved_posts);

		//Custom Links
		List<DsApiCustomLink> menuLinks = AppDataCache.getMenuLinks();
		// The custom-links section, header included, is left out when the cache has no links or
		// returns null.
		if (null != menuLinks  && menuLinks.size() > 0) {
			adapter.addSectionHeader(R.string.profile_community_drawer_label_custom_links);
			for (DsApiCustomLink customLink : menuLinks) {
				adapter.addLinkItem(customLink);
			}
		}

		//Settings Section
		adapter.addDivider();

		// Switch-community is offered only without an endpoint URL template, and sign out (at the
		// end) only with one, so exactly one of the two appears.
		if (null == EndpointConfig.getUrlTemplate()) {
			ImageTwoTextBinding switchBinding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.item_profile_community_nav_drawer_switch_community, navList, false);
			switchBinding.primaryText.setText(communityInfo.translatedCommunityName);
			switchBinding.secondaryText.setText(getString(R.string.profile_community_drawer_item_switch_community));
			ImageLoader.loadAppLogo(switchBinding.icon);
			adapter.addViewItem(R.string.profile_community_drawer_item_switch_community, switchBinding.getRoot());
		}

		adapter.addTextItem(R.string.profile_community_drawer_item_send_feedback);
		adapter.addTextItem(R.string.profile_community_drawer_item_settings);
		adapter.addTextItem(R.string.profile_community_drawer_item_about);
		// The terms entry appears only when the private community has non-empty terms text.
		if (null != privateCommunityInfo && (!TextUtils.isEmpty(privateCommunityInfo.termsAndConditionsText)))
			adapter.addTextItem(R.string.profile_community_drawer_item_terms_and_conditions);

		//prompt to download the store version of the app
		if (null != privateCommunityInfo &&
				!TextUtils.isEmpty(privateCommunityInfo.androidAppDownloadUrl) &&
				Utilities.isVersionNewer(privateCommunityInfo.androidAppUpdateMessageVersion, DsApiPersister.getPackageInfo(getActivityContext()).versionName)) {
			// Shown only when the private community gives a download URL and
			// Utilities.isVersionNewer holds for its update-message version against the installed
			// versionName.
			adapter.addTextItem(R.string.profile_community_drawer_item_update_app);
		}

		adapter.addTextItem(R.string.profile_community_drawer_item_member_help);

		if (null != EndpointConfig.getUrlTemplate())
			adapter.addTextItem(R.string.profile_community_drawer_item_sign_out);
		return adapter;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		Bundle bundle;

		// Header views take the first list positions, so positions below getHeaderViewsCount() are
		// headers; only position 0, the user card, acts.
		if (position < navList.getHeaderViewsCount()) {
			switch (position) {
				case 0:
					ScreenNavigator.openProfile(getActivityContext(), currentUser.getUserId());
					break;
				default:
					break;
			}
		} else if (view.getTag() instanceof DsApiCustomLink) {
			// Custom link rows are recognised by the link stored in their view tag, before any id
			// matching.
			QuickLinkView.handleLinkClick(this, (DsApiCustomLink) view.getTag(), "Mobile Menu");
		} else {
			// Every other row is matched by its item id, which is the string resource it was added
			// under in buildNavAdapter.
			switch ((int) id) {
				case R.string.profile_community_drawer_item_user_directory:
					launchScreen(ScreenNavigator.Screen.UserDirectory);
					break;
				case R.string.profile_community_drawer_item_leaderboards:
					// Leaderboards open for the signed-in user, whose id goes in the bundle.
					bundle = ResultBundle.of().
							putLong(
									"com.garlevio.android.voicestorm.UserId",
									DsApiHelper.getInstance(this).getSession().getUserId())
							.getBundle();
					launchScreen(ScreenNavigator.Screen.AllLeaderboards, bundle);
					break;
				case R.string.profile_community_drawer_item_divisions:
					launchScreen(ScreenNavigator.Screen.Divisions);
					break;
				case R.string.profile_community_drawer_item_invite:
					launchScreen(ScreenNavigator.Screen.Invite);
					break;

				case R.string.profile_community_drawer_item_social_accounts:
					launchScreen(ScreenNavigator.Screen.AddChannel);
					break;
				case R.string.profile_community_drawer_item_my_shares:
					// My shares and scheduled shares open the same screen, told apart by the
					// ShareMode name in the bundle.
					bundle = ResultBundle.of().
							putString("com.garlevio.android.voicestorm.ShareScheduleType", ShareMode.SHARED.name())
							.getBundle();
					launchScreen(ScreenNavigator.Screen.MyShares, bundle);
					break;
				case R.string.profile_community_drawer_item_scheduled_shares:
					bundle = ResultBundle.of()
							.putString("com.garlevio.android.voicestorm.ShareScheduleType", ShareMode.SCHEDULED.name())
							.getBundle();
					launchScreen(ScreenNavigator.Screen.MyShares, bundle);
					break;
				case R.string.profile_community_drawer_item_approved_posts:
					launchScreen(ScreenNavigator.Screen.SubmittedPost);
					break;
				case R.string.profile_community_drawer_item_saved_items:
					launchScreen(ScreenNavigator.Screen.Bookmark);
					//item has shown, remove badge&badge on menu icon
					DsApiPersister.markShownOnce(getActivityContext(), "id_save_post_menu_badge");
					if (DsApiPersister.markShownOnce(getActivityContext(), "id_save_post_icon_badge"))
						getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_menu);
					break;
				case R.string.profile_community_drawer_item_switch_community:
					launchScreen(ScreenNavigator.Screen.Accounts);
					break;
				case R.string.profile_community_drawer_item_send_feedback:
					Analytics.AnalyticsEvent.SettingsSendProductFeedback.track();
					sendFeedback();
					break;
				case R.string.profile_community_drawer_item_settings:
					Analytics.AnalyticsEvent.Settings.track();
					launchScreen(ScreenNavigator.Screen.Settings);
					break;
				case R.string.profile_community_drawer_item_about:
					launchScreen(ScreenNavigator.Screen.About);
					break;
				case R.string.profile_community_drawer_item_terms_and_conditions:
					launchScreen(ScreenNavigator.Screen.Terms);
					break;
				case R.string.profile_community_drawer_item_update_app:
					// Opens the private community's download URL with an ACTION_VIEW intent.
					startActivity(new Intent(Intent.ACTION_VIEW,
							Uri.parse(DsApiSession.getInstance().getPrivateCommunity().androidAppDownloadUrl)));
					break;
				case R.string.profile_community_drawer_item_member_help:
					Analytics.AnalyticsEvent.SettingsMemberHelp.track();
					// Member help opens inside WebActivity, with a fixed help-centre address as
					// its extra.
					Intent intent = new Intent(getActivityContext(), WebActivity.class);
					intent.putExtra("com.garlevio.android.voicestorm.PostUrl", "https://support.vendor.example/hc/en-us/categories/360000076612-Member-Guide");
					startActivity(intent);
					break;
				case R.string.profile_community_drawer_item_sign_out:
					launchScreen(ScreenNavigator.Screen.Logout);
					break;
				default:
					break;
			}
		}
		// Item clicked we should close the drawer here.
		closeDrawerIfOpen();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		final int id = item.getItemId();
		// The home button opens the drawer rather than navigating up.
		if (id == android.R.id.home) {
			openDrawer();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private void launchScreen(ScreenNavigator.Screen screen) {
		launchScreen(screen, null);
	}

	private void launchScreen(ScreenNavigator.Screen screen, Bundle bundle) {
		ScreenNavigator.startActivityWithBundle(this, screen, bundle);
	}

	private void closeDrawerIfOpen() {
		// drawerLayout is null only when onCreate returned early for a logged-out user.
		if (null != drawerLayout) {
			drawerLayout.closeDrawer(GravityCompat.START);
		}
	}

	private void sendFeedback() {
		// Feedback goes by email: the subject is formatted with the community name, the recipient
		// comes from resources, and a chooser lets the user pick the mail app.
		String subject = getString(R.string.feedback_subject, DsApiSession.getInstance().getCommunity().communityName);
		String[] addresses = {getString(R.string.feedback_recipient)};
		Intent intent = ShareUtils.createEmailIntent(getActivityContext(), subject, null, addresses, null);
		startActivity(Intent.createChooser(intent, getString(R.string.send_feedback)));
	}
}
