/*
 * Hosts the full view of one public post chosen from the public feed. On a fresh start it reads
 * the post id, sphere id and gallery flag from the intent extras and looks the post up in the feed
 * cache. If the post is found, it places one fragment in the container: a web view of the cleaned
 * permalink when the post opens externally, otherwise the image gallery when requested, otherwise
 * PublicPostFragment.
 */
package com.garlevio.android.voicestorm.publicfeed;

import android.os.Bundle;
import android.support.design.R;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.garlevio.android.voicestorm.AppDataCache;
import com.garlevio.android.voicestorm.activity.BaseActivity;
import com.garlevio.android.voicestorm.viewpost.ViewPostFullWebFragment;
import com.garlevio.android.voicestorm.viewpost.ViewPostImageGalleryFragment;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiPost;

/**
 * Activity wrapper for the full view of a public post
 */

public class PublicPostFullActivity extends BaseActivity {

	private String postId;
	private boolean showImageGallery;
	long sphereId = 0;
	private Bundle extras;

	@Override
	protected int getTitleResId() {
		return 0;
	}

	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		if ( getLifecycleHelper().redirectIfLoggedOut() )
			return;
		getSupportActionBar().setDisplayHomeAsUpEnabled( true );
		extras = getIntent().getExtras();
		if ( extras != null ) {
			postId = extras.getString( "com.garlevio.android.voicestorm.PostId" );
			sphereId = extras.getLong( "com.garlevio.android.voicestorm.SphereId" );
			showImageGallery = extras.getBoolean( "BUNDLE_POST_IMAGE_GALLERY" );
		}
		if ( savedInstanceState == null ) {
			// If the id is missing or the post is not in the cache, nothing is placed in the
			// container.
			if ( postId != null ) {
				DsApiPost post = AppDataCache.findFeedPost( postId );
				if ( post != null ) {
					showPost( post );
				}
			}
		}
		tintToolbar();

	}

	private void showPost( DsApiPost post ) {
		FragmentManager fm = getSupportFragmentManager();
		// Opening externally needs both the OpenExternally display mode and a non-empty cleaned
		// permalink; a post with that mode but no permalink falls back to the in-app views below.
		boolean opensExternally = ( post.getDisplayMode() == DsApiEnums.DisplayModeEnum.OpenExternally && !TextUtils.isEmpty( post.cleanPermaLink ) );
		if ( opensExternally ) {
			// R here is the design support library's resource class, so container is that
			// library's id.
			fm.beginTransaction().replace( R.id.container,
					ViewPostFullWebFragment.newInstance( postId, post.cleanPermaLink, null, true ) ).commitAllowingStateLoss();
		} else {
			if ( showImageGallery ) {
				// The gallery is chosen only when the BUNDLE_POST_IMAGE_GALLERY extra was true, as
				// set by the feed's link click.
				fm.beginTransaction().replace( R.id.container, ViewPostImageGalleryFragment.newInstance( postId ) ).commitAllowingStateLoss();
			} else {
				fm.beginTransaction().replace( R.id.container,
						PublicPostFragment.newInstance( postId ), PublicPostFragment.FRAGMENT_TAG ).commitAllowingStateLoss();
			}
		}
	}

}
