/*
 * Shows the current user's divisions and lets them edit and save the selection. onCreateView binds
 * the user and the session's cached divisions, or fetches them with a GetDivisionsJob tagged with
 * TAG when there are none. Results arrive in onDivisions and onSaveDivisions through callbacks
 * named by string in createCallback, so renaming those methods means changing the strings too. The
 * toolbar button toggles editingDivisions and, when editing, saves through ProfileTaskFragment. A
 * back press with unsaved selection changes asks whether to save; discarding sets skipSaveOnExit
 * so the repeated back press is let through.
 */
package com.garlevio.android.voicestorm;

import android.arch.lifecycle.ViewModelProviders;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.birbit.android.jobqueue.TagConstraint;
import com.garlevio.android.voicestorm.activity.BaseFragment;
import com.garlevio.android.voicestorm.activity.CallbackKeep;
import com.garlevio.android.voicestorm.activity.MessageDialogFragment;
import com.garlevio.android.voicestorm.analytics.Analytics;
import com.garlevio.android.voicestorm.customviews.DivisionsView;
import com.garlevio.android.voicestorm.customviews.StyledAlertDialogBuilder;
import com.garlevio.android.voicestorm.databinding.DivisionsBinding;
import com.garlevio.android.voicestorm.job.GetDivisionsJob;
import com.garlevio.android.voicestorm.profile.ProfileTaskFragment;
import com.garlevio.android.voicestorm.profile.edit.ProfileEditViewModel;
import com.garlevio.android.voicestorm.util.ErrorMessages;
import com.garlevio.android.voicestorm.util.ViewUtils;
import com.garlevio.dsapi.v1.DsApiCurrentUser;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.DsApiSession;
import com.garlevio.dsapi.v1.DsApiUtils;
import com.garlevio.dsapi.v1.type.DsApiDivision;
import com.garlevio.dsapi.v1.type.DsApiDivisions;
import com.garlevio.dsapi.v1.type.DsApiUser;
import com.voicestorm.fiestanews.R;

import java.util.Collection;

public class ProfileDivisionsFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener
{
    public static final String TAG = ProfileDivisionsFragment.class.getName() + "FRAGMENT_TAG";

    private final static String BUNDLE_EDITING_DIVISIONS = "BUNDLE_EDITING_DIVISIONS";

    private ImageView editMenuButton;

    /**
     * Drives the DivisionsView edit mode and the toolbar button's icon and enabled state through
     * updateEditMode.
     */
    private boolean editingDivisions;

    DivisionsBinding binding;
    ProfileEditViewModel viewModel;

    /**
     * Set only by setEditable; while editing, the done button is enabled only when this is true.
     */
    private boolean canEdit;
    /**
     * Once true, handleBackPressed no longer prompts, so the back press that follows a discard
     * goes through.
     */
    boolean skipSaveOnExit;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Scoped to the host activity, so the same ProfileEditViewModel instance is shared with
        // other fragments of that activity.
        viewModel = ViewModelProviders.of(getHostActivity()).get(ProfileEditViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        setHasOptionsMenu(true);
        // onCreateOptionsMenu sets this flag to true later, so the restored value holds only until
        // the menu is built.
        editingDivisions = savedInstanceState != null && savedInstanceState.getBoolean(BUNDLE_EDITING_DIVISIONS);

        binding = DivisionsBinding.inflate(inflater, container, false);

        binding.swipeRefreshLayout.setColorSchemeColors(VoiceStormApp.getThemeColor());
        binding.swipeRefreshLayout.setOnRefreshListener(this);
        binding.swipeRefreshLayout.setEnabled(false);
        binding.setDivisionsListener(this);
        getHostActivity().hideKeyboard(null);

        DsApiDivisions divisions = DsApiSession.getInstance().getDivisions();
        binding.setUser(DsApiCurrentUser.getInstance().getUser());
        // If the cache has no divisions the job fetches them, and if it has some but none are
        // selectable the binding gets no divisions at all.
        if (divisions == null)
        {
            fetchDivisions();
        }
        else if (DivisionsView.hasSelectableDivisions(divisions))
        {
            binding.setDivisions(divisions);
        }
        binding.promptText.setVisibility(View.GONE);

        return binding.getRoot();
    }

    @Override
    public void onStop()
    {
        super.onStop();
        // Cancels any GetDivisionsJob still queued under TAG, so its callback does not come back
        // after the fragment stops.
        VoiceStormApp.getInstance().getJobManager().cancelJobsInBackground(null, TagConstraint.ANY, TAG);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_divisions, menu);

        editMenuButton = (ImageView) LayoutInflater.from(getContext())
                .inflate(R.layout.menu_discussion_custom_view, getHostActivity().getToolbar(), false);
        editMenuButton.setOnClickListener(view -> onEditMenuClicked(view));

        menu.findItem(R.id.menu_divisions_edit).setActionView(editMenuButton);

        // Building the menu puts the screen into edit mode before the button's icon and enabled
        // state are set.
        editingDivisions = true;
        updateEditMode();
        getHostActivity().tintToolbarMenu();
        getHostActivity().setTitle(R.string.divisions_title);
        getHostActivity().getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_up_indicator);
    }

    private void onEditMenuClicked(View view)
    {
        if (!editingDivisions)
        {
            editingDivisions = true;
            updateEditMode();
        }
        else
        {
            // The binding title holds the message from setEditable or the last save error, and
            // saving runs only when that title is empty.
            if (TextUtils.isEmpty(binding.getTitle()))
            {
                saveDivisions(view);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                getHostActivity().onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putBoolean(BUNDLE_EDITING_DIVISIONS, editingDivisions);
    }

    @CallbackKeep
    public void fetchDivisions()
    {
        // When the community has divisions turned off, no job is queued.
        if (DsApiSession.getInstance().getCommunity().enableDivisons)
        {
            VoiceStormApp.fromActivity(getActivity()).getJobManager().addJobInBackground(
            new GetDivisionsJob(getActivity(), createCallback("onDivisions"), TAG));
        }
    }

    @CallbackKeep
    private void onDivisions(DsApiResponse<DsApiDivisions> response)
    {
        binding.swipeRefreshLayout.setRefreshing(false);
        if (DsApiUtils.isSuccessful(response))
        {
            binding.setDivisions(response.result);
        }
        else
        {
            // fetchDivisions is handed over as the retry callback; the toast is shown only when
            // handleErrors did not handle the error.
            if (!handleErrors(false, null, createCallback("fetchDivisions"), response.error))
            {
                ViewUtils.showToast(getContext(), ErrorMessages.buildMessage(getContext(), null, response.error));
            }
        }
    }

    private void updateEditMode()
    {
        binding.divisionsView.setEditMode(editingDivisions);
        if (editMenuButton != null)
        {
            editMenuButton.setImageDrawable(
            ContextCompat.getDrawable(getContext(), editingDivisions ? R.drawable.ic_done_white_selector : R.drawable.ic_edit));
            // Example: while editing with canEdit false the button is disabled; outside edit mode
            // it is always enabled so editing can start.
            editMenuButton.setEnabled(!editingDivisions || canEdit);
        }
    }

    public void setEditable(boolean editable, String messageText)
    {
        // Setting a non-empty message also stops onEditMenuClicked from saving.
        binding.setTitle(messageText);
        canEdit = editable;
        updateEditMode();
    }

    @Override
    public boolean handleBackPressed()
    {
        // Returning true consumes the back press while the save-or-discard dialog is shown.
        if (binding.divisionsView.hasSelectionChanged() && !skipSaveOnExit)
        {
            new StyledAlertDialogBuilder(getContext()).setMessage(R.string.dialog_title_save_changes)
                    .setPositiveButton(R.string.dialog_save_changes_positive, this::onSaveChangesClicked)
                    .setNegativeButton(R.string.dialog_save_changes_negative, this::onDiscardChangesClicked)
                    .show();
            return true;
        }
        return false;
    }

    private void onSaveChangesClicked(DialogInterface dialog, int which)
    {
        saveDivisions(null);
    }

    private void onDiscardChangesClicked(DialogInterface dialog, int which)
    {
        skipSaveOnExit = true;
        getHostActivity().onBackPressed();
    }

    public void saveDivisions(View view)
    {
        // This progress dialog is closed in onSaveDivisions with dismissByTag.
        MessageDialogFragment.showFragment(getActivity(), getString(R.string.progress_bar_saving), false);
        Collection<DsApiDivision> divisions = binding.divisionsView.getSelectedDivisions();
        ProfileTaskFragment.findOrAddFragment(getFragmentManager()).setDivisions(divisions, createCallback("onSaveDivisions"));
    }

    @CallbackKeep
    private void onSaveDivisions(DsApiResponse<DsApiUser> response)
    {
        MessageDialogFragment.dismissByTag(getFragmentManager());
        if (DsApiUtils.isSuccessful(response))
        {
            Analytics.AnalyticsEvent.EditProfileUpdatedDivisions.track();
            // Puts the saved divisions from the response into the shared view model before leaving
            // the screen.
            viewModel.setDivisions(response.result.divisions);
            binding.divisionsView.setInitialSelection(null);
            getHostActivity().onBackPressed();
        }
        else
        {
            if (!handleErrors(false, null, null, response.error))
            {
                // The error is shown as the title, which also blocks the done button from saving
                // until the title is cleared.
                binding.setTitle(ErrorMessages.buildMessage(getContext(), null, response.error));
            }
        }
    }

    @Override
    public void onRefresh()
    {
        // Refreshing leaves edit mode before fetching the divisions again.
        editingDivisions = false;
        updateEditMode();
        fetchDivisions();
    }
}
