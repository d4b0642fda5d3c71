package com.garlevio.android.voicestorm.sharepost;

import android.content.Intent;
import android.os.Bundle;

import com.garlevio.android.voicestorm.AppDataCache;
import com.garlevio.android.voicestorm.activity.BaseActivity;
import com.garlevio.android.voicestorm.activity.CallbackKeep;
import com.garlevio.android.voicestorm.activity.PostActionFragment;
import com.garlevio.android.voicestorm.activity.TextFragment;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.DsApiUtils;
import com.garlevio.dsapi.v1.type.DsApiPost;
import com.garlevio.dsapi.v1.type.DsApiPosts;
import com.voicestorm.fiestanews.R;

import java.util.List;

/**
 * This Activity shows the "SharePost" view for a single Post.
 */
public class SharePostActivity extends BaseActivity {

    /**
     * A restored instance returns before the toolbar setup and tintToolbar. A fresh start either
     * shows the cached Post at once or loads it first.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If we were restored, our fragments are managed for us
        if (getLifecycleHelper().redirectIfLoggedOut())
            return;

        // Setup the Toolbar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_cross);
        getSupportActionBar().setHomeActionContentDescription(R.string.close_image_description);
        // Configure our animation
        overridePendingTransition(R.anim.slide_up_enter, R.anim.still_exit);

        // If we have not been loaded before
        if (null == savedInstanceState) {
            // Get the incoming arguments
            Bundle args = getIntent().getExtras();
            // Get the PostId
            String postId = args.getString("com.garlevio.android.voicestorm.PostId");
            // Attempt to get the Post
            DsApiPost post = AppDataCache.getPost(postId);
            // If the Post is null
            if (null == post) {
                // Load the Post
                PostActionFragment.obtain(getSupportFragmentManager()).loadPost(postId, newActivityCallback("onLoadPost"));
            } else {
                // Build our fragment
                ShareViewFragment viewFragment = new ShareViewFragment();
                // The fragment gets the same extras, so it finds the Post by the same PostId.
                viewFragment.setArguments(args);
                // Add the fragment to the view
                getSupportFragmentManager().beginTransaction().add(android.support.design.R.id.container, viewFragment, ShareViewFragment.FRAGMENT_TAG).commit();
            }
        }

        tintToolbar();
    }

    /**
     * The PostActionFragment has responded to a request to load a Post
     *
     * @param response  The response
     * @param groupKeys The list of associated keys
     */
    @CallbackKeep
    private void onLoadPost(DsApiResponse<DsApiPosts> response, List<String> groupKeys) {
        // If the Post was loaded
        if (DsApiUtils.isSuccessful(response)) {
            // Store it in the cache
            AppDataCache.putPosts(response.result.posts);
            // Build our fragment
            ShareViewFragment viewFragment = new ShareViewFragment();
            // Referenced by name from newActivityCallback("onLoadPost") in onCreate, so renaming
            // needs both changed. On success the posts are cached first, so the fragment can find
            // the Post by the PostId in the extras. On failure the error text replaces the
            // container unless handleErrors dealt with it. State loss is allowed because the reply
            // can arrive after state is saved.
            viewFragment.setArguments(getIntent().getExtras());
            // Add the fragment to the view
            getSupportFragmentManager().beginTransaction().add(android.support.design.R.id.container, viewFragment, ShareViewFragment.FRAGMENT_TAG).commitAllowingStateLoss();
        } else if (!handleErrors(true, getString(R.string.post_load_error_default), null, response.error)) {
            // Show the error message
            getSupportFragmentManager().beginTransaction().replace(android.support.design.R.id.container, TextFragment.newInstanceWithResId(R.string.post_load_error_default)).commitAllowingStateLoss();
        }
    }

    /**
     * The share fragment sees results first so its Facebook flow can consume them. Anything it
     * declines, or any result while it is absent, goes to the base class.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Get our fragment
        SharePostFragment sharePostFragment = (SharePostFragment) getSupportFragmentManager().findFragmentByTag(SharePostFragment.FRAGMENT_TAG);
        // Let the fragment handle the result first
        if (null != sharePostFragment && sharePostFragment.handleFacebookResult(requestCode, resultCode, data))
            return;


        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Set after super so the closing screen slides down, mirroring the slide-up entry set in
        // onCreate.
        overridePendingTransition(0, R.anim.slide_down_exit);
    }

    @Override
    protected int getTitleResId() {
        return 0;
    }

}
