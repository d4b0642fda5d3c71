/*
 * Shows one filtered list of a broadcast's recipients in pages of PAGE_SIZE: the third filter
 * argument is set to true. A header gives the count and its percentage of a caller-supplied total.
 * onCreateView applies a cached list that is not stale, or else requests the first page. Each
 * response is written to AppDataCache and then applied, either by building a new adapter or by
 * announcing rows appended after loadedCount. The adapter asks for the next page when its end is
 * reached, and tapping a row opens the recipient's profile. The total survives recreation through
 * the saved instance state, and failed requests are retried via handleErrors with the same code.
 */
package com.garlevio.android.voicestorm.broadcast.recipients;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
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

/**
 * Must be created through newInstance for totalRecipients to be set; otherwise it stays 0 until
 * restored from saved state.
 */
public class ViewedPostRecipientsFragment extends BaseFragment {
    /**
     * Row count requested with each page.
     */
    private static int PAGE_SIZE = 25;
    private BroadcastReportStatsBinding binding;
    /**
     * From the arguments in onCreate, default 0; it keys all cache calls and requests.
     */
    private long broadcastId;
    /**
     * Rows already loaded, used as the offset of the next page. Each instance keeps its own value.
     */
    private int loadedCount;
    /**
     * Percentage denominator for the header. It is not in the arguments, so onSaveInstanceState
     * and onCreate carry it across recreation.
     */
    private long totalRecipients;

    /**
     * Create instance of fragment
     */
    public static ViewedPostRecipientsFragment newInstance(Bundle args, long totalRecipients) {
        ViewedPostRecipientsFragment fragment = new ViewedPostRecipientsFragment();
        fragment.setArguments(args);
        // Stored on the field only; the saved-state round trip is what keeps it.
        fragment.totalRecipients = totalRecipients;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = BroadcastReportStatsBinding.inflate(inflater, container,false);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // onCreate has already set broadcastId. The filter arguments (null, null, true, null) must
        // be identical in the stale check, the cache read and write, and both requests.
        if (AppDataCache.isBroadcastRecipientsStale(broadcastId, null, null, true, null)) {
            fetchViewedPostRecipients(692216);
        } else {
            // A list that is not stale is applied as the first page with no request.
            applyRecipients(AppDataCache.getBroadcastRecipients(broadcastId, null, null, true, null), 692216);
        }
        return binding.getRoot();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        broadcastId = getArgs().getLong("com.garlevio.android.voicestorm.BroadcastId", 0L);
        // Read only on restore; on first creation the value from newInstance is kept, and a
        // missing key keeps the current value.
        if (savedInstanceState != null) {
            totalRecipients = savedInstanceState.getLong("com.garlevio.android.voicestorm.ViewedPostId", totalRecipients);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Same key as the read in onCreate.
        outState.putLong("com.garlevio.android.voicestorm.ViewedPostId", totalRecipients);
    }

    // 692216 requests the first page, 132216 the next page
    @CallbackKeep
    private void fetchViewedPostRecipients(int requestCode) {
        // Unrecognized codes do nothing.
        switch (requestCode) {
            case 692216:
                // The first page starts at offset 0. The handler is named by a string equal to its
                // method name, so renaming the method means changing this literal.
                BroadcastComposeTaskFragment.obtain(getFragmentManager()).getManagerBroadcastRecipients(broadcastId, 0, PAGE_SIZE, null, null, true, null, createCallback("onViewedPostRecipients"));
                break;
            case 132216:
                // The next page starts at loadedCount, e.g. offset 25 after one page of 25.
                BroadcastComposeTaskFragment.obtain(getFragmentManager()).getManagerBroadcastRecipients(broadcastId, loadedCount, PAGE_SIZE, null, null, true, null, createCallback("onMoreViewedPostRecipients"));
                break;
        }
    }

    @CallbackKeep
    private void onViewedPostRecipients(DsApiResponse<DsApiBroadcastRecipientList> response) {
        if (DsApiUtils.isSuccessful(response)) {
            // The cache write must precede applyRecipients, whose new adapter reads its list back
            // from AppDataCache.
            AppDataCache.putBroadcastRecipients(broadcastId, null, null, true, null, response.result);
            applyRecipients(response.result, 692216);
        } else {
            // The retry callback for handleErrors refetches the first page.
            handleErrors(true, null, createCallback("fetchViewedPostRecipients").withArgs(692216), response.error);
        }
    }

    @CallbackKeep
    private void onMoreViewedPostRecipients(DsApiResponse<DsApiBroadcastRecipientList> response) {
        if (DsApiUtils.isSuccessful(response)) {
            AppDataCache.putBroadcastRecipients(broadcastId, null, null, true, null, response.result);
            applyRecipients(response.result, 132216);
        } else {
            // Hides the spinner shown by onReachedEnd; the retry reuses the unchanged loadedCount.
            binding.progressBar.setVisibility(View.GONE);
            handleErrors(true, null, createCallback("fetchViewedPostRecipients").withArgs(132216), response.error);
        }
    }

    /**
     * Apply the broadcast recipients data to the view
     */
    private void applyRecipients(DsApiBroadcastRecipientList recipientList, int requestCode) {
        switch (requestCode) {
            case 692216:
                // The first page replaces the count, so reloading restarts paging from this size.
                loadedCount = recipientList.recipients.size();
                binding.recyclerView.setAdapter(new ViewedPostRecipientsAdapter());
                break;
            case 132216:
                binding.progressBar.setVisibility(View.GONE);
                // The range starts at the old count, so this precedes the increment: 25 shown and
                // 25 new gives positions 25 to 49, then a count of 50.
                binding.recyclerView.getAdapter().notifyItemRangeInserted(loadedCount, recipientList.recipients.size());
                loadedCount += recipientList.recipients.size();
                break;
        }
    }

    /**
     * Reads rows and total from the same cache entry the fragment writes, and drives paging from
     * its own scroll callbacks.
     */
    class ViewedPostRecipientsAdapter extends ScrollEndAdapter implements ScrollEndAdapter.ScrollListener {

        DsApiBroadcastRecipientList recipientList;

        public ViewedPostRecipientsAdapter() {
            recipientList = AppDataCache.getBroadcastRecipients(broadcastId, null, null, true, null);
            // The header percent is the total over totalRecipients; the (int) cast is needed
            // because getQuantityString takes an int quantity to choose the plural form.
            binding.totalText.setText(getString(R.string.broadcast_stats_viewed_post_count, Utilities.formatPercent(recipientList.total, totalRecipients), getResources().getQuantityString(R.plurals.broadcast_report_recipients_recipients_format, (int) recipientList.total, Utilities.formatCount(recipientList.total))));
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
            // The spinner stays until the page is applied or its request fails.
            binding.progressBar.setVisibility(View.VISIBLE);
            fetchViewedPostRecipients(132216);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewedPostRecipientViewHolder(ReportRecipientsBinding.inflate(LayoutInflater.from(getContext()), parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
            ViewedPostRecipientViewHolder viewHolder = (ViewedPostRecipientViewHolder) holder;
            final DsApiBroadcastRecipient recipient = recipientList.recipients.get(position);
            // A null entry leaves the holder unbound.
            if (recipient != null) {
                viewHolder.bind(recipient);
            }
        }

        @Override
        public int getItemCount() {
            // Must agree with the ranges announced by applyRecipients.
            return recipientList.recipients.size();
        }

        class ViewedPostRecipientViewHolder extends RecyclerView.ViewHolder {

            /**
             * Row binding; inside this holder it shadows the fragment's binding.
             */
            ReportRecipientsBinding binding;

            ViewedPostRecipientViewHolder(ReportRecipientsBinding binding) {
                super(binding.getRoot());
                this.binding = binding;
            }

            public void bind(final DsApiBroadcastRecipient recipient) {
                binding.setUserOverview(recipient.user);
                binding.nameText.setText(DsApiUtils.getUserOverviewName(getContext(), recipient.user));
                // Set anew on each bind, so a recycled row opens the profile of the recipient it
                // now shows.
                binding.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Uses the recipient captured from the final parameter of bind.
                        ScreenNavigator.openProfile(getContext(), recipient.user.userId);
                    }
                });
            }
        }
    }
}
