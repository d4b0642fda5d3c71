package com.garlevio.android.voicestorm.broadcast;

import android.os.Bundle;
import android.support.design.R;
import android.support.v4.app.FragmentTransaction;

import com.garlevio.android.voicestorm.activity.BaseActivity;
import com.garlevio.dsapi.v1.DsApiCurrentUser;
import com.garlevio.dsapi.v1.DsApiSession;

/**
 * Hosts broadcast composition. The first fragment is {@link OrganizationSelectFragment} when the organizational
 * hierarchy is enabled and the user can manage the organization, {@link DivisionSelectFragment} when divisions
 * are enabled, else {@link RecipientSelectFragment}.
 * Reads the optional post id and {@link BroadcastComposeHelper#WAIT_UNTIL_READY} from the intent extras.
 */
public class BroadcastComposeActivity extends BaseActivity {
    @Override
    protected int getTitleResId() {
        return com.voicestorm.fiestanews.R.string.title_activity_broadcast_compose;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // enable the up nav
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Runs only on a fresh start. After recreation the fragment manager restores the current
        // step, and replacing the container here would discard it.
        if (savedInstanceState == null) {
            // fresh start
            // evaluate the intent for:
            // post id
            // wait until ready
            BroadcastComposeHelper.PostBroadcastParams params = new BroadcastComposeHelper.PostBroadcastParams();
            // Missing extras give a null post id and a sendReady of false.
            params.postId = getIntent().getStringExtra("com.garlevio.android.voicestorm.PostId");
            params.sendReady = getIntent().getBooleanExtra(BroadcastComposeHelper.WAIT_UNTIL_READY, false);
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            // Organization selection wins over divisions. It needs both the community flag and the
            // user's manage privilege; divisions need only the community flag.
            if (DsApiSession.getInstance().getPrivateCommunity().isOrganizationalHierarchyEnabled &&
                    DsApiCurrentUser.getInstance().getPrivileges().canManageOrganization) {
                // first fragment selects an org hierarchy position as the recipient
                fragmentTransaction.replace(R.id.container, OrganizationSelectFragment.newInstance(params)).commit();
            } else if (DsApiSession.getInstance().getCommunity().enableDivisons) {
                // first fragment is a division selection
                fragmentTransaction.replace(R.id.container, DivisionSelectFragment.newInstance(params)).commit();
            } else {
                // first fragment is the recipient picker
                fragmentTransaction.replace(R.id.container, RecipientSelectFragment.newInstance(params)).commit();
            }
        }

        tintToolbar();
    }
}
