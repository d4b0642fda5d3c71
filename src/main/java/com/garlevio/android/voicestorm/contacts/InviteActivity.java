/*
 * Shows the invite screen. InviteFragment fetches a shortened invite link in a background job,
 * displays it, and offers to open the contact picker or to share the link as text. The activity
 * adds the fragment only if no fragment with its tag exists, so recreation reuses the one the
 * fragment manager restored. When the session's private community has mobile apps disabled, the
 * content group is hidden and no request is made. shareAppLink reads the link back from the
 * subtitle view, so it shares whatever loadInviteLink last put there.
 */
package com.garlevio.android.voicestorm.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garlevio.android.voicestorm.AbstractApiRequest;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.activity.BaseActivity;
import com.garlevio.android.voicestorm.activity.ScreenNavigator;
import com.garlevio.android.voicestorm.activity.SwipeProgressFragment;
import com.garlevio.android.voicestorm.databinding.ActivityInviteBinding;
import com.garlevio.android.voicestorm.util.ShareUtils;
import com.garlevio.dsapi.v1.DsApiRequests;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.DsApiCurrentUser;
import com.garlevio.dsapi.v1.DsApiSession;
import com.garlevio.dsapi.v1.type.DsApiCommunityInfo;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiShortenUrl;

public class InviteActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // The tag lookup prevents a second fragment from being added after the activity is
        // recreated.
        if (getSupportFragmentManager().findFragmentByTag(InviteFragment.TAG) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, new InviteFragment(), InviteFragment.TAG)
                    .commit();
        }
    }

    @Override
    protected int getTitleResId() {
        return com.voicestorm.fiestanews.R.string.title_activity_invite;
    }

    public static class InviteFragment extends SwipeProgressFragment
    {
        public static final String TAG = "com.garlevio.android.voicestorm.contacts.InviteActivity$a";
        ActivityInviteBinding binding;

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
        {
            super.onCreateView(inflater, container, savedInstanceState);
            binding = ActivityInviteBinding.inflate(getLayoutInflater());
            // The binding receives this fragment as its presenter object.
            binding.setPresenter(this);
            setContentView(binding.getRoot());
            if(DsApiSession.getInstance().getPrivateCommunity().mobileAppsEnabled) {
                loadInviteLink();
            } else {
                binding.contentGroup.setVisibility(View.GONE);
            }
            return getRootView();
        }

        private void loadInviteLink()
        {
            // The loading status stays up until notifyResult hides it, on success and on failure
            // alike.
            showStatus(getString(com.voicestorm.fiestanews.R.string.progress_bar_loading), true);
            VoiceStormApp.fromContext(getContext()).getJobManager().addJobInBackground(new AbstractApiRequest<DsApiShortenUrl>(getContext())
            {
                @Override
                public DsApiResponse<DsApiShortenUrl> fetchResponse()
                {
                    return DsApiRequests.getInviteLink(DsApiEnums.InviteLinkTypeEnum.Downloads);
                }

                @Override
                protected void notifyResult(boolean success)
                {
                    super.notifyResult(success);
                    // Hiding the status is posted to the main handler, because views must be
                    // changed on the main thread.
                    mainHandler.post(this::refreshInviteView);
                }

                private void refreshInviteView() {
                    InviteFragment.this.showStatus(null, false);
                }

                @Override
                protected void onSuccess()
                {
                    binding.contentGroup.setVisibility(View.VISIBLE);
                    // Puts the short URL in the place where shareAppLink later reads it.
                    binding.subtitleText.setText(getResponse().result.shortUrl);
                }

                @Override
                protected void onFailure()
                {
                    // On failure the whole content group stays hidden, so no link is shown.
                    binding.contentGroup.setVisibility(View.GONE);
                }
            });
        }

        public void openInviteContacts()
        {
            ScreenNavigator.startActivity(getHostActivity(), ScreenNavigator.Screen.InviteContacts);
        }

        public void shareAppLink()
        {
            DsApiCommunityInfo community = DsApiSession.getInstance().getCommunity();

            // The subject uses the community name. The message body takes the user's first name,
            // the community name and the current subtitle text, in that order. The two true flags
            // and the empty Intent array go straight to ShareUtils.
            startActivity(ShareUtils.createTextShareIntent(getHostActivity(),
                    getString(com.voicestorm.fiestanews.R.string.share_app_link_subject, community.communityName),
                    getString(com.voicestorm.fiestanews.R.string.share_app_link_message_body, DsApiCurrentUser.getInstance().getUser().firstName, community.communityName, binding.subtitleText.getText().toString()),
                    true, true, new Intent[0]));
        }
    }
}
