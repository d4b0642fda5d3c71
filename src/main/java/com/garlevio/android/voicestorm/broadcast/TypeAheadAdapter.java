/*
 * Backs a RecyclerView of type-ahead search results from which entries can be picked with
 * checkboxes. setResults replaces the visible results, while selectedResults lasts across searches
 * and is saved and restored through Parceler. When there are no results, a single row shows the
 * search text. Tapping a result row toggles its selection: the listener may veto it, a maximum may
 * stop it, and every add or remove is reported through onSelectionChanged.
 */
package com.garlevio.android.voicestorm.broadcast;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garlevio.android.voicestorm.ScrollEndAdapter;
import com.garlevio.android.voicestorm.databinding.ItemRecipientsBinding;
import com.garlevio.android.voicestorm.databinding.ItemRecipientsEmptyBinding;
import com.garlevio.android.voicestorm.util.Utilities;
import com.garlevio.dsapi.v1.type.DsApiTypeAheadResult;

import org.parceler.Parcels;

import java.util.ArrayList;
import java.util.List;

public class TypeAheadAdapter extends ScrollEndAdapter {

    private static final String SELECTED_TYPE_AHEAD =
            TypeAheadAdapter.class.getName() + ".SELECTED_TYPE_AHEAD";

    private List<DsApiTypeAheadResult> results;
    private List<DsApiTypeAheadResult> selectedResults;
    /**
     * Zero before any results arrive or for an empty search, and -1 after clearResults.
     */
    private int resultCount = 0;
    /**
     * -1 means no limit, because the selection size can never equal it.
     */
    private int maxSelection = -1;

    private CharSequence searchText;

    private SelectionListener listener;

    public TypeAheadAdapter(Bundle savedState) {
        super();
        if (null == savedState) {
            selectedResults = new ArrayList<>();
        } else {
            // Restores the selections that saveState wrapped, so selections survive recreation.
            selectedResults = (List<DsApiTypeAheadResult>) Parcels.unwrap(
                    savedState.getParcelable(SELECTED_TYPE_AHEAD));
        }

        results = new ArrayList<>();
        // Stable ids come from getItemId, which hashes each result's id string.
        setHasStableIds(true);
    }

    public void setMaxSelection(int max) {
        maxSelection = max;
    }

    public void setSearchText(CharSequence text) {
        searchText = text;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 is the empty row shown whenever resultCount is 0 or -1; type 2 is a result row.
        return resultCount < 1 ? 1 : 2;
    }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 1:
                return new HeaderViewHolder(ItemRecipientsEmptyBinding
                        .inflate(LayoutInflater.from(parent.getContext()), parent, false));
            case 2:
                return new ResultViewHolder(ItemRecipientsBinding
                        .inflate(LayoutInflater.from(parent.getContext()), parent, false));
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        super.onBindViewHolder(holder, position);
        if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).bindText(searchText);
        } else if (holder instanceof ResultViewHolder) {
            ResultViewHolder resultViewHolder = (ResultViewHolder) holder;
            resultViewHolder.bindResult(getResultAt(position));
        }
    }

    public void saveState(Bundle outState) {
        outState.putParcelable(SELECTED_TYPE_AHEAD, Parcels.wrap(selectedResults));
    }

    @Override public int getItemCount() {
        // A count of 0 shows the one empty row. After clearResults the count is -1, so
        // results.size(), which is zero, is used and no rows appear at all.
        return resultCount == 0 ? 1 : results.size();
    }

    public List<DsApiTypeAheadResult> getSelectedResults() {
        return selectedResults;
    }

    @Override public long getItemId(int position) {
        // The empty row gets id 0; result rows hash their string id.
        return resultCount == 0 ? 0 : getResultAt(position).id.hashCode();
    }

    public DsApiTypeAheadResult getResultAt(int position) {
        return resultCount == 0 ? null : results.get(position);
    }


    public void setResults(List<DsApiTypeAheadResult> results) {
        // The given list is kept by reference and its size is cached in resultCount.
        this.results = results;
        resultCount = results.size();
        notifyDataSetChanged();
    }

    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    /**
     * Matching is by id, so a result returned again by a later search still shows as checked.
     */
    public boolean isSelected(DsApiTypeAheadResult result) {
        for (DsApiTypeAheadResult selectedResult : selectedResults) {
            if (Utilities.objectsEqual(selectedResult.id, result.id)) {
                return true;
            }
        }
        return false;
    }

    public boolean removeResult(DsApiTypeAheadResult result) {
        return removeResultById(result.id);
    }

    /**
     * Removes only the first selection with this id and reports it as deselected. It returns false
     * when no selection matches.
     */
    public boolean removeResultById(String id) {
        for (int i = 0; i < selectedResults.size(); i++) {
            if (Utilities.objectsEqual(selectedResults.get(i).id, id)) {
                DsApiTypeAheadResult removed = selectedResults.get(i);
                boolean retVal = selectedResults.remove(i) != null;

                if (retVal) {
                    if (listener != null) {
                        listener.onSelectionChanged(this, removed, false);
                    }
                }
                return retVal;
            }
        }

        return false;
    }

    public boolean addResult(DsApiTypeAheadResult result) {
        // Nothing stops duplicates here; onClick only calls this while the row's checkbox is
        // unchecked.
        selectedResults.add(result);
        if (listener != null) {
            listener.onSelectionChanged(this, result, true);
        }
        return true;
    }

    public void clearResults() {
        results.clear();
        // Setting -1 instead of 0 makes getItemCount fall through to the emptied list, so no empty
        // row is drawn either.
        resultCount = -1;
        notifyDataSetChanged();
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {
        ItemRecipientsEmptyBinding binding;

        public HeaderViewHolder(ItemRecipientsEmptyBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public void bindText(CharSequence searchText) {
            binding.emptyText.setText(searchText);
        }
    }

    class ResultViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ItemRecipientsBinding binding;
        DsApiTypeAheadResult result;

        ResultViewHolder(ItemRecipientsBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        /**
         * Fills the row from the result. An empty email gives no subtitle. A numeric id such as
         * "42" becomes user id 42, and a non-numeric id uses the absolute value of its hash
         * instead. The outer catch hides the row if a NumberFormatException still escapes.
         */
        public void bindResult(DsApiTypeAheadResult result) {
            try {
                this.result = result;
                binding.itemUser.setName(result.name);
                if (!TextUtils.isEmpty(result.email)) {
                    binding.itemUser.setSubtitle(result.email);
                } else {
                    binding.itemUser.setSubtitle((String) null);
                }
                binding.itemUser.setImages(result.images);

                try {
                    binding.itemUser.setUserId(Long.parseLong(result.id));
                } catch (NumberFormatException nfe) {
                    binding.itemUser.setUserId(Math.abs(result.id.hashCode()));
                }

                // The checkbox reflects the shared selection list, not the holder, so recycled
                // rows show the right state.
                binding.checkBox.setChecked(
                        TypeAheadAdapter.this.isSelected(result));
                binding.getRoot().setOnClickListener(ResultViewHolder.this);
            } catch (NumberFormatException nfe) {
                nfe.printStackTrace();
                binding.getRoot().setVisibility(View.GONE);
            }
        }

        @Override public void onClick(View v) {
            // A checked row is deselected. An unchecked row must first pass the listener's veto
            // and the limit check. With maxSelection 3 and three already picked, onLimitReached
            // fires and the box stays unchecked.
            if (binding.checkBox.isChecked()) {
                removeResult(result);
            } else {
                if (listener != null
                        && !listener.onItemSelecting(TypeAheadAdapter.this, result)) {
                    return;
                }

                // Reached the limit?
                if (selectedResults.size() == maxSelection) {
                    if (listener != null) {
                        listener.onLimitReached(TypeAheadAdapter.this);
                    }
                    return;
                }

                addResult(result);
            }

            // Reached only after a remove or a successful add, so a vetoed or limited tap leaves
            // the checkbox unchanged.
            binding.checkBox.toggle();
        }
    }

    public interface SelectionListener {
        /**
         * Returning false stops the selection before the limit check and before addResult.
         */
        public boolean onItemSelecting(TypeAheadAdapter adapter, DsApiTypeAheadResult result);

        public void onSelectionChanged(TypeAheadAdapter adapter, DsApiTypeAheadResult result,
                boolean selected);

        public void onLimitReached(TypeAheadAdapter adapter);
    }
}
