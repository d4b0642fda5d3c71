package com.garlevio.android.voicestorm.activity;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.databinding.Observable;
import android.databinding.ObservableField;
import android.databinding.ObservableInt;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.IntRange;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.TextViewCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garlevio.android.voicestorm.AppDataCache;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.analytics.Analytics;
import com.garlevio.android.voicestorm.broadcast.ManagerBroadcastListFragment;
import com.garlevio.android.voicestorm.databinding.FrameItemBinding;
import com.garlevio.android.voicestorm.feed.FeedFragment;
import com.garlevio.android.voicestorm.livestream.LiveStreamStateListener;
import com.garlevio.android.voicestorm.messaging.ConversationSummaryListFragment;
import com.garlevio.android.voicestorm.messaging.DataRepository;
import com.garlevio.android.voicestorm.notification.NotificationFragment;
import com.garlevio.android.voicestorm.util.LanguageUtils;
import com.garlevio.android.voicestorm.util.Utilities;
import com.garlevio.android.voicestorm.util.ViewUtils;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.cache.DsApiHelper;
import com.garlevio.dsapi.v1.type.DsApiCursors;
import com.garlevio.dsapi.v1.type.DsApiUserNotification;
import com.voicestorm.fiestanews.R;

import java.util.ArrayList;
import java.util.List;

public abstract class NavigationActivity extends DrawerActivity implements
        TabLayout.OnTabSelectedListener, ViewPager.OnPageChangeListener, AppDataCache.NotificationObserver {
    private TabLayout navTabLayout;
    private ViewPager viewPager;
    private TextView titleView;
    private NavPagerAdapter pagerAdapter;

    private List<NavItem<? extends Fragment>> navItems;
    private NavItem<NotificationFragment> notificationsItem;
    private NavItem<ConversationSummaryListFragment> messagesItem;

    private int selectedPosition = 0;
    private Observable.OnPropertyChangedCallback unreadCountListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When setup is skipped, none of the registrations, views or tabs below exist, so later
        // code that uses navItems or navTabLayout assumes this branch was not taken.
        if (getLifecycleHelper().redirectIfLoggedOut())
            return;

        AppDataCache.registerNotificationObserver(this);
        LiveStreamStateListener.getInstance().register();
        DataRepository.getInstance().registerEvents();
        // The listener is kept in a field so onDestroy can remove the same instance from the
        // shared observable.
        DataRepository.getInstance().getUnreadCountObservable().addOnPropertyChangedCallback(unreadCountListener = new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable observable, int propertyId) {
                messagesItem.updateBadge(((ObservableInt) observable).get());

                // True only while the Messages tab is selected, so the unread count is cleared
                // only while that list is on screen.
                if (isMessagesTabSelected()) {
                    DataRepository.getInstance().clearUnreadCount();
                }
            }
        });

        navTabLayout = getTabLayout();

        viewPager = new ViewPager(getActivityContext());
        // FragmentPagerAdapter tags its fragments with the container id, so the pager needs a
        // fixed id for those fragments to be found again after recreation.
        viewPager.setId(R.id.navigation_activity_viewpager);
        binding.contentContainer.addView(viewPager);

        getToolbar().addView(buildTitleView());
        setTitle(getTitleResId());

        // Items are built once; later calls keep the existing list and the notifications and
        // messages references.
        if (navItems == null) {
            buildNavItems();
        }

        setupTabsAndPager();
        tintToolbar();

        if (savedInstanceState == null) {
            // A fresh launch opens the tab named in the intent; -1 (no match) falls back to the
            // first tab in selectTab.
            selectTab(findNavIndexForIntent(getIntent()));
        } else {
            selectTab(selectedPosition);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        selectTab(findNavIndexForIntent(intent));
    }

    /**
     * Matches the extra against each item's fully qualified fragment class name; returns -1 when
     * the extra is empty or nothing matches.
     */
    private int findNavIndexForIntent(Intent intent) {
        String fragName = intent.getStringExtra("BUNDLE_NAVIGATE_TO_FRAG");
        if (!TextUtils.isEmpty(fragName)) {
            for (int i = 0; i < navItems.size(); i++) {
                if (navItems.get(i).fragmentClass.getName().equals(fragName)) {
                    return i;
                }
            }
        }
        return -1;
    }

    private void selectTab(int position) {
        // Any index outside the tab range, including -1, selects the first tab.
        if (position >= navTabLayout.getTabCount() || position < 0) {
            position = 0;
        }
        navTabLayout.getTabAt(position).select();
        // The colour is set directly as well, because the first tab is already selected before
        // this activity is registered as a listener and selecting it again does not go through
        // onTabSelected.
        navItems.get(position).updateColor(getActivityContext(), true);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        selectedPosition = 0;
    }

    @Override
    protected void onDestroy() {
        DataRepository.getInstance().unregisterEvents();
        LiveStreamStateListener.getInstance().unregister();
        DataRepository.getInstance().getUnreadCountObservable().removeOnPropertyChangedCallback(unreadCountListener);

        AppDataCache.unregisterNotificationObserver(this);
        super.onDestroy();
    }

    @Override
    public void openDrawer() {
        super.openDrawer();
    }

    private void buildNavItems() {
        DsApiHelper dsApiHelper = DsApiHelper.getInstance(this);
        // Tab order is home, notifications, then the optional broadcast and messages tabs, so page
        // indices shift when an optional tab is left out.
        navItems = new ArrayList<>();
        // Create our "home" tab
        navItems.add(new NavItem<FeedFragment>(getActivityContext())
                .setTitleRes(R.string.navigation_item_home)
                .setTitle(getString(R.string.navigation_item_home))
                .setIcon(Utilities.getDrawableCompat(getActivityContext(), R.drawable.nav_feed))
                .setFragmentClass(FeedFragment.class));
        // Create our "notifications" tab which should be added after feed
        navItems.add(notificationsItem = new NavItem<NotificationFragment>(getActivityContext())
                .setTitleRes(R.string.navigation_item_notifications)
                .setTitle(getString(R.string.navigation_item_notifications))
                .setIcon(Utilities.getDrawableCompat(getActivityContext(), R.drawable.nav_notification))
                .setBadgeCount(AppDataCache.getNotificationCount())
                .setFragmentClass(NotificationFragment.class));
        if (dsApiHelper.getSession().canManageBroadcasts()) {
            navItems.add(new NavItem<ManagerBroadcastListFragment>(getActivityContext())
                    .setTitleRes(R.string.navigation_item_broadcast_manager_view)
                    .setTitle(getString(R.string.navigation_item_broadcast_manager_view))
                    .setIcon(Utilities.getDrawableCompat(getActivityContext(), R.drawable.nav_broadcast))
                    .setFragmentClass(ManagerBroadcastListFragment.class));
        }

        // Create a tab for our Messages
        if (dsApiHelper.getApiClient().getCommunity().enableMessaging) {
            navItems.add(messagesItem = new NavItem<ConversationSummaryListFragment>(getActivityContext())
                    .setTitleRes(R.string.navigation_item_messages)
                    .setTitle(getString(R.string.navigation_item_messages))
                    .setIcon(Utilities.getDrawableCompat(getActivityContext(), R.drawable.nav_messages))
                    .setBadgeCount(DataRepository.getInstance().getUnreadCount())
                    .setFragmentClass(ConversationSummaryListFragment.class));
        }
    }

    private void setupTabsAndPager() {
        for (int i = 0; i < navItems.size(); i++) {
            FrameItemBinding headerItem = DataBindingUtil.inflate(getLayoutInflater(),
                    R.layout.item_nav_menu_view, null, false);
            headerItem.setHandler(navItems.get(i));
            // Each tab root takes its item's title resource as view id, which is distinct per tab.
            headerItem.getRoot().setId(navItems.get(i).titleRes);
            navTabLayout.addTab(navTabLayout.newTab().setCustomView(headerItem.getRoot()));

            // Child 0 of the TabLayout holds the tab views in order, so index i is the tab just
            // added.
            ViewGroup tab = (ViewGroup) ((ViewGroup) navTabLayout.getChildAt(0)).getChildAt(i);
            tab.setBackground(ContextCompat.getDrawable(getActivityContext(), R.drawable.bg_item_nav));
            tab.setClipChildren(false);
        }
        navTabLayout.setVisibility(View.VISIBLE);
        navTabLayout.addOnTabSelectedListener(this);
        navTabLayout.setSelectedTabIndicatorColor(VoiceStormApp.getThemeColor());

        pagerAdapter = new NavPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);
    }

    public void addTabSelectedListener(TabLayout.OnTabSelectedListener listener) {
        if (navTabLayout != null) {
            navTabLayout.addOnTabSelectedListener(listener);
        }
    }

    public void removeTabSelectedListener(TabLayout.OnTabSelectedListener listener) {
        if (navTabLayout != null) {
            navTabLayout.removeOnTabSelectedListener(listener);
        }
    }

    /**
     * False when the tab has no NavItem tag or reading it throws.
     */
    public static boolean isTabShowingFragment(TabLayout.Tab tab, Fragment frag) {
        NavItem navItem = getNavItem(tab);
        return null != navItem && navItem.fragmentClass.isInstance(frag);

    }

    private static NavItem getNavItem(TabLayout.Tab tab) {
        try {
            return (NavItem) tab.getCustomView().getTag();
        } catch (Exception e) {
            return null;
        }
    }

    private TextView buildTitleView() {
        // The title view is built once and reused on later calls.
        if (titleView == null) {
            titleView = new ViewUtils.TextViewBuilder(getActivityContext()).build();
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            titleView.setMaxLines(1);

            TypedValue typedValue = new TypedValue();
            getTheme().resolveAttribute(R.attr.customTitleTextAppearance, typedValue, true);
            TextViewCompat.setTextAppearance(titleView, typedValue.data);
        }

        return titleView;
    }

    @Override
    public void setTitle(CharSequence title) {
        if (titleView != null) {
            titleView.setText(title);
        }

        // The toolbar's own title is kept empty so only titleView shows the text.
        super.setTitle(null);
    }

    @Override
    public void setTitle(int titleId) {
        setTitle(getString(titleId));
    }

    /**
     * Only ever raises the limit, capped at 3. Selecting index 2 asks for 3 and sets it; selecting
     * index 0 afterwards asks for 1, which is at or below 3, so the limit stays 3.
     */
    private void limitOffscreenPages(@IntRange(from = 0L, to = 3L) int value) {
        if (value <= viewPager.getOffscreenPageLimit())
            return;

        if (value > 3) {
            value = 3;
        }
        viewPager.setOffscreenPageLimit(value);
    }

    private boolean isMessagesTabSelected() {
        // Compares the selected tab's item with messagesItem; this is what the unread listener
        // uses to decide whether to clear the count.
        return Utilities.objectsEqual(getNavItem(navTabLayout.getTabAt(navTabLayout.getSelectedTabPosition())), messagesItem);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    // -------------------------- HOLDER FOR NAVIGATION DATA --------------------------------
    public static class NavItem <T> {
        public final ObservableField<Integer> iconColor = new ObservableField<>();
        public final ObservableField<String> badgeText = new ObservableField<>();

        public Drawable icon;
        public CharSequence title;
        public int titleRes;
        public Class<? extends T> fragmentClass;

        NavItem(Context context) {
            iconColor.set(ContextCompat.getColor(context, R.color.nav_item_unselect));
        }

        NavItem<T> setTitleRes(int titleRes) {
            this.titleRes = titleRes;
            return this;
        }

        NavItem<T> setIcon(Drawable icon) {
            this.icon = icon;
            return this;
        }

        NavItem<T> setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        NavItem<T> setBadgeCount(int count) {
            badgeText.set(formatBadgeCount(count));
            return this;
        }

        NavItem<T> setFragmentClass(Class<? extends T> frag) {
            this.fragmentClass = frag;
            return this;
        }

        void updateColor(Context context, boolean isSelected) {
            iconColor.set(isSelected ? VoiceStormApp.getThemeColor() : ContextCompat.getColor(context, R.color.nav_item_unselect));
        }

        void updateBadge(int count) {
            badgeText.set(formatBadgeCount(count));
        }

        /**
         * Returns null for zero or negative counts; counts from 100 up are shown as "99+", e.g.
         * 150 becomes "99+", 42 stays "42". Digits use the override locale.
         */
        private static String formatBadgeCount(int count) {
            if (count < 1) {
                return null;
            }

            return count < 100 ? String.format(LanguageUtils.getOverrideLocale(), "%d", count) :
                    String.format(LanguageUtils.getOverrideLocale(), "%d", 99) + "+";
        }
    }

    // -------------------------- PAGER ADAPTER FOR FRAGMENTS --------------------------------
    private class NavPagerAdapter extends FragmentPagerAdapter {
        NavPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            try {
                return navItems.get(position).fragmentClass.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public int getCount() {
            // Zero pages until navItems has been built.
            return navItems == null ? 0 : navItems.size();
        }
    }

    // --------------------------------------- NOTIFICATION LOADER --------------------------------
    @Override
    public void onResponse(DsApiResponse response, int action, Object additionalProps) {
    }

    @Override
    public void onNotificationsLoaded(List<DsApiUserNotification> notifications, DsApiCursors cursors, int action) {
    }

    @Override
    public void onNotificationChanged(DsApiUserNotification notification, int action, Bundle data) {
    }

    @Override
    public void onSummaryChanged(AppDataCache.NotificationSummaryHolder notificationSummaryHolder, int action) {
        notificationsItem.updateBadge(notificationSummaryHolder.count);
    }

    // --------------------------------------- TAB LAYOUT VIEW CALL BACKS --------------------------------
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // selectedPosition is set before the pager moves, so the onPageSelected call that follows
        // sees the same position and does not select the tab again.
        selectedPosition = tab.getPosition();
        viewPager.setCurrentItem(selectedPosition);

        navItems.get(selectedPosition).updateColor(getActivityContext(), true);

        limitOffscreenPages(tab.getPosition() + 1);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        navItems.get(tab.getPosition()).updateColor(getActivityContext(), false);
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        // Reselecting repeats the selection steps, which restores the selected colour and the
        // offscreen limit.
        onTabSelected(tab);
    }

    // --------------------------------------- VIEW PAGER CALL BACKS --------------------------------
    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Events are keyed on page index, and which item sits at an index depends on which
        // optional tabs were added.
        switch (position) {
            case 3:
                Analytics.AnalyticsEvent.MessagesViewMessages.track();
                break;
            case 2:
                Analytics.AnalyticsEvent.BroadcastViewBroadcasts.track();
                break;
            case 1:
                Analytics.AnalyticsEvent.NotificationsViewNotifications.track();
                break;
        }

        // Only a swipe moves the tab here; a change that started from the tab already matches
        // selectedPosition.
        if (selectedPosition != position && navTabLayout.getTabAt(position) != null) {
            navTabLayout.getTabAt(position).select();
        }
    }
}
