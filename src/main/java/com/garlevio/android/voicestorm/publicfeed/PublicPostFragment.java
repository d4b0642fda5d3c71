/*
 * Full view of a single public post. It reuses ViewPostFullFragment but takes the post from the
 * public feed cached in AppDataCache, and hides the points banner and the discussion header. The
 * post id arrives as the PostId argument set by newInstance. Media-view and document-click events
 * are accepted and ignored.
 */
package com.garlevio.android.voicestorm.publicfeed;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

import com.garlevio.android.voicestorm.AppDataCache;
import com.garlevio.android.voicestorm.FullscreenChromeClient;
import com.garlevio.android.voicestorm.MediaPlaybackTracker;
import com.garlevio.android.voicestorm.OrientationHelper;
import com.garlevio.android.voicestorm.customviews.DocumentsView;
import com.garlevio.android.voicestorm.viewpost.ViewPostFullFragment;
import com.garlevio.dsapi.v1.type.DsApiDocumentInfo;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiPost;

/**
 * Post fragment for full view of a public post
 */
public class PublicPostFragment extends ViewPostFullFragment implements
		FullscreenChromeClient.FullscreenListener,
		DocumentsView.DocumentsEventListener,
		MediaPlaybackTracker.MediaPlaybackCallback,
		OrientationHelper.OrientationListener {

	public static PublicPostFragment newInstance( String postId ) {
		PublicPostFragment fragment = new PublicPostFragment();

		// Supply post id argument
		Bundle args = new Bundle();
		// Stored under the same PostId key that the activities use in their extras.
		args.putString( "com.garlevio.android.voicestorm.PostId", postId );
		fragment.setArguments( args );
		return fragment;
	}

	@Override
	public void onCreateOptionsMenu( Menu menu, MenuInflater inflater ) {
		getHostActivity().tintToolbarMenu();
		getHostActivity().setTitle( null );
		super.onCreateOptionsMenu( menu, inflater );
	}

	@Override
	protected DsApiPost loadPost( String postId ) {
		// Only posts in the cached public feed can be shown; any other id yields whatever
		// findFeedPost returns for a miss.
		return AppDataCache.findFeedPost( postId );
	}

	@Override
	public void bindPoints() {
		pointsBannerView.setVisibility( View.GONE );
	}

	@Override
	public void bindDiscussionHeader() {
		discussionHeaderView.setVisibility( View.GONE );
	}

	@Override
	public void onMediaViewEvent( MediaPlaybackTracker mediaPlaybackTracker, DsApiEnums.MediaViewEventTypeEnum eventTypeEnum ) {

	}

	@Override
	public void onDocumentClicked( DocumentsView documentsView, DsApiDocumentInfo documentInfo ) {

	}

}
