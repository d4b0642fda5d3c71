/*
 * Lets the user choose one person by typeahead search while composing a broadcast, then moves on
 * to organization selection. Broadcast parameters arrive wrapped with Parceler in the fragment
 * arguments and are unwrapped in onCreate. Typing two or more characters asks
 * BroadcastComposeTaskFragment to search, and the results feed ManagerSearchAdapter. That
 * adapter's row clicks drop the earlier choice when a new one is made, and each selection change
 * toggles the Next menu item. Next copies the chosen result into the parameters and AppDataCache,
 * then swaps in OrganizationSelectFragment on the back stack.
 */
package com.garlevio.android.voicestorm.broadcast;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.garlevio.android.voicestorm.LinearLayoutManager;
import com.garlevio.android.voicestorm.ResultBundle;
import com.garlevio.android.voicestorm.AppDataCache;
import com.garlevio.android.voicestorm.activity.BaseFragment;
import com.garlevio.android.voicestorm.activity.CallbackKeep;
import com.garlevio.android.voicestorm.databinding.BroadcastReportingManagerBinding;
import com.garlevio.android.voicestorm.databinding.ItemRecipientsBinding;
import com.garlevio.android.voicestorm.util.Utilities;
import com.garlevio.android.voicestorm.util.ViewUtils;
import com.garlevio.dsapi.v1.type.DsApiTypeAheadResult;
import com.voicestorm.fiestanews.R;

import org.parceler.Parcels;

import java.util.List;

public class ReportingManagerSearchFragment extends BaseFragment implements TypeAheadAdapter.SelectionListener {
    public static final String TAG = ReportingManagerSearchFragment.class.getName() + "TAG";
    BroadcastReportingManagerBinding binding;
    ManagerSearchAdapter searchAdapter;
    /**
     * Parameters carried on to the next step; the Next action fills in sendTime before handing
     * them over.
     */
    BroadcastComposeHelper.PostBroadcastParams postParams;
    MenuItem nextMenuItem;

    /**
     * Params are wrapped with Parceler under SEND_BROADCAST_ARGS, the key onCreate reads them back
     * from.
     */
    public static ReportingManagerSearchFragment newInstance(@NonNull BroadcastComposeHelper.PostBroadcastParams params) {
        ReportingManagerSearchFragment fragment = new ReportingManagerSearchFragment();
        fragment.setArguments(ResultBundle.of()
                .putParcelable(BroadcastComposeHelper.SEND_BROADCAST_ARGS, Parcels.wrap(params))
                .getBundle());
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        postParams = Parcels.unwrap(getArguments().getParcelable(BroadcastComposeHelper.SEND_BROADCAST_ARGS));
        // The unwrapped params are passed through copyParams before any field is set.
        postParams = BroadcastComposeHelper.PostBroadcastParams.copyParams(postParams);
        // Built here, before the view exists, so it can restore the selection from
        // savedInstanceState and stays in the fragment when the view is rebuilt.
        searchAdapter = new ManagerSearchAdapter(savedInstanceState);
        searchAdapter.setListener(this);
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = BroadcastReportingManagerBinding.inflate(inflater, container, false);
        getActivity().setTitle(R.string.title_fragment_broadcast_select_organization_manager);
        binding.searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { /* NA */ }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // At least two characters start a search: "ab" searches, while "a" or an empty
                // field clears the results. Each further keystroke sends a new request.
                if (s.length() > 1) {
                    BroadcastComposeTaskFragment.obtain(getFragmentManager())
                            .searchUsers(s.toString(), createCallback("onManagedReportingManagerSearch"));
                } else {
                    searchAdapter.clearResults();
                }
            }

            @Override
            public void afterTextChanged(Editable s) { /* NA */ }
        });
        binding.reportingManagerList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        binding.reportingManagerList.setAdapter(searchAdapter);
        return binding.getRoot();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        nextMenuItem = menu.add(Menu.NONE, R.string.broadcast_compose_next, Menu.FIRST, R.string.broadcast_compose_next);
        nextMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        // Next starts hidden unless a restored selection exists; onSelectionChanged keeps it in
        // step afterwards.
        nextMenuItem.setVisible(searchAdapter.getSelectedResults().size() > 0);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()){
            case R.string.broadcast_compose_next:
                // Next is visible only with a selection, so index 0 exists here. The chosen
                // result's id, parsed as a long, goes into sendTime, and parseLong throws if the
                // id is not numeric.
                postParams.sendTime = Long.parseLong(searchAdapter.getSelectedResults().get(0).id);
                AppDataCache.putTypeAheadResult(searchAdapter.getSelectedResults().get(0));
                // Slides the organization step in and keeps this step on the back stack, so Back
                // returns here.
                getFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.slide_left_enter, R.anim.slide_left_exit,
                                R.anim.slide_right_enter, R.anim.slide_right_exit)
                        .replace(android.support.design.R.id.container, OrganizationSelectFragment.newInstance(postParams))
                        .addToBackStack(OrganizationSelectFragment.TAG).commit();
                break;
            default: return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @CallbackKeep
    private void onManagedReportingManagerSearch(String searched, List<DsApiTypeAheadResult> results) {
        // Null or empty results clear the list. The toast appears only when the searched text
        // still matches the field, so a reply for an older query stays silent.
        if (results == null || results.isEmpty()) {
            searchAdapter.clearResults();
            if (Utilities.objectsEqual(searched, binding.searchInput.getText().toString())) {
                ViewUtils.showToast(getContext(), getString(R.string.search_no_results, searched));
            }
        } else {
            searchAdapter.setResults(results);
        }
    }

    @Override
    public void onSelectionChanged(TypeAheadAdapter adapter, DsApiTypeAheadResult item, boolean isSelected) {
        // Next shows whenever at least one result is selected.
        nextMenuItem.setVisible(adapter.getSelectedResults().size() > 0);
    }

    @Override
    public void onLimitReached(TypeAheadAdapter adapter) {
        // Do Nothing. In this case, only one can be selected
    }

    @Override
    public boolean onItemSelecting(TypeAheadAdapter adapter, DsApiTypeAheadResult item) {
        // Every item may be selected here; replacing the earlier choice happens in the row click
        // instead.
        return true;
    }

    @Override
    public void onSaveInstanceState(Bundle outstate) {
        // The adapter writes its selection into the bundle before the superclass saves.
        if (searchAdapter != null) {
            searchAdapter.saveState(outstate);
        }
        super.onSaveInstanceState(outstate);
    }

    private class ManagerSearchAdapter extends TypeAheadAdapter {
        /**
         * The current choice and its row position; null and 0 when nothing is chosen.
         */
        DsApiTypeAheadResult lastSelectedItem;
        int lastSelectedPosition;

        public ManagerSearchAdapter(Bundle savedInstanceState) {
            super(savedInstanceState);
            if (savedInstanceState != null) {
                // Restores the choice that saveState stored under the keys below.
                lastSelectedItem = Parcels.unwrap(savedInstanceState.getParcelable(BUNDLE_LAST_SELECTED_ITEM));
                lastSelectedPosition = savedInstanceState.getInt(BUNDLE_LAST_SELECTED_ITEM_POS);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // View type 2 gets this screen's row holder; other types fall back to
            // TypeAheadAdapter.
            switch(viewType) {
                // result row
                case 2:
                    return new ManagerSearchViewHolder(ItemRecipientsBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
                default:
                    return super.onCreateViewHolder(parent, viewType);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
            // Own rows bind their result and return early; other holders use the base binding.
            if (holder instanceof ManagerSearchViewHolder) {
                ((ManagerSearchViewHolder) holder).bindResult(getResultAt(position));
                return;
            }
            super.onBindViewHolder(holder, position);
        }

        @Override
        public void saveState(Bundle outstate) {
            // Adds the last choice and its position after the base state, under the keys the
            // constructor reads.
            super.saveState(outstate);
            outstate.putParcelable(BUNDLE_LAST_SELECTED_ITEM, Parcels.wrap(lastSelectedItem));
            outstate.putInt(BUNDLE_LAST_SELECTED_ITEM_POS, lastSelectedPosition);
        }

        final private static String BUNDLE_LAST_SELECTED_ITEM = "BUNDLE_LAST_SELECTED_ITEM";
        final private static String BUNDLE_LAST_SELECTED_ITEM_POS = "BUNDLE_LAST_SELECTED_ITEM_POS";

        class ManagerSearchViewHolder extends TypeAheadAdapter.ResultViewHolder implements View.OnClickListener {
            ManagerSearchViewHolder(ItemRecipientsBinding binding) {
                super(binding);
            }

            @Override
            public void onClick(View v) {
                // An unchecked box means this click selects. The earlier choice goes through
                // removeResult and its row is redrawn, then this row is remembered: choosing row 3
                // and then row 5 removes row 3's item, redraws row 3 and keeps row 5. A checked
                // box means this click deselects, so the remembered choice is cleared. The base
                // onClick runs afterwards in both cases.
                if (!this.binding.checkBox.isChecked()){
                    if (lastSelectedItem != null){
                        ManagerSearchAdapter.this.removeResult(lastSelectedItem);
                        ManagerSearchAdapter.this.notifyItemChanged(lastSelectedPosition);
                    }
                    lastSelectedItem = result;
                    lastSelectedPosition = this.getAdapterPosition();
                } else {
                    lastSelectedItem = null;
                    lastSelectedPosition = 0;
                }
                super.onClick(v);
            }
        }
    }
}
