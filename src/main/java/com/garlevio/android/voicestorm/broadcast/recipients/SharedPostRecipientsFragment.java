/*
 * Shows one filtered list of a broadcast's recipients, page by page: the fourth filter argument is
 * set to true. A header gives the list's count and its share of a total given to newInstance. That
 * total travels in the fragment arguments and is read back in onCreate. onCreateView then applies
 * a cached list that is not stale, or else requests the first page. Response handlers write each
 * page to AppDataCache before applyRecipients, which builds a new adapter or announces appended
 * rows and advances loadedCount. Reaching the end of the list requests the next page, and failures
 * are retried through handleErrors with the same request code.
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

public class SharedPostRecipientsFragment extends BaseFragment {
    private static int PAGE_SIZE = 25;
    private BroadcastReportStatsBinding binding;
    /**
     * Taken from the arguments in onCreate, 0 when absent; it keys every cache call and request.
     */
    private long broadcastId;
    /**
     * Rows loaded so far, which is also the offset of the next request. Each instance keeps its
     * own count.
     */
    private int loadedCount;
    /**
     * Denominator of the header percentage; set in newInstance and read back from the arguments in
     * onCreate.
     */
    private long totalRecipients;

    /**
     * Create instance of fragment
     */
    public static SharedPostRecipientsFragment newInstance(Bundle args, long totalRecipients) {
        SharedPostRecipientsFragment fragment = new SharedPostRecipientsFragment();
        // A new bundle is filled so the caller's args are not modified; null args give a bundle
        // that holds only the total.
        Bundle arguments = new Bundle();
        if (args != null) {
            arguments.putAll(args);
        }
        // Keeping the total in the arguments restores it with the fragment; onCreate reads this
        // same key.
        arguments.putLong("com.garlevio.android.voicestorm.PostId", totalRecipients);
        fragment.setArguments(arguments);
        // Also set on the field; onCreate overwrites it from the arguments and falls back to this
        // value.
        fragment.totalRecipients = totalRecipients;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = BroadcastReportStatsBinding.inflate(inflater, container,false);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // The filter arguments (null, null, null, true) must be the same in the stale check, the
        // cache read and write, and both requests.
        if (AppDataCache.isBroadcastRecipientsStale(broadcastId, null, null, null, true)) {
            fetchSharedPostRecipients(691916);
        } else {
            // A list that is not stale is applied as the first page without a request.
            applyRecipients(AppDataCache.getBroadcastRecipients(broadcastId, null, null, null, true), 691916);
        }
        return binding.getRoot();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        broadcastId = getArgs().getLong("com.garlevio.android.voicestorm.BroadcastId", 0L);
        // Falls back to the field's current value when the key is absent.
        totalRecipients = getArgs().getLong("com.garlevio.android.voicestorm.PostId", totalRecipients);
    }

    // 691916 requests the first page, 131916 the next page
    @CallbackKeep
    private void fetchSharedPostRecipients(int requestCode) {
        // Unknown codes are ignored.
        switch (requestCode) {
            case 691916:
                // Offset 0 for the first page. The callback string equals the handler's method
                // name, so renaming the method means changing it too.
                BroadcastComposeTaskFragment.obtain(getFragmentManager()).getManagerBroadcastRecipients(broadcastId, 0, PAGE_SIZE, null, null, null, true, createCallback("onSharedPostRecipients"));
                break;
            case 131916:
                // Later pages begin at loadedCount, e.g. offset 25 after a first page of 25.
                BroadcastComposeTaskFragment.obtain(getFragmentManager()).getManagerBroadcastRecipients(broadcastId, loadedCount, PAGE_SIZE, null, null, null, true, createCallback("onMoreSharedPostRecipients"));
                break;
        }
    }

    @CallbackKeep
    private void onSharedPostRecipients(DsApiResponse<DsApiBroadcastRecipientList> response) {
        if (DsApiUtils.isSuccessful(response)) {
            // Cached first because the adapter created by applyRecipients reads its list from
            // AppDataCache.
            AppDataCache.putBroadcastRecipients(broadcastId, null, null, null, true, response.result);
            applyRecipients(response.result, 691916);
        } else {
            // handleErrors receives a retry that refetches the first page.
            handleErrors(true, null, createCallback("fetchSharedPostRecipients").withArgs(691916), response.error);
        }
    }

    @CallbackKeep
    private void onMoreSharedPostRecipients(DsApiResponse<DsApiBroadcastRecipientList> response) {
        if (DsApiUtils.isSuccessful(response)) {
            AppDataCache.putBroadcastRecipients(broadcastId, null, null, null, true, response.result);
            applyRecipients(response.result, 131916);
        } else {
            // Hides the spinner from onReachedEnd; a retry uses the same loadedCount, since it was
            // not advanced.
            binding.progressBar.setVisibility(View.GONE);
            handleErrors(true, null, createCallback("fetchSharedPostRecipients").withArgs(131916), response.error);
        }
    }

    /**
     * Apply the broadcast recipients data to the view
     */
    private void applyRecipients(DsApiBroadcastRecipientList recipientList, int requestCode) {
        switch (requestCode) {
            case 691916:
                // Sets the count to the first page's size, so a reload resets paging.
                loadedCount = recipientList.recipients.size();
                binding.recyclerView.setAdapter(new SharedPostRecipientsAdapter());
                break;
            case 131916:
                binding.progressBar.setVisibility(View.GONE);
                // Runs before the count grows so the range starts after the rows already shown: 50
                // shown plus 10 new inserts positions 50 to 59, and the count becomes 60.
                binding.recyclerView.getAdapter().notifyItemRangeInserted(loadedCount, recipientList.recipients.size());
                loadedCount += recipientList.recipients.size();
                break;
        }
    }

    /**
     * Reads the cached list for the same filter and listens to its own scroll events to request
     * pages.
     */
    class SharedPostRecipientsAdapter extends ScrollEndAdapter implements ScrollEndAdapter.ScrollListener {

        DsApiBroadcastRecipientList recipientList;

        public SharedPostRecipientsAdapter() {
            recipientList = AppDataCache.getBroadcastRecipients(broadcastId, null, null, null, true);
            // The header is formatPercent of the total over totalRecipients and the total in
            // plural form; the long total is cast because getQuantityString takes an int.
            binding.totalText.setText(getString(R.string.broadcast_stats_shared_post_count, Utilities.formatPercent(recipientList.total, totalRecipients), getResources().getQuantityString(R.plurals.broadcast_report_recipients_recipients_format, (int) recipientList.total, Utilities.formatCount(recipientList.total))));
            setScrollListener(this);
        }

        /**
         * Nothing loads at the start of the list.
         */
        @Override
        public void onReachedStart() {

        }

        @Override
        public void onReachedEnd() {
            // The spinner is hidden again by applyRecipients, or by onMoreSharedPostRecipients on
            // failure.
            binding.progressBar.setVisibility(View.VISIBLE);
            fetchSharedPostRecipients(131916);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new SharedPostRecipientViewHolder(ReportRecipientsBinding.inflate(LayoutInflater.from(getContext()), parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
            SharedPostRecipientViewHolder viewHolder = (SharedPostRecipientViewHolder) holder;
            DsApiBroadcastRecipient recipient = recipientList.recipients.get(position);
            // A null entry is left unbound.
            if (recipient != null) {
                viewHolder.bind(recipient);
            }
        }

        @Override
        public int getItemCount() {
            // Has to match the ranges announced in applyRecipients.
            return recipientList.recipients.size();
        }

        class SharedPostRecipientViewHolder extends RecyclerView.ViewHolder {

            /**
             * Row binding; inside this holder it shadows the fragment's binding.
             */
            ReportRecipientsBinding binding;

            SharedPostRecipientViewHolder(ReportRecipientsBinding binding) {
                super(binding.getRoot());
                this.binding = binding;
            }

            public void bind(DsApiBroadcastRecipient recipient) {
                // Rows in this list set no click listener.
                binding.setUserOverview(recipient.user);
                binding.nameText.setText(DsApiUtils.getUserOverviewName(getContext(), recipient.user));
            }
        }
    }
}
