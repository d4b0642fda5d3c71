/*
 * Lets the user choose which divisions a broadcast targets. When its view is created it takes the
 * incoming compose params and asks the shared compose task fragment for the user's permissions and
 * the division list. It then shows only those divisions whose ids appear in the user's
 * editBroadcast permission list. Each selection change rebuilds a label of the chosen division
 * names and shows or hides a Next menu item. Next writes the selected division ids into params and
 * replaces the container with RecipientSelectFragment on the back stack.
 */
package com.garlevio.android.voicestorm.broadcast;

import static com.garlevio.android.voicestorm.broadcast.BroadcastComposeHelper.SEND_BROADCAST_ARGS;
import static com.garlevio.android.voicestorm.broadcast.BroadcastComposeHelper.appendDivisionNames;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.garlevio.android.voicestorm.AppDataCache;
import com.garlevio.android.voicestorm.ResultBundle;
import com.garlevio.android.voicestorm.SpannableBuilder;
import com.garlevio.android.voicestorm.activity.BaseFragment;
import com.garlevio.android.voicestorm.activity.CallbackKeep;
import com.garlevio.android.voicestorm.broadcast.BroadcastComposeHelper.PostBroadcastParams;
import com.garlevio.android.voicestorm.customviews.DivisionsView;
import com.garlevio.android.voicestorm.databinding.SelectDivisionsBinding;
import com.garlevio.android.voicestorm.util.Utilities;
import com.garlevio.android.voicestorm.util.ViewUtils;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.DsApiUtils;
import com.garlevio.dsapi.v1.type.DsApiDivision;
import com.garlevio.dsapi.v1.type.DsApiDivisions;
import com.garlevio.dsapi.v1.type.DsApiUserPermissionsInfo;
import com.voicestorm.fiestanews.R;

import org.parceler.Parcels;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Fragment to get a set of divisions for a broadcast.
 */
public class DivisionSelectFragment extends BaseFragment
        implements DivisionsView.SelectionListener {

    public static final String TAG = DivisionSelectFragment.class.getName() + "TAG";

    /**
     * A null params is stored as a null parcelable; onCreateView then falls back to a fresh
     * PostBroadcastParams.
     */
    public static DivisionSelectFragment newInstance(@Nullable PostBroadcastParams params) {
        DivisionSelectFragment fragment = new DivisionSelectFragment();
        fragment.setArguments(ResultBundle.of()
                .putParcelable(SEND_BROADCAST_ARGS, params != null ? Parcels.wrap(PostBroadcastParams.class, params) : null)
                .getBundle());
        return fragment;
    }

    /**
     * Params handed on to RecipientSelectFragment; proceedWithDivisions clears and refills its
     * divisionIds on every call.
     */
    PostBroadcastParams params;
    SelectDivisionsBinding binding;
    /**
     * Created in onCreateOptionsMenu; onSelectionChanged dereferences it, so the menu must exist
     * before the first selection event.
     */
    MenuItem nextItem;
    /**
     * Created on the first selection change and then reused for every later relabel.
     */
    SpannableBuilder textBuilder;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = SelectDivisionsBinding.inflate(inflater, container, false);
        getActivity().setTitle(R.string.title_fragment_broadcast_select_division);
        binding.divisionsView.setOnSelectionChangedListener(this);
        // Exposes this fragment to the layout's data binding expressions.
        binding.setViewModel(this);
        // Without this, onCreateOptionsMenu is never called and there is no Next item.
        setHasOptionsMenu(true);

        // Unwraps to null when newInstance was given null.
        params = Parcels.unwrap(getArgs().getParcelable(SEND_BROADCAST_ARGS));
        if (params == null) {
            params = new PostBroadcastParams();
        } else {
            params = PostBroadcastParams.copyParams(params);
        }

        // Runs on every view creation, so coming back through the back stack loads the divisions
        // again.
        fetchManagedDivisionsForBroadcasting();

        return binding.getRoot();
    }

    @CallbackKeep
    private void fetchManagedDivisionsForBroadcasting() {
        BroadcastComposeTaskFragment.obtain(getFragmentManager())
                .requestUserPermissions(createCallback("onManagedDivisionsForBroadcasting"));
    }

    /**
     * Reached by name through createCallback("onManagedDivisionsForBroadcasting"), so renaming it
     * means changing that string too. Both responses must succeed before either result is read.
     */
    @CallbackKeep
    public void onManagedDivisionsForBroadcasting(DsApiResponse<DsApiUserPermissionsInfo> permissionsResponse,
            DsApiResponse<DsApiDivisions> response) {
        if (DsApiUtils.isSuccessful(permissionsResponse) && DsApiUtils.isSuccessful(response)) {
            // An empty permission list or division list is not treated as an error: the user gets
            // a toast and goes straight on to recipient selection with divisionIds left empty.
            if (Utilities.isListEmpty(permissionsResponse.result.editBroadcast)
                    || Utilities.isListEmpty(response.result.divisions)) {
                ViewUtils.showToast(getContext(), getString(R.string.divisions_error_none));
                proceedWithDivisions(null);
                return;
            }

            // Keep only the divisions the user may broadcast to
            List<DsApiDivision> divisions = new ArrayList<>();
            DsApiDivision current;
            // Keeps server order. For example, divisions with ids 1, 2 and 3 and editBroadcast
            // holding 3 and 2 give the list 2, 3.
            for (Iterator<DsApiDivision> it = response.result.divisions.iterator(); it
                    .hasNext(); ) {
                current = it.next();
                if (permissionsResponse.result.editBroadcast.contains(current.divisionId)) {
                    divisions.add(current);
                }
            }

            // Cached so RecipientSelectFragment can resolve params.divisionIds back to division
            // objects through AppDataCache.getDivisions.
            AppDataCache.putDivisions(divisions);
            binding.divisionsView.setDivisions(divisions);
        } else {
            // Both errors go to handleErrors, together with a retry callback that reruns the whole
            // fetch by method name.
            handleErrors(true, null, createCallback("fetchManagedDivisionsForBroadcasting"),
                    permissionsResponse.error, response.error);
        }
    }

    @Override
    public void onSelectionChanged(boolean someSelected, String name) {
        if (textBuilder == null) {
            textBuilder = new SpannableBuilder();
        }

        appendDivisionNames(getContext(), textBuilder, binding.divisionsView.getOrderedSelectedDivisions());

        binding.selectedLabel.setText(textBuilder.finish());

        // Next is offered only while at least one division is selected.
        nextItem.setVisible(someSelected);
    }

    /**
     * This handler and the menu item both end in proceedWithDivisions, but only this path
     * refreshes the selection state first.
     */
    public void onNextClicked(View v) {
        // Bring the selection state up to date before reading it
        binding.divisionsView.refreshSelectionState();
        proceedWithDivisions(binding.divisionsView.getOrderedSelectedDivisions());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The item id is the string resource id, which is what onOptionsItemSelected switches on.
        // The item starts hidden until a selection exists.
        nextItem = menu.add(Menu.NONE, R.string.broadcast_compose_next, 1, R.string.broadcast_compose_next);
        nextItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        nextItem.setVisible(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.string.broadcast_compose_next:
                proceedWithDivisions(binding.divisionsView.getOrderedSelectedDivisions());
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Replaces the previous division ids with the given ones; null or an empty list leaves
     * divisionIds empty. The transaction goes on the back stack so Back returns here, with slide
     * animations in both directions.
     */
    public void proceedWithDivisions(@Nullable List<DsApiDivision> divisions) {
        params.divisionIds.clear();
        if (divisions != null) {
            for (DsApiDivision d : divisions) {
                params.divisionIds.add(d.divisionId);
            }
        }
        getFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_left_enter,
                        R.anim.slide_left_exit,
                        R.anim.slide_right_enter,
                        R.anim.slide_right_exit)
                .replace(R.id.container, RecipientSelectFragment.newInstance(params))
                .addToBackStack(RecipientSelectFragment.TAG)
                .commit();
    }
}
