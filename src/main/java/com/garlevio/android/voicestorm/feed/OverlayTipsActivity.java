/*
 * Shows the feed tips overlay as a separate activity with a transparent theme, hosting
 * FeedTipsOverlayFragment in a frame layout built in code.
 */
package com.garlevio.android.voicestorm.feed;

import android.os.Bundle;
import android.support.design.R;
import android.widget.FrameLayout;

import com.garlevio.android.voicestorm.activity.BaseActivity;

public class OverlayTipsActivity extends BaseActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    FrameLayout rootLayout = new FrameLayout(getActivityContext());
    rootLayout.setId(R.id.container);
    setContentView(rootLayout);
    // After recreation the fragment manager restores the earlier fragment under this tag, so
    // adding only when none is found avoids a second overlay.
    if (getSupportFragmentManager().findFragmentByTag(FeedTipsOverlayFragment.tag) == null) {
      FeedTipsOverlayFragment fragment = new FeedTipsOverlayFragment();
      getSupportFragmentManager().beginTransaction().add(R.id.container, fragment, FeedTipsOverlayFragment.tag).commit();
    }
  }

  @Override
  public int getThemeResId() {
    return com.voicestorm.fiestanews.R.style.TransparentTheme;
  }

  /**
   * Does nothing, so the back key does not close this activity.
   */
  @Override
  public void onBackPressed() {
    // no-op
  }

}
