/*
 * Shows all of a broadcast's recipients page by page, with all four filter arguments null, under a
 * header with their total. onCreateView applies a cached list that is not stale, or else requests
 * the first page. Both response handlers write the result to AppDataCache and call
 * applyRecipients, which installs a new adapter for the first page or announces appended rows for
 * later ones. The adapter requests the next page, offset by loadedCount, whenever it reports
 * reaching its end, and tapping a row opens that recipient's profile. Failures go to handleErrors
 * with a callback that retries the same request code.
 */
package com.garlevio.android.voicestorm.broadcast.recipients;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garlevio.android.voicestorm.AppDataCache;
import com.garlevio.android.voicestorm.LinearLayoutManager;
import com.garlevio.android.voicestorm.ScrollEndAdapter;
import com.garlevio.android.voicestorm.activity.BaseFragment;
import com.garlevio.android.voicestorm.activity.CallbackKeep;
import com.garlevio.android.voicestorm.activity.ScreenNavigator;
import com.garlevio.android.voicestorm.broadcast.BroadcastComposeTaskFragment;
import com.garlevio.android.voicestorm.databinding.BroadcastReportStatsBinding;
import com.garlevio.android.voicestorm.databinding.ReportRecipientsBinding;
import com.garlevio.android.voicestorm.util.Utilities;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.DsApiUtils;
import com.garlevio.dsapi.v1.type.DsApiBroadcastRecipient;
import com.garlevio.dsapi.v1.type.DsApiBroadcastRecipientList;
import com.voicestorm.fiestanews.R;

public class AllRecipientsFragment extends BaseFragment {
    /**
     * Row count asked for in each request.
     */
    private static int PAGE_SIZE = 25;
    private static char[] suffixChars = new char[]{'k', 'm', 'b', 't'};
    private BroadcastReportStatsBinding binding;
    /**
     * Set in onCreate from the arguments, 0 if absent; it keys every cache call and request.
     */
    private long broadcastId;
    /**
     * Offset of the next page request, equal to the rows already shown. Each instance keeps its
     * own.
     */
    private int loadedCount = 0;

    /**
     * Create instance of fragment
     */
    public static AllRecipientsFragment newInstance(Bundle args) {
        AllRecipientsFragment fragment = new AllRecipientsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = BroadcastReportStatsBinding.inflate(inflater, container, false);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        // All four filter arguments are null here, and they must stay identical in every cache
        // call and request of this fragment.
        if (AppDataCache.isBroadcastRecipientsStale(broadcastId, null, null, null, null)) {
            fetchBroadcastRecipients(691819);
        } else {
            // A list that is not stale is applied as a first page without a request.
            applyRecipients(AppDataCache.getBroadcastRecipients(broadcastId, null, null, null, null), 691819);
        }
        return binding.getRoot();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // onCreate runs before onCreateView, so the id is ready for the cache check.
        broadcastId = getArgs().getLong("com.garlevio.android.voicestorm.BroadcastId", 0L);
    }

    // 691819 requests the first page, 131518 the next page
    @CallbackKeep
    private void fetchBroadcastRecipients(int requestCode) {
        // Codes other than the two below are ignored.
        switch (requestCode) {
            case 691819:
                // The first page starts at offset 0. The handler is named by a string equal to its
                // method name, so renaming the method means changing this literal.
                BroadcastComposeTaskFragment.obtain(getFragmentManager()).getManagerBroadcastRecipients(broadcastId, 0, PAGE_SIZE, null, null, null, null, createCallback("onAllRecipients"));
                break;
            case 131518:
                // The next page starts at loadedCount with PAGE_SIZE as the count; after 25 rows,
                // it asks from offset 25.
                BroadcastComposeTaskFragment.obtain(getFragmentManager()).getManagerBroadcastRecipients(broadcastId, loadedCount, PAGE_SIZE, null, null, null, null, createCallback("onMoreAllRecipients"));
                break;
        }
    }

    @CallbackKeep
    private void onAllRecipients(DsApiResponse<DsApiBroadcastRecipientList> response) {
        if (DsApiUtils.isSuccessful(response)) {
            // Written before applyRecipients because the adapter it creates reads the list from
            // AppDataCache.
            AppDataCache.putBroadcastRecipients(broadcastId, null, null, null, null, response.result);
            applyRecipients(response.result, 691819);
        } else {
            // The retry callback reruns the first-page fetch through handleErrors.
            handleErrors(true, null, createCallback("fetchBroadcastRecipients").withArgs(691819), response.error);
        }
    }

    @CallbackKeep
    private void onMoreAllRecipients(DsApiResponse<DsApiBroadcastRecipientList> response) {
        if (DsApiUtils.isSuccessful(response)) {
            AppDataCache.putBroadcastRecipients(broadcastId, null, null, null, null, response.result);
            applyRecipients(response.result, 131518);
        } else {
            // Hides the spinner that onReachedEnd showed; a retry reuses the unchanged
            // loadedCount.
            binding.progressBar.setVisibility(View.GONE);
            handleErrors(true, null, createCallback("fetchBroadcastRecipients").withArgs(131518), response.error);
        }
    }

    /**
     * Apply the broadcast recipients data to the view
     */
    private void applyRecipients(DsApiBroadcastRecipientList recipientList, int requestCode) {
        switch (requestCode) {
            case 691819:
                // The first page sets the count outright, so a reload restarts the offset from its
                // size.
                loadedCount = recipientList.recipients.size();
                binding.recyclerView.setAdapter(new AllRecipientsAdapter());
                break;
            case 131518:
                binding.progressBar.setVisibility(View.GONE);
                // Notify before adding, since the range starts at the old count: 25 shown plus 20
                // new announces positions 25 to 44 and leaves loadedCount at 45.
                binding.recyclerView.getAdapter().notifyItemRangeInserted(loadedCount, recipientList.recipients.size());
                loadedCount += recipientList.recipients.size();
                break;
        }
    }

    /**
     * Holds the cached list for the all-null filter and drives paging from its own scroll
     * callbacks.
     */
    private class AllRecipientsAdapter extends ScrollEndAdapter implements ScrollEndAdapter.ScrollListener {

        private DsApiBroadcastRecipientList recipientList;
        public AllRecipientsAdapter() {
            recipientList = AppDataCache.getBroadcastRecipients(broadcastId, null, null, null, null);
            // This header shows only the formatted total, with no percentage.
            binding.totalText.setText(getString(R.string.broadcast_stats_recipients_count, Utilities.formatCount(recipientList.total)));
            setScrollListener(this);
        }

        /**
         * Empty: reaching the start loads nothing.
         */
        @Override
        public void onReachedStart() {

        }

        @Override
        public void onReachedEnd() {
            // The spinner stays until the next page is applied or its request fails.
            binding.progressBar.setVisibility(View.VISIBLE);
            fetchBroadcastRecipients(131518);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new AllRecipientViewHolder(ReportRecipientsBinding.inflate(LayoutInflater.from(getContext()), parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
            Log.d("RecipientsTab", "Size: " + recipientList.recipients.size());
            AllRecipientViewHolder viewHolder = (AllRecipientViewHolder) holder;
            final DsApiBroadcastRecipient recipient = recipientList.recipients.get(position);
            // A null entry is skipped, leaving the holder unbound.
            if (recipient != null) {
                viewHolder.bind(recipient);
            }
        }

        @Override
        public int getItemCount() {
            // Must agree with the ranges announced in applyRecipients.
            return recipientList.recipients.size();
        }

        class AllRecipientViewHolder extends RecyclerView.ViewHolder {

            /**
             * Row binding; inside this holder it shadows the fragment's binding.
             */
            ReportRecipientsBinding binding;

            AllRecipientViewHolder(ReportRecipientsBinding binding) {
                super(binding.getRoot());
                this.binding = binding;
            }

            public void bind(final DsApiBroadcastRecipient recipient) {
                binding.setUserOverview(recipient.user);
                binding.nameText.setText(DsApiUtils.getUserOverviewName(getContext(), recipient.user));
                // The listener is replaced on each bind, so a recycled row opens the profile of
                // the recipient it now shows.
                binding.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The recipient parameter is final so the anonymous listener can capture
                        // it.
                        ScreenNavigator.openProfile(getContext(), recipient.user.userId);
                    }
                });
            }
        }
    }
}
