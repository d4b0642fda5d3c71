/*
 * Hosts the public feed screen: on a fresh start it resolves a sphere, either by the positive id
 * passed in the intent extras or by matching the configured endpoint URL template. It then loads
 * community info through LoginDialogs. The steps run onCreate → onSphere → onCommunityInfo, and
 * each step is reached by the method name passed to newActivityCallback, so renaming those methods
 * breaks the chain. When both community responses succeed, they are stored on the shared
 * DsApiSession and a PublicFeedFragment is added, receiving the same intent extras.
 */
package com.garlevio.android.voicestorm.publicfeed;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.MenuItem;

import com.garlevio.android.voicestorm.activity.BaseActivity;
import com.garlevio.android.voicestorm.activity.CallbackKeep;
import com.garlevio.android.voicestorm.activity.TermsDialogFragment;
import com.garlevio.android.voicestorm.login.LoginDialogs;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.DsApiSession;
import com.garlevio.dsapi.v1.DsApiUtils;
import com.garlevio.dsapi.v1.config.EndpointConfig;
import com.garlevio.dsapi.v1.type.DsApiAuthGetSphere;
import com.garlevio.dsapi.v1.type.DsApiCommunityInfo;
import com.garlevio.dsapi.v1.type.DsApiPrivateMobileCommunityInfo;
import com.voicestorm.fiestanews.R;

/**
 * Activity to present public facing posts for a sphere
 */
public class PublicFeedActivity extends BaseActivity {

	/**
	 * Intent extras kept so they can be reused as arguments of the terms dialog and the feed
	 * fragment; they stay null when the intent carried none.
	 */
	Bundle extras = null;
	/**
	 * Zero means no sphere id was supplied, because getLong returns 0 for an absent key.
	 */
	long sphereId = 0;

	@Override
	protected int getTitleResId() {
		return 0;
	}

	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		// Stops all further setup when the lifecycle helper has redirected a logged-out user away.
		if ( getLifecycleHelper().redirectIfLoggedOut() )
			return;
		extras = getIntent().getExtras();
		if ( extras != null )
			sphereId = extras.getLong( "com.garlevio.android.voicestorm.SphereId" );
		// Only a fresh start begins the fetch chain, so recreation with saved state does not fetch
		// again or add a second feed fragment.
		if ( savedInstanceState == null ) {
			// With no positive id, a non-empty endpoint URL template is used to find the sphere
			// instead; if both are missing, nothing is fetched.
			if ( 0 < sphereId ) {
				LoginDialogs.obtain( getSupportFragmentManager() ).fetchDirectorById( sphereId, newActivityCallback( "onSphere" ) );
			} else if ( !TextUtils.isEmpty( EndpointConfig.getUrlTemplate() ) ) {
				LoginDialogs.obtain( getSupportFragmentManager() ).fetchDirectorMatch( EndpointConfig.getUrlTemplate(), newActivityCallback( "onSphere" ) );
			}
		}
		tintToolbar();
	}

	@Override
	public boolean onOptionsItemSelected( MenuItem item ) {
		int id = item.getItemId();
		if ( id == R.id.menu_terms ) {
			//show terms dialog
			TermsDialogFragment termsDialogFragment = new TermsDialogFragment();
			// Gives the terms dialog the activity's own extras, which may be null.
			termsDialogFragment.setArguments( extras );
			termsDialogFragment.show( ( (FragmentActivity) getActivityContext() ).getSupportFragmentManager(), TermsDialogFragment.FRAGMENT_TAG );
		}
		// The terms item still falls through to the base handler, whose return value decides
		// whether the event counts as handled.
		return super.onOptionsItemSelected( item );
	}

	/**
	 * Reached through the "onSphere" name; on success it applies the sphere and chains to
	 * onCommunityInfo by name.
	 */
	@CallbackKeep
	private void onSphere( DsApiResponse< DsApiAuthGetSphere > response ) {
		if ( DsApiUtils.isSuccessful( response ) ) {
			LoginDialogs.obtain( getSupportFragmentManager() ).applySphereAndFetch( response.result, newActivityCallback( "onCommunityInfo" ) );
		} else {
			LoginDialogs.obtain( getSupportFragmentManager() ).showLoginError( null,
					R.string.error_default, response.error );
		}
	}

	@CallbackKeep
	void onCommunityInfo( DsApiResponse< DsApiCommunityInfo > response,
			DsApiResponse< DsApiPrivateMobileCommunityInfo > privateCommunityResponse ) {
		// Both the public and the private community responses must succeed before the session is
		// touched.
		if ( DsApiUtils.isSuccessful( response ) && DsApiUtils.isSuccessful( privateCommunityResponse ) ) {
			DsApiSession.getInstance().setCommunity( response.result );
			DsApiSession.getInstance().setPrivateCommunity( privateCommunityResponse.result );
			PublicFeedFragment fragment = new PublicFeedFragment();
			fragment.setArguments( extras );
			FragmentManager fragmentManager = getSupportFragmentManager();
			// commitAllowingStateLoss lets the fragment be added even if this callback arrives
			// after the activity has saved its state.
			fragmentManager.beginTransaction().add( android.support.design.R.id.container, fragment, PublicFeedFragment.FRAGMENT_TAG ).commitAllowingStateLoss();
			applyToolbarTheme();
		} else {
			// The errors from both responses are reported together under the community-info
			// message.
			LoginDialogs.obtain( getSupportFragmentManager() ).showLoginError( null,
					R.string.login_community_info_error_default, response.error, privateCommunityResponse.error );
		}
	}

}
