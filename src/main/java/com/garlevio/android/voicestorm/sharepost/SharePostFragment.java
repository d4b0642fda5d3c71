/*
 * Runs post sharing for the app from a retained fragment that has no view of its own. It sends
 * links to Twitter, LinkedIn, Xing and Facebook, copies links to the clipboard, posts shares and
 * reactions to the DsApi backend, and reschedules scheduled shares. Each network or clipboard
 * share passes an integer method code to share, and startShare routes on that same code to a
 * launch method, then records the share in AppDataCache. Backend calls run as AbstractApiRequest
 * jobs through the ShareApi interface and report to FragmentCallback or listener objects.
 * Rescheduling loops between the options dialog, onDialogButtonPressed, applyScheduledDates, a
 * reschedule job and the confirmation dialog.
 */
package com.garlevio.android.voicestorm.sharepost;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.customtabs.CustomTabsIntent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;

import com.garlevio.android.voicestorm.AppDataCache;
import com.garlevio.android.voicestorm.AbstractApiRequest;
import com.garlevio.android.voicestorm.PostHelper;
import com.garlevio.android.voicestorm.VideoPostHelper;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.activity.BaseActivity;
import com.garlevio.android.voicestorm.activity.Callback;
import com.garlevio.android.voicestorm.activity.CallbackKeep;
import com.garlevio.android.voicestorm.activity.FragmentCallback;
import com.garlevio.android.voicestorm.activity.MessageDialogFragment;
import com.garlevio.android.voicestorm.activity.PostActionFragment;
import com.garlevio.android.voicestorm.activity.ScheduledOptionsDialog;
import com.garlevio.android.voicestorm.channel.ChannelTaskFragment;
import com.garlevio.android.voicestorm.util.CustomTabHelper;
import com.garlevio.android.voicestorm.util.ShareUtils;
import com.garlevio.android.voicestorm.util.ViewUtils;
import com.garlevio.dsapi.v1.DsApiCurrentUser;
import com.garlevio.dsapi.v1.DsApiError;
import com.garlevio.dsapi.v1.DsApiRequests;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.DsApiSession;
import com.garlevio.dsapi.v1.DsApiUtils;
import com.garlevio.dsapi.v1.cache.DsApiHelper;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiEnums.ChannelTypeEnum;
import com.garlevio.dsapi.v1.type.DsApiEnums.ProviderReactionTypeEnum;
import com.garlevio.dsapi.v1.type.DsApiEnums.ScheduleTypeEnum;
import com.garlevio.dsapi.v1.type.DsApiEnums.UserActivityReasonEnum;
import com.garlevio.dsapi.v1.type.DsApiEnums.UserActivitySourceEnum;
import com.garlevio.dsapi.v1.type.DsApiLinkedInNativeConfig;
import com.garlevio.dsapi.v1.type.DsApiPost;
import com.garlevio.dsapi.v1.type.DsApiPostComment;
import com.garlevio.dsapi.v1.type.DsApiProvider;
import com.garlevio.dsapi.v1.type.DsApiProviders;
import com.garlevio.dsapi.v1.type.DsApiScheduledShare;
import com.garlevio.dsapi.v1.type.DsApiSuccess;
import com.garlevio.dsapi.v1.type.DsApiUser;
import com.garlevio.dsapi.v1.type.DsApiUserChannel;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.voicestorm.fiestanews.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class SharePostFragment extends PostActionFragment implements MessageDialogFragment.DialogCallback {
  /**
   * Tag used to find the single retained instance, and also the prefix for the bundle keys below.
   */
  public static final String FRAGMENT_TAG = SharePostFragment.class.getName() + ".FRAGMENT_TAG"; //$NON-NLS-1$
  /**
   * Bundle key for the date a scheduled share had when the options dialog opened;
   * applyScheduledDates compares the picked date with it.
   */
  public static final String ORIGINAL_SCHEDULED_DATE = FRAGMENT_TAG + ".ORIGINAL_SCHEDULED_DATE"; //$NON-NLS-1$
  /**
   * Bundle key that routes dialog button presses in onDialogButtonPressed; showScheduleOptions
   * sets it.
   */
  public static final String BUNDLE_REQUEST_CODE = FRAGMENT_TAG + ".BUNDLE_REQUEST_CODE"; //$NON-NLS-1$

  /**
   * Set by shareOnFacebook and read by notifyCallback, so a Facebook share must begin through
   * shareOnFacebook before any Facebook result arrives.
   */
  Callback callback;
  private ShareApi shareApi;
  /**
   * Created on each SDK share and used by handleFacebookResult; it stays null until the first SDK
   * share.
   */
  com.facebook.CallbackManager facebookCallbackManager;
  /**
   * Mode of the most recent shareLinkContent attempt; onError reads it to decide whether to retry
   * in WEB mode.
   */
  com.facebook.share.widget.ShareDialog.Mode shareMode;

  /**
   * Reuses the fragment found under FRAGMENT_TAG, or adds a new retained one, so every caller
   * reaches the same instance and its fields. Returns null when no FragmentManager is given.
   */
  public static SharePostFragment getInstance(FragmentManager fragmentManager) {
    if (fragmentManager != null) {
      SharePostFragment instance = (SharePostFragment) fragmentManager.findFragmentByTag(FRAGMENT_TAG);
      if (instance == null) {
        instance = new SharePostFragment();
        instance.setRetainInstance(true);
        fragmentManager
            .beginTransaction()
            .add(instance, FRAGMENT_TAG)
            .commit();
      }
      return instance;
    }
    return null;
  }

  /**
   * Looks up the provider by the channel type resolved from post.provider and returns its display
   * name, or an empty string when the session has no providers or no matching entry.
   */
  public static String getProviderDisplayName(DsApiPost post) {
    DsApiProviders providers = DsApiSession.getInstance().getProviders();
    if (providers != null && providers.providers != null) {
      DsApiProvider provider = providers.providers.get(PostHelper.resolveChannelType(post.provider));
      if (provider != null) {
        return provider.displayName;
      }
    }
    return ""; //$NON-NLS-1$
  }

  /**
   * Any exception while reading the session's Twitter native config, such as a missing link in the
   * chain, is logged and gives null.
   */
  public static String getTwitterDisplayName() {
    try {
      return DsApiSession.getInstance().getPrivateCommunity().twitterNativeConfig.displayName;
    } catch (Exception ignore) {
      Log.d("TwitterNative", "TwitterNative not enabled."); //$NON-NLS-1$ //$NON-NLS-2$
      return null;
    }
  }

  /**
   * Native Twitter sharing needs the community flag. If the post carries direct shares, it also
   * needs one for TwitterNative; a post without direct shares is judged by the flag alone.
   */
  public static boolean isTwitterNativeShareEnabled(DsApiPost post) {
    try {
      boolean enabled = DsApiSession.getInstance().getPrivateCommunity().twitterNativeConfig.isEnabled;
      if (ChannelTaskFragment.hasDirectShares(post)) {
        enabled &= ChannelTaskFragment.hasDirectShareFor(post, ChannelTypeEnum.TwitterNative.name());
      }
      return enabled;
    } catch (Exception ignore) {
      Log.d("TwitterNative", "TwitterNative not enabled."); //$NON-NLS-1$ //$NON-NLS-2$
      return false;
    }
  }

  /**
   * Builds an action URL for the reaction type and opens it in the Twitter app or a Custom Tab.
   * Returns false only when no URL could be built.
   */
  public static boolean tryShareToTwitter(BaseActivity hostActivity, DsApiPost post, ProviderReactionTypeEnum reactionType) {
    String url = ShareUtils.buildTwitterActionUrl(post, reactionType);
    return launchShare(hostActivity, url, "com.twitter.android"); //$NON-NLS-1$
  }

  /**
   * True only when the package is installed and enabled; an unknown package gives false.
   */
  private static boolean isAppEnabled(String packageName) {
    try {
      android.content.pm.ApplicationInfo applicationInfo =
          VoiceStormApp.getInstance().getPackageManager().getApplicationInfo(packageName, 0);
      return applicationInfo != null && applicationInfo.enabled;
    } catch (android.content.pm.PackageManager.NameNotFoundException ignore) {
      return false;
    }
  }

  // twitter share
  private void shareTwitterText(DsApiPost post) {
    // Method code 8 is the value that startShare routes to launchTwitter.
    share(post.postId, post.title, post.description, 8, DsApiEnums.ShortUrlTypeEnum.Twitter);
  }

  public void shareTwitter(DsApiPost post) {
    runWhenReady(() -> {
      shareTwitterText(post);
    });
  }

  private void shareLinkedInText(DsApiPost post) {
    // Method code 10 is routed by startShare to launchLinkedIn.
    share(post.postId, post.title, post.description, 10, DsApiEnums.ShortUrlTypeEnum.LinkedIn);
  }

  // linkedin share
  public void shareLinkedIn(DsApiPost post) {
    runWhenReady(() -> {
      shareLinkedInText(post);
    });
  }

  //xing share
  private void shareXingText(DsApiPost post) {
    // Method code 9 is routed by startShare to launchXing.
    share(post.postId, post.title, post.description, 9, DsApiEnums.ShortUrlTypeEnum.Xing);
  }

  public void shareXing(DsApiPost post) {
    runWhenReady(() -> {
      shareXingText(post);
    });
  }

  /**
   * An empty URL returns false without launching anything. If the target app is installed and
   * enabled, the URL goes out as an ACTION_VIEW intent. Otherwise it opens in a Custom Tab using
   * the app theme color and the arrow close icon. Any non-empty URL returns true.
   */
  private static boolean launchShare(BaseActivity activity, String url, String packageName) {
    if (TextUtils.isEmpty(url)) {
      return false;
    }
    if (isAppEnabled(packageName)) {
      Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url));
      activity.startActivity(intent);
    } else {
      CustomTabHelper customTabHelper = new CustomTabHelper(null);
      customTabHelper.bindService(activity);
      CustomTabsIntent customTabsIntent = customTabHelper.newIntentBuilder()
          .setToolbarColor(VoiceStormApp.getThemeColor())
          .setCloseButtonIcon(BitmapFactory.decodeResource(activity.getResources(),
              R.drawable.ic_arrow))
          .build();

      customTabHelper.launchUrl(activity, customTabsIntent, url);
    }
    return true;
  }

  //twitter
  public void launchTwitter(String shareId, Uri url) {
    // Looks the post up in AppDataCache by the given id, so the post must already be cached.
    DsApiPost post = AppDataCache.getPost(shareId);
    String text = ""; //$NON-NLS-1$
    if (!TextUtils.isEmpty(post.shortSuggestedShareText)) {
      text += post.shortSuggestedShareText;
    }
    // Tweet text is the suggested short text, then a space and the disclosure. For example, "Read
    // this" and "#ad" give "Read this #ad". With no suggested text the result is " #ad".
    String disclosureText = ChannelTaskFragment.getShareDisclosureText(post, ChannelTypeEnum.TwitterNative.name());
    if (!TextUtils.isEmpty(disclosureText)) {
      text += " " + disclosureText; //$NON-NLS-1$
    }
    String uri = ShareUtils.buildTwitterTweetUrl(url.toString(), text);
    launchShare(getHostActivity(), uri, "com.twitter.android"); //$NON-NLS-1$
  }

  public void launchLinkedIn(Uri url) {
    // The short link is appended as it stands as the url parameter of the LinkedIn offsite share
    // page.
    String uri = "https://www.linkedin.com/sharing/share-offsite/?url=" +   //$NON-NLS-1$
        url;
    launchShare(getHostActivity(), uri, "com.linkedin.android");   //$NON-NLS-1$
  }

  /**
   * False when the community has no LinkedIn native config or it is disabled.
   */
  public static boolean isLinkedInNativeEnabled() {
    DsApiLinkedInNativeConfig linkedInNativeConfig =
        DsApiSession.getInstance().getPrivateCommunity().linkedInNativeConfig;
    return linkedInNativeConfig != null && linkedInNativeConfig.isEnabled;
  }

  public void launchXing(Uri url) {
    // The short link is appended as it stands as the url parameter of the Xing share page.
    String uri = "https://www.xing.com/spi/shares/new?url=" +   //$NON-NLS-1$
        url;
    launchShare(getHostActivity(),  uri, "com.xing.android");   //$NON-NLS-1$
  }

  /**
   * Posts with a video URL never offer native Xing sharing, whatever the community setting.
   */
  public static boolean isXingNativeShareEnabled(DsApiPost post) {
    return !VideoPostHelper.hasVideoUrl(post)
        && DsApiSession.getInstance().getPrivateCommunity().xingNativeConfig.isEnabled;
  }

  /**
   * Requires the community Facebook flag and either the SDK path or the installed Facebook app. As
   * with Twitter, a post with direct shares also needs a FacebookNative one.
   */
  public static boolean isFacebookNativeShareEnabled(DsApiPost post) {
    boolean enabled = DsApiSession.getInstance().getPrivateCommunity().isFacebookNativeSharingEnabled
        && (isFacebookSdkAvailable()
        || isFacebookAppInstalled());
    if (ChannelTaskFragment.hasDirectShares(post)) {
      enabled &= ChannelTaskFragment.hasDirectShareFor(post, ChannelTypeEnum.FacebookNative.name());
    }
    return enabled;
  }

  public static boolean isFacebookSdkAvailable() {
    return !TextUtils.isEmpty(""); //$NON-NLS-1$
  }

  /**
   * Checks the Facebook app package in the same way isAppEnabled does.
   */
  public static boolean isFacebookAppInstalled() {
    try {
      android.content.pm.ApplicationInfo applicationInfo =
          VoiceStormApp.getInstance().getPackageManager().getApplicationInfo("com.facebook.katana", 0); //$NON-NLS-1$
      return applicationInfo != null && applicationInfo.enabled;
    } catch (android.content.pm.PackageManager.NameNotFoundException ignore) {
      return false;
    }
  }

  // facebook share
  public void shareOnFacebook(DsApiPost post, Callback callback) {
    // Stored before the share starts, because success or failure is reported later through
    // notifyCallback.
    this.callback = callback;
    runWhenReady(() -> {
      shareToFacebook(post);
    });
  }

  private void shareToFacebook(DsApiPost post) {
    // Chooses method code 6 for the SDK path or 5 for the app intent; startShare sends both codes
    // to launchFacebook.
    share(post.postId, post.title, post.description, isFacebookSdkAvailable() ? 6 : 5,
        DsApiEnums.ShortUrlTypeEnum.Facebook);
  }

  public void launchFacebook(String postId, int method, Uri url) {
    // Code 5 sends the link as plain text to the Facebook app and waits for result 6156. Code 6
    // uses the SDK dialog with the post's disclosure text as the hashtag. Any other code does
    // nothing.
    if (method == 5) {
      Intent intent = new Intent();
      intent.setAction(Intent.ACTION_SEND);
      intent.setType("text/plain");
      intent.putExtra(Intent.EXTRA_TEXT, url.toString());
      intent.setPackage("com.facebook.katana"); //$NON-NLS-1$
      startActivityForResult(intent, 6156);
    } else if (method == 6) {
      String hashTag = ChannelTaskFragment.getShareDisclosureText(AppDataCache.getPost(postId),
          ChannelTypeEnum.FacebookNative.name());
      doShareOnFacebookViaSdk(hashTag, url);
    }
  }

  @CallbackKeep
  private void doShareOnFacebookViaSdk(final String hashtag, final Uri url) {
    // Tries the NATIVE dialog first and falls back to WEB. The callback is told of failure only
    // when neither mode can show the content.
    com.facebook.share.widget.ShareDialog shareDialog = new com.facebook.share.widget.ShareDialog(getHostActivity());
    facebookCallbackManager = com.facebook.CallbackManager.Factory.create();
    shareDialog.registerCallback(facebookCallbackManager, new com.facebook.FacebookCallback<com.facebook.share.Sharer.Result>() {
      @Override
      public void onSuccess(com.facebook.share.Sharer.Result result) {
        notifyCallback(true);
      }

      @Override
      public void onError(com.facebook.FacebookException ex) {
        // A NATIVE error whose text is "null" gets one retry in WEB mode. Every other error
        // reports failure. Cancel reports nothing.
        if (shareMode == com.facebook.share.widget.ShareDialog.Mode.NATIVE && ex != null &&
            "null".equalsIgnoreCase(ex.toString())) { //$NON-NLS-1$
          //try again, with the web dialog
          shareLinkContent(hashtag, url, shareDialog, com.facebook.share.widget.ShareDialog.Mode.WEB);
        } else {
          notifyCallback(false);
        }
      }

      @Override
      public void onCancel() {
        //noop
      }
    });
    if (!shareLinkContent(hashtag, url, shareDialog, com.facebook.share.widget.ShareDialog.Mode.NATIVE)) {
      if (!shareLinkContent(hashtag, url, shareDialog, com.facebook.share.widget.ShareDialog.Mode.WEB)) {
        notifyCallback(false);
      }
    }
  }

  private boolean shareLinkContent(String hashtagStr, Uri url, com.facebook.share.widget.ShareDialog shareDialog,
      com.facebook.share.widget.ShareDialog.Mode shareMode) {
    // Records the mode before showing so the registered onError can tell which mode failed.
    this.shareMode = shareMode;
    // An empty hashtag string leaves the hashtag unset rather than building an empty one.
    ShareHashtag hashtag = !TextUtils.isEmpty(hashtagStr) ? new ShareHashtag.Builder().setHashtag(hashtagStr).build() : null;
    ShareLinkContent.Builder builder = new ShareLinkContent.Builder();
    ShareLinkContent shareLinkContent = builder.setShareHashtag(hashtag).setContentUrl(url).build();
    // Returns canShow, so a false result means nothing was shown and the caller may try another
    // mode.
    boolean canShow = shareDialog.canShow(shareLinkContent, shareMode);
    if (canShow) {
      shareDialog.show(shareLinkContent, shareMode);
    }
    return canShow;
  }

  /**
   * Hands activity results to the Facebook callback manager. Returns false when no SDK share has
   * run yet or the manager does not consume the result.
   */
  public boolean handleFacebookResult(int requestCode, int resultCode, Intent data) {
    return facebookCallbackManager != null && facebookCallbackManager.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Request 6156 comes from the Facebook app intent in launchFacebook and is reported as success
    // whatever the result code. Other requests go to the parent class.
    if (requestCode == 6156) {
      notifyCallback(true);
    } else {
      super.onActivityResult(requestCode, resultCode, data);
    }
  }

  private void notifyCallback(boolean success) {
    callback.invoke(getHostActivity(), success);
  }

  //string copy
  private void copyPostLink(DsApiPost post) {
    // Method code 7 is routed by startShare to copyToClipboard.
    share(post.postId, post.title, post.description, 7, DsApiEnums.ShortUrlTypeEnum.CutAndPaste);
  }

  /**
   * copy url to clipboard
   *
   * @param post post to copy
   */
  public void copyPost(DsApiPost post) {
    runWhenReady(() -> {
      copyPostLink(post);
    });
  }

  //populate clipboard
  public void copyToClipboard(String url) {
    // Does nothing when the clipboard service is unavailable. Otherwise it copies the link as
    // plain text with no label and shows a toast.
    ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
    if (clipboard != null) {
      ClipData clip = ClipData.newPlainText(null, url);
      clipboard.setPrimaryClip(clip);
      ViewUtils.showToast(getContext(), getString(R.string.copied_to_clip_tray));
    }
  }

  @Override
  protected void startShare(String postId, String title, String description, String shareId, int method) {
    // shareId holds the shareable link; codes 7 to 10, 5 and 6 are handled here and any other code
    // goes to the parent class.
    switch (method) {
      case 7:
        copyToClipboard(shareId);
        break;
      case 8:
        launchTwitter(postId, Uri.parse(shareId));
        break;
      case 10:
        launchLinkedIn(Uri.parse(shareId));
        break;
      case 9:
        launchXing(Uri.parse(shareId));
        break;
      case 6:
      case 5:
        launchFacebook(postId, method, Uri.parse(shareId));
        break;
      default:
        super.startShare(postId, title, description, shareId, method);
        break;
    }
    // Runs after every branch, including the parent class path, so the post counts as shared once
    // the launch step has been started.
    AppDataCache.markPostShared(postId);
    AppDataCache.recordPostShare(postId);
  }

  /**
   * Carries the results of one scheduled-share job: per-group progress, the default-channels
   * update, and the refreshed user.
   */
  class ShareResult {
    ShareProgress batch;
    DsApiResponse<DsApiSuccess> reactionResponse;
    DsApiResponse<DsApiUser> userResponse;
  }

  private void submitScheduledShares(@Nullable List<ShareChannelGroup> groups, String postId, ScheduleTypeEnum scheduleType,
                                     UserActivityReasonEnum reason, @Nullable List shareDate,
                                     String reasonReference, FragmentCallback fragmentCallback) {
    VoiceStormApp.fromActivity(getActivity()).getJobManager().addJobInBackground(new AbstractApiRequest<ShareResult>() {
      @Override
      public DsApiResponse<ShareResult> fetchResponse() {
        // With no groups the job posts nothing and returns null.
        if (groups == null || groups.size() == 0) {
          return null;
        }
        final ShareResult result = new ShareResult();
        result.batch = new ShareProgress(groups);
        // Collects the distinct channel ids across all groups. For example, groups [1,2] and [2,3]
        // give [1,2,3].
        List<Long> accumulatedChannelIds = new ArrayList<>();
        for (int i = 0; i < groups.size(); i++) {
          for (Long channelId : groups.get(i).channelIds) {
            if (!accumulatedChannelIds.contains(channelId)) {
              accumulatedChannelIds.add(channelId);
            }
          }
          // Sends one share request per group with that group's own message. The result is
          // recorded under the group's index, counted by its number of channels.
          DsApiResponse<DsApiPostComment> shareResponse = getShareApi().postShare(postId, scheduleType, groups.get(i).channelIds,
              groups.get(i).message, reason, shareDate, reasonReference);
          result.batch.record(i, shareResponse, groups.get(i).channels.size());
        }

        // Only when at least one group succeeded are the collected channels saved as the user's
        // default sharing channels. Only after that call succeeds is the current user fetched
        // again and cached.
        if (result.batch.isAnySuccess()) {
          result.reactionResponse = DsApiRequests.postUserDefaultSharingChannels(
              DsApiHelper.getInstance(getActivity()).getSession().getUserId(),
              accumulatedChannelIds);
          DsApiUtils.logResponse("PostUserDefaultSharingChannels", "PostResponse", result.reactionResponse); //$NON-NLS-1$ //$NON-NLS-2$
          // After applying shares to this user, update the current user's live cache.
          if (DsApiUtils.isSuccessful(result.reactionResponse)) {
            result.userResponse = DsApiRequests.getCurrentUser(3);
            if (DsApiUtils.isSuccessful(result.userResponse)) {
              DsApiCurrentUser.getInstance().setUser(result.userResponse.result);
            }
          }
        }

        return new DsApiResponse<>(result);
      }

      @Override
      protected void onSuccess() {
        // Success and failure call the same fragment callback with the batch and both responses.
        if (fragmentCallback != null) {
          runWhenReady(() -> {
            fragmentCallback.invokeWithManager(getFragmentManager(),
                response.result.batch,
                response.result.reactionResponse,
                response.result.userResponse);
          });
        }
      }

      @Override
      protected void onFailure() {
        if (fragmentCallback != null) {
          runWhenReady(() -> {
            fragmentCallback.invokeWithManager(getFragmentManager(),
                response.result.batch,
                response.result.reactionResponse,
                response.result.userResponse);
          });
        }
      }
    });
  }

  public void sharePost(String postId, ScheduleTypeEnum scheduleType, UserActivityReasonEnum reason,
                        String reasonReference, FragmentCallback fragmentCallback,
                        @Nullable List<Date> shareDate, @Nullable List<ShareChannelGroup> groups) {
    runWhenReady(() -> {
      submitScheduledShares(groups, postId, scheduleType, reason, shareDate, reasonReference, fragmentCallback);
    });
  }

  /**
   * Gathers the backend calls this fragment makes, so the jobs reach them through getShareApi.
   */
  private interface ShareApi {
    DsApiResponse<DsApiPostComment> postShare(String postId, ScheduleTypeEnum scheduleTypeEnum,
                                              List<Long> channelIds, String message,
                                              UserActivityReasonEnum reason, List<Date> shareDate,
                                              String reasonReference);

    DsApiResponse<DsApiScheduledShare> putScheduledShare(long shareId, List<Date> rescheduleDates);

    DsApiResponse<DsApiSuccess> postReaction(String postId, ProviderReactionTypeEnum providerReactionType,
                                             long providerChannelId, List<Long> sharingChannelIds, String message,
                                             UserActivityReasonEnum reason, String reasonReference);
  }

  /**
   * Creates DefaultShareApi on first use and reuses it afterwards.
   */
  private ShareApi getShareApi() {
    if (shareApi == null) {
      shareApi = new DefaultShareApi();
    }
    return shareApi;
  }

  private static class DefaultShareApi implements ShareApi {
    @Override
    public DsApiResponse<DsApiPostComment> postShare(String postId, ScheduleTypeEnum scheduleTypeEnum,
                                                     List<Long> channelIds,
                                                     String message, UserActivityReasonEnum reason,
                                                     List<Date> shareDate,
                                                     String reasonReference) {
      // Sends the share from the Android source with Everywhere visibility, and passes the
      // schedule type, dates, channels and message on.
      DsApiResponse<DsApiPostComment> response = DsApiRequests.postPostShare(
          postId,
          DsApiEnums.UserActivitySourceEnum.Android,
          reason,
          reasonReference,
          DsApiEnums.FeedCommentVisibilityStatusEnum.Everywhere,
          null,
          null,
          scheduleTypeEnum,
          shareDate,
          channelIds,
          message,
          null);
      DsApiUtils.logResponse("SharePostTaskFragment", "postPostShare", response); //$NON-NLS-1$ //$NON-NLS-2$
      return response;
    }

    @Override
    public DsApiResponse<DsApiScheduledShare> putScheduledShare(long scheduledShareId, List<Date> scheduledOn) {
      DsApiResponse<DsApiScheduledShare> response = DsApiRequests.sharePutScheduled(scheduledShareId, scheduledOn);
      DsApiUtils.logResponse("SharePostTaskFragment", "sharePutScheduled", response); //$NON-NLS-1$ //$NON-NLS-2$
      return response;
    }

    @Override
    public DsApiResponse<DsApiSuccess> postReaction(String postId, ProviderReactionTypeEnum reactionType,
                                                    long providerChannelId, List<Long> sharingChannelIds,
                                                    String message, UserActivityReasonEnum reason,
                                                    String reasonReference) {
      // Posts the reaction from the Android source with the given sharing channels and message.
      DsApiResponse<DsApiSuccess> response = DsApiRequests.postPostReaction(
          postId,
          UserActivitySourceEnum.Android,
          reason,
          reasonReference,
          reactionType,
          sharingChannelIds,
          message,
          null);
      DsApiUtils.logResponse("SharePostTaskFragment", "postPostReaction", response); //$NON-NLS-1$ //$NON-NLS-2$
      return response;
    }
  }

  public void reactToPost(String postId, ProviderReactionTypeEnum reactionType, long providerChannelId,
                          List<Long> sharingChannel, String message,
                          UserActivityReasonEnum reason, String reasonReference, FragmentCallback callback) {
    runWhenReady(() -> {
      submitReaction(postId, reactionType, providerChannelId, sharingChannel, message, reason, reasonReference, callback);
    });
  }

  private void submitReaction(String postId, ProviderReactionTypeEnum reactionType, long providerChannelId,
                              List sharingChannel, String message,
                              UserActivityReasonEnum reason, String reasonReference, FragmentCallback callback) {
    // Runs postReaction as a background job and passes the response to the callback after both
    // success and failure.
    VoiceStormApp.fromActivity(getActivity()).getJobManager().addJobInBackground(new AbstractApiRequest<DsApiSuccess>() {
      @Override
      public DsApiResponse<DsApiSuccess> fetchResponse() {
        return getShareApi().postReaction(postId, reactionType, providerChannelId, sharingChannel, message, reason, reasonReference);
      }

      @Override
      protected void onSuccess() {
        runWhenReady(() -> {
          callback.invoke(getActivity(), reactionType, response);
        });
      }

      @Override
      protected void onFailure() {
        runWhenReady(() -> {
          callback.invoke(getActivity(), reactionType, response);
        });
      }
    });
  }

  public void showScheduleOptions(Bundle scheduledChannelInfo) {
    ScheduledOptionsDialog scheduledOptionsDialog = new ScheduledOptionsDialog();
    // Request code 2563 tags this dialog's button presses for onDialogButtonPressed.
    scheduledChannelInfo.putInt(BUNDLE_REQUEST_CODE, 2563);
    scheduledChannelInfo.putString(ScheduledOptionsDialog.SCHEDULED_MSG, getString(R.string.scheduled_options_date_prompt_share));
    scheduledOptionsDialog.setArguments(scheduledChannelInfo);
    scheduledOptionsDialog.setDialogCallback(this, this);
    scheduledOptionsDialog.show(getFragmentManager(), ScheduledOptionsDialog.FRAGMENT_TAG);
  }

  public void showScheduleConfirmation(Bundle scheduledInfo) {
    ScheduleConfirmDialog dialog = new ScheduleConfirmDialog();
    dialog.setArguments(scheduledInfo);
    dialog.show(getFragmentManager(), ScheduleConfirmDialog.FRAGMENT_TAG);
  }

  /**
   * Sums the channel counts over the groups of one batch. For example, groups of 2 and 3 channels,
   * where the first succeeds as scheduled and the second fails, give totalCount 5, successCount 2,
   * scheduledCount 2 and failedIndexes [1]. So isAnySuccess is true and isAllSuccess is false.
   */
  static class ShareProgress {
    int totalCount = 0;
    int scheduledCount = 0;
    int successCount = 0;
    DsApiResponse<DsApiPostComment>[] responses;
    List<ShareChannelGroup> groups;
    List<Integer> failedIndexes;

    public ShareProgress(List<ShareChannelGroup> groups) {
      // Holds one slot per group, filled by record at the group's index.
      responses = new DsApiResponse[groups.size()];
      failedIndexes = new ArrayList<>();
      this.groups = groups;
    }

    /**
     * count is the group's number of channels, so the totals count channels, not requests. A
     * failed group adds only to totalCount and failedIndexes.
     */
    public void record(int i, DsApiResponse response, int count) {
      responses[i] = response;
      totalCount += count;
      if (DsApiUtils.isSuccessful(response)) {
        successCount += count;
        if (((DsApiPostComment) response.result).scheduled) {
          scheduledCount += count;
        }
      } else {
        failedIndexes.add(i);
      }
    }

    public boolean isAnySuccess() {
      return successCount > 0;
    }

    public boolean isAllSuccess() {
      return successCount == totalCount;
    }

    public boolean isAnyScheduled() {
      return scheduledCount > 0;
    }

    public boolean isAllScheduled() {
      return scheduledCount == totalCount;
    }

    /**
     * Uses the first response that has a non-null result and formats its first share date as
     * abbreviated month, day, year and 12-hour time with an AM/PM marker.
     */
    public String getScheduleDescription() {
      int i = 0;
      while (responses[i].result == null) {
        i++;
      }
      Date firstShareDate = responses[i].result.shareDate.get(0);
      SimpleDateFormat format = new SimpleDateFormat("MMM dd, yyyy hh:mm a");  //$NON-NLS-1$
      return format.format(firstShareDate);
    }
  }

  static class ShareChannelGroup {
    public List<Long> channelIds;
    public List<DsApiUserChannel> channels;
    public String message;

    public ShareChannelGroup(List<DsApiUserChannel> channels, String message) {
      this.channels = channels;
      this.message = message;
      // Channel ids are copied into a new list from ChannelTaskFragment.toChannelIdSet of the
      // channels.
      channelIds = new ArrayList<>(ChannelTaskFragment.toChannelIdSet(channels));
    }
  }

  private interface ScheduledSharesListener {
    void onChangeScheduledShares(List<DsApiResponse<DsApiScheduledShare>> responses);
  }

  @Override
  public void onDialogButtonPressed(Bundle args) {
    // Only request code 2563 from showScheduleOptions is handled; other codes are ignored. Both
    // actions go through getInstance so they reach the retained fragment.
    switch (args.getInt(BUNDLE_REQUEST_CODE)) {
      case 2563:
        switch (args.getInt(MessageDialogFragment.BUTTON_WHICH)) {
          case DialogInterface.BUTTON_POSITIVE:
            getInstance(getFragmentManager()).applyScheduledDates(args);
            break;
          case DialogInterface.BUTTON_NEGATIVE:
            // The negative button shows the confirmation again with the original date put back as
            // the scheduled date, unless NO_CONFIRMATION is set in the bundle.
            if (!args.getBoolean("NO_CONFIRMATION", false)) { //$NON-NLS-1$
              getInstance(getFragmentManager()).showScheduleConfirmation(
                  ScheduledOptionsDialog.putScheduledDate(
                      ScheduledOptionsDialog.getDate(args, ORIGINAL_SCHEDULED_DATE), args));
            }
            break;
        }
        break;
    }
  }

  public void applyScheduledDates(Bundle scheduledAndShareOptions) {
    Date selectedDate = ScheduledOptionsDialog.getScheduledDate(scheduledAndShareOptions);
    Date originalDate = ScheduledOptionsDialog.getDate(scheduledAndShareOptions, ORIGINAL_SCHEDULED_DATE);
    boolean noConfirmation = scheduledAndShareOptions.getBoolean("NO_CONFIRMATION", false); //$NON-NLS-1$

    // Reschedules the ids in SHARE_IDS only when the picked date differs from the original. An
    // unchanged date just shows the confirmation, unless NO_CONFIRMATION is set.
    if (!selectedDate.equals(originalDate)) {
      scheduleSharesForDate(scheduledAndShareOptions.getLongArray("SHARE_IDS"), selectedDate, //$NON-NLS-1$
          (responses) -> handleScheduleResults(noConfirmation, scheduledAndShareOptions, responses));
    } else if (!noConfirmation) {
      showScheduleConfirmation(scheduledAndShareOptions);
    }
  }

  public void onShareDialogDismissed(Bundle arguments) {
  }

  public static class ScheduleConfirmDialog extends DialogFragment
      implements DialogInterface.OnClickListener {
    public static final String FRAGMENT_TAG = ScheduleConfirmDialog.class.getName() + ".FRAGMENT_TAG"; //$NON-NLS-1$

    private Date scheduledDate;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
      // Read when the dialog is created so the Edit button can reopen the options with this date.
      scheduledDate = ScheduledOptionsDialog.getScheduledDate(getArguments());

      AlertDialog dialog = new AlertDialog.Builder(getActivity(), R.style.AlertDialogTheme)
          .setMessage(getString(R.string.scheduled_confirmation_message))
          .setNegativeButton(R.string.scheduled_confirmation_edit, this)
          .setPositiveButton(R.string.ok, this)
          .setCancelable(false)
          .create();
      // The dialog is not cancelable and ignores outside touches, so it closes only through its
      // two buttons.
      return ScheduledOptionsDialog.applyCancelOnTouchOutside(dialog, false);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
      switch (which) {
        case DialogInterface.BUTTON_POSITIVE:
          getInstance(getFragmentManager()).onShareDialogDismissed(getArguments());
          break;
        case DialogInterface.BUTTON_NEGATIVE:
          // Reopens the options dialog with the current date stored as ORIGINAL_SCHEDULED_DATE, so
          // a later unchanged choice is not sent again.
          getInstance(getFragmentManager()).showScheduleOptions(
              ScheduledOptionsDialog.putDate(
                  scheduledDate,
                  getArguments(),
                  ORIGINAL_SCHEDULED_DATE));
          break;
      }
      dismiss();
    }
  }

  private void handleScheduleResults(boolean noConfirmation, Bundle scheduledAndShareOptions,
                                     List<DsApiResponse<DsApiScheduledShare>> responses) {
    boolean anySuccess = false;
    // Failed responses are passed to handleErrors one at a time; the loop stops at the first one
    // for which handleErrors returns true. A success seen before the stop still counts.
    for (int i = 0; i < responses.size(); i++) {
      if (DsApiUtils.isSuccessful(responses.get(i))) {
        anySuccess = true;
      } else {
        if (handleErrors(true, null, null, new DsApiError[]{responses.get(i).error})) {
          break;
        }
      }
    }

    if (anySuccess) {
      if (!noConfirmation) {
        showScheduleConfirmation(scheduledAndShareOptions);
      }
    }

    // The callback stored under BUNDLE_CALLBACK is called whatever the outcome, with the full
    // options bundle.
    FragmentCallback fragmentCallback = scheduledAndShareOptions.getParcelable("BUNDLE_CALLBACK"); //$NON-NLS-1$
    if (fragmentCallback != null) {
      fragmentCallback.invokeWithManager(getFragmentManager(), scheduledAndShareOptions);
    }
  }

  private void scheduleShares(final Date date, final long[] shareIds, final ScheduledSharesListener callback) {
    VoiceStormApp.fromActivity(getActivity()).getJobManager().addJobInBackground(new AbstractApiRequest<List<DsApiResponse<DsApiScheduledShare>>>() {
      @Override
      public DsApiResponse<List<DsApiResponse<DsApiScheduledShare>>> fetchResponse() {
        // Every share id is rescheduled to the same single-date list, one request per id, in array
        // order.
        List<Date> rescheduleDates = Arrays.asList(new Date[]{date});
        List<DsApiResponse<DsApiScheduledShare>> scheduledShares = new ArrayList<>(shareIds.length);
        for (long shareId : shareIds) {
          scheduledShares.add(getShareApi().putScheduledShare(shareId, rescheduleDates));
        }
        return new DsApiResponse<>(scheduledShares);
      }

      @Override
      protected void onSuccess() {
        // The cached scheduled shares are marked stale after both success and failure. The
        // listener is called only on success.
        AppDataCache.setScheduledSharesStale(true);
        if (callback != null) {
          callback.onChangeScheduledShares(getResponse().result);
        }
      }

      @Override
      protected void onFailure() {
        AppDataCache.setScheduledSharesStale(true);
      }
    });
  }

  private void scheduleSharesForDate(final long[] shareIds, final Date scheduledDate, final ScheduledSharesListener callback) {
    runWhenReady(() -> scheduleShares(scheduledDate, shareIds, callback));
  }
}
