/*
 * Lets the user search for individual broadcast recipients and pick them, with the search limited
 * to params.divisionIds. Typing two or more characters asks the shared compose task fragment for
 * matches, and the results feed a TypeAheadAdapter. Each selection change relabels the chosen
 * names and shows or hides Next. Next copies the selections into params and the type-ahead cache,
 * then calls sendOrWarn with false. Tapping the recipients header clears individual recipients and
 * calls it with true instead.
 */
package com.garlevio.android.voicestorm.broadcast;

import static com.garlevio.android.voicestorm.broadcast.BroadcastComposeHelper.SEND_BROADCAST_ARGS;
import static com.garlevio.android.voicestorm.broadcast.BroadcastComposeHelper.appendDivisionNames;
import static com.garlevio.android.voicestorm.broadcast.BroadcastComposeHelper.appendRecipientNames;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.garlevio.android.voicestorm.AppDataCache;
import com.garlevio.android.voicestorm.LinearLayoutManager;
import com.garlevio.android.voicestorm.ResultBundle;
import com.garlevio.android.voicestorm.SpannableBuilder;
import com.garlevio.android.voicestorm.activity.BaseFragment;
import com.garlevio.android.voicestorm.activity.CallbackKeep;
import com.garlevio.android.voicestorm.broadcast.BroadcastComposeHelper.PostBroadcastParams;
import com.garlevio.android.voicestorm.databinding.SelectRecipientsBinding;
import com.garlevio.android.voicestorm.util.ErrorMessages;
import com.garlevio.android.voicestorm.util.Utilities;
import com.garlevio.android.voicestorm.util.ViewUtils;
import com.garlevio.dsapi.v1.DsApiError;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.DsApiUtils;
import com.garlevio.dsapi.v1.type.DsApiDivision;
import com.garlevio.dsapi.v1.type.DsApiTypeAhead;
import com.garlevio.dsapi.v1.type.DsApiTypeAheadResult;
import com.voicestorm.fiestanews.R;

import org.parceler.Parcels;

import java.util.List;

/**
 * Fragment that allows a user to select members of an organization or from search results to
 * receive a broadcast.
 */
public class RecipientSelectFragment extends BaseFragment
        implements View.OnClickListener, TypeAheadAdapter.SelectionListener {

    public static final String TAG = RecipientSelectFragment.class.getName() + "TAG";

    /**
     * onCreate does not null-check the unwrapped params, so callers must pass real params.
     */
    public static RecipientSelectFragment newInstance(@NonNull PostBroadcastParams params) {
        RecipientSelectFragment fragment = new RecipientSelectFragment();
        fragment.setArguments(ResultBundle.of()
                .putParcelable(SEND_BROADCAST_ARGS, Parcels.wrap(params))
                .getBundle());
        return fragment;
    }

    PostBroadcastParams params;
    SelectRecipientsBinding binding;
    TypeAheadAdapter recipientAdapter;
    MenuItem nextItem;
    /**
     * One builder is shared by every relabel of doneText.
     */
    SpannableBuilder textBuilder;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read only in onCreate, so the params outlast view recreation while this fragment sits on
        // the back stack.
        params = Parcels.unwrap(getArguments().getParcelable(SEND_BROADCAST_ARGS));
        params = PostBroadcastParams.copyParams(params);
        // Built from savedInstanceState so the selection survives recreation; onSaveInstanceState
        // writes it back.
        recipientAdapter = new TypeAheadAdapter(savedInstanceState);
        textBuilder = new SpannableBuilder();
        recipientAdapter.setListener(this);
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        binding = SelectRecipientsBinding.inflate(inflater, container, false);
        getActivity().setTitle(R.string.title_fragment_broadcast_select_recipient);

        // Resolves the ids through the divisions cache that DivisionSelectFragment fills. An empty
        // result hides the division label.
        List<DsApiDivision> divisions = AppDataCache.getDivisions(params.divisionIds);
        if (divisions.size() > 0) {
            binding.selectedCountText.setVisibility(View.VISIBLE);
            binding.selectedCountText
                    .setText(appendDivisionNames(getContext(), new SpannableBuilder(), divisions)
                            .finish());
        } else {
            binding.selectedCountText.setVisibility(View.GONE);
            binding.selectedCountText.setText(null);
        }

        binding.doneText.setMovementMethod(new ScrollingMovementMethod());
        // Shows the label for an empty selection before anything is picked.
        binding.doneText.setText(
                appendRecipientNames(getContext(), textBuilder, null).finish());

        binding.searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A single character clears the results, and two or more start a search. For
                // example, "a" clears while "ab" searches, and every further keystroke sends a new
                // request.
                if (s.length() > 1) {
                    fetchRecipients(s.toString());
                } else {
                    recipientAdapter.clearResults();
                }
            }

            @Override
            public void afterTextChanged(Editable s) { }
        });

        binding.recipientsHeader.setOnClickListener(this);
        binding.recipientsList.setLayoutManager(
                new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        binding.recipientsList.setAdapter(recipientAdapter);

        return binding.getRoot();
    }

    @CallbackKeep
    private void fetchRecipients(String filterString) {
        // The filter string is passed along so the callback can compare it with the current input.
        BroadcastComposeTaskFragment.obtain(getFragmentManager())
                .searchRecipients(params.divisionIds, filterString,
                        createCallback("onManagedRecipientSearch"));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        nextItem = menu.add(Menu.NONE, R.string.broadcast_compose_next, 1, R.string.broadcast_compose_next);
        nextItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        // Uses the possibly restored selection, since the menu may be created after the adapter
        // already holds selections.
        nextItem.setVisible(recipientAdapter.getSelectedResults().size() > 0);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.string.broadcast_compose_next:
                // Recipients are rebuilt from the current selection. Each result is also cached,
                // and OrganizationSelectFragment reads that cache to show a manager's name.
                params.clearRecipients();
                for (DsApiTypeAheadResult r : recipientAdapter.getSelectedResults()) {
                    params.addRecipient(r);
                    AppDataCache.putTypeAheadResult(r);
                }

                BroadcastComposeHelper.sendOrWarn(getHostActivity(), false, params);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @CallbackKeep
    private void onManagedRecipientSearch(String filterString, DsApiResponse<DsApiTypeAhead> response) {
        if (DsApiUtils.isSuccessful(response)) {
            if (response.result.results == null || response.result.results.isEmpty()) {
                recipientAdapter.clearResults();
                if (Utilities.objectsEqual(filterString, binding.searchInput.getText().toString())) {
                    ViewUtils.showToast(getContext(), getString(R.string.search_no_results, filterString));
                }
            } else {
                recipientAdapter.setResults(response.result.results);
            }
        } else {
            if (!handleErrors(false, null, createCallback("fetchRecipients").withArgs(filterString),
                    response.error)) {
                ViewUtils.showToast(getContext(),
                        ErrorMessages.buildMessage(getContext(), null, new DsApiError[]{response.error}));
            }
        }
    }

    @Override
    public boolean onItemSelecting(TypeAheadAdapter adapter, DsApiTypeAheadResult result) {
        // Every pick is accepted; there is no selection filter here.
        return true;
    }

    @Override
    public void onSelectionChanged(TypeAheadAdapter adapter, DsApiTypeAheadResult result,
            boolean selecting) {
        // Relabels from the whole selection on each change, then shows Next only while something
        // is selected.
        binding.doneText
                .setText(
                        appendRecipientNames(getContext(), textBuilder, adapter.getSelectedResults())
                                .finish());
        nextItem.setVisible(adapter.getSelectedResults().size() > 0);
    }

    @Override
    public void onLimitReached(TypeAheadAdapter adapter) { }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The adapter's selection is saved into the bundle before the base class saves its own
        // state.
        recipientAdapter.saveState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View v) {
        // Either id clears individually chosen recipients and calls sendOrWarn with true rather
        // than false.
        switch (v.getId()) {
            case R.id.recipients_header:
            case R.id.select_all_members:
                params.clearRecipients();
                BroadcastComposeHelper.sendOrWarn(getHostActivity(), true, params);
                break;
        }
    }
}
