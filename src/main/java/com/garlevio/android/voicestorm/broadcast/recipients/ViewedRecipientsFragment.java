/*
 * Shows a paged list of the recipients who viewed one broadcast, under a header giving their count
 * and their share of all recipients. onCreateView either fetches the first page or reuses a cached
 * list that is not stale. fetchViewedRecipients sends each request through
 * BroadcastComposeTaskFragment, and the onViewedRecipients or onMoreViewedRecipients callback
 * caches the result and passes it to showRecipients. The first page installs a new
 * RecipientAdapter, which reads its list from AppDataCache; later pages, requested when the
 * adapter reports the end of the list, only notify the adapter of inserted rows. recipientOffset
 * is the shared cursor that tells the next request where to start.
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

public class ViewedRecipientsFragment extends BaseFragment{
    /**
     * Number of recipients requested per page, for the first page and for each later one.
     */
    private static int pageSize = 10;
    /**
     * Count of rows loaded so far, used both as the start offset of the next page request and as
     * the insert position for its rows.
     */
    private int recipientOffset;

    private BroadcastReportStatsBinding binding;
    private long broadcastId;
    /**
     * Set by newInstance rather than placed in the arguments, so it survives recreation only
     * through the saved-state key written in onSaveInstanceState.
     */
    private long totalRecipients;

    public static ViewedRecipientsFragment newInstance(Bundle args, long totalRecipients) {
        ViewedRecipientsFragment fragment = new ViewedRecipientsFragment();
        fragment.setArguments(args);
        fragment.totalRecipients = totalRecipients;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = BroadcastReportStatsBinding.inflate(inflater, container, false);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));


        // onCreate has already set broadcastId by now. Every cache check, read and write in this
        // class uses the same key arguments (broadcastId, true, null, null, null), so changing
        // them in one place breaks the others.
        if (AppDataCache.isBroadcastRecipientsStale(broadcastId, true, null, null, null)) {
            fetchViewedRecipients(LOADING);
        } else {
            showRecipients(AppDataCache.getBroadcastRecipients(broadcastId, true, null, null, null), LOADING);
        }

        return binding.getRoot();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // A missing id falls back to 0.
        broadcastId = getArgs().getLong("com.garlevio.android.voicestorm.BroadcastId", 0);
        if (savedInstanceState != null) {
            // The value set by newInstance is the default, so it is kept when no saved value
            // exists.
            totalRecipients = savedInstanceState.getLong("com.garlevio.android.voicestorm.StatsStart", totalRecipients);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("com.garlevio.android.voicestorm.StatsStart", totalRecipients);
    }

    // Load modes: first page, or the next page appended to the list
    private static final int LOADING = 692295;
    /**
     * The two values only need to be distinct; they serve as switch keys and are also passed back
     * through the retry callback's arguments.
     */
    private static final int LOADING_MORE = 131522;

    @CallbackKeep
    private void fetchViewedRecipients(int state) {
        // Any other state value matches no case and sends no request.
        switch (state) {
            case LOADING:
                // The callback names its target method by string, so these strings must match the
                // method names below.
                BroadcastComposeTaskFragment.obtain(getFragmentManager())
                        .getManagerBroadcastRecipients(broadcastId, 0, pageSize, true, null, null, null, createCallback("onViewedRecipients"));
                break;
            case LOADING_MORE:
                // Starts where the loaded rows end; for example, after a first page of 10 rows the
                // request asks for rows from offset 10.
                BroadcastComposeTaskFragment.obtain(getFragmentManager())
                        .getManagerBroadcastRecipients(broadcastId, recipientOffset, pageSize, true, null, null, null, createCallback("onMoreViewedRecipients"));
                break;
        }
    }

    @CallbackKeep
    private void onViewedRecipients(DsApiResponse<DsApiBroadcastRecipientList> response) {
        if (DsApiUtils.isSuccessful(response)) {
            AppDataCache.putBroadcastRecipients(broadcastId, true, null, null, null, response.result);
            showRecipients(response.result, LOADING);
        } else {
            // The retry callback re-enters fetchViewedRecipients with LOADING, so a retry starts
            // again at offset 0.
            handleErrors(true, null, createCallback("fetchViewedRecipients").withArgs(LOADING), response.error);
        }
    }

    @CallbackKeep
    private void onMoreViewedRecipients(DsApiResponse<DsApiBroadcastRecipientList> response) {
        if (DsApiUtils.isSuccessful(response)) {
            AppDataCache.putBroadcastRecipients(broadcastId, true, null, null, null, response.result);
            showRecipients(response.result, LOADING_MORE);
        } else {
            // onReachedEnd made the progress bar visible before this request, so it is hidden here
            // on failure as well; on success showRecipients hides it.
            binding.progressBar.setVisibility(View.GONE);
            handleErrors(true, null, createCallback("fetchViewedRecipients").withArgs(LOADING_MORE), response.error);
        }
    }

    private void showRecipients(DsApiBroadcastRecipientList recipientList, int state) {
        switch (state) {
            case LOADING:
                // The adapter created next reads its list from the cache, which was filled just
                // before this call, not from this parameter.
                recipientOffset = recipientList.recipients.size();
                binding.recyclerView.setAdapter(new RecipientAdapter());
                break;
            case LOADING_MORE:
                binding.progressBar.setVisibility(View.GONE);
                // Example: with 10 rows loaded and a page of 10 arriving, rows 10 to 19 are
                // reported as inserted and recipientOffset becomes 20.
                binding.recyclerView.getAdapter().notifyItemRangeInserted(recipientOffset, recipientList.recipients.size());
                recipientOffset += recipientList.recipients.size();
        }
    }

    class RecipientAdapter extends ScrollEndAdapter implements ScrollEndAdapter.ScrollListener {


        private DsApiBroadcastRecipientList recipientList;

        public RecipientAdapter() {
            // Requires the cache to hold this broadcast's list already; showRecipients only builds
            // the adapter once that is true.
            recipientList = AppDataCache.getBroadcastRecipients(broadcastId, true, null, null, null);

            // The header combines the viewed total as a share of totalRecipients with a pluralised
            // count; the total is cast to int only to pick the plural form.
            binding.totalText.setText(getString(R.string.broadcast_stats_viewed_count,
                    Utilities.formatPercent(recipientList.total, totalRecipients),
                    getResources().getQuantityString(R.plurals.broadcast_report_recipients_recipients_format,
                            (int)recipientList.total,
                            Utilities.formatCount(recipientList.total))));


            // Registers this adapter as its own listener so onReachedEnd can request the next
            // page.
            setScrollListener(this);
        }

        @Override
        public void onReachedStart() {
        }

        @Override
        public void onReachedEnd() {
            // Stays visible until showRecipients or the failure path hides it again.
            binding.progressBar.setVisibility(View.VISIBLE);
            fetchViewedRecipients(LOADING_MORE);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecipientViewHolder(ReportRecipientsBinding.inflate(LayoutInflater.from(getContext()), parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
            RecipientViewHolder viewHolder = (RecipientViewHolder) holder;
            final DsApiBroadcastRecipient recipient = recipientList.recipients.get(position);
            // A null entry leaves the holder without a new binding.
            if (recipient == null) {
                return;
            }

            viewHolder.bind(recipient);

        }

        @Override
        public int getItemCount() {
            return recipientList.recipients.size();
        }

        class RecipientViewHolder extends RecyclerView.ViewHolder {
            /**
             * Shadows the fragment's binding field, which is why bind uses this.binding.
             */
            ReportRecipientsBinding binding;

            RecipientViewHolder(ReportRecipientsBinding binding) {
                super(binding.getRoot());
                this.binding = binding;
            }

            public void bind(final DsApiBroadcastRecipient recipient) {
                this.binding.setUserOverview(recipient.user);
                this.binding.nameText.setText(DsApiUtils.getUserOverviewName(getContext(), recipient.user));
                this.binding.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The listener keeps the recipient passed to bind, so each click opens the
                        // profile of that row's own user.
                        ScreenNavigator.openProfile(getContext(), recipient.user.userId);
                    }
                });


            }
        }
    }

}
