/*
 * Headless, retained fragment that runs the public feed's API calls as background jobs on the
 * app's job manager. obtain returns the instance registered under FRAGMENT_TAG, or adds a new one
 * when none is found. Post results are returned through a Callback once the fragment is ready.
 * Custom-link results are written straight to AppDataCache with no callback.
 */
package com.garlevio.android.voicestorm.publicfeed;

import android.support.v4.app.FragmentManager;

import com.garlevio.android.voicestorm.AbstractApiRequest;
import com.garlevio.android.voicestorm.AppDataCache;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.activity.BaseScheduledFragment;
import com.garlevio.android.voicestorm.activity.Callback;
import com.garlevio.dsapi.v1.DsApiRequests;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.DsApiUtils;
import com.garlevio.dsapi.v1.type.DsApiCustomLinks;
import com.garlevio.dsapi.v1.type.DsApiPostStream;

public class PublicFeedTaskFragment extends BaseScheduledFragment {

	public static final String FRAGMENT_TAG = PublicFeedTaskFragment.class.getSimpleName() + ".FRAGMENT_TAG";

	public static PublicFeedTaskFragment obtain( FragmentManager fragmentManager ) {
		PublicFeedTaskFragment taskFragment = (PublicFeedTaskFragment) fragmentManager.findFragmentByTag( FRAGMENT_TAG );
		if ( taskFragment == null ) {
			taskFragment = new PublicFeedTaskFragment();
			// Retaining the instance keeps it across activity recreation.
			taskFragment.setRetainInstance( true );
			fragmentManager.beginTransaction().add( taskFragment, FRAGMENT_TAG ).commitAllowingStateLoss();
		}
		return taskFragment;
	}

	/**
	 * Fetch post feed.
	 */
	public void fetchPublicPosts( final int count, final Boolean loadRead, final Integer anchorPostId, final Integer direction, final Callback callback ) {
		VoiceStormApp.getInstance().getJobManager().addJobInBackground( new AbstractApiRequest< DsApiPostStream >() {
			@Override
			public DsApiResponse< DsApiPostStream > fetchResponse() {
				DsApiResponse< DsApiPostStream > response = DsApiRequests.getPostsPublic( count, loadRead, anchorPostId, direction );
				DsApiUtils.logResponse( "PublicFeedTaskFragment", "getPostsPublic", response );
				return response;
			}

			@Override
			protected void onSuccess() {
				// runWhenReady defers delivery, and getActivity is read only when the callback
				// actually runs, so it targets whatever activity is attached then.
				PublicFeedTaskFragment.this.runWhenReady( () -> invokeSuccess( callback ) );
			}

			private void invokeSuccess( final Callback callback ) {
				callback.invoke( PublicFeedTaskFragment.this.getActivity(), new Object[]{ getResponse() } );
			}

			@Override
			protected void onFailure() {
				// Failures take the same path with the same single response argument, leaving the
				// receiver to test it with DsApiUtils.isSuccessful.
				PublicFeedTaskFragment.this.runWhenReady( () -> invokeFailure( callback ) );
			}

			private void invokeFailure( final Callback callback ) {
				callback.invoke( PublicFeedTaskFragment.this.getActivity(), new Object[]{ getResponse() } );
			}
		} );
	}

	/**
	 * Fetch custom links.
	 */
	public void fetchCustomLinks() {
		VoiceStormApp.getInstance().getJobManager().addJobInBackground( new AbstractApiRequest< DsApiCustomLinks >() {
			@Override
			public DsApiResponse< DsApiCustomLinks > fetchResponse() {
				DsApiResponse< DsApiCustomLinks > response = DsApiRequests.getCustomLinks();
				DsApiUtils.logResponse( "PublicFeedFragment", "getCustomLinks", response );
				return response;
			}

			@Override
			protected void onSuccess() {
				// A successful fetch replaces the cached links; a failure leaves the previous
				// cache untouched.
				AppDataCache.setCustomLinks( getResponse().result );
			}

			@Override
			protected void onFailure() {
				//do nothing
			}
		} );
	}

}
