package com.garlevio.android.voicestorm.sharepost;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.garlevio.android.voicestorm.AppDataCache;
import com.garlevio.android.voicestorm.VoiceStormApp;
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
 * Base Activity for the share screens: loads the Post when it is not cached, then lets the subclass
 * add its fragment.
 */
public abstract class SharePostBaseActivity extends BaseActivity {

  /**
   * A fresh start requires intent extras holding the PostId. A restored instance returns early, so
   * the toolbar steps are skipped and onPostAvailable is not called again.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // If we were restored, our fragments are managed for us
    if (getLifecycleHelper().redirectIfLoggedOut()) 
      return;

    // Setup the Toolbar
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    // The close icon takes the theme color, shown on the white toolbar set below.
    Drawable close = getResources().getDrawable(R.drawable.ic_cross);
    close.setColorFilter(VoiceStormApp.getThemeColor(), PorterDuff.Mode.SRC_ATOP);
    getSupportActionBar().setHomeAsUpIndicator(close);
    getSupportActionBar().setHomeActionContentDescription(R.string.close_image_description);
    setToolbarColor(Color.WHITE);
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
        // Cached Post: the subclass adds its fragment right away, still inside onCreate.
        onPostAvailable();
      }
    }
    
    tintToolbar();
  }

  /**
   * Named in newActivityCallback("onLoadPost"); renaming needs both changed. The subclass hook
   * runs only after the loaded posts are cached, so its fragment can find the Post.
   */
  @CallbackKeep
  private void onLoadPost(DsApiResponse<DsApiPosts> response, List<String> groupKeys) {
    // If the Post was loaded
    if (DsApiUtils.isSuccessful(response)) {
      // Store it in the cache
      AppDataCache.putPosts(response.result.posts);
      onPostAvailable();
    } else if (!handleErrors(true, getString(R.string.post_load_error_default), null, response.error)) {
      // Show the error message
      getSupportFragmentManager().beginTransaction().replace(android.support.design.R.id.container, TextFragment.newInstanceWithResId(R.string.post_load_error_default)).commitAllowingStateLoss();
    }
  }
  
  @Override
  public void onBackPressed() {
      super.onBackPressed();
      overridePendingTransition(0, R.anim.slide_down_exit);
  }

  @Override
  protected int getTitleResId() {
    return 0;
  }
  
  /**
   * Called once the Post is available; adds the screen's fragment
   */
  protected abstract void onPostAvailable() ;
  

}
