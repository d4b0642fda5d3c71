/*
 * Presents the ways to address a broadcast. A background job loads report counts (direct, extended
 * and full organization), and the list of options is then built with those counts. Users with
 * editBroadcast also get a groups-and-members option, or a divisions variant when the community
 * enables divisions, plus an organizational-hierarchy option if they have communitySettings. When
 * params.sendTime is positive, the count options describe that manager's organization instead, and
 * the manager's name is read from the type-ahead cache. A count option sends right away through
 * BroadcastComposeHelper.sendOrWarn; the other options move on to the next fragment on the back
 * stack.
 */
package com.garlevio.android.voicestorm.broadcast;

import static com.garlevio.android.voicestorm.broadcast.BroadcastComposeHelper.SEND_BROADCAST_ARGS;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.garlevio.android.voicestorm.AbstractApiRequest;
import com.garlevio.android.voicestorm.AppDataCache;
import com.garlevio.android.voicestorm.ResultBundle;
import com.garlevio.android.voicestorm.SpannableBuilder;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.activity.BaseFragment;
import com.garlevio.android.voicestorm.activity.CallbackKeep;
import com.garlevio.android.voicestorm.broadcast.BroadcastComposeHelper.PostBroadcastParams;
import com.garlevio.android.voicestorm.databinding.SelectOrganizationBinding;
import com.garlevio.android.voicestorm.dispatch.MainThreadDispatcher;
import com.garlevio.dsapi.v1.DsApiCurrentUser;
import com.garlevio.dsapi.v1.DsApiRequests;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.DsApiSession;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiUserOrgReportCounts;
import com.voicestorm.fiestanews.R;

import org.parceler.Parcels;

/**
 * Fragment to get the group of recipients for a broadcast.
 */
public class OrganizationSelectFragment extends BaseFragment
        implements AdapterView.OnItemClickListener {

    public static final String TAG = "com.garlevio.android.voicestorm.broadcast.g";
    private static final String MANAGER_ID_KEY = TAG + ".BUNDLE_MANAGER_ID";

    /**
     * Params are wrapped without a null check; onCreate substitutes fresh params if they unwrap to
     * null.
     */
    public static OrganizationSelectFragment newInstance(PostBroadcastParams params) {
        OrganizationSelectFragment fragment = new OrganizationSelectFragment();
        fragment.setArguments(ResultBundle.of()
                .putParcelable(SEND_BROADCAST_ARGS, Parcels.wrap(params))
                .getBundle());
        return fragment;
    }

    PostBroadcastParams params;
    SelectOrganizationBinding binding;
    /**
     * Null until the first successful load. It lives on the fragment instance, so it outlasts view
     * recreation.
     */
    DsApiUserOrgReportCounts reportCounts;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read in onCreate rather than onCreateView. Returning through the back stack keeps the
        // same params object, including any message set here earlier.
        params = Parcels.unwrap(getArgs().getParcelable(SEND_BROADCAST_ARGS));
        if (params == null) {
            params = new PostBroadcastParams();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = SelectOrganizationBinding.inflate(inflater, container, false);
        getActivity().setTitle(R.string.title_fragment_broadcast_select_organization);


        // Runs on every view creation, so counts are reloaded whenever the user comes back to this
        // screen.
        fetchRecipientsCountForSelectionOptions();

        return binding.getRoot();
    }

    @CallbackKeep
    private void fetchRecipientsCountForSelectionOptions() {
        // Cached counts are shown at once. There is no return, so the background job still runs
        // and repopulates the list with fresh numbers.
        if (reportCounts != null) {
            populateOptions();
        }

        VoiceStormApp.getInstance().getJobManager().addJobInBackground(new AbstractApiRequest<DsApiUserOrgReportCounts>() {
            @Override
            public DsApiResponse<DsApiUserOrgReportCounts> fetchResponse() {
                // The id sent is params.sendTime when it is positive, and otherwise the current
                // user's id. For example, sendTime 0 means the current user's counts.
                return DsApiRequests.getUserOrgReportCounts(
                        params.sendTime > 0 ? params.sendTime : DsApiCurrentUser.getInstance()
                                .getUserId());
            }

            @Override
            protected void onSuccess() {
                // The result is stored on the job's thread, but the list is rebuilt on the main
                // thread because views may only be touched there.
                reportCounts = getResponse().result;
                MainThreadDispatcher.getInstance().execute(this::refreshOptions);
            }

            @Override
            protected void onFailure() {
                MainThreadDispatcher.getInstance().execute(this::showLoadError);
            }

            private void refreshOptions() {
                populateOptions();
            }

            private void showLoadError() {
                // The retry callback names fetchRecipientsCountForSelectionOptions, so retrying
                // reruns the whole load.
                handleErrors(true, null, createCallback("fetchRecipientsCountForSelectionOptions"), getResponse().error);
            }
        });
    }

    /**
     * Requires reportCounts to be non-null. A new adapter is built on each call, replacing any
     * earlier list contents.
     */
    private void populateOptions() {
        final SelectOptionAdapter adapter = new SelectOptionAdapter(getHostActivity());
        // A sendTime of zero or less means the user's own organization; a positive value selects
        // the manager branch below.
        if (params.sendTime <= 0) {
            adapter.add(new SelectOptionAdapter.SelectOption(R.string.broadcast_select_direct_reports,
                    reportCounts.directReports));
            adapter.add(new SelectOptionAdapter.SelectOption(R.string.broadcast_select_extended_reports,
                    reportCounts.extendedReports));
            adapter.add(new SelectOptionAdapter.SelectOption(R.string.broadcast_select_organization,
                    reportCounts.fullOrganization));
            binding.reportingManagerText.setVisibility(View.GONE);

            DsApiCurrentUser user = DsApiCurrentUser.getInstance();
            if (user.getPermissions().editBroadcast) {
                // The community flag decides whether the explicit-selection path starts with
                // division selection or goes straight to recipients.
                if (DsApiSession.getInstance().getCommunity().enableDivisons) {
                    adapter.addOption(R.string.broadcast_select_divisions_groups_members);
                } else {
                    adapter.addOption(R.string.broadcast_select_groups_members);
                }
                // The hierarchy option requires both editBroadcast and communitySettings.
                if (user.getPermissions().communitySettings) {
                    adapter.addOption(R.string.broadcast_select_organizational_hierarchy);
                }
            }
        } else {
            //  options for the selected manager's organization
            adapter.add(new SelectOptionAdapter.SelectOption(R.string.broadcast_select_manager_direct_reports,
                    reportCounts.directReports));
            adapter.add(new SelectOptionAdapter.SelectOption(R.string.broadcast_select_manager_extended_reports,
                    reportCounts.extendedReports));
            adapter.add(new SelectOptionAdapter.SelectOption(R.string.broadcast_select_manager_organization,
                    reportCounts.fullOrganization));
            // The label is a bold prefix followed by the manager's name. It requires the
            // type-ahead cache to hold an entry under String.valueOf(params.sendTime), because
            // .name is read without a null check.
            binding.reportingManagerText.setVisibility(View.VISIBLE);
            binding.reportingManagerText.setText(new SpannableBuilder()
                    .pushSpan(new StyleSpan(Typeface.BOLD))
                    .append(getString(R.string.broadcast_selected_organization_organizational_manager_prefix))
                    .append(" ")
                    .popSpan()
                    .append(AppDataCache.getTypeAheadResult(String.valueOf(params.sendTime)).name)
                    .finish());
        }
        // The click listener is set only once options exist.
        binding.organizationList.setAdapter(adapter);
        binding.organizationList.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The id is the option's string resource id, taken from SelectOptionAdapter.getItemId.
        // Own-organization and manager variants map to the same search type.
        switch ((int) id) {
            case R.string.broadcast_select_manager_direct_reports:
            case R.string.broadcast_select_direct_reports:
                selectSearchType(DsApiEnums.OrganizationalSearchTypeEnum.DirectReports);
                break;
            case R.string.broadcast_select_organization:
            case R.string.broadcast_select_manager_organization:
                selectSearchType(DsApiEnums.OrganizationalSearchTypeEnum.FullOrganization);
                break;
            case R.string.broadcast_select_manager_extended_reports:
            case R.string.broadcast_select_extended_reports:
                selectSearchType(DsApiEnums.OrganizationalSearchTypeEnum.ExtendedReports);
                break;
            case R.string.broadcast_select_organizational_hierarchy:
                // Passes the same params on to manager search.
                getFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.slide_left_enter,
                                R.anim.slide_left_exit,
                                R.anim.slide_right_enter,
                                R.anim.slide_right_exit)
                        .replace(R.id.container, ReportingManagerSearchFragment.newInstance(params))
                        .addToBackStack(ReportingManagerSearchFragment.TAG)
                        .commit();
                break;
            case R.string.broadcast_select_groups_members:
                // params.message carries a search type name only for the count options, so it is
                // reset before explicit selection.
                params.message = null;
                getFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.slide_left_enter,
                                R.anim.slide_left_exit,
                                R.anim.slide_right_enter,
                                R.anim.slide_right_exit)
                        .replace(R.id.container, RecipientSelectFragment.newInstance(params))
                        .addToBackStack(RecipientSelectFragment.TAG)
                        .commit();
                break;
            case R.string.broadcast_select_divisions_groups_members:
                // As with groups and members, message is reset before moving on to division
                // selection.
                params.message = null;
                getFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.slide_left_enter,
                                R.anim.slide_left_exit,
                                R.anim.slide_right_enter,
                                R.anim.slide_right_exit)
                        .replace(R.id.container, DivisionSelectFragment.newInstance(params))
                        .addToBackStack(DivisionSelectFragment.TAG)
                        .commit();
                break;
        }
    }

    /**
     * Stores the enum constant's name, for example "FullOrganization", then hands the params to
     * sendOrWarn with false.
     */
    private void selectSearchType(DsApiEnums.OrganizationalSearchTypeEnum type) {
        params.message = type.name();
        BroadcastComposeHelper.sendOrWarn(getHostActivity(), false, params);
    }
}
