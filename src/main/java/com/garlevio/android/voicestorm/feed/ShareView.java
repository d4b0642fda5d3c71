/*
 * A share prompt for a post, inflated from XML with Twitter, LinkedIn, Facebook and share-all
 * buttons. Each button click is forwarded to one ShareListener together with this view. bindPost
 * sets the visibility of the whole row and of each channel from the post, the session's community
 * info and its providers. Clicks are wired in onFinishInflate, so the view works only when
 * inflated from a layout with those ids.
 */
package com.garlevio.android.voicestorm.feed;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.garlevio.android.voicestorm.PostHelper;
import com.garlevio.android.voicestorm.VideoPostHelper;
import com.garlevio.android.voicestorm.customviews.DsTextView;
import com.garlevio.dsapi.v1.DsApiSession;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiPost;
import com.garlevio.dsapi.v1.type.DsApiPrivateMobileCommunityInfo;
import com.garlevio.dsapi.v1.type.DsApiProvider;
import com.garlevio.dsapi.v1.type.DsApiProviders;
import com.voicestorm.fiestanews.R;

public class ShareView extends LinearLayout {

  public interface ShareListener {
    void onTwitterShare(ShareView shareView);

    void onLinkedInShare(ShareView shareView);

    void onFacebookShare(ShareView shareView);

    void onShareAll(ShareView shareView);
  }

  private ShareListener callback;

  public ShareView(Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public ShareView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    this(context, attrs, defStyleAttr, 0);
  }

  public ShareView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    init();
  }

  private void init() {
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    // Child buttons exist only after inflation finishes, which is why they are looked up here and
    // not in the constructor.
    findViewById(R.id.share_twitter_button).setOnClickListener(v -> onTwitterClicked(v));
    findViewById(R.id.share_linkedin_button).setOnClickListener(v -> onLinkedInClicked(v));
    findViewById(R.id.share_facebook_button).setOnClickListener(v -> onFacebookClicked(v));
    findViewById(R.id.share_all_button).setOnClickListener(v -> onShareAllClicked(v));
  }

  /**
   * Clicks are ignored until setCallback supplies a listener.
   */
  private void onTwitterClicked(View v) {
    if (callback != null) {
      callback.onTwitterShare(this);
    }
  }

  private void onLinkedInClicked(View v) {
    if (callback != null) {
      callback.onLinkedInShare(this);
    }
  }

  private void onFacebookClicked(View v) {
    if (callback != null) {
      callback.onFacebookShare(this);
    }
  }

  private void onShareAllClicked(View v) {
    if (callback != null) {
      callback.onShareAll(this);
    }
  }

  public void setCallback(ShareListener callback) {
    this.callback = callback;
  }

  public void bindPost(DsApiPost post) {
    DsApiPrivateMobileCommunityInfo info = DsApiSession.getInstance().getPrivateCommunity();
    // The row is hidden unless the post shows a share action and the community enables enhanced
    // sharing; the community info is used without a null check.
    if (PostHelper.showsShareAction(post) && info.isEnhancedSharingFlowEnabled) {
      setVisibility(VISIBLE);
      DsTextView text = findViewById(R.id.share_text);
      DsTextView pointsView = findViewById(R.id.share_points);
      // Zero share points show the plain prompt and hide the points label; e.g. 5 points show the
      // with-points prompt and a formatted 5.
      if (post.sharePoints == 0) {
        text.setText(R.string.post_share_without_points);
        pointsView.setVisibility(GONE);
      } else {
        text.setText(R.string.post_share_with_points);
        pointsView.setVisibility(VISIBLE);
        pointsView.setText(getContext().getString(R.string.post_share_pts, post.sharePoints));
      }
      findViewById(R.id.share_twitter_container).setVisibility(canShareTwitter() ? VISIBLE : GONE);
      // LinkedIn stays hidden for posts with a video URL, even when the provider allows sharing.
      findViewById(R.id.share_linkedin_container).setVisibility(VideoPostHelper.hasVideoUrl(post) || !canShareLinkedIn()
          ? GONE : VISIBLE);
      findViewById(R.id.share_facebook_container).setVisibility(canShareFacebook() ? VISIBLE : GONE);
    } else {
      setVisibility(GONE);
    }
  }

  private boolean canShareTwitter() {
    return canShareOn(DsApiEnums.ChannelTypeEnum.Twitter.name());
  }

  private boolean canShareLinkedIn() {
    return canShareOn(DsApiEnums.ChannelTypeEnum.LinkedIn.name());
  }

  /**
   * Facebook depends only on the community flag, not on the providers map.
   */
  private boolean canShareFacebook() {
    DsApiPrivateMobileCommunityInfo info = DsApiSession.getInstance().getPrivateCommunity();
    return info.isFacebookNativeSharingEnabled;
  }

  /**
   * Providers are keyed by channel enum name; a missing map or entry counts as no sharing.
   */
  private boolean canShareOn(String name) {
    DsApiProviders providers = DsApiSession.getInstance().getProviders();
    if (providers != null && providers.providers != null) {
      DsApiProvider provider = providers.providers.get(name);
      return provider != null ? provider.canShare : false;
    }
    return false;
  }

}
