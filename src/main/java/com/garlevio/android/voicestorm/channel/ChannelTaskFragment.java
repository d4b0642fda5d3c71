package com.garlevio.android.voicestorm.channel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Pair;

import com.garlevio.android.voicestorm.AbstractApiRequest;
import com.garlevio.android.voicestorm.PostHelper;
import com.garlevio.android.voicestorm.ResultBundle;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.activity.BaseScheduledFragment;
import com.garlevio.android.voicestorm.activity.FragmentCallback;
import com.garlevio.android.voicestorm.activity.ScreenNavigator;
import com.garlevio.android.voicestorm.ChannelTypeHelper;
import com.garlevio.android.voicestorm.util.Utilities;
import com.garlevio.dsapi.v1.DsApiRequests;
import com.garlevio.dsapi.v1.DsApiSession;
import com.garlevio.dsapi.v1.DsApiCurrentUser;
import com.garlevio.dsapi.v1.DsApiUtils;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.cache.DsApiHelper;
import com.garlevio.dsapi.v1.type.DsApiDirectShare;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiPost;
import com.garlevio.dsapi.v1.type.DsApiPostShareDisclosure;
import com.garlevio.dsapi.v1.type.DsApiProviders;
import com.garlevio.dsapi.v1.type.DsApiSuccess;
import com.garlevio.dsapi.v1.type.DsApiUser;
import com.garlevio.dsapi.v1.type.DsApiUserChannel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Retained, headless fragment that runs the channel-removal API task. Its static helpers decide
 * which of the current user's channels a post may be shared to.
 */
public class ChannelTaskFragment extends BaseScheduledFragment {

  public static final String FRAGMENT_TAG = ChannelTaskFragment.class.getName() + ".FRAGMENT_TAG";

  /**
   * Reuses the instance added under FRAGMENT_TAG. The add is committed asynchronously, so
   * findFragmentByTag only sees a new instance once that transaction has run.
   */
  public static ChannelTaskFragment getOrCreate(FragmentManager fm) {
    ChannelTaskFragment fragment = (ChannelTaskFragment) fm.findFragmentByTag(FRAGMENT_TAG);
    if (fragment == null) {
      fragment = new ChannelTaskFragment();
      fragment.setRetainInstance(true);
      fm.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
    }
    return fragment;
  }

  /**
   * Starts AddChannelActivity with parameters. Call this from the Activity you want to start the
   * add channel on.
   *
   * @param context                Context to send start the activity on
   * @param channelType            Initial channel to start adding
   * @param navigatedFromActivity  Source Activity
   */
  public static void startAddChannelActivity(
      Context context,
      String channelType,
      ScreenNavigator.Screen navigatedFromActivity) {
    Intent intent = new Intent(context, AddChannelActivity.class);

    // Extras are set only for a non-empty channel type. Otherwise the activity starts with no
    // arguments and navigatedFromActivity is never read.
    if (!TextUtils.isEmpty(channelType)) {
      List<String> requiredType = new ArrayList<>();
      requiredType.add(channelType);
      Bundle args = ResultBundle.of()
          .putStringList("BUNDLE_CHANNEL_TYPES", requiredType)
          .putString("BUNDLE_DELIVER_RESULT_TO_ACTIVITY_TYPE", navigatedFromActivity.name())
          .getBundle();
      intent.putExtras(args);
    }

    context.startActivity(intent);
  }

  /**
   * Removes channel for current user.
   *
   * @param userChannelId user channel id of channel to remove
   * @param callback callback to make after removal
   * @see AbstractApiRequest#notifyResult(boolean) for details on callback invocation
   */
  public void removeUserChannel(final long userChannelId, final FragmentCallback callback) {
    // The user id is read at call time, not inside the Runnable, so the removal targets the user
    // signed in when this was called.
    final long userId = DsApiHelper.getInstance(getContext()).getSession().getUserId();

    runWhenReady(new Runnable() {
      @Override
      public void run() {
        doRemoveChannel( userId, userChannelId, callback);
      }
    });
  }

  private void doRemoveChannel(
      final long userId,
      final long userChannelId,
      final FragmentCallback callback) {
    // Resolved when the request is built, so getActivity() must be non-null at this point.
    final VoiceStormApp app = VoiceStormApp.fromActivity(getActivity());
    AbstractApiRequest<TaskResult> request = new AbstractApiRequest<TaskResult>() {
      @Override
      public DsApiResponse<TaskResult> fetchResponse() {
        // The user is refetched only after a successful removal. When removal fails, the second
        // half of TaskResult is null.
        DsApiResponse<DsApiSuccess> postResult = DsApiRequests.postUserRemoveChannel(userId, userChannelId, null);
        DsApiUtils.logResponse("ChannelTaskFragment", "postUserRemoveChannel", postResult);
        DsApiResponse<DsApiUser> newUserResponse = null;
        if (DsApiUtils.isSuccessful(postResult)) {
          newUserResponse = DsApiCurrentUser.getInstance().fetchUser();
        }
        return new DsApiResponse<TaskResult>(new TaskResult(postResult, newUserResponse));
      }

      /**
       * Invokes callback with args
       * @param callback callback
       */
      private void invokeCallback(FragmentCallback callback, long userChannelId) {
        // The callback gets the channel id, the removal response and the refreshed user response,
        // which is null when removal failed.
        callback.invokeWithManager(
            ChannelTaskFragment.this.getFragmentManager(),
            userChannelId,
            getResponse().result.first,
            getResponse().result.second);
      }

      @Override
      protected void onSuccess() {
        // do nothing
      }

      @Override
      protected void onFailure() {
        // do nothing
      }

      @Override
      protected void notifyResult(boolean success) {
        // onSuccess and onFailure do nothing, so both outcomes reach the caller only through this
        // posted callback on mainHandler.
        mainHandler.post(new Runnable() {
          @Override
          public void run() {
            invokeCallback(callback, userChannelId);
          }
        });
      }
    };
    app.getJobManager().addJobInBackground(request);
  }


  // region static helpers

  public static Set<Long> toChannelIdSet(List<DsApiUserChannel> channels) {
    // A null list yields an empty set. Duplicate ids collapse into one entry.
    Set<Long> result = new HashSet<Long>(channels != null ? channels.size() : 0);
    if (channels == null) {
      return result;
    }
    for (DsApiUserChannel channel : channels) {
      result.add(channel.userChannelId);
    }
    return result;
  }

  /**
   * Gets index of the first item with {@code userChannelId} in the {@code channels} list.
   */
  public static int indexOfChannel(@NonNull List<DsApiUserChannel> channels, long userChannelId) {
    // Linear scan; the first match wins, and -1 means not found.
    int result = -1;
    for (int channelIdx = 0, channelCount = channels.size(); channelIdx < channelCount; ++channelIdx) {
      DsApiUserChannel channel = channels.get(channelIdx);
      if (userChannelId == channel.userChannelId) {
        result = channelIdx;
        break;
      }
    }
    return result;
  }

  /**
   * Gets list of supported channels for {@code currentUser} taking into account resharing and
   * sharing of Social post type.
   */
  public static List<DsApiUserChannel> getChannelsForPost(DsApiPost post, boolean videoAllowed) {
    // videoAllowed is passed through as the isGIFPost flag.
    return getChannelsForPost(post, videoAllowed, null);
  }

  /**
   * Gets list of supported channels for {@code currentUser} taking into account resharing and
   * sharing of Social post type.
   */
  @Nullable
  public static List<DsApiUserChannel> getChannelsForPost(
      DsApiPost post,
      boolean isGIFPost,
      @Nullable String filterProvider) {
    // Null, not empty, when there is no current user or the user has no channel list. A non-null
    // result is filtered and sorted.
    List<DsApiUserChannel> result = null;
    DsApiUser currentUser = DsApiCurrentUser.getInstance().getUser();
    if (currentUser != null && currentUser.channels != null) {
      result = filterChannels(currentUser.channels, post, isGIFPost, filterProvider);
      result = sortChannels(result);
    }
    return result;
  }

  /**
   * Filter order: archived channels go first, then the direct-share restriction, then providers
   * containing "Native", then isChannelShareable. channel.provider must be non-null.
   */
  private static List<DsApiUserChannel> filterChannels(
      ArrayList<DsApiUserChannel> channels,
      DsApiPost post,
      boolean isGIFPost,
      @Nullable String filterProvider) {
    List<DsApiUserChannel> result = new ArrayList<>(channels.size());
    for (DsApiUserChannel channel : channels) {
      // Skip archived channels
      if (channel.getStatus() == DsApiEnums.UserChannelStatusEnum.Archived) {
        continue;
      }
      // With direct shares, only channels of a direct share provider are allowed.
      if (hasDirectShares(post) &&
          !hasDirectShareFor(post, channel.provider)) {
        continue;
      }
      // Exclude channels whose provider contains "Native", including for GIFs.
      if (channel.provider.contains("Native")) {
        continue;
      }
      if (isChannelShareable(channel, post, isGIFPost, filterProvider)) {
        result.add(channel);
      }
    }
    return result;
  }

  /**
   * True only for a non-null, non-empty direct share list.
   */
  public static boolean hasDirectShares(@NonNull DsApiPost post) {
    return post.directShares != null && post.directShares.size() > 0;
  }

  /**
   * Callers check hasDirectShares first, because directShares is iterated without a null check.
   * The provider match is exact and case-sensitive.
   */
  public static boolean hasDirectShareFor(
      @NonNull DsApiPost post,
      @NonNull String provider) {
    for (DsApiDirectShare directShare : post.directShares) {
      if (Utilities.objectsEqual(directShare.provider, provider)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Get the array of channel IDs that the user wants to share to by default
   * (e.g., reshare a post) for the specified DsApiPost.
   * Enforces the 1 Twitter channel reshare policy.
   *
   * @param post   The DsApiPost to reshare to default channels.
   * @return  An array of channel IDs that should be pre-selected for re-sharing on the specified post.
   */
  @NonNull
  public static long[] getDefaultSharingChannelIds(@NonNull DsApiPost post, boolean isGIFPost, @Nullable String filterProvider) {
    List<DsApiUserChannel> userChannels = getChannelsForPost(post, isGIFPost, filterProvider);
    if (userChannels == null) {
      return new long[0];
    }
    // Sized for the worst case and trimmed by copyOf. Example: 5 channels, 3 with sharingDefault,
    // 2 of those Twitter, gives a 2-element result. A null channel list gives an empty result.
    long[] selectedChannels = new long[userChannels.size()];
    boolean oneTwitterChannelIsCheckedToShareReached = false;
    int selectedSize = 0;
    for (DsApiUserChannel userChannel: userChannels) {

      // we need to pick the channels that the user things want to share to by default
      if (!userChannel.sharingDefault)
        continue;

      // enforce 1 Twitter channel sharing rule
      if (ChannelTypeHelper.isTwitterChannel(userChannel.provider)) {
        // Only the first default Twitter channel is kept. The list is sorted by provider and then
        // display name, so this is the alphabetically first Twitter display name.
        if (!oneTwitterChannelIsCheckedToShareReached) {
          selectedChannels[selectedSize++] = userChannel.userChannelId;
          oneTwitterChannelIsCheckedToShareReached = true;
        }
      } else {
        selectedChannels[selectedSize++] = userChannel.userChannelId;
      }
    }
    return Arrays.copyOf(selectedChannels, selectedSize);
  }

  /**
   * Checks if {@code DsApiUserChannel} is shareable based on {@code DsApiPost} post type.
   *
   * @return true for sharable channels, false for other;
   */
  public static boolean isChannelShareable(@NonNull DsApiUserChannel channel,
                                           @NonNull DsApiPost post,
                                           boolean isGIFPost) {
    // A null filterProvider skips the known-provider shortcut.
    return isChannelShareable(channel, post, isGIFPost, null);
  }

  /**
   * Checks if {@code DsApiUserChannel} is shareable based on {@code DsApiPost} post type.
   *
   * @param filterProvider if it is a known provider, any sharable channel is allowed.
   * @return true for sharable channels, false for other;
   */
  public static boolean isChannelShareable(@NonNull DsApiUserChannel channel,
                                           @NonNull DsApiPost post,
                                           boolean isGIFPost,
                                           @Nullable String filterProvider) {
    // With direct shares, only channels of a direct share provider are allowed.
    if (hasDirectShares(post)) {
      // Direct shares override every other rule, including the sharable flag and the GIF checks.
      return hasDirectShareFor(post, channel.provider);
    }
    if (channel.sharable) {
      // Allow any sharable channel if the filter provider is a known provider.
      if (!TextUtils.isEmpty(filterProvider)) {
        // A known filter provider returns true before the shareImagesOnly and GIF checks run.
        DsApiProviders providers = DsApiSession.getInstance().getProviders();
        if (providers != null && providers.providers != null) {
          if (providers.providers.containsKey(filterProvider)) {
            return true;
          }
        }
      }
      if (post.shareImagesOnly &&
          !ChannelTypeHelper.isSocialPostChannel(channel.provider)) {
        return false;
      }
      // For GIFs, a sharable channel must match the post's provider after resolveChannelType,
      // ignoring case.
      if (isGIFPost && !channel.provider.equalsIgnoreCase(PostHelper.resolveChannelType(post.provider))) {
        return false;
      }
    } else {
      // Handle video exception, where channel is not marked sharable
      if (! ChannelTypeHelper.isVideoChannel(channel.provider)) {
        return false;
      }
      // A non-sharable channel passes only if it is a video channel, the post is a GIF, and its
      // provider equals post.provider as is, unresolved.
      if (!isGIFPost || !channel.provider.equalsIgnoreCase(post.provider)) {
        return false;
      }
    }
    return true;
  }

  /**
   * Checks if a provider channel is shareable based on {@code DsApiPost} post type.
   *
   * @return true for sharable channels, false for other;
   */
  public static boolean isProviderShareable(@NonNull String provider,
                                            @NonNull DsApiPost post,
                                            boolean isGIFPost) {
    // With direct shares, only direct share providers are allowed.
    if (hasDirectShares(post)) {
      return hasDirectShareFor(post, provider);
    }
    // Non-GIF posts exclude video providers. GIF posts require the resolved post provider.
    if (!isGIFPost) {
      if (post.shareImagesOnly &&
          !ChannelTypeHelper.isSocialPostChannel(provider)) {
        return false;
      }
      if (ChannelTypeHelper.isVideoChannel(provider)) {
        return false;
      }
    } else {
      if (!provider.equalsIgnoreCase(PostHelper.resolveChannelType(post.provider))) {
        return false;
      }
    }
    return true;
  }

  @NonNull
  private static List<DsApiUserChannel> sortChannels(@NonNull List<DsApiUserChannel> channels) {
    // Sorts in place and returns the same list: provider first, then display name, both ignoring
    // case. Neither may be null.
    Collections.sort(channels, new Comparator<DsApiUserChannel>() {
      @Override
      public int compare(DsApiUserChannel lhs, DsApiUserChannel rhs) {
        int result = lhs.provider.compareToIgnoreCase(rhs.provider);
        if (result == 0) {
          result = lhs.displayName.compareToIgnoreCase(rhs.displayName);
        }
        return result;
      }
    });
    return channels;
  }

  // endregion

  public static String getShareDisclosureText(DsApiPost post, String provider) {
    // Uses the first disclosure whose provider matches, ignoring case. If that text is empty, it
    // stops and returns null without checking later entries.
    if (post != null && post.shareDisclosures != null && !post.shareDisclosures.isEmpty()) {
      for (DsApiPostShareDisclosure disclosure : post.shareDisclosures) {
        if (disclosure.provider.equalsIgnoreCase(provider)) {
          if (!TextUtils.isEmpty(disclosure.shareDisclosureText)) {
            return disclosure.shareDisclosureText;
          }
          break;
        }
      }
    }
    return null;
  }

  /**
   * first is the removal response; second is the refreshed user, or null.
   */
  private static class TaskResult
      extends Pair<DsApiResponse<DsApiSuccess>, DsApiResponse<DsApiUser>> {
    public TaskResult(
        DsApiResponse<DsApiSuccess> postResponse,
        DsApiResponse<DsApiUser> userResponse) {
      super(postResponse, userResponse);
    }
  }

}
