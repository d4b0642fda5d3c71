/*
 * Shows a search box over a list of typeahead results, and hands the post the user taps to the
 * target fragment. Typing is debounced: each change reschedules a single SearchRunnable, which
 * runs performSearch and goes through the retained SearchTaskFragment, and the results come back
 * to onPostSearch. Reaching the end of the list sends the current text again, with its result sent
 * to onPostSearchMore, which appends. A managed-search flag read from the arguments picks one of
 * the task fragment's two request paths. A tap fetches the full post in the background, caches it,
 * and passes it to the target through OnPostChosenListener.
 */
package com.garlevio.android.voicestorm.search;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.garlevio.android.voicestorm.AbstractApiRequest;
import com.garlevio.android.voicestorm.AppDataCache;
import com.garlevio.android.voicestorm.LinearLayoutManager;
import com.garlevio.android.voicestorm.ResultBundle;
import com.garlevio.android.voicestorm.ScrollEndAdapter;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.activity.BaseFragment;
import com.garlevio.android.voicestorm.activity.Callback;
import com.garlevio.android.voicestorm.activity.CallbackKeep;
import com.garlevio.android.voicestorm.databinding.BroadcastSearchPostBinding;
import com.garlevio.android.voicestorm.databinding.SearchPostsBinding;
import com.garlevio.android.voicestorm.util.Utilities;
import com.garlevio.android.voicestorm.util.ViewUtils;
import com.garlevio.dsapi.v1.DsApiRequests;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiPost;
import com.garlevio.dsapi.v1.type.DsApiTypeAheadResult;
import com.voicestorm.fiestanews.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Search for broadcasts and displays the results
 */
public class SearchFragment extends BaseFragment implements ScrollEndAdapter.ScrollListener {

    public static final String FRAGMENT_TAG = SearchFragment.class.getName() + "FRAGMENT_TAG";

    /**
     * Gets a new instance of this fragment
     *
     * @param doManagedSearch true means the Search Task will perform a managed search,
     *                        false means the Search Task will perform a basic search
     * @param targetFragment  the fragment that will be the target, <b>must</b> implement {@link OnPostChosenListener}
     *                        to receive search results properly.
     * @return {@link SearchFragment} properly initialized with the given args
     */
    public static SearchFragment newInstance(Boolean doManagedSearch, Fragment targetFragment) {
        // create() checks the target first, so an invalid target throws before any arguments are
        // set.
        SearchFragment fragment = SearchFragment.create(targetFragment);
        // Read back in onCreateView, where a missing value defaults to true.
        final Bundle fragmentBundle = ResultBundle.of().putBoxedBoolean(BUNDLE_DO_MANAGED_POST_SEARCH, doManagedSearch).getBundle();
        fragment.setArguments(fragmentBundle);
        return fragment;
    }

    /**
     * Gets a new instance of this fragment
     *
     * @param targetFragment the fragment that will be the target, <b>must</b> implement {@link OnPostChosenListener}
     *                       to receive search results properly.
     * @return {@link SearchFragment} targeting the given {@link Fragment}
     */
    public static SearchFragment create(Fragment targetFragment) {
        // The instanceof check is also false for null, so a null target throws here too.
        if (!(targetFragment instanceof OnPostChosenListener)) {
            throw new IllegalArgumentException(targetFragment + " must implement " + OnPostChosenListener.class + " to properly get search result back.");
        }
        SearchFragment fragment = new SearchFragment();
        // The target is kept so that the click handler can find it later with getTargetFragment().
        fragment.setTargetFragment(targetFragment, Activity.RESULT_OK);
        return fragment;
    }

    /**
     * Implemented by the target {@link Fragment}s to get the search result
     */
    public interface OnPostChosenListener {

        /**
         * Notifies the target fragment that a post (search result) was chosen.
         * @param action     the action, e.g. {@link android.app.Activity#RESULT_OK} meaning a post
         *                   was chosen
         * @param chosenPost the chosen post
         */
        void onChoosePost(int action, DsApiPost chosenPost);
    }

    private static final String BUNDLE_DO_MANAGED_POST_SEARCH = ".BUNDLE_DO_MANAGED_POST_SEARCH";

    /**
     * True sends searches to the task fragment's managed typeahead (searchMore); false sends them
     * to the basic typeahead (search).
     */
    boolean doManagedPostSearch;

    SearchPostsBinding binding;

    SearchResultsAdapter resultsAdapter;

    /**
     * One runnable is reused on purpose: removing and reposting the same instance is what lets a
     * new keystroke cancel the pending search.
     */
    SearchRunnable searchRunnable;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Read here and not at construction because the arguments are only attached after the
        // fragment is created.
        doManagedPostSearch = getArgs().getBoolean(BUNDLE_DO_MANAGED_POST_SEARCH, true);
        binding = SearchPostsBinding.inflate(inflater, container, false);
        binding.postsList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false).setDefaultSize(10));
        binding.postsList.setAdapter(resultsAdapter = new SearchResultsAdapter());
        // The adapter calls onReachedEnd when the list is scrolled to its end, which loads more
        // results.
        resultsAdapter.setScrollListener(this);
        searchRunnable = new SearchRunnable();
        // The callback is bound by method name, so "onPostSearch" must stay the same as the
        // @CallbackKeep method below.
        searchRunnable.callback = createCallback("onPostSearch");
        binding.searchInput.requestFocus();
        binding.searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Debounce the search while the user is typing
                if (s.length() > 1) {
                    // Example: typing "ab" and then "abc" within a second cancels the "ab" search,
                    // and only "abc" runs, 1000 ms after the last keystroke.
                    binding.getRoot().removeCallbacks(searchRunnable);
                    searchRunnable.query = s;
                    binding.getRoot().postDelayed(searchRunnable, 1000);
                } else {
                    // With zero or one character, any pending search is dropped and the list is
                    // emptied, not searched.
                    binding.getRoot().removeCallbacks(searchRunnable);
                    resultsAdapter.clearItems();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Called once the view exists, so the focused input can receive the keyboard.
        getHostActivity().showKeyboard(binding.searchInput);
    }

    /**
     * Both branches use the SearchTaskFragment found in, or added to, this fragment's
     * FragmentManager, so it outlives this fragment.
     */
    private void performSearch(String query, Callback callback) {
        if (doManagedPostSearch) {
            SearchTaskFragment.getInstance(getFragmentManager()).searchMore(query, callback);
        } else {
            SearchTaskFragment.getInstance(getFragmentManager()).search(query, callback);
        }
    }

    @CallbackKeep
    public void onPostSearch(String query, ArrayList<DsApiTypeAheadResult> result) {
        if (result == null || result.size() < 1) {
            resultsAdapter.clearItems();
            // The toast appears only if the empty result is for the text now in the box, so a late
            // reply for old text does not show it.
            if (Utilities.objectsEqual(query, binding.searchInput.getText().toString())) {
                ViewUtils.showToast(getContext(), getString(R.string.search_no_results, query));
            }
        } else {
            // The result list itself becomes the adapter's backing list, and later appends and
            // clears change it in place.
            resultsAdapter.setItems(result);
        }
    }

    @CallbackKeep
    public void onPostSearchMore(String query, ArrayList<DsApiTypeAheadResult> result) {
        // Results for text that has since changed, and null results, are dropped, so older pages
        // never mix into the current list.
        if (Utilities.objectsEqual(query, binding.searchInput.getText().toString()) && result != null) {
            resultsAdapter.appendItems(result);
        }
    }

    @Override
    public void onReachedEnd() {
        // Uses the text in the box now, not the query held by the debounce runnable.
        String query = binding.searchInput.getText().toString();
        performSearch(query, createCallback("onPostSearchMore"));
    }

    @Override
    public void onReachedStart() {

    }

    private class SearchResultsAdapter extends ScrollEndAdapter {
        /**
         * Starts empty, so getItemCount() is 0 until the first setItems().
         */
        List<DsApiTypeAheadResult> items = Collections.emptyList();

        SearchResultsAdapter() {
            // Stable ids come from getItemId(), which hashes each result's id string.
            setHasStableIds(true);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            return new SearchResultViewHolder(BroadcastSearchPostBinding.inflate(inflater, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
            super.onBindViewHolder(holder, position);
            // The type check makes sure only result holders are bound with an item.
            if (holder instanceof SearchResultViewHolder) {
                ((SearchResultViewHolder) holder).bind(getItem(position));
            }
        }

        @Override
        public long getItemId(int position) {
            return items.get(position).id.hashCode();
        }

        void setItems(List<DsApiTypeAheadResult> items) {
            // Keeps the caller's list, not a copy.
            this.items = items;
            notifyDataSetChanged();
        }

        void appendItems(List<DsApiTypeAheadResult> items) {
            // The old count is taken before adding, so the inserted range starts right after the
            // old items: 25 items plus 25 more is reported as 25 inserted at position 25.
            final int lastPos = getItemCount();
            this.items.addAll(items);
            notifyItemRangeInserted(lastPos, items.size());
        }

        public void clearItems() {
            this.items.clear();
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public DsApiTypeAheadResult getItem(int pos) {
            return items.get(pos);
        }

        class SearchResultViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            BroadcastSearchPostBinding binding;

            SearchResultViewHolder(BroadcastSearchPostBinding binding) {
                super(binding.getRoot());
                this.binding = binding;
                itemView.setOnClickListener(this);
            }

            public void bind(DsApiTypeAheadResult item) {
                binding.snippetDescription.setText(item.name);
                // Only the "Square80" image is used; without it the image is made INVISIBLE, so it
                // still keeps its space and the rows stay aligned.
                if (item.images != null && item.images.get("Square80") != null) {
                    Glide.with(getContext()).load(item.images.get("Square80").url).into(binding.snippetImage);
                    binding.snippetImage.setVisibility(View.VISIBLE);
                } else {
                    binding.snippetImage.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onClick(View v) {
                final int position = getAdapterPosition();
                // NO_POSITION means the holder is no longer tied to an item, for example during
                // removal, so the click is ignored.
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                // The id is read now, on the main thread, because the list may change before the
                // background job runs.
                final String postId = SearchResultsAdapter.this.getItem(position).id;
                VoiceStormApp.fromActivity(getActivity()).getJobManager().addJobInBackground(new AbstractApiRequest<DsApiPost>(getContext()) {
                    @Override
                    public DsApiResponse<DsApiPost> fetchResponse() {
                        return DsApiRequests.getPost(postId, 17, null);
                    }

                    @Override
                    protected void onSuccess() {
                        // The post is cached before the target is told, so the target can read it
                        // from AppDataCache.
                        AppDataCache.putPost(getResponse().result);
                        Fragment target = getTargetFragment();
                        // The target is checked again because it may have gone or changed by the
                        // time the request finishes.
                        if (target instanceof OnPostChosenListener) {
                            ((OnPostChosenListener) target).onChoosePost(Activity.RESULT_OK, getResponse().result);
                        }
                    }

                    @Override
                    protected void onFailure() {

                    }
                });
            }
        }
    }

    private class SearchRunnable implements Runnable {
        CharSequence query;
        Callback callback;

        @Override
        public void run() {
            // The CharSequence is turned into a String only when the delayed search runs.
            performSearch(query.toString(), callback);
        }
    }
}
