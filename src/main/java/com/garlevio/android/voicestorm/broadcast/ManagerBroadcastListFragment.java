/*
 * Shows a manager's sent broadcasts in a paged list, with a floating button and a menu entry that
 * open the compose screen. On creation it either shows the cached list or, if AppDataCache reports
 * it stale, shows a loading status and fetches a first page of 15. Reaching the end of the list
 * asks for 50 more, starting at the static loadedCount. Each fetch goes through
 * BroadcastComposeTaskFragment with a callback built from a method name string. Its reply lands in
 * showBroadcasts, which updates AppDataCache, the adapter and loadedCount together. Tapping a
 * row's footer opens that broadcast's report screen.
 */
package com.garlevio.android.voicestorm.broadcast;

import android.app.Instrumentation;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.garlevio.android.voicestorm.LinearLayoutManager;
import com.garlevio.android.voicestorm.ResultBundle;
import com.garlevio.android.voicestorm.ScrollEndAdapter;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.AppDataCache;
import com.garlevio.android.voicestorm.activity.BaseActivity;
import com.garlevio.android.voicestorm.activity.CallbackKeep;
import com.garlevio.android.voicestorm.activity.NavigationActivity;
import com.garlevio.android.voicestorm.activity.ScreenNavigator;
import com.garlevio.android.voicestorm.activity.SwipeProgressFragment;
import com.garlevio.android.voicestorm.databinding.ManagerBroadcastBinding;
import com.garlevio.android.voicestorm.databinding.ManagerBroadcastItemBinding;
import com.garlevio.android.voicestorm.submit.SubmitJob;
import com.garlevio.android.voicestorm.util.DateHelper;
import com.garlevio.android.voicestorm.util.ImageLoader;
import com.garlevio.android.voicestorm.util.Utilities;
import com.garlevio.android.voicestorm.util.ViewUtils;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.DsApiSession;
import com.garlevio.dsapi.v1.DsApiUtils;
import com.garlevio.dsapi.v1.type.DsApiBroadcastInfo;
import com.garlevio.dsapi.v1.type.DsApiBroadcastInfoList;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiUserOverview;
import com.voicestorm.fiestanews.R;

import java.util.Date;
import java.util.List;

public class ManagerBroadcastListFragment extends SwipeProgressFragment implements TabLayout.OnTabSelectedListener, SwipeRefreshLayout.OnRefreshListener, BaseActivity.ActivityInputListener {
    public static final String FRAGMENT_TAG = ManagerBroadcastListFragment.class.getName() + ".FRAGMENT_TAG";
    private ManagerBroadcastBinding binding;
    private FloatingActionButton fab;
    /**
     * Static, so the count is shared by every instance of this fragment and survives view
     * rebuilds. It is both the offset sent with the next-page request and the position where new
     * rows are announced to the adapter.
     */
    private static int loadedCount = 0;

    public static ManagerBroadcastListFragment newInstance() {
        return new ManagerBroadcastListFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        binding = ManagerBroadcastBinding.inflate(inflater, container, false);
        setContentView(binding.getRoot());
        setHasOptionsMenu(true);
        binding.setActionHandler(this);
        binding.setTextColor(VoiceStormApp.getThemeColor());
        binding.broadcastList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // attachToRoot is false, so the button joins the layout only through addSwipeChildView.
        fab = (FloatingActionButton) inflater.inflate(R.layout.include_fab, (ViewGroup) binding.getRoot(), false);
        fab.setBackgroundTintList(ViewUtils.createFocusedColorStateList(VoiceStormApp.getThemeColor()));
        fab.setOnClickListener(this::onFabClicked);
        addSwipeChildView(fab);
        binding.broadcastList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Scrolling down (positive dy) hides the button. Scrolling up shows it again only
                // when it is GONE, the state FloatingActionButton.hide leaves it in.
                if(dy > 0 && fab.getVisibility() == View.VISIBLE) {
                    fab.hide();
                } else if(dy < 0 && fab.getVisibility() == View.GONE) {
                    fab.show();
                }
            }
        });
        // 131141: first page of broadcasts
        if (AppDataCache.isBroadcastsStale()) {
            showStatus(getResources().getString(R.string.manager_broadcast_loading_message), true);
            fetchManagerBroadcast(131141);
        } else {
            showBroadcasts(AppDataCache.getBroadcasts(), 131141);
        }
        ((NavigationActivity) getActivity()).addTabSelectedListener(this);
        return getRootView();
    }

    private void onFabClicked(View view) {
        openBroadcastCompose();
    }

    /**
     * Acts only while the button exists, the fragment is shown and the empty view holds focus.
     * Every other case returns false, leaving the key unconsumed.
     */
    @Override
    public boolean onKeyEvent(BaseActivity activity, int keyCode, KeyEvent keyEvent) {
        if(fab != null && isShown()) {
            if (Utilities.objectsEqual(activity.getCurrentFocus(), binding.emptyView)) {
                // Down moves focus from the empty view to the button, showing the button first in
                // case scrolling hid it.
                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    fab.show();
                    fab.requestFocus();
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP && keyEvent.getDeviceId() != KeyCharacterMap.VIRTUAL_KEYBOARD) {
                    // Instrumentation's synchronous send may not be called on the main thread, so
                    // it runs inside a background job.
                    VoiceStormApp.getInstance().getJobManager().addJobInBackground(new SubmitJob() {
                        @Override
                        public void onRun() {
                            Instrumentation inst = new Instrumentation();
                            inst.sendKeyDownUpSync(KeyEvent.KEYCODE_DPAD_UP);
                        }
                    });

                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(BaseActivity baseActivity, MotionEvent ev) {
        return false;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()){
            case R.id.menu_manager_broadcast_compose: openBroadcastCompose(); return true;
            default: return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onShow() {
        super.onShow();
        getActivity().setTitle(getString(R.string.title_activity_manager_broadcast));
        // Registering here, each time the fragment is shown, routes the host activity's key events
        // to onKeyEvent.
        getHostActivity().setInputListener(this);

    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh always reloads the first page, which replaces the cached list and the
        // adapter.
        fetchManagerBroadcast(131141);
    }

    /**
     * Forwards the HomeUpActivity extra from the current activity's intent to the compose screen;
     * a missing extra is passed on as null.
     */
    public void openBroadcastCompose() {
        ScreenNavigator.startActivityWithBundle(getContext(), ScreenNavigator.Screen.BroadcastCompose, ResultBundle.of()
                .putString("com.garlevio.android.voicestorm.HomeUpActivity",
                        getActivity().getIntent().getStringExtra("com.garlevio.android.voicestorm.HomeUpActivity"))
                .getBundle());
    }

    /**
     * Loads the first page of broadcasts (131141) or the page after those already loaded (218151).
     */
    @CallbackKeep
    private void fetchManagerBroadcast(int mode) {
        // Unknown modes do nothing. The replies are wired by the method names onMoreBroadcasts and
        // onManagerBroadcasts given as strings, so those methods must keep these names. Example:
        // with 15 rows loaded, more-mode asks for 50 rows from offset 15.
        switch (mode) {
            case 218151:
                BroadcastComposeTaskFragment.obtain(getFragmentManager())
                        .getManagerBroadcasts(createCallback("onMoreBroadcasts"), loadedCount, 50);
                break;
            case 131141:
                BroadcastComposeTaskFragment.obtain(getFragmentManager())
                        .getManagerBroadcasts(createCallback("onManagerBroadcasts"), 0, 15);
                break;
        }
    }

    @CallbackKeep
    private void onManagerBroadcasts(DsApiResponse<DsApiBroadcastInfoList> resp) {
        if(DsApiUtils.isSuccessful(resp)) {
            showBroadcasts(resp.result.broadcasts, 131141);
        } else {
            // The retry callback re-runs the first-page fetch. The default error is shown in the
            // status area only when handleErrors returns false.
            if(!handleErrors(false, null, createCallback("fetchManagerBroadcast").withArgs(131141), resp.error)) {
                showStatus(getResources().getString(R.string.manager_broadcast_error_default), false);
            }
        }
    }

    @CallbackKeep
    private void onMoreBroadcasts(DsApiResponse<DsApiBroadcastInfoList> resp) {
        if(DsApiUtils.isSuccessful(resp)){
            // An empty page means nothing more to load: only the bottom spinner is hidden and no
            // rows are added. A failed page leaves the spinner as it is and hands handleErrors the
            // default message plus a retry of the same more-mode fetch.
            if(resp.result.broadcasts.size() != 0) {
                showBroadcasts(resp.result.broadcasts, 218151);
            } else
                findContentView(R.id.lower_broadcast_loading).setVisibility(View.GONE);
        } else
            handleErrors(true, getString(R.string.manager_broadcast_error_default), createCallback("fetchManagerBroadcast").withArgs(218151), resp.error);
    }

    /**
     * The empty card shows and the list goes INVISIBLE when the given list is null or empty. In
     * more mode that list is only the new page, which callers pass only when it is non-empty.
     */
    private void showBroadcasts(List<DsApiBroadcastInfo> broadcasts, int mode) {
        binding.emptyCard.setVisibility((broadcasts == null || broadcasts.isEmpty()) ? View.VISIBLE : View.GONE);
        binding.broadcastList.setVisibility((broadcasts == null || broadcasts.isEmpty()) ? View.INVISIBLE : View.VISIBLE);

        switch (mode){
            case 218151:
                AppDataCache.addBroadcasts(broadcasts);
                findContentView(R.id.lower_broadcast_loading).setVisibility(View.GONE);
                // Notify before adding to loadedCount, because the old count is where the new rows
                // start. With 15 loaded and 50 arriving, rows 15 to 64 are announced and
                // loadedCount becomes 65.
                binding.broadcastList.getAdapter().notifyItemRangeInserted(loadedCount, broadcasts.size());
                loadedCount += broadcasts.size();
                break;
            case 131141:
                // First-page mode replaces the cached list, clears the status, and resets
                // loadedCount to the page size, or 0 for a null list.
                AppDataCache.setBroadcasts(broadcasts);
                showStatus(null, false);
                loadedCount = broadcasts != null ? broadcasts.size() : 0;
                // prevent nullPointer.
                if(broadcasts != null && !broadcasts.isEmpty()) {
                    // The new adapter reads the cached list just stored. With nothing to show, no
                    // adapter is set here.
                    binding.broadcastList.setAdapter(new ManagerBroadcastAdapter(getActivity()));
                }
                break;
        }
    }

    /**
     * Gives relative time text for a date, or an empty string for null.
     */
    public CharSequence formatDate(Date date) {
        if (date != null) {
            return DateHelper.getRelativeTimeString(VoiceStormApp.getInstance(), date.getTime());
        }
        return "";
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        // Reselecting the tab that shows this fragment scrolls back to the top.
        if (NavigationActivity.isTabShowingFragment(tab, this))
            binding.broadcastList.scrollToPosition(0);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ((NavigationActivity) getActivity()).removeTabSelectedListener(this);
    }

    /**
     * Rows come from the list AppDataCache returns when the adapter is built, and getItemCount is
     * that list's size. Only view type 0, a broadcast row, gets a holder. The adapter registers
     * itself as its own scroll listener, so reaching the end triggers the next page.
     */
    private class ManagerBroadcastAdapter extends ScrollEndAdapter implements ScrollEndAdapter.ScrollListener {

        private final LayoutInflater inflater;
        private List<DsApiBroadcastInfo> broadcasts;

        public ManagerBroadcastAdapter(Context context) {
            inflater = LayoutInflater.from(context);
            broadcasts = AppDataCache.getBroadcasts();
            setScrollListener(this);
        }

        public ManagerBroadcastAdapter(int start, int count) {
            super();
            inflater = LayoutInflater.from(ManagerBroadcastListFragment.this.getContext());
            ManagerBroadcastAdapter.this.notifyItemRangeInserted(start, count);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            switch (viewType) {
                // broadcast row
                case 0:
                    return new BroadcastViewHolder(ManagerBroadcastItemBinding.inflate(inflater));
                default:
                    return null;
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
            int viewType = holder.getItemViewType();
            switch (viewType) {
                case 0:
                    BroadcastViewHolder broadcastViewHolder = (BroadcastViewHolder) holder;
                    // Null entries are left unbound.
                    DsApiBroadcastInfo broadcast = broadcasts.get(position);
                    if (broadcast != null)
                        broadcastViewHolder.bind(broadcast);
                    break;
            }
        }

        @Override
        public int getItemCount() {
            return broadcasts.size();
        }

        @Override
        public void onReachedStart() {
        }

        /**
         * Shows the bottom spinner, then asks for the page after loadedCount; the reply paths hide
         * the spinner again.
         */
        @Override
        public void onReachedEnd() {
            findContentView(R.id.lower_broadcast_loading).setVisibility(View.VISIBLE);
            fetchManagerBroadcast(218151);
        }

        class BroadcastViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            private ManagerBroadcastItemBinding binding;
            /**
             * Id of the bound broadcast. It stays 0 until bind runs, and a click navigates only
             * for ids above 0.
             */
            private long broadcastId;

            public BroadcastViewHolder(ManagerBroadcastItemBinding binding) {
                super(binding.getRoot());
                this.binding = binding;
                this.binding.footer.setOnClickListener(this);
            }

            /**
             * Feeds the row binding. The visible flag is true when either the survey id list or
             * the newsletter id list is non-null and non-empty.
             */
            private void bind(DsApiBroadcastInfo broadcast) {
                broadcastId = broadcast.id;
                binding.setDateFormatter(ManagerBroadcastListFragment.newInstance());
                binding.setBroadcast(broadcast);
                binding.setUserOverview(broadcast.senderInfo);
                binding.setCommunity(DsApiSession.getInstance().getCommunity());
                binding.setDate(broadcast.sentDate);
                binding.setVisible((broadcast.surveyIds != null && broadcast.surveyIds.size() > 0) ||
                        (broadcast.newsletterIds != null && broadcast.newsletterIds.size() > 0));
                bindSender(broadcast);
                bindPriority(broadcast);
            }

            private void bindSender(DsApiBroadcastInfo broadcast) {
                if (isNoSender(broadcast.senderInfo)) {
                    ImageLoader.loadAppLogo(binding.creatorImage);
                } else {
                    ImageLoader.loadUserPicture(binding.creatorImage, broadcast.senderInfo);
                }
            }

            /**
             * Normal priority yields id 0 and skips the lookup; otherwise the icon is looked up by
             * name, e.g. priority "High" gives drawable "ic_priority_high". A positive id shows
             * that icon. Anything else clears and hides it, so a recycled row does not keep an
             * earlier icon. Returns whether an icon is shown, which bind ignores.
             */
            private boolean bindPriority(DsApiBroadcastInfo broadcast) {
                int iconId = (broadcast.getPriority() == DsApiEnums.UserNotificationPriorityEnum.Normal) ? 0 :
                        Utilities.getResourceId(getContext(), "ic_priority_" + broadcast.priority.toLowerCase(), "drawable");
                if (iconId > 0) {
                    binding.priorityIcon.setVisibility(View.VISIBLE);
                    binding.priorityIcon.setImageDrawable(Utilities.getDrawableCompat(getContext(), iconId));
                    return true;
                } else {
                    binding.priorityIcon.setImageDrawable(null);
                    binding.priorityIcon.setVisibility(View.GONE);
                }

                return false;
            }

            @Override
            public void onClick(View v) {
                // Opens the report for this broadcast and names the manager broadcast screen as
                // the up target.
                if (0 < broadcastId) {
                    ScreenNavigator.startActivityWithBundle(getContext(),
                            ScreenNavigator.Screen.ManagerBroadcastReport, ResultBundle.of()
                            .putLong("com.garlevio.android.voicestorm.BroadcastId", broadcastId)
                            .putString("com.garlevio.android.voicestorm.HomeUpActivity", ScreenNavigator.Screen.ManagerBroadcast.toString())
                            .getBundle());
                }
            }
        }


    }

    /**
     * A null sender or a user id of 0 or less counts as no sender, and the row then shows the app
     * logo instead of a user picture.
     */
    private boolean isNoSender(DsApiUserOverview user) {
        return user == null || user.userId <= 0;
    }
}
