/*
 * Shows one filtered list of a broadcast's recipients, page by page: the second of the four filter
 * arguments is set to true. A header gives the list's count and its percentage of a total passed
 * to newInstance. onCreateView applies a cached list that is not stale, or else requests the first
 * page. Each response handler writes the result to AppDataCache and then calls applyRecipients,
 * which either installs a new adapter or announces appended rows. The adapter requests the next
 * page, offset by loadedCount, when it reports reaching its end, and failed requests are retried
 * through handleErrors with the same request code.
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
public class AcknowledgedRecipientsFragment extends BaseFragment {
    /**
     * Count sent with every request, for the first page and for each following one.
     */
    private static int PAGE_SIZE = 25;
    private BroadcastReportStatsBinding binding;
    /**
     * Read from the arguments in onCreate, 0 when absent; it keys every cache call and request.
     */
    private long broadcastId;
    /**
     * Number of rows already shown, sent as the offset of the next page request. Each instance
     * keeps its own value.
     */
    private int loadedCount;
    /**
     * Denominator of the header percentage. It is not in the arguments, so onSaveInstanceState and
     * onCreate carry it across recreation.
     */
    private long totalRecipients;

    /**
     * Create instance of fragment
     */
    public static AcknowledgedRecipientsFragment newInstance(Bundle args, long totalRecipients) {
        AcknowledgedRecipientsFragment fragment = new AcknowledgedRecipientsFragment();
        fragment.setArguments(args);
        // Set on the field only, not in the arguments bundle, so only the saved-instance-state
        // round trip keeps it.
        fragment.totalRecipients = totalRecipients;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = BroadcastReportStatsBinding.inflate(inflater, container,false);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // onCreate has already run, so broadcastId is set. The filter arguments (null, true, null,
        // null) must stay identical in the stale check, the cache read and write, and both
        // requests.
        if (AppDataCache.isBroadcastRecipientsStale(broadcastId, null, true, null, null)) {
            fetchAcknowledgedRecipients(691311);
        } else {
            // A list that is not stale is applied as the first page without a request.
            applyRecipients(AppDataCache.getBroadcastRecipients(broadcastId, null, true, null, null), 691311);
        }
        return binding.getRoot();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        broadcastId = getArgs().getLong("com.garlevio.android.voicestorm.BroadcastId", 0L);
        // Read only on restore; on first creation the value given to newInstance is kept, and a
        // missing key also keeps it.
        if (savedInstanceState != null) {
            totalRecipients = savedInstanceState.getLong("com.garlevio.android.voicestorm.DisplayScale", totalRecipients);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Must use the same key as the read in onCreate.
        outState.putLong("com.garlevio.android.voicestorm.DisplayScale", totalRecipients);
    }

    // 691311 requests the first page, 131513 the next page
    @CallbackKeep
    private void fetchAcknowledgedRecipients(int requestCode) {
        // A code other than the two below does nothing.
        switch (requestCode) {
            case 691311:
                // The first page always starts at offset 0. The handler is named by a string equal
                // to its method name, so renaming the method means changing this literal.
                BroadcastComposeTaskFragment.obtain(getFragmentManager()).getManagerBroadcastRecipients(broadcastId, 0, PAGE_SIZE, null, true, null, null, createCallback("onAcknowledgedRecipients"));
                break;
            case 131513:
                // Later pages start at loadedCount; after a first page of 25 rows, the next
                // request asks from offset 25.
                BroadcastComposeTaskFragment.obtain(getFragmentManager()).getManagerBroadcastRecipients(broadcastId, loadedCount, PAGE_SIZE, null, true, null, null, createCallback("onMoreAcknowledgedRecipients"));
                break;
        }
    }

    @CallbackKeep
    private void onAcknowledgedRecipients(DsApiResponse<DsApiBroadcastRecipientList> response) {
        if (DsApiUtils.isSuccessful(response)) {
            // The cache is written first because the adapter built by applyRecipients reads its
            // list back from AppDataCache, not from this response.
            AppDataCache.putBroadcastRecipients(broadcastId, null, true, null, null, response.result);
            applyRecipients(response.result, 691311);
        } else {
            // handleErrors gets a retry callback that reruns the fetch with the first-page code.
            handleErrors(true, null, createCallback("fetchAcknowledgedRecipients").withArgs(691311), response.error);
        }
    }

    @CallbackKeep
    private void onMoreAcknowledgedRecipients(DsApiResponse<DsApiBroadcastRecipientList> response) {
        if (DsApiUtils.isSuccessful(response)) {
            AppDataCache.putBroadcastRecipients(broadcastId, null, true, null, null, response.result);
            applyRecipients(response.result, 131513);
        } else {
            // Hides the spinner shown by onReachedEnd. The retry passes the next-page code and
            // reuses the unchanged loadedCount.
            binding.progressBar.setVisibility(View.GONE);
            handleErrors(true, null, createCallback("fetchAcknowledgedRecipients").withArgs(131513), response.error);
        }
    }

    /**
     * Apply the broadcast recipients data to the view
     */
    private void applyRecipients(DsApiBroadcastRecipientList recipientList, int requestCode) {
        switch (requestCode) {
            case 691311:
                // The first page sets the count outright, so a reload restarts paging from its
                // size.
                loadedCount = recipientList.recipients.size();
                // A new adapter each time; its constructor also fills in the header text.
                binding.recyclerView.setAdapter(new AcknowledgedRecipientsAdapter());
                break;
            case 131513:
                binding.progressBar.setVisibility(View.GONE);
                // The inserted range starts at the old count, so this must run before loadedCount
                // grows: 25 shown plus 25 new announces positions 25 to 49, and the count becomes
                // 50.
                binding.recyclerView.getAdapter().notifyItemRangeInserted(loadedCount, recipientList.recipients.size());
                loadedCount += recipientList.recipients.size();
                break;
        }
    }

    /**
     * Reads its rows and total from the same cache entry the fragment writes, and drives paging
     * from its own scroll callbacks.
     */
    class AcknowledgedRecipientsAdapter extends ScrollEndAdapter implements ScrollEndAdapter.ScrollListener {

        DsApiBroadcastRecipientList recipientList;

        public AcknowledgedRecipientsAdapter() {
            recipientList = AppDataCache.getBroadcastRecipients(broadcastId, null, true, null, null);
            // The header is formatPercent of the list's total over totalRecipients, plus the total
            // in plural form; getQuantityString takes an int quantity, hence the cast.
            binding.totalText.setText(getString(R.string.broadcast_stats_acknowledged_count, Utilities.formatPercent(recipientList.total, totalRecipients), getResources().getQuantityString(R.plurals.broadcast_report_recipients_recipients_format, (int) recipientList.total, Utilities.formatCount(recipientList.total))));
            setScrollListener(this);
        }

        /**
         * Left empty: only reaching the end loads another page.
         */
        @Override
        public void onReachedStart() {

        }

        @Override
        public void onReachedEnd() {
            // The spinner stays until applyRecipients or onMoreAcknowledgedRecipients hides it.
            binding.progressBar.setVisibility(View.VISIBLE);
            fetchAcknowledgedRecipients(131513);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new AcknowledgedRecipientViewHolder(ReportRecipientsBinding.inflate(LayoutInflater.from(getContext()), parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
            AcknowledgedRecipientViewHolder viewHolder = (AcknowledgedRecipientViewHolder) holder;
            DsApiBroadcastRecipient recipient = recipientList.recipients.get(position);
            // A null entry leaves the holder unbound.
            if (recipient != null) {
                viewHolder.bind(recipient);
            }
        }

        @Override
        public int getItemCount() {
            // Must agree with the ranges that applyRecipients announces.
            return recipientList.recipients.size();
        }

        class AcknowledgedRecipientViewHolder extends RecyclerView.ViewHolder {

            /**
             * Row binding; inside this holder it shadows the fragment's own binding field.
             */
            ReportRecipientsBinding binding;

            AcknowledgedRecipientViewHolder(ReportRecipientsBinding binding) {
                super(binding.getRoot());
                this.binding = binding;
            }

            public void bind(DsApiBroadcastRecipient recipient) {
                binding.setUserOverview(recipient.user);
                // The shown name comes from DsApiUtils, given the context and the user overview.
                binding.nameText.setText(DsApiUtils.getUserOverviewName(getContext(), recipient.user));
            }
        }
    }
}
