/*
 * Shows the user's notification preferences as switches grouped under Mobile and Email headers,
 * and saves only the switches the user has changed. Preferences come from AppDataCache's digest,
 * or are fetched through NotificationRequestFragment when the digest is stale and written back to
 * the cache before the list is built. Each switch flip is recorded in changedPreferences, keyed by
 * preference id; the map survives recreation through saved state and makes a Save item appear in
 * the menu. Saving posts that map, and on success the screen stores the returned preferences,
 * shows a toast and goes back.
 */
package com.garlevio.android.voicestorm.notification;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.garlevio.android.voicestorm.AppDataCache;
import com.garlevio.android.voicestorm.activity.CallbackKeep;
import com.garlevio.android.voicestorm.activity.SwipeProgressFragment;
import com.garlevio.android.voicestorm.analytics.Analytics;
import com.garlevio.android.voicestorm.customviews.StyledAlertDialogBuilder;
import com.garlevio.android.voicestorm.util.ViewUtils;
import com.garlevio.dsapi.v1.DsApiError;
import com.garlevio.dsapi.v1.DsApiUtils;
import com.garlevio.dsapi.v1.type.DsApiUserNotificationPreference;
import com.voicestorm.fiestanews.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.parceler.Parcels;

public class NotificationSettingsFragment extends SwipeProgressFragment {

    public static final String fragmentTag = NotificationSettingsFragment.class.getName() + ".FRAGMENT_TAG";

    /**
     * Bundle key under which the pending changes are saved across recreation.
     */
    private static final String STATE_PREFERENCE_CHANGES = "CHANGED_NOTIFICATION_PREFERENCES";

    RecyclerView recyclerView;
    /**
     * Pending edits, preference id to new enabled value. When rows are bound these override the
     * server value, and a non-empty map shows the Save item.
     */
    Map<String, Boolean> changedPreferences;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The map is created empty on first creation and restored from its Parceler wrapper
        // otherwise, so edits survive rotation.
        if (savedInstanceState == null) {
            changedPreferences = new HashMap<>();
        } else {
            changedPreferences = Parcels.unwrap(savedInstanceState.getParcelable(STATE_PREFERENCE_CHANGES));
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setContentLayout(R.layout.fragment_notification_setting);
        swipeLayout.setEnabled(false);
        recyclerView = (RecyclerView) findContentView(R.id.notification_settings_recycler);

        getActivity().setTitle(getString(R.string.fragment_title_notification_settings));

        setHasOptionsMenu(true);

        // A stale digest triggers a fetch behind a loading status; otherwise the list is built
        // from the cache at once.
        if (AppDataCache.isNotificationDigestStale()) {
            fetchPreferences();
        } else {
            setupRecycler();
        }

        return getRootView();
    }

    @CallbackKeep
    protected void fetchPreferences() {
        showStatus(getString(R.string.progress_bar_loading), true);
        NotificationRequestFragment.getOrCreate(getFragmentManager()).loadPreferences(createCallback("onUserNotificationPreferences"));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The map is wrapped by Parceler because a plain Map cannot be put into a Bundle as a
        // Parcelable.
        outState.putParcelable(STATE_PREFERENCE_CHANGES, Parcels.wrap(changedPreferences));
        super.onSaveInstanceState(outState);
    }

    private void setupRecycler() {
        showStatus(null, false);
        // The adapter reads the cached digest, which onUserNotificationPreferences and
        // onPostUserNotificationPreferences fill with a PreferencesResult.
        recyclerView.setAdapter(new PreferencesAdapter(AppDataCache.getNotificationDigest()));
    }

    @CallbackKeep
    public void onUserNotificationPreferences(NotificationRequestFragment.PreferencesResult preferencesResult) {
        // On success the cache is updated first, because setupRecycler reads from the cache and
        // not from this argument.
        if (DsApiUtils.isSuccessful(preferencesResult.response)) {
            AppDataCache.setNotificationDigest(preferencesResult);
            setupRecycler();
        } else {
            // Passes fetchPreferences as the retry action, so a retry repeats the full load.
            handleErrors(true, null, createCallback("fetchPreferences"), preferencesResult.response.error);
        }

    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Cleared first so a Save item never appears twice; invalidateOptionsMenu in
        // onCheckedChanged leads back here after each flip.
        menu.clear();
        if (changedPreferences.size() > 0) {
            MenuItem menuItem = menu.add(getString(R.string.notification_settings_save));
            menuItem.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Does not check which item was selected; any selection tracks the event and saves all
        // pending changes.
        Analytics.AnalyticsEvent.NotificationsUpdate.track();
        NotificationRequestFragment.getOrCreate(getFragmentManager()).savePreferences(changedPreferences, createCallback("onPostUserNotificationPreferences"));
        return true;

    }

    @CallbackKeep
    public void onPostUserNotificationPreferences(NotificationRequestFragment.PreferencesResult preferencesResult) {
        if (DsApiUtils.isSuccessful(preferencesResult.response)) {
            // The response carries the saved preferences, so the cache is refreshed without
            // another fetch before leaving the screen.
            AppDataCache.setNotificationDigest(preferencesResult);

            ViewUtils.showToast(getContext(), getString(R.string.success));
            getActivity().onBackPressed();
        } else {
            handleErrors(true, null, null, new DsApiError[]{preferencesResult.response.error});
        }
    }

    /**
     * Flattens the two lists into one sequence: Mobile header, mobile rows, Email header, email
     * rows; an empty section gets no header. With 2 mobile and 3 email rows: position 0 is a
     * header, 1–2 mobile, 3 a header, 4–6 email, 7 rows in all.
     */
    private class PreferencesAdapter extends RecyclerView.Adapter {
        private final int typeHeader = 0;
        private final int typeItem = 1;
        List<DsApiUserNotificationPreference> mobilePreferences;
        List<DsApiUserNotificationPreference> emailPreferences;

        public PreferencesAdapter(NotificationRequestFragment.PreferencesResult preferencesResult) {
            emailPreferences = preferencesResult.emailPreferences;
            mobilePreferences = preferencesResult.mobilePreferences;

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == typeHeader) {
                return new HeaderViewHolder(LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_1, parent, false));
            } else {
                return new PreferenceViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_switchable, parent, false));
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Trace for position 4 with 2 mobile rows: it is not 0 and is above 2, so nothing is
            // bound here; 4 − 3 = 1, which binds emailPreferences.get(0).
            if (!mobilePreferences.isEmpty()) {
                if (position == 0) {
                    ((HeaderViewHolder) holder).setTitle(getString(R.string.notification_settings_header_mobile));
                } else if (position > 0 && position <= mobilePreferences.size())
                    ((PreferenceViewHolder) holder).bind(mobilePreferences.get(position - 1));
                // Subtracting the header plus the rows turns the position into an index within the
                // email section. A mobile position such as 1 becomes −2 and matches no email
                // branch, so it is not bound twice.
                position -= mobilePreferences.size() + 1;
            }
            if (!emailPreferences.isEmpty()) {
                if (position == 0) {
                    ((HeaderViewHolder) holder).setTitle(getString(R.string.notification_settings_header_email));
                } else if (position > 0 && position <= emailPreferences.size())
                    ((PreferenceViewHolder) holder).bind(emailPreferences.get(position - 1));
            }
        }

        @Override
        public int getItemCount() {
            int size = 0;
            if (!mobilePreferences.isEmpty()) {
                size += mobilePreferences.size() + 1;
            }
            if (!emailPreferences.isEmpty()) {
                size += emailPreferences.size() + 1;
            }
            return size;
        }

        /**
         * Same offset arithmetic as onBindViewHolder; only the first position of each non-empty
         * section is a header, and every other position is a row.
         */
        @Override
        public int getItemViewType(int position) {
            if (!mobilePreferences.isEmpty()) {
                if (position == 0)
                    return typeHeader;
                else
                    position -= mobilePreferences.size() + 1;
            }
            if (!emailPreferences.isEmpty()) {
                if (position == 0)
                    return typeHeader;
            }
            return typeItem;
        }

        @Override
        public void onViewRecycled(RecyclerView.ViewHolder holder) {
            // Detaches the listener so that the setChecked call in the next bind cannot record a
            // change against the previous row's preference.
            if (holder instanceof PreferenceViewHolder)
                ((PreferenceViewHolder)holder).switchView.setOnCheckedChangeListener(null);
        }

        class HeaderViewHolder extends RecyclerView.ViewHolder {
            TextView titleView;

            public HeaderViewHolder(View itemView) {
                super(itemView);
                titleView = (TextView) itemView.findViewById(android.R.id.text1);
                // Draws a synthetic bold, so the stock list layout can serve as a section header.
                titleView.getPaint().setFakeBoldText(true);
            }

            public void setTitle(String title) {
                titleView.setText(title);
            }
        }

        /**
         * Inner class that is in charge to setup the facility and keep track of the changes done by the users
         */
        private class PreferenceViewHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener, CompoundButton.OnCheckedChangeListener {

            TextView nameView;
            SwitchCompat switchView;
            DsApiUserNotificationPreference preference;

            public PreferenceViewHolder(View itemView) {
                super(itemView);

                nameView = (TextView) itemView.findViewById(R.id.item_switchable_text);
                switchView = (SwitchCompat) itemView.findViewById(R.id.item_switchable_switch);

                itemView.setOnLongClickListener(this);
            }

            public void bind(DsApiUserNotificationPreference preference) {
                this.preference = preference;
                nameView.setText(preference.displayName);
                // A pending edit takes precedence over the server value, so rows scrolled away and
                // back keep the user's toggles.
                if (changedPreferences.containsKey(preference.id)) {
                    switchView.setChecked(changedPreferences.get(preference.id));
                } else {
                    switchView.setChecked(preference.enabled);
                }
                // Attached only after setChecked, so setting the initial state is not recorded as
                // a user change.
                switchView.setOnCheckedChangeListener(this);
            }

            @Override
            public boolean onLongClick(View v) {
                // A long press shows the preference's description in a dialog; returning true
                // consumes the press.
                final StyledAlertDialogBuilder styledAlertDialogBuilder = new StyledAlertDialogBuilder(getContext());

                styledAlertDialogBuilder.setMessage(preference.description).create().show();

                return true;
            }

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Every flip is recorded, even a flip back to the original value. Turning a switch
                // on and off again leaves false in the map and size 1, so Save stays visible.
                changedPreferences.put(preference.id, isChecked);
                getActivity().invalidateOptionsMenu();
            }
        }
    }

}
